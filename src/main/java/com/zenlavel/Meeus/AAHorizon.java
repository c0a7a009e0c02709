/*
 * A thin wrapper over one HorizonMap instance; both methods pass their arguments straight through
 * to it.
 */
package com.zenlavel.Meeus;

import com.zenlavel.horizonstars.HorizonMap;

import java.awt.geom.Point2D;

/**
* Local sidereal time now and horizontal coordinates, through the formulas of HorizonMap.
*/
public class AAHorizon
{
private final HorizonMap map=new HorizonMap(0,0);

/**Local sidereal time now in degrees (0-360) at the east-positive longitude.*/
public double localSiderialTime(double longitude)
{
// A new AADate is built on every call and its Julian date is passed on, so the time is taken at
// each call.
return map.localSiderialTime(new AADate().getJulianDate(),longitude);
}

/**Azimuth from north (X, 0-360) and altitude (Y), all in degrees.*/
public Point2D.Double equatorial2Horizontal(double alpha,double delta,double lst,double latitude)
{
return map.equatorial2Horizontal(alpha,delta,lst,latitude);
}
}
