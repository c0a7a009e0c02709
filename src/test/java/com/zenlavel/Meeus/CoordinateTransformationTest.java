/*
 * Checks the coordinate transformations against fixed worked values: equatorial to ecliptic and
 * galactic, equatorial to horizontal with azimuth counted from north, and the local sidereal time
 * compared with the mean sidereal time formula for the current moment.
 */
package com.zenlavel.Meeus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

/**
* Worked values: Meeus, Astronomical Algorithms, examples 12.a, 13.a and 13.b; the galactic
* position of Sgr A* (l 359.9443, b -0.0462).
*/
class CoordinateTransformationTest
{
private final AACoordinateTransformation transform=new AACoordinateTransformation();

@Test
void eclipticAndGalacticOfKnownPositions()
{
// Pollux, alpha 7h45m18.946s, delta +28 01 34.26
AA2DCoordinate pollux=transform.Equatorial2Ecliptic(7+45/60.+18.946/3600,28+1/60.+34.26/3600,23.4392911);
assertEquals(113.215630,pollux.X,1e-5);
assertEquals(6.684170,pollux.Y,1e-5);
// Sgr A*, alpha 17h45m40.04s, delta -29 00 28.1
AA2DCoordinate sgra=transform.Equatorial2Galactic(17+45/60.+40.04/3600,-(29+28.1/3600));
assertEquals(359.9443,sgra.X,1e-3);
assertEquals(-0.0462,sgra.Y,1e-3);
// Dividing 192.85948 degrees by 15 gives hours; this position is the north galactic pole, so its
// latitude must be exactly 90.
assertEquals(90.0,transform.Equatorial2Galactic(192.85948/15,27.12825).Y,1e-9);
}

@Test
void horizontalCoordinatesFromNorth()
{
// Venus from Washington, 1987 April 10, 19h21m UT: local hour angle 64.352133 degrees, azimuth
// 68.0337 from the south, so 248.0337 from the north, altitude 15.1249.
double alpha=347.3193375,delta=-(6+43/60.+11.61/3600),latitude=38+55/60.+17/3600.;
// The third argument is the local sidereal time, passed as alpha + H because the hour angle H
// equals LST minus alpha.
Point2D.Double venus=new AAHorizon().equatorial2Horizontal(alpha,delta,alpha+64.352133,latitude);
// The expected value is the azimuth from the south, 68.0337, plus 180, which counts it from the
// north.
assertEquals(248.0337,venus.getX(),1e-3);
assertEquals(15.1249,venus.getY(),1e-3);
}

@Test
void localSiderealTimeNow()
{
// Mean sidereal time at Greenwich (Meeus 12.4) plus the east longitude, to 0.01 degree.
double jd=System.currentTimeMillis()/86400000.0+2440587.5;
double lst=new AAHorizon().localSiderialTime(-111.6646);
double t=(jd-2451545.0)/36525;
double expected=280.46061837+360.98564736629*(jd-2451545.0)+0.000387933*t*t-111.6646;
// IEEEremainder folds the difference into [-180, 180], so a full-turn wrap between the two values
// does not fail the test.
assertEquals(0.0,Math.IEEEremainder(lst-expected,360.0),0.01);
}
}
