/*
 * Converts equatorial coordinates to ecliptic or galactic ones and formats them as sexagesimal
 * text. Inputs are turned to radians with rads, and results come back in degrees through degs,
 * with longitudes wrapped by AAElliptical.map360. Formatting goes to one Utilities instance held
 * for the object's life.
 */
package com.zenlavel.Meeus;

import com.zenlavel.wcs.Utilities;

/**
* Transformations between coordinate systems (Meeus, Astronomical Algorithms, chapter 13) and
* their sexagesimal text. Right ascension is passed in hours, everything else in degrees.
*/
public class AACoordinateTransformation
{
private final double rads=Math.PI/180;
private final double degs=180/Math.PI;
/**North galactic pole and galactic longitude of the north celestial pole, J2000.*/
private final double poleRA=192.85948,poleDec=27.12825,poleLongitude=122.93192;
private final Utilities utils=new Utilities();

/**Ecliptic longitude (X, 0-360) and latitude (Y) for the obliquity epsilon.*/
public AA2DCoordinate Equatorial2Ecliptic(double alpha,double delta,double epsilon)
{
double a=alpha*15*rads,d=delta*rads,e=epsilon*rads;
AA2DCoordinate ecliptic=new AA2DCoordinate();
// Example: alpha 6 h (90 degrees) and delta 0 give atan2(cos e, 0) = 90 for X and asin(-sin e) =
// -epsilon for Y.
ecliptic.X=AAElliptical.map360(degs*Math.atan2(Math.sin(a)*Math.cos(e)+Math.tan(d)*Math.sin(e),Math.cos(a)));
ecliptic.Y=degs*Math.asin(Math.sin(d)*Math.cos(e)-Math.cos(d)*Math.sin(e)*Math.sin(a));
return ecliptic;
}

/**Galactic longitude (X, 0-360) and latitude (Y) of a J2000 position.*/
public AA2DCoordinate Equatorial2Galactic(double alpha,double delta)
{
double da=(alpha*15-poleRA)*rads,d=delta*rads,p=poleDec*rads;
AA2DCoordinate galactic=new AA2DCoordinate();
galactic.X=AAElliptical.map360(poleLongitude-degs*Math.atan2(Math.cos(d)*Math.sin(da),Math.sin(d)*Math.cos(p)-Math.cos(d)*Math.sin(p)*Math.cos(da)));
// At the galactic pole itself, delta equals poleDec and da is 0, so the sine is sin²p + cos²p = 1
// and Y is 90.
galactic.Y=degs*Math.asin(Math.sin(d)*Math.sin(p)+Math.cos(d)*Math.cos(p)*Math.cos(da));
return galactic;
}

/**Hours as HH:MM:SS.sss, wrapped into 0-24.*/
public String DegreesToRA(double alpha)
{
// Wraps before formatting: -1.5 h gives -1.5, then 22.5, then 22.5; 25 h gives 1 h.
return utils.strRa(((alpha%24)+24)%24);
}

/**Degrees as +DD:MM:SS.sss.*/
public String DegreesToDEC(double delta)
{
return utils.strDec(delta);
}

/**Right ascension in hours and declination in degrees on one line.*/
public String CoordinatesToDMS(double alpha,double delta)
{
return "RA "+DegreesToRA(alpha)+"  DEC "+DegreesToDEC(delta);
}
}
