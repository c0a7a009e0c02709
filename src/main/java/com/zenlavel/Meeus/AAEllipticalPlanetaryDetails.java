package com.zenlavel.Meeus;

/**
* Holds the apparent geocentric place of a planet.
*/
public class AAEllipticalPlanetaryDetails
{
/**Apparent geocentric ecliptic longitude in degrees.*/
public double ApparentGeocentricLongitude;
/**Apparent geocentric ecliptic latitude in degrees.*/
public double ApparentGeocentricLatitude;
/**Apparent geocentric right ascension in hours.*/
public double ApparentGeocentricRA;
/**Apparent geocentric declination in degrees.*/
public double ApparentGeocentricDeclination;
/**Light time from the planet in days.*/
public double ApparentLightTime;
}
