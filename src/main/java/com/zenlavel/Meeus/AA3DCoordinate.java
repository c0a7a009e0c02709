/*
 * Mutable X, Y, Z triple; AAMoonDetail keeps a satellite's position in it.
 */
package com.zenlavel.Meeus;

/**
* Holds rectangular coordinates.
*/
public class AA3DCoordinate
{
public double X;
public double Y;
public double Z;
}
