/*
 * Computes the ring plane's tilt toward the Earth and the Sun, the rings' position angle and
 * Saturn's magnitude. Calculate takes geometric places from AAElliptical.Position and uses them
 * for B, Bdash and the longitude difference du. It turns to the apparent place with nutation only
 * for the position angle.
 */
package com.zenlavel.Meeus;

import net.sourceforge.novaforjava.DynamicalTime;
import net.sourceforge.novaforjava.Nutation;
import net.sourceforge.novaforjava.api.LnNutation;
import net.sourceforge.novaforjava.solarsystem.Saturn;

/**
 * The ring of Saturn (Meeus, Astronomical Algorithms, chapter 45) and Saturn's magnitude with
 * its rings (chapter 41).
 */
public class AASaturnRings
{
  private final double rads = Math.PI / 180.0;
  private final double degs = 180.0 / Math.PI;

  public AASaturnRingDetails Calculate(double JD)
  {
    double JDE = DynamicalTime.ln_get_jde(JD);
    // T is Julian centuries from J2000; i and omega are the ring plane's inclination and node on
    // the ecliptic, in degrees.
    double T = (JDE - 2451545.0) / 36525.0;
    double i = 28.075216 - 0.012998 * T + 0.000004 * T * T;
    double omega = 169.508470 + 1.394681 * T + 0.000412 * T * T;

    AAElliptical.Position saturn = new AAElliptical.Position(JDE, AAElliptical.SATURN);
    double lambda = saturn.lambda, beta = saturn.beta;

    AASaturnRingDetails details = new AASaturnRingDetails();
    details.inclination = i;
    details.earthsaturndistance = saturn.delta;
    details.B = degs * Math.asin(sin(i) * cos(beta) * sin(lambda - omega) - cos(i) * sin(beta));

    // The Sun's view: the heliocentric position corrected for the aberration of the Sun's light.
    double l = saturn.l - 0.01759 / saturn.r;
    // Both corrections shrink with distance: at r 9.5 AU, the longitude above drops by 0.00185
    // degrees.
    double b = saturn.b - 0.000764 * cos(saturn.l - omega) / saturn.r;
    details.Bdash = degs * Math.asin(sin(i) * cos(b) * sin(l - omega) - cos(i) * sin(b));

    // u1 and u2 are the longitudes, within the ring plane, of the heliocentric and geocentric
    // directions. du folds their difference into 0-180; e.g. 350 and 10 give 340, then 20.
    double u1 = degs * Math.atan2(sin(i) * sin(b) + cos(i) * cos(b) * sin(l - omega), cos(b) * cos(l - omega));
    double u2 = degs * Math.atan2(sin(i) * sin(beta) + cos(i) * cos(beta) * sin(lambda - omega), cos(beta) * cos(lambda - omega));
    double du = Math.abs(u1 - u2);
    if (du > 180.0) du = 360.0 - du;

    // Position angle: the pole of the ring plane and Saturn, both apparent.
    LnNutation nutation = new LnNutation();
    Nutation.ln_get_nutation(JDE, nutation);
    double epsilon = nutation.ecliptic + nutation.obliquity;
    double[] apparent = saturn.apparent(nutation);
    // The ring pole lies 90 degrees before the node, at latitude 90 - i, and gets the same
    // nutation in longitude as the planet.
    double[] pole = AAElliptical.toEquatorial(omega - 90.0 + nutation.longitude, 90.0 - i, epsilon);
    double[] planet = AAElliptical.toEquatorial(apparent[0], apparent[1], epsilon);
    details.P = degs * Math.atan2(cos(pole[1]) * sin(pole[0] - planet[0]),
      sin(pole[1]) * cos(planet[1]) - cos(pole[1]) * sin(planet[1]) * cos(pole[0] - planet[0]));

    details.angularsize = 2.0 * Saturn.ln_get_saturn_equ_sdiam(JDE);
    double sinb = Math.abs(sin(details.B));
    // Example: r 9.5, delta 8.5 and B 0 give -8.88 + 5 log10 80.75 ≈ 0.66, plus 0.044 du; the sinb
    // terms brighten it as the rings open.
    details.magnitude = -8.88 + 5.0 * Math.log10(saturn.r * saturn.delta) + 0.044 * du - 2.60 * sinb + 1.25 * sinb * sinb;
    return details;
  }

  private double sin(double x)
  {
    return Math.sin(x * rads);
  }

  private double cos(double x)
  {
    return Math.cos(x * rads);
  }
}
