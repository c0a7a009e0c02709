/*
 * Stores one satellite's Earth-view position and four event flags. set writes all of them together
 * from an Earth view and a Sun view, and onDisc is the projection test both views share.
 */
package com.zenlavel.Meeus;

/**
* Holds the apparent position of a satellite and the events it takes part in.
*/
public class AAMoonDetail
{
/**X (positive west) and Y (positive north) in the planet's equatorial plane as seen from the
Earth, and Z (negative when the satellite is nearer the Earth than the planet), in equatorial
radii of the planet.*/
public AA3DCoordinate TrueRectangularCoordinates=new AA3DCoordinate();
/**In front of the planet's disc.*/
public boolean bInTransit;
/**Behind the planet's disc.*/
public boolean bInOccultation;
/**In the planet's shadow.*/
public boolean bInEclipse;
/**Casting its shadow on the planet.*/
public boolean bInShadowTransit;

/**Sets the position and the events from the satellite's X, Y, Z seen from the Earth and from
the Sun, with the sine of the tilt of the planet's pole toward each and the ratio of the planet's
polar to equatorial radius.*/
void set(double[] earth, double earthtilt, double[] sun, double suntilt, double polar)
{
TrueRectangularCoordinates.X=earth[0];
TrueRectangularCoordinates.Y=earth[1];
TrueRectangularCoordinates.Z=earth[2];
// The flags depend only on the disc test and the sign of Z. A satellite on the disc with Z exactly
// 0 gets neither transit nor occultation, and eclipse and occultation can both be true at once.
boolean ondisc=onDisc(earth,earthtilt,polar);
boolean insunlight=onDisc(sun,suntilt,polar);
bInTransit=ondisc&&earth[2]<0;
bInOccultation=ondisc&&earth[2]>0;
bInEclipse=insunlight&&sun[2]>0;
bInShadowTransit=insunlight&&sun[2]<0;
}

/**Whether the point lies within the planet's disc, its polar radius foreshortened by the tilt.*/
private static boolean onDisc(double[] p, double sintilt, double polar)
{
// Apparent polar radius of the oblate disc: a tilt of 0 gives polar, and 90 degrees gives 1. For
// Jupiter at 3 degrees (sine 0.0523) it is about 0.9353.
double minor=Math.sqrt(polar*polar*(1-sintilt*sintilt)+sintilt*sintilt);
double y=p[1]/minor;
// The test is strict, so a point exactly on the limb counts as off the disc.
return p[0]*p[0]+y*y<1.0;
}
}
