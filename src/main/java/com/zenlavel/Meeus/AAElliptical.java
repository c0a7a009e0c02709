/*
 * Computes the apparent geocentric place of Jupiter or Saturn, and lends its pieces to the moon,
 * ring and physical-ephemeris classes. Calculate turns JD into JDE and builds a Position, which
 * finds the light-time-corrected planet vector and precesses it from J2000 to the date. It then
 * adds aberration and nutation through apparent and turns the result into right ascension and
 * declination with toEquatorial. map360, precess, toEquatorial and Position are package-level, so
 * every class that uses them shares the same geometry.
 */
package com.zenlavel.Meeus;

import net.sourceforge.novaforjava.DynamicalTime;
import net.sourceforge.novaforjava.Nutation;
import net.sourceforge.novaforjava.api.LnHelioPosn;
import net.sourceforge.novaforjava.api.LnNutation;
import net.sourceforge.novaforjava.solarsystem.Earth;
import net.sourceforge.novaforjava.solarsystem.Jupiter;
import net.sourceforge.novaforjava.solarsystem.Saturn;

/**
 * Apparent geocentric place of a planet (Meeus, Astronomical Algorithms, chapter 33) from the
 * VSOP87 positions of novaforjava: light time, aberration and nutation. Planets are numbered
 * from the Sun as 0; this suite asks for Jupiter (4) and Saturn (5).
 */
public class AAElliptical
{
  static final int JUPITER = 4;
  static final int SATURN = 5;
  static final double rads = Math.PI / 180.0;
  static final double degs = 180.0 / Math.PI;
  /** Light time in days for one AU. */
  static final double LIGHTTIME = 0.0057755183;
  /** Constant of aberration in degrees. */
  static final double KAPPA = 20.49552 / 3600.0;
  /** Julian Ephemeris Day of B1950.0. */
  static final double B1950 = 2433282.4235;

  public AAEllipticalPlanetaryDetails Calculate(double JD, int planet)
  {
    double JDE = DynamicalTime.ln_get_jde(JD);
    Position position = new Position(JDE, planet);
    LnNutation nutation = new LnNutation();
    Nutation.ln_get_nutation(JDE, nutation);
    // Nutation must be filled before apparent, which adds its longitude term; the ecliptic field
    // plus the obliquity field is the obliquity used for the apparent place.
    double[] apparent = position.apparent(nutation);
    double[] equatorial = toEquatorial(apparent[0], apparent[1], nutation.ecliptic + nutation.obliquity);

    AAEllipticalPlanetaryDetails details = new AAEllipticalPlanetaryDetails();
    // Aberration and nutation can push the longitude past 0 or 360, so it is wrapped here; the
    // latitude needs no wrap.
    details.ApparentGeocentricLongitude = map360(apparent[0]);
    details.ApparentGeocentricLatitude = apparent[1];
    // toEquatorial returns 0-360 degrees; dividing by 15 gives hours, e.g. 270 degrees becomes 18
    // h.
    details.ApparentGeocentricRA = equatorial[0] / 15.0;
    details.ApparentGeocentricDeclination = equatorial[1];
    // tau comes from Position's last light-time pass and is in days.
    details.ApparentLightTime = position.tau;
    return details;
  }

  /**
   * Right ascension (0-360) and declination in degrees of an ecliptic position, for the
   * obliquity epsilon.
   */
  static double[] toEquatorial(double lambda, double beta, double epsilon)
  {
    double l = lambda * rads, b = beta * rads, e = epsilon * rads;
    double alpha = Math.atan2(Math.sin(l) * Math.cos(e) - Math.tan(b) * Math.sin(e), Math.cos(l));
    double delta = Math.asin(Math.sin(b) * Math.cos(e) + Math.cos(b) * Math.sin(e) * Math.sin(l));
    return new double[] {map360(alpha * degs), delta * degs};
  }

  /**
   * Ecliptic longitude and latitude in degrees, given for the equinox of J2000, referred to the
   * mean ecliptic and equinox of JDE (Meeus, formula 21.5).
   */
  static double[] precess(double lambda, double beta, double JDE)
  {
    // t is Julian centuries from J2000. At JDE 2451545.0, t, eta and p are zero and d equals pi
    // minus lambda, so atan2 returns d and lambda and beta come back unchanged. A JDE before
    // J2000, such as B1950, gives a negative t.
    double t = (JDE - 2451545.0) / 36525.0;
    double eta = (47.0029 * t - 0.03302 * t * t + 0.000060 * t * t * t) / 3600.0 * rads;
    double pi = 174.876384 + (-869.8089 * t + 0.03536 * t * t) / 3600.0;
    double p = (5029.0966 * t + 1.11113 * t * t - 0.000006 * t * t * t) / 3600.0;
    double b = beta * rads, d = (pi - lambda) * rads;
    double a1 = Math.cos(eta) * Math.cos(b) * Math.sin(d) - Math.sin(eta) * Math.sin(b);
    double b1 = Math.cos(b) * Math.cos(d);
    double c1 = Math.cos(eta) * Math.sin(b) + Math.sin(eta) * Math.cos(b) * Math.sin(d);
    return new double[] {map360(p + pi - Math.atan2(a1, b1) * degs), Math.asin(c1) * degs};
  }

  static double map360(double x)
  {
    // Java's % keeps the dividend's sign, so the first remainder can be negative. Adding 360 and
    // taking % again gives 0 up to 360: -30 becomes 330, and 725 becomes 5.
    return ((x % 360.0) + 360.0) % 360.0;
  }

  /**
   * Geometric positions of a planet and the Earth at JDE, the planet taken at the time its light
   * left it. Angles in degrees, distances in AU.
   */
  static class Position
  {
    /** Planet's heliocentric longitude, latitude and radius, equinox of date. */
    double l, b, r;
    /** Earth's heliocentric longitude and radius, equinox of date. */
    double L0, R0;
    /** Planet's geocentric longitude, latitude, distance, equinox of date; light time. */
    double lambda, beta, delta, tau;
    /** Planet's geocentric longitude and latitude, equinox of J2000. */
    double lambda2000, beta2000;
    /** Planet's heliocentric longitude and latitude, equinox of J2000. */
    double l2000, b2000;

    Position(double JDE, int planet)
    {
      // novaforjava's heliocentric positions are referred to the ecliptic and equinox of J2000.
      LnHelioPosn earth = new LnHelioPosn();
      // The Earth is taken at JDE itself; only the planet is moved back by the light time.
      Earth.ln_get_earth_helio_coords(JDE, earth);
      double[] e = rectangular(earth);
      LnHelioPosn helio = new LnHelioPosn();
      double x = 0, y = 0, z = 0;
      tau = 0;
      // Three passes refine the light time. The first uses the planet at JDE, and each later pass
      // fetches it at JDE minus the previous tau. For Jupiter at 5 AU, tau = 0.0057755183 × 5 ≈
      // 0.0289 days. Any planet number other than JUPITER takes Saturn's series.
      for (int i = 0; i < 3; i++)
      {
        if (planet == JUPITER)
          Jupiter.ln_get_jupiter_helio_coords(JDE - tau, helio);
        else
          Saturn.ln_get_saturn_helio_coords(JDE - tau, helio);
        double[] p = rectangular(helio);
        x = p[0] - e[0];
        y = p[1] - e[1];
        z = p[2] - e[2];
        delta = Math.sqrt(x * x + y * y + z * z);
        tau = LIGHTTIME * delta;
      }
      lambda2000 = map360(Math.atan2(y, x) * degs);
      beta2000 = Math.atan2(z, Math.sqrt(x * x + y * y)) * degs;
      // helio still holds the planet at its last retarded time, so the heliocentric values are
      // also for the moment the light left.
      l2000 = helio.L;
      b2000 = helio.B;
      double[] geocentric = precess(lambda2000, beta2000, JDE);
      lambda = geocentric[0];
      beta = geocentric[1];
      double[] heliocentric = precess(helio.L, helio.B, JDE);
      l = heliocentric[0];
      b = heliocentric[1];
      r = helio.R;
      // Only the Earth's longitude is precessed and its latitude is dropped; apparent uses L0 +
      // 180 as the Sun's geometric longitude.
      L0 = precess(earth.L, earth.B, JDE)[0];
      R0 = earth.R;
    }

    /**
     * Apparent geocentric longitude and latitude: aberration with the Sun's geometric longitude,
     * then nutation in longitude.
     */
    double[] apparent(LnNutation nutation)
    {
      // sun is the Sun's longitude minus the planet's, in radians. Nutation goes into the
      // longitude only, and the latitude gets aberration alone.
      double sun = (L0 + 180.0 - lambda) * rads;
      return new double[] {lambda - KAPPA * Math.cos(sun) / Math.cos(beta * rads) + nutation.longitude,
                           beta - KAPPA * Math.sin(sun) * Math.sin(beta * rads)};
    }

    private static double[] rectangular(LnHelioPosn p)
    {
      double l = p.L * rads, b = p.B * rads;
      // Spherical to rectangular in AU: R cos B cos L, R cos B sin L, R sin B, in the frame of the
      // input angles.
      return new double[] {p.R * Math.cos(b) * Math.cos(l), p.R * Math.cos(b) * Math.sin(l), p.R * Math.sin(b)};
    }
  }
}
