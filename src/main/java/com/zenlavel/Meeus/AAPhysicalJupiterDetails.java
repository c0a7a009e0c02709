package com.zenlavel.Meeus;

/**
* Holds the physical ephemeris of Jupiter.
*/
public class AAPhysicalJupiterDetails
{
/**Jupicentric declination of the Earth, in degrees.*/
public double DE;
/**Jupicentric declination of the Sun, in degrees.*/
public double DS;
/**Longitude of the central meridian in System I, corrected for phase, in degrees.*/
public double Apparentw1;
/**Longitude of the central meridian in System II, corrected for phase, in degrees.*/
public double Apparentw2;
/**Position angle of Jupiter's northern rotation pole, in degrees.*/
public double P;
}
