/*
 * Computes the four satellites' positions, in Jupiter equatorial radii, as seen from the Earth and
 * from the Sun, and from them their event flags. Calculate derives Jupiter's distance and phase
 * angle from days since J2000, then each satellite's angle u and its radius. view projects each
 * satellite twice, and AAMoonDetail.set decides the events on the returned holder's own records.
 */
package com.zenlavel.Meeus;

import net.sourceforge.novaforjava.DynamicalTime;

/**
 * Positions of the Galilean satellites (Meeus, Astronomical Algorithms, chapter 44, the method
 * of lower accuracy), seen from the Earth and from the Sun, with their transits, occultations,
 * eclipses and shadow transits.
 */
public class AAGalileanMoons
{
  private final double rads = Math.PI / 180.0;
  private final double degs = 180.0 / Math.PI;
  /** Ratio of Jupiter's polar to equatorial radius. */
  private final double polar = 0.93513;

  public AAGalileanMoonsDetails Calculate(double JD)
  {
    // d is days from J2000 in dynamical time; every angle below is in degrees, because the private
    // sin and cos convert.
    double d = DynamicalTime.ln_get_jde(JD) - 2451545.0;
    double V = 172.74 + 0.00111588 * d;
    double M = 357.529 + 0.9856003 * d;
    double N = 20.020 + 0.0830853 * d + 0.329 * sin(V);
    double J = 66.115 + 0.9025179 * d - 0.329 * sin(V);
    double A = 1.915 * sin(M) + 0.020 * sin(2 * M);
    double B = 5.555 * sin(N) + 0.168 * sin(2 * N);
    double K = J + A - B;
    double R = 1.00014 - 0.01671 * cos(M) - 0.00014 * cos(2 * M);
    double r = 5.20872 - 0.25208 * cos(N) - 0.00611 * cos(2 * N);
    // Law of cosines: Sun–Earth R, Sun–Jupiter r and the angle K give the Earth–Jupiter distance
    // delta in AU, and psi follows from the law of sines.
    double delta = Math.sqrt(r * r + R * R - 2 * r * R * cos(K));
    double psi = degs * Math.asin(R / delta * sin(K));

    // Angles from inferior conjunction, for the time the light left Jupiter.
    double t = d - delta / 173.0;
    // t above subtracts the light time, with light covering about 173 AU a day; at delta 4.2 AU
    // that is about 0.024 days.
    double u1 = 163.8069 + 203.4058646 * t + psi - B;
    double u2 = 358.4140 + 101.2916335 * t + psi - B;
    double u3 = 5.7176 + 50.2345180 * t + psi - B;
    double u4 = 224.8092 + 21.4879800 * t + psi - B;
    double G = 331.18 + 50.310482 * t;
    double H = 87.45 + 21.569231 * t;
    // Each u gets its periodic correction; radius holds the matching distances from Jupiter's
    // centre in equatorial radii.
    double[] u = {u1 + 0.473 * sin(2 * (u1 - u2)), u2 + 1.065 * sin(2 * (u2 - u3)), u3 + 0.165 * sin(G), u4 + 0.843 * sin(H)};
    double[] radius = {5.9057 - 0.0244 * cos(2 * (u1 - u2)), 9.3966 - 0.0882 * cos(2 * (u2 - u3)),
                       14.9883 - 0.0216 * cos(G), 26.3627 - 0.1939 * cos(H)};

    // Jovicentric declinations of the Sun and of the Earth.
    double lambda = 34.35 + 0.083091 * d + 0.329 * sin(V) + B;
    // DS and DE are in degrees; their sines become the tilt that set uses to foreshorten the disc.
    double DS = 3.12 * sin(lambda + 42.8);
    double DE = DS - 2.22 * sin(psi) * cos(lambda + 22.0) - 1.30 * (r - delta) / delta * sin(lambda - 100.5);

    AAGalileanMoonsDetails details = new AAGalileanMoonsDetails();
    // The array holds the holder's own records, so set writes straight into the returned details.
    AAMoonDetail[] satellites = {details.Satellite1, details.Satellite2, details.Satellite3, details.Satellite4};
    for (int j = 0; j < 4; j++)
    {
      // From the Sun the satellite is seen the phase angle psi further round its orbit.
      satellites[j].set(view(radius[j], u[j], DE), sin(DE), view(radius[j], u[j] - psi, DS), sin(DS), polar);
    }
    return details;
  }

  /**
   * X (west), Y (north) and Z (negative toward the observer) of a satellite at angle u from
   * inferior conjunction, seen from jovicentric declination D.
   */
  private double[] view(double radius, double u, double D)
  {
    // At u = 0, X is 0 and Z = -radius cos D is negative, so the satellite is on the near side; at
    // u = 180, Z turns positive and it is behind.
    return new double[] {radius * sin(u), -radius * cos(u) * sin(D), -radius * cos(u) * cos(D)};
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
