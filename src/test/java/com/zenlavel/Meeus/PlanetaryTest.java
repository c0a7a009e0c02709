/*
 * Checks the Meeus calculations for Saturn, its rings and moons, Jupiter's Galilean moons and
 * Jupiter's physical ephemeris against worked book examples and python3-ephem values. Each test
 * builds a fresh calculator and calls Calculate with a Julian Day. It then compares fields of the
 * returned details object within a tolerance matched to the reference's last digit. The planet,
 * moon and Jupiter calls take dec16. The ring call takes dec16TD, the same instant shifted by 59
 * seconds.
 */
package com.zenlavel.Meeus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
* Worked examples of Meeus, Astronomical Algorithms (2nd ed.), 43.a, 44.a and 45.a, all for
* 1992 December 16, and values from python3-ephem.
*/
class PlanetaryTest
{
/**1992 December 16, 0h UT; 0h TD is 59 seconds earlier in UT.*/
private final double dec16=2448972.5, dec16TD=2448972.5-59.0/86400;

@Test
void saturnApparentPlaceAndRings()
{
// python3-ephem: apparent RA 21.1702764 h, Dec -17.3705785, magnitude 0.75.
AAEllipticalPlanetaryDetails saturn=new AAElliptical().Calculate(dec16,5);
// RA is in hours and declination in degrees, so 2e-6 h is only 0.0072 seconds of time, while the
// declination allows 5e-4 degree.
assertEquals(21.1702764,saturn.ApparentGeocentricRA,2e-6);
assertEquals(-17.3705785,saturn.ApparentGeocentricDeclination,5e-4);
// Example 45.a: B 16.442, B' 14.679, P 6.741, to the 0.001 degree the book gives.
AASaturnRingDetails rings=new AASaturnRings().Calculate(dec16TD);
assertEquals(16.442,rings.B,0.001);
assertEquals(14.679,rings.Bdash,0.001);
assertEquals(6.741,rings.P,0.001);
// The ring details also carry the planet's magnitude; 0.02 covers ephem's value rounded to two
// places.
assertEquals(0.75,rings.magnitude,0.02);
}

@Test
void saturnMoonsAgreeWithEphem()
{
// python3-ephem for 2017 June 15, 0h UT: east, south and toward the Earth, Saturn radii. The
// method of chapter 46 agrees to about 1 percent of each orbit's radius.
double[][] ephem={{-1.991,-1.187,-1.985},{3.883,0.591,0.509},{-4.582,-1.078,-1.414},{5.763,-0.726,-2.435},
  {-7.662,-2.404,-3.576},{9.025,8.645,15.850},{3.448,-10.748,-23.122},{55.693,9.584,-12.153}};
// The ephem rows follow satellite order, so row i is compared with Satellite(i+1).
double JD=2457919.5;
AASaturnMoonsDetails moons=new AASaturnMoons().Calculate(JD);
AAMoonDetail[] satellites={moons.Satellite1,moons.Satellite2,moons.Satellite3,moons.Satellite4,
  moons.Satellite5,moons.Satellite6,moons.Satellite7,moons.Satellite8};
// P, the position angle from the ring calculation at the same Julian Day, turns each moon's X and
// Y onto the sky; Math.cos and Math.sin take radians, hence the conversion.
double P=Math.toRadians(new AASaturnRings().Calculate(JD).P);
for(int i=0;i<8;i++)
  {
  AA3DCoordinate c=satellites[i].TrueRectangularCoordinates;
  // The tolerance grows with each moon's distance, 1.5 percent of r: a moon near 3.05 radii (the
  // first row) gets about 0.046 radius, one near 57.8 radii (the last row) about 0.87.
  double r=Math.sqrt(c.X*c.X+c.Y*c.Y+c.Z*c.Z),tolerance=0.015*r;
  // X runs west and Y north in Saturn's equatorial frame, turned by P on the sky.
  assertEquals(ephem[i][0],-c.X*Math.cos(P)+c.Y*Math.sin(P),tolerance);
  // The outer minus turns the rotated north into ephem's south.
  assertEquals(ephem[i][1],-(c.X*Math.sin(P)+c.Y*Math.cos(P)),tolerance);
  // Ephem's third axis points toward the Earth, the opposite of Z.
  assertEquals(ephem[i][2],-c.Z,tolerance);
  }
}

@Test
void galileanMoonsAndTheirEvents()
{
// Example 44.a: Io -3.44 +0.21, Europa +7.44 +0.25, Ganymede +1.24 +0.65, Callisto +7.08 +1.10.
AAGalileanMoonsDetails moons=new AAGalileanMoons().Calculate(dec16);
// Each row holds a moon's X and Y in the book's units, to two decimals; 0.005 is half of that last
// digit.
double[][] book={{-3.44,0.21},{7.44,0.25},{1.24,0.65},{7.08,1.10}};
AAMoonDetail[] satellites={moons.Satellite1,moons.Satellite2,moons.Satellite3,moons.Satellite4};
for(int i=0;i<4;i++)
  {
  assertEquals(book[i][0],satellites[i].TrueRectangularCoordinates.X,0.005);
  assertEquals(book[i][1],satellites[i].TrueRectangularCoordinates.Y,0.005);
  }
// python3-ephem: Io in front of Jupiter at 2026 December 15 12:40 UT; in Jupiter's shadow but
// still seen at 2026 December 14 14:00 UT; hidden and eclipsed at 15:20 UT.
AAMoonDetail io=new AAGalileanMoons().Calculate(2461390.027778).Satellite1;
// A transit is only counted here when Z is negative, the side facing the observer.
assertTrue(io.bInTransit&&io.TrueRectangularCoordinates.Z<0);
assertFalse(io.bInOccultation||io.bInEclipse);
// 0.083333 day is two hours after noon: Io in the shadow but not behind the disc.
io=new AAGalileanMoons().Calculate(2461389.083333).Satellite1;
assertTrue(io.bInEclipse);
assertFalse(io.bInOccultation||io.bInTransit);
// 0.055556 day, 80 minutes, later both flags are set together, so occultation and eclipse are not
// exclusive.
io=new AAGalileanMoons().Calculate(2461389.138889).Satellite1;
assertTrue(io.bInOccultation&&io.bInEclipse);
}

@Test
void physicalEphemerisOfJupiter()
{
// Example 43.a: DS -2.20, DE -2.48, omega1 268.06, omega2 72.74, P 24.80.
AAPhysicalJupiterDetails jupiter=new AAPhysicalJupiter().Calculate(dec16);
// Each value is held to 0.01 degree, the book's last printed digit.
assertEquals(-2.20,jupiter.DS,0.01);
assertEquals(-2.48,jupiter.DE,0.01);
assertEquals(268.06,jupiter.Apparentw1,0.01);
assertEquals(72.74,jupiter.Apparentw2,0.01);
assertEquals(24.80,jupiter.P,0.01);
}
}
