package com.zenlavel.Meeus;

/**
* Holds parabolic object details.
*/
public class AAParabolicObjectDetails
{
/**Heliocentric rectangular equatorial coordinates in AA3DCoordinate structure.*/
public AA3DCoordinate HeliocentricRectangularEquatorial=new AA3DCoordinate();
/**Heliocentric rectangular ecliptical coordinates.*/
public AA3DCoordinate HeliocentricRectangularEcliptical=new AA3DCoordinate();
/**Heliocentric ecliptical longitude.*/
public double HeliocentricEclipticLongitude;
/**Heliocentric ecliptical latitude.*/
public double HeliocentricEclipticLatitude;
/**Geocentric True Right Ascension.*/
public double TrueGeocentricRA;
/**Geocentric True Declination.*/
public double TrueGeocentricDeclination;
/**Geocentric distance(in AU).*/
public double TrueGeocentricDistance;
/**Geocentric light time-true.*/
public double TrueGeocentricLightTime;
/**Geocentric astrometric Right Ascension.*/
public double AstrometricGeocenticRA;
/**Geocentric astrometric Declination.*/
public double AstrometricGeocentricDeclination;
/**Geocentric astrometric distance(in AU).*/
public double AstrometricGeocentricDistance;
/**Geocentric light time-astrometric.*/
public double AstrometricGeocentricLightTime;
/**Elongation.*/
public double Elongation;
/**Phase angle.*/
public double PhaseAngle;
}
