/*
 * Computes the eight satellites' positions, in Saturn equatorial radii, as seen from the Earth and
 * from the Sun, then sets their event flags. Calculate first fills the instance arrays lambda, r,
 * gamma and omega for all eight. It uses set for the satellites it has in final form and outer for
 * those given as elliptic elements. Only then does it call view twice, along Saturn's geocentric
 * and heliocentric directions, both precessed to B1950. The arrays are overwritten on every call,
 * so this order is fixed, and view reads whatever the last Calculate stored.
 */
package com.zenlavel.Meeus;

import net.sourceforge.novaforjava.DynamicalTime;

/**
 * Positions of the eight major satellites of Saturn (Meeus, Astronomical Algorithms, chapter 46),
 * seen from the Earth, with their transits, occultations, eclipses and shadow transits.
 */
public class AASaturnMoons
{
  private final double rads = Math.PI / 180.0;
  private final double degs = 180.0 / Math.PI;
  /** Ratio of Saturn's polar to equatorial radius. */
  private final double polar = 0.9020;
  /** Light-time constants of the satellites. */
  private final double[] K = {20947, 23715, 26382, 29876, 35313, 53800, 59222, 91820};
  /**
   * Sines and cosines of the two fixed angles that outer and view rotate through; rads is declared
   * above them, so it is set before these run.
   */
  private final double s1 = sin(28.0817), c1 = cos(28.0817);
  private final double s2 = sin(168.8112), c2 = cos(168.8112);

  /** Longitude, radius vector, inclination and node of each satellite, filled by Calculate. */
  private double[] lambda = new double[8], r = new double[8], gamma = new double[8], omega = new double[8];

  public AASaturnMoonsDetails Calculate(double JD)
  {
    double JDE = DynamicalTime.ln_get_jde(JD);
    AAElliptical.Position saturn = new AAElliptical.Position(JDE, AAElliptical.SATURN);
    // The satellites at the time their light left them, seen along directions referred to the
    // ecliptic and equinox of B1950.0.
    double t = JDE - saturn.tau;
    // Saturn's J2000 directions, not its equinox-of-date ones, are precessed to B1950. saturn.tau
    // is Saturn's light time in days, so t is the moment the light left.
    double[] geocentric = AAElliptical.precess(saturn.lambda2000, saturn.beta2000, AAElliptical.B1950);
    double[] heliocentric = AAElliptical.precess(saturn.l2000, saturn.b2000, AAElliptical.B1950);

    // Elapsed days, Julian years and centuries from several epochs; t3 is a decimal year number.
    double t1 = t - 2411093.0;
    double t2 = t1 / 365.25;
    double t3 = (t - 2433282.423) / 365.25 + 1950.0;
    double t4 = t - 2411368.0;
    double t5 = t4 / 365.25;
    double t6 = t - 2415020.0;
    double t7 = t6 / 36525.0;
    double t8 = t6 / 365.25;
    double t9 = (t - 2442000.5) / 365.25;
    double t10 = t - 2409786.0;
    double t11 = t10 / 36525.0;

    // W0 to W8 are slow angles in degrees, shared by several satellites; e1 feeds only Titan's
    // longitude.
    double W0 = 5.095 * (t3 - 1866.39);
    double W1 = 74.4 + 32.39 * t2;
    double W2 = 134.3 + 92.62 * t2;
    double W3 = 42.0 - 0.5118 * t5;
    double W4 = 276.59 + 0.5118 * t5;
    double W5 = 267.2635 + 1222.1136 * t7;
    double W6 = 175.4762 + 1221.5515 * t7;
    double W7 = 2.4891 + 0.002435 * t7;
    double W8 = 113.35 - 0.2597 * t7;
    double e1 = 0.05589 - 0.000346 * t7;

    // I Mimas
    double L = 127.64 + 381.994497 * t1 - 43.57 * sin(W0) - 0.720 * sin(3 * W0) - 0.02144 * sin(5 * W0);
    // Mimas, Enceladus and Dione follow one pattern. It takes the mean longitude L and pericentre
    // p, then the mean anomaly M = L - p and the equation of centre C. The true longitude is L +
    // C, and the radius is a over 1 + e cos(M + C). Tethys is treated as circular, with the fixed
    // radius 4.880998.
    double p = 106.1 + 365.549 * t2;
    double M = L - p;
    double C = 2.18287 * sin(M) + 0.025988 * sin(2 * M) + 0.00043 * sin(3 * M);
    set(0, L + C, 3.06879 / (1 + 0.01905 * cos(M + C)), 1.563, 54.5 - 365.072 * t2);

    // II Enceladus
    L = 200.317 + 262.7319002 * t1 + 0.25667 * sin(W1) + 0.20883 * sin(W2);
    p = 309.107 + 123.44121 * t2;
    M = L - p;
    C = 0.55577 * sin(M) + 0.00168 * sin(2 * M);
    set(1, L + C, 3.94118 / (1 + 0.00485 * cos(M + C)), 0.0262, 348.0 - 151.95 * t2);

    // III Tethys
    set(2, 285.306 + 190.69791226 * t1 + 2.063 * sin(W0) + 0.03409 * sin(3 * W0) + 0.001015 * sin(5 * W0),
        4.880998, 1.0976, 111.33 - 72.2441 * t2);

    // IV Dione
    L = 254.712 + 131.53493193 * t1 - 0.0215 * sin(W1) - 0.01733 * sin(W2);
    p = 174.8 + 30.820 * t2;
    M = L - p;
    C = 0.24717 * sin(M) + 0.00033 * sin(2 * M);
    set(3, L + C, 6.24871 / (1 + 0.002157 * cos(M + C)), 0.0139, 232.0 - 30.27 * t2);

    // V Rhea
    double pdash = 342.7 + 10.057 * t2;
    // Rhea's eccentricity is the length of (a1, a2), and its pericentre is atan2(a1, a2) in
    // degrees.
    double a1 = 0.000265 * sin(pdash) + 0.001 * sin(W4);
    double a2 = 0.000265 * cos(pdash) + 0.001 * cos(W4);
    double N = 345.0 - 10.057 * t2;
    outer(4, Math.sqrt(a1 * a1 + a2 * a2), 8.725924, 359.4727 + 79.69004720 * t1 + 0.086754 * sin(N),
          degs * Math.atan2(a1, a2), 28.0362 + 0.346898 * cos(N) + 0.01930 * cos(W3),
          168.8494 + 0.736936 * sin(N) + 0.11 * sin(W3));

    // VI Titan
    L = 261.1582 + 22.57697855 * t4 + 0.074025 * sin(W3);
    double idash = 27.45141 + 0.295999 * cos(W3);
    double omegadash = 168.66925 + 0.628808 * sin(W3);
    a1 = sin(W7) * sin(omegadash - W8);
    a2 = cos(W7) * sin(idash) - sin(W7) * cos(idash) * cos(omegadash - W8);
    // g0 stays fixed while g is refined.
    double g0 = 102.8623;
    double psi = degs * Math.atan2(a1, a2);
    double s = Math.sqrt(a1 * a1 + a2 * a2);
    double g = W4 - omegadash - psi;
    double varpi = 0;
    // Three fixed-point passes: g from the last varpi gives a new varpi, which feeds the next g.
    // Since |sin 2g - sin 2g0| is at most 2, varpi always stays within 0.7503 degrees of W4.
    for (int k = 0; k < 3; k++)
    {
      varpi = W4 + 0.37515 * (sin(2 * g) - sin(2 * g0));
      g = varpi - omegadash - psi;
    }
    double edash = 0.029092 + 0.00019048 * (cos(2 * g) - cos(2 * g0));
    double q = 2 * (W5 - varpi);
    double b1 = sin(idash) * sin(omegadash - W8);
    double b2 = cos(W7) * sin(idash) * cos(omegadash - W8) - sin(W7) * cos(idash);
    double theta = degs * Math.atan2(b1, b2) + W8;
    double u = 2 * W5 - 2 * theta + psi;
    // h gathers the small terms of Titan's longitude; Titan's eccentricity, pericentre,
    // inclination and node then each get their own correction in the call below.
    double h = 0.9375 * edash * edash * sin(q) + 0.1875 * s * s * sin(2 * (W5 - theta));
    outer(5, edash + 0.002778797 * edash * cos(q), 20.216193,
          L - 0.254744 * (e1 * sin(W6) + 0.75 * e1 * e1 * sin(2 * W6) + h),
          varpi + 0.159215 * sin(q), idash + 0.031843 * s * cos(u),
          omegadash + 0.031843 * s * sin(u) / sin(idash));

    // VII Hyperion
    double eta = 92.39 + 0.5621071 * t6;
    // Hyperion's elements are series in eta, zeta, theta and chi; thetadash, as, bs, cs and phi
    // enter only small terms.
    double zeta = 148.19 - 19.18 * t8;
    theta = 184.8 - 35.41 * t9;
    double thetadash = theta - 7.5;
    double as = 176.0 + 12.22 * t8;
    double bs = 8.0 + 24.44 * t8;
    double cs = bs + 5.0;
    varpi = 69.898 - 18.67088 * t8;
    double phi = 2 * (varpi - W5);
    double chi = 94.9 - 2.292 * t8;
    outer(6, 0.103458 - 0.004099 * cos(eta) - 0.000167 * cos(zeta + eta) + 0.000235 * cos(zeta - eta)
             + 0.02303 * cos(zeta) - 0.00212 * cos(2 * zeta) + 0.000151 * cos(3 * zeta) + 0.00013 * cos(phi),
          24.50601 - 0.08686 * cos(eta) - 0.00166 * cos(zeta + eta) + 0.00175 * cos(zeta - eta),
          177.047 + 16.91993829 * t6 + 0.15648 * sin(chi) + 9.142 * sin(eta) + 0.007 * sin(2 * eta)
             - 0.014 * sin(3 * eta) + 0.2275 * sin(zeta + eta) + 0.2112 * sin(zeta - eta) - 0.26 * sin(zeta)
             - 0.0098 * sin(2 * zeta) - 0.013 * sin(as) + 0.017 * sin(bs) - 0.0303 * sin(phi),
          varpi + 0.15648 * sin(chi) - 0.4457 * sin(eta) - 0.2657 * sin(zeta + eta) - 0.3573 * sin(zeta - eta)
             - 12.872 * sin(zeta) + 1.668 * sin(2 * zeta) - 0.2419 * sin(3 * zeta),
          27.3347 + 0.643486 * cos(chi) + 0.315 * cos(W3) + 0.018 * cos(theta) - 0.018 * cos(cs),
          168.6812 + 1.40136 * cos(chi) + 0.68599 * sin(W3) - 0.0392 * sin(cs) + 0.0366 * sin(thetadash));

    // VIII Iapetus
    L = 261.1582 + 22.57697855 * t4;
    // L here is Titan's mean-longitude formula without its W3 term; lT and gT, with ls and gs from
    // W5, combine into u1 to u5.
    double varpidash = 91.796 + 0.562 * t7;
    psi = 4.367 - 0.195 * t7;
    theta = 146.819 - 3.198 * t7;
    phi = 60.470 + 1.521 * t7;
    double PHI = 205.055 - 2.091 * t7;
    edash = 0.028298 + 0.001156 * t11;
    double varpi0 = 352.91 + 11.71 * t11;
    double mu = 76.3852 + 4.53795125 * t10;
    idash = 18.4602 - 0.9518 * t11 - 0.072 * t11 * t11 + 0.0054 * t11 * t11 * t11;
    omegadash = 143.198 - 3.919 * t11 + 0.116 * t11 * t11 + 0.008 * t11 * t11 * t11;
    double l = mu - varpi0;
    g = varpi0 - omegadash - psi;
    double g1 = varpi0 - omegadash - phi;
    double ls = W5 - varpidash;
    double gs = varpidash - theta;
    double lT = L - W4;
    double gT = W4 - PHI;
    double u1 = 2 * (l + g - ls - gs);
    double u2 = l + g1 - lT - gT;
    double u3 = l + 2 * (g - ls - gs);
    double u4 = lT + gT - g1;
    double u5 = 2 * (ls + gs);
    // w is later applied as w / edash to the pericentre, and wdash as wdash / sin(idash) to the
    // node.
    double w = 0.08077 * sin(g1 - gT) + 0.02139 * sin(u5 - 2 * g) - 0.00676 * sin(u3) + 0.01380 * sin(l)
             + 0.01632 * sin(l + u2) + 0.03547 * sin(u4);
    double wdash = 0.04204 * sin(u5 + psi) + 0.00235 * sin(l + g1 + lT + gT + phi) + 0.00358 * sin(u2 + phi);
    outer(7, edash - 0.0014097 * cos(g1 - gT) + 0.0003733 * cos(u5 - 2 * g) + 0.0001180 * cos(u3)
             + 0.0002408 * cos(l) + 0.0002849 * cos(l + u2) + 0.0006190 * cos(u4),
          58.935028 + 0.004638 * cos(u1) + 0.058222 * cos(u2),
          mu - 0.04299 * sin(u2) - 0.00789 * sin(u1) - 0.06312 * sin(ls) - 0.00295 * sin(2 * ls)
             - 0.02231 * sin(u5) + 0.00650 * sin(u5 + psi),
          varpi0 + w / edash,
          idash + 0.04204 * cos(u5 + psi) + 0.00235 * cos(l + g1 + lT + gT + phi) + 0.00360 * cos(u2 + phi),
          omegadash + wdash / sin(idash));

    // Both views read the arrays just filled: earth lies along the geocentric direction at
    // distance delta, and sun along the heliocentric direction at distance r.
    double[][] earth = view(geocentric[0], geocentric[1], saturn.delta);
    double[][] sun = view(heliocentric[0], heliocentric[1], saturn.r);
    AASaturnMoonsDetails details = new AASaturnMoonsDetails();
    AAMoonDetail[] satellites = {details.Satellite1, details.Satellite2, details.Satellite3, details.Satellite4,
                                 details.Satellite5, details.Satellite6, details.Satellite7, details.Satellite8};
    // The ninth point is on Saturn's pole: its Z is the sine of the pole's tilt in each view.
    for (int j = 0; j < 8; j++)
    {
      satellites[j].set(earth[j], earth[8][2], sun[j], sun[8][2], polar);
    }
    return details;
  }

  /**
   * Stores one satellite's values at index j; every index from 0 to 7 must be set before view
   * runs.
   */
  private void set(int j, double lambda, double r, double gamma, double omega)
  {
    this.lambda[j] = lambda;
    this.r[j] = r;
    this.gamma[j] = gamma;
    this.omega[j] = omega;
  }

  /**
   * Satellites V to VIII from their elliptic elements: eccentricity, semimajor axis (Saturn
   * radii), mean longitude, longitude of pericentre, inclination and node.
   */
  private void outer(int j, double e, double a, double lambdadash, double p, double i, double node)
  {
    // M is the mean anomaly in radians, and C is the equation of centre as a series to e^5, in
    // degrees. With e = 0, C is 0 and the radius equals a; with e near 0.001, as for Rhea, C stays
    // below about 0.12 degrees.
    double M = (lambdadash - p) * rads;
    double C = degs * ((2 * e - 0.25 * Math.pow(e, 3) + 0.0520833333 * Math.pow(e, 5)) * Math.sin(M)
             + (1.25 * e * e - 0.458333333 * Math.pow(e, 4)) * Math.sin(2 * M)
             + (1.083333333 * Math.pow(e, 3) - 0.671875 * Math.pow(e, 5)) * Math.sin(3 * M)
             + 1.072917 * Math.pow(e, 4) * Math.sin(4 * M) + 1.142708 * Math.pow(e, 5) * Math.sin(5 * M));
    // Ellipse in polar form with true anomaly M + C; e.g. e 0.1 at true anomaly 0 gives a × 0.99 /
    // 1.1 = 0.9a.
    double radius = a * (1 - e * e) / (1 + e * Math.cos(M + C * rads));
    // The remaining steps re-express inclination i and the node about the plane turned by the
    // fixed angles. gam becomes the stored inclination, and u and psi shift the node and
    // longitude, so that view can treat all eight satellites alike.
    double g = node - 168.8112;
    double a1 = sin(i) * sin(g);
    double a2 = c1 * sin(i) * cos(g) - s1 * cos(i);
    double gam = degs * Math.asin(Math.sqrt(a1 * a1 + a2 * a2));
    double u = degs * Math.atan2(a1, a2);
    double h = c1 * sin(i) - s1 * cos(i) * cos(g);
    double psi = degs * Math.atan2(s1 * sin(g), h);
    set(j, lambdadash + C + u - g - psi, radius, gam, 168.8112 + u);
  }

  /**
   * X, Y, Z of each satellite, and of a ninth point on Saturn's pole, seen from the direction of
   * longitude lambda0 and latitude beta0 (B1950.0) at the given distance.
   */
  private double[][] view(double lambda0, double beta0, double distance)
  {
    double[][] xyz = new double[9][3];
    for (int j = 0; j < 9; j++)
    {
      // Index 8 starts as the unit vector (0, 0, 1) and goes through the same rotations with no
      // orbital terms.
      double X = 0, Y = 0, Z = 1;
      if (j < 8)
      {
        // u is the argument from the node, and w the node measured from the fixed angle 168.8112.
        double u = lambda[j] - omega[j];
        double w = omega[j] - 168.8112;
        X = r[j] * (cos(u) * cos(w) - sin(u) * cos(gamma[j]) * sin(w));
        Y = r[j] * (sin(u) * cos(w) * cos(gamma[j]) + cos(u) * sin(w));
        Z = r[j] * sin(u) * sin(gamma[j]);
      }
      // The rotations run through the first fixed angle, then the second, then the viewing
      // longitude, and finally tilt by the latitude beta0.
      double A1 = X, B1 = c1 * Y - s1 * Z, C1 = s1 * Y + c1 * Z;
      double A2 = c2 * A1 - s2 * B1, B2 = s2 * A1 + c2 * B1;
      double A3 = A2 * sin(lambda0) - B2 * cos(lambda0), B3 = A2 * cos(lambda0) + B2 * sin(lambda0);
      xyz[j][0] = A3;
      xyz[j][1] = B3 * cos(beta0) + C1 * sin(beta0);
      xyz[j][2] = C1 * cos(beta0) - B3 * sin(beta0);
    }
    // D makes the pole's new X zero: with its X = ρ sin D and Z = ρ cos D, the new X is ρ sin D
    // cos D - ρ cos D sin D = 0.
    double D = Math.atan2(xyz[8][0], xyz[8][2]);
    for (int j = 0; j < 9; j++)
    {
      double A4 = xyz[j][0], B4 = xyz[j][1], C4 = xyz[j][2];
      double X = A4 * Math.cos(D) - C4 * Math.sin(D);
      double Y = A4 * Math.sin(D) + C4 * Math.cos(D);
      // The old second component becomes Z; for the pole point this is the value Calculate reads
      // as the sine of the tilt.
      double Z = B4;
      if (j < 8)
      {
        // Light time across the orbit, then perspective.
        X += Math.abs(Z) / K[j] * Math.sqrt(Math.max(0, 1 - (X / r[j]) * (X / r[j])));
        // The light-time term was added to X above, and Math.max keeps the root real when |X|
        // slightly exceeds r[j]. W scales for perspective: distance 9 and Z 20 give W = 9 / (9 +
        // 0.00808) ≈ 0.9991.
        double W = distance / (distance + Z / 2475.0);
        X *= W;
        Y *= W;
      }
      // Row 8 is rotated but skips the light-time and perspective steps.
      xyz[j] = new double[] {X, Y, Z};
    }
    return xyz;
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
