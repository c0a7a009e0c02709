package com.zenlavel.Meeus;

/**
* Holds the apparent position of a satellite and the events it takes part in.
*/
public class AAMoonDetail
{
/**X (positive west) and Y (positive north) in the planet's equatorial plane as seen from the
Earth, and Z (negative when the satellite is nearer the Earth than the planet), in equatorial
radii of the planet.*/
public AA3DCoordinate TrueRectangularCoordinates=new AA3DCoordinate();
/**In front of the planet's disc.*/
public boolean bInTransit;
/**Behind the planet's disc.*/
public boolean bInOccultation;
/**In the planet's shadow.*/
public boolean bInEclipse;
/**Casting its shadow on the planet.*/
public boolean bInShadowTransit;
}
