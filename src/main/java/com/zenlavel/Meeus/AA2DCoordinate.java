/*
 * Mutable X, Y pair; the coordinate transformations return their angles in degrees in it.
 */
package com.zenlavel.Meeus;

/**
* Holds a pair of coordinates.
*/
public class AA2DCoordinate
{
public double X;
public double Y;
}
