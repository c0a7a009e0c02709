/*
 * Builds one plain-text Jupiter report. initialize runs each calculator once for the given Julian
 * Date and appends the results in a fixed order: the date, the apparent position, the physical
 * ephemeris, the Great Red Spot, the satellites' coordinates and a table of the satellites' event
 * flags. The date, transform and jupephem fields are reused across calls, and date is
 * re-initialised at the start of each call. grslon is supplied by the caller and is used both for
 * printing and for the transit times.
 */
package com.zenlavel.jupiterwidget;

import com.zenlavel.Meeus.AACoordinateTransformation;
import com.zenlavel.Meeus.AADate;
import com.zenlavel.Meeus.AAElliptical;
import com.zenlavel.Meeus.AAEllipticalPlanetaryDetails;
import com.zenlavel.Meeus.AAGalileanMoons;
import com.zenlavel.Meeus.AAGalileanMoonsDetails;
import com.zenlavel.Meeus.AAMoonDetail;
import com.zenlavel.Meeus.AAPhysicalJupiter;
import com.zenlavel.Meeus.AAPhysicalJupiterDetails;

/**
 * Builds a plain-text report for one Julian Date: Jupiter's position, its physical ephemeris,
 * the Great Red Spot and the Galilean satellites with their event flags.
 */
public class Ephemeris {

	/**
	 * Shared between calls; initialize resets it to the requested JD before any of its getters are
	 * read.
	 */
	private AADate date = new AADate();
	private AACoordinateTransformation transform = new AACoordinateTransformation();
	private JupEphem jupephem = new JupEphem();

	public String initialize(double JD, double grslon) {
		// This must come first, because getFormattedDate, getMilliseconds and
		// getMonth/getDay/getYear below all read this state.
		date.initialize(JD);
		// Character 176 is the Unicode degree sign, which is appended after each angle.
		String deg = (char)(176) + "";
		String[] moons = {"Io", "Europa", "Ganymede", "Callisto"};

		AAEllipticalPlanetaryDetails position = new AAElliptical().Calculate(JD, 4); // 4 selects Jupiter
		AAPhysicalJupiterDetails physical = new AAPhysicalJupiter().Calculate(JD);
		AAGalileanMoonsDetails moondetails = new AAGalileanMoons().Calculate(JD);
		// The four details are indexed 0 to 3 in the same order as the moons array, so index j
		// prints as satellite j+1.
		AAMoonDetail[] satellites = {moondetails.Satellite1, moondetails.Satellite2, moondetails.Satellite3, moondetails.Satellite4};

		String text = "";
		text += "Last Updated On:\n";
		text += "Date (UTC) " + date.getFormattedDate("UTC") + " = JD " + JD + " = Milliseconds " + date.getMilliseconds() + "\n";
		text += " \n";

		text += "Geocentric Longitude: \n" + round(position.ApparentGeocentricLongitude, 3) + deg + "\n \n";
		text += "Geocentric Latitude: \n" + round(position.ApparentGeocentricLatitude, 3) + deg + "\n \n";
		// The factor 24*3600 turns a count of days into seconds; for example, 0.0025 is printed as
		// 216.0.
		text += "Light Travel Time Jupiter-Earth (sec): \n" + round(position.ApparentLightTime * 24 * 3600, 3) + "\n \n";
		text += "Geocentric Equatorial Coordinates: \n";
		text += transform.CoordinatesToDMS(position.ApparentGeocentricRA, position.ApparentGeocentricDeclination) + "\n \n";

		text += "Jovicentric Declination of the Earth: \n" + round(physical.DE, 3) + deg + "\n \n";
		text += "Jovicentric Declination of the Sun: \n" + round(physical.DS, 3) + deg + "\n \n";
		text += "Position Angle of the North Pole of Rotation: \n" + round(physical.P, 3) + deg + "\n \n";
		text += "Central Meridian, System I: \n" + round(physical.Apparentw1, 3) + deg + "\n \n";
		text += "Central Meridian, System II: \n" + round(physical.Apparentw2, 3) + deg + "\n \n";

		text += "Great Red Spot Longitude (System II): \n" + round(grslon, 3) + deg + "\n \n";
		text += "Great Red Spot Transits (UTC): \n";
		// The transit times come back as an array that can contain null slots, and the loop prints
		// only the filled ones.
		String[] transits = jupephem.getTransitTimes(date.getMonth(), date.getDay(), date.getYear(), grslon, 0.0);
		for (int i = 0; i < transits.length; i++) {
			if (transits[i] != null) text += transits[i] + "\n";
		}
		text += " \n \n";

		text += "Positions of the Satellites (in units of Jupiter's radius): \n";
		text += " \n";
		for (int j = 0; j < satellites.length; j++) {
			text += moons[j] + " (Satellite " + (j+1) + ") :" + "\n";
			// Each coordinate is rounded to 3 places before printing.
			text += "X = " + round(satellites[j].TrueRectangularCoordinates.X, 3) + "  Y = " + round(satellites[j].TrueRectangularCoordinates.Y, 3) + "  Z = " + round(satellites[j].TrueRectangularCoordinates.Z, 3) + "\n";
			text += " \n";
		}

		text += "\nAdditional Information of the Satellites: \n";
		text += " \n";
		// The header columns are tab-separated and match the four flag columns written by the loop
		// below, where x marks a true flag and - marks a false one.
		text += "           \t\tTransit\t\tOccultation\t\tEclipse\t\tShTransit\n\n";
		for (int j = 0; j < satellites.length; j++) {
			text += "Satellite " + (j+1) + "\t\t" + (satellites[j].bInTransit ? "   x   " : "   -   ")
				+ "\t\t" + (satellites[j].bInOccultation ? "     x     " : "     -     ")
				+ "\t\t" + (satellites[j].bInEclipse ? "   x   " : "   -   ")
				+ "\t\t" + (satellites[j].bInShadowTransit ? "    x    " : "    -    ") + "\n";
		}

		return text;
	}

	/**
	 * Half-up rounding to dp places, e.g. 12.34567 with 3 becomes 12.346.
	 */
	private double round(double num, int dp) {
		// Math.round returns a long, and dividing by a double gives the decimal back; halves round
		// toward positive infinity, as Math.round does.
		return Math.round(num * Math.pow(10.0, dp)) / (Math.pow(10.0, dp));
	}
}
