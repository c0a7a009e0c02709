package com.zenlavel.Meeus;

/**
* Holds the illumination and appearance of Saturn's rings.
*/
public class AASaturnRingDetails
{
/**Saturnicentric latitude of the Earth on the ring plane, in degrees.*/
public double B;
/**Saturnicentric latitude of the Sun on the ring plane, in degrees.*/
public double Bdash;
/**Position angle of the northern semiminor axis of the rings, in degrees.*/
public double P;
/**Inclination of the ring plane to the ecliptic, in degrees.*/
public double inclination;
/**Distance from the Earth to Saturn in AU.*/
public double earthsaturndistance;
/**Equatorial diameter of the globe in arcseconds.*/
public double angularsize;
/**Visual magnitude with the rings.*/
public double magnitude;
}
