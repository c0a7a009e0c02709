/*
 * Four satellite records, created with the holder and filled in place by AAMoonDetail.set.
 */
package com.zenlavel.Meeus;

/**
* Holds the four Galilean satellites of Jupiter, Io to Callisto.
*/
public class AAGalileanMoonsDetails
{
public AAMoonDetail Satellite1=new AAMoonDetail();
public AAMoonDetail Satellite2=new AAMoonDetail();
public AAMoonDetail Satellite3=new AAMoonDetail();
public AAMoonDetail Satellite4=new AAMoonDetail();
}
