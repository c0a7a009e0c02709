package com.zenlavel.Meeus;

import net.sourceforge.novaforjava.DynamicalTime;
import net.sourceforge.novaforjava.Nutation;
import net.sourceforge.novaforjava.api.LnNutation;

/**
 * Ephemeris for the physical observations of Jupiter (Meeus, Astronomical Algorithms,
 * chapter 43).
 */
public class AAPhysicalJupiter
{
  private final double rads = Math.PI / 180.0;
  private final double degs = 180.0 / Math.PI;

  public AAPhysicalJupiterDetails Calculate(double JD)
  {
    double JDE = DynamicalTime.ln_get_jde(JD);
    // d counts days from JDE 2433282.5, and T1 centuries from the same epoch; W1 and W2 are the
    // two systems' rotation angles before any correction.
    double d = JDE - 2433282.5;
    double T1 = d / 36525.0;
    // Jupiter's north pole, equinox of date.
    double alpha0 = 268.00 + 0.1061 * T1;
    double delta0 = 64.50 - 0.0164 * T1;
    double W1 = 17.710 + 877.90003539 * d;
    double W2 = 16.838 + 870.27003539 * d;

    AAElliptical.Position jupiter = new AAElliptical.Position(JDE, AAElliptical.JUPITER);
    LnNutation nutation = new LnNutation();
    Nutation.ln_get_nutation(JDE, nutation);
    double epsilon0 = nutation.ecliptic;

    AAPhysicalJupiterDetails details = new AAPhysicalJupiterDetails();
    // The heliocentric l, b give the direction from the Sun and so yield DS; the geocentric
    // lambda, beta yield DE. Both use the mean obliquity.
    double[] sun = AAElliptical.toEquatorial(jupiter.l, jupiter.b, epsilon0);
    details.DS = declination(alpha0, delta0, sun[0], sun[1]);
    double[] earth = AAElliptical.toEquatorial(jupiter.lambda, jupiter.beta, epsilon0);
    details.DE = declination(alpha0, delta0, earth[0], earth[1]);

    double alpha = earth[0], delta = earth[1];
    double zeta = degs * Math.atan2(sin(delta0) * cos(delta) * cos(alpha0 - alpha) - sin(delta) * cos(delta0),
                                    cos(delta) * sin(alpha0 - alpha));
    // Light time, then the phase: the central meridian of the lit disc.
    double r = jupiter.r, R = jupiter.R0, D = jupiter.delta;
    // Example at opposition, with r 5.2, R 1 and D 4.2: the numerator is 43.68 + 1 - 27.04 - 17.64
    // = 0, so there is no phase correction. The sign depends on which side of the Sun–Jupiter line
    // the Earth lies.
    double C = degs * (2 * r * D + R * R - r * r - D * D) / (4 * r * D);
    if (sin(jupiter.l - jupiter.L0) < 0) C = -C;
    // The D terms, in degrees per AU, take off the turn made during the light time; map360 keeps
    // the result in 0-360.
    details.Apparentw1 = AAElliptical.map360(W1 - zeta - 5.07033 * D + C);
    details.Apparentw2 = AAElliptical.map360(W2 - zeta - 5.02626 * D + C);

    // Position angle from the apparent places of the pole and of Jupiter.
    double epsilon = epsilon0 + nutation.obliquity;
    double[] apparent = jupiter.apparent(nutation);
    double[] planet = AAElliptical.toEquatorial(apparent[0], apparent[1], epsilon);
    alpha = planet[0];
    delta = planet[1];
    // Nutation in longitude and obliquity, added in degrees, moves the pole into the same apparent
    // frame as the planet.
    double a0 = alpha0 + (cos(epsilon) + sin(epsilon) * sin(alpha0) * Math.tan(delta0 * rads)) * nutation.longitude
              - cos(alpha0) * Math.tan(delta0 * rads) * nutation.obliquity;
    double d0 = delta0 + sin(epsilon) * cos(alpha0) * nutation.longitude + sin(alpha0) * nutation.obliquity;
    details.P = degs * Math.atan2(cos(d0) * sin(a0 - alpha), sin(d0) * cos(delta) - cos(d0) * sin(delta) * cos(a0 - alpha));
    return details;
  }

  /** Declination, seen from Jupiter, of the direction (alpha, delta) toward Jupiter. */
  private double declination(double alpha0, double delta0, double alpha, double delta)
  {
    // The negated terms reverse the direction, giving the declination of the Earth or the Sun as
    // seen from Jupiter.
    return degs * Math.asin(-sin(delta0) * sin(delta) - cos(delta0) * cos(delta) * cos(alpha0 - alpha));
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
