/*
 * Builds a plain-text Saturn report for one Julian Date, covering ring geometry, Saturn's apparent
 * geocentric position, the positions and event flags of eight satellites, and estimated equatorial
 * coordinates for each satellite. Each initialize overload fixes the date, runs the ring and moon
 * calculators for that JD, and passes their results to createWebPage, which appends the sections
 * in a fixed order. geocentricPositionOfSaturn must run before the satellite coordinate table,
 * because it stores Saturn's right ascension and declination in satra and satdec, and that table
 * uses them as its centre.
 */
package com.zenlavel.saturnwidget;

import com.zenlavel.Meeus.AA3DCoordinate;
import com.zenlavel.Meeus.AACoordinateTransformation;
import com.zenlavel.Meeus.AADate;
import com.zenlavel.Meeus.AAElliptical;
import com.zenlavel.Meeus.AAEllipticalPlanetaryDetails;
import com.zenlavel.Meeus.AASaturnMoons;
import com.zenlavel.Meeus.AASaturnMoonsDetails;
import com.zenlavel.Meeus.AASaturnRingDetails;
import com.zenlavel.Meeus.AASaturnRings;

import java.text.DecimalFormat;

public class Ephemeris {
	
	/**
	 * Shared by both initialize overloads and re-set by each call, so a reused instance reports
	 * only the most recent date.
	 */
	private AADate date = new AADate();
	private AACoordinateTransformation transform = new AACoordinateTransformation();
	
	
	/**
	 * Treated as hours: createWebPage multiplies it by 15 to get degrees before it centres the
	 * satellite table.
	 */
	private double satra;
	private double satdec;
	
	/**
	 * Takes the Julian Date and millisecond value from date after its no-argument initialize, so
	 * the report describes whatever instant that call sets.
	 */
	public String initialize() {
		date.initialize();
		
		AASaturnRings ringposition = new AASaturnRings();
		AASaturnMoons moons = new AASaturnMoons();
		
		double JD = date.getJulianDate();
		long millis = date.getMilliseconds();
		AASaturnRingDetails details = ringposition.Calculate(JD);
		
		// B is the Saturnicentric latitude of the Earth
		
		AASaturnMoonsDetails moondetails = moons.Calculate(JD); // to get the parameters
		
		// The index here must match the name order in createWebPage, where index j is labelled
		// Satellite j+1.
		AA3DCoordinate[] coords = new AA3DCoordinate[8];
		
		coords[0] = moondetails.Satellite1.TrueRectangularCoordinates;
		coords[1] = moondetails.Satellite2.TrueRectangularCoordinates;
		coords[2] = moondetails.Satellite3.TrueRectangularCoordinates;
		coords[3] = moondetails.Satellite4.TrueRectangularCoordinates;
		coords[4] = moondetails.Satellite5.TrueRectangularCoordinates;
		coords[5] = moondetails.Satellite6.TrueRectangularCoordinates;
		coords[6] = moondetails.Satellite7.TrueRectangularCoordinates;
		coords[7] = moondetails.Satellite8.TrueRectangularCoordinates;
		
		// A slot is true when its satellite is either eclipsed or occulted; otherwise it keeps
		// Java's default of false.
		boolean[] eclipse = new boolean[8];
		
		if (moondetails.Satellite1.bInEclipse || moondetails.Satellite1.bInOccultation) eclipse[0] = true;
		if (moondetails.Satellite2.bInEclipse || moondetails.Satellite2.bInOccultation) eclipse[1] = true;
		if (moondetails.Satellite3.bInEclipse || moondetails.Satellite3.bInOccultation) eclipse[2] = true;
		if (moondetails.Satellite4.bInEclipse || moondetails.Satellite4.bInOccultation) eclipse[3] = true;
		if (moondetails.Satellite5.bInEclipse || moondetails.Satellite5.bInOccultation) eclipse[4] = true;
		if (moondetails.Satellite6.bInEclipse || moondetails.Satellite6.bInOccultation) eclipse[5] = true;
		if (moondetails.Satellite7.bInEclipse || moondetails.Satellite7.bInOccultation) eclipse[6] = true;
		if (moondetails.Satellite8.bInEclipse || moondetails.Satellite8.bInOccultation) eclipse[7] = true;
		
		String created = createWebPage(millis, JD, details, coords, moondetails);
		
		return created;
	}
	
	/**
	 * Runs the same pipeline as the no-argument version, but for the given JD; the millisecond
	 * value comes from date after it is set to that JD.
	 */
	public String initialize(double JD) {
		date.initialize(JD);
		long millis = date.getMilliseconds();
		AASaturnRings ringposition = new AASaturnRings();
		AASaturnMoons moons = new AASaturnMoons();
		AASaturnRingDetails details = ringposition.Calculate(JD);
		
		// B is the Saturnicentric latitude of the Earth
		
		AASaturnMoonsDetails moondetails = moons.Calculate(JD); // to get the parameters
		
		AA3DCoordinate[] coords = new AA3DCoordinate[8];
		
		coords[0] = moondetails.Satellite1.TrueRectangularCoordinates;
		coords[1] = moondetails.Satellite2.TrueRectangularCoordinates;
		coords[2] = moondetails.Satellite3.TrueRectangularCoordinates;
		coords[3] = moondetails.Satellite4.TrueRectangularCoordinates;
		coords[4] = moondetails.Satellite5.TrueRectangularCoordinates;
		coords[5] = moondetails.Satellite6.TrueRectangularCoordinates;
		coords[6] = moondetails.Satellite7.TrueRectangularCoordinates;
		coords[7] = moondetails.Satellite8.TrueRectangularCoordinates;
		
		boolean[] eclipse = new boolean[8];
		
		if (moondetails.Satellite1.bInEclipse || moondetails.Satellite1.bInOccultation) eclipse[0] = true;
		if (moondetails.Satellite2.bInEclipse || moondetails.Satellite2.bInOccultation) eclipse[1] = true;
		if (moondetails.Satellite3.bInEclipse || moondetails.Satellite3.bInOccultation) eclipse[2] = true;
		if (moondetails.Satellite4.bInEclipse || moondetails.Satellite4.bInOccultation) eclipse[3] = true;
		if (moondetails.Satellite5.bInEclipse || moondetails.Satellite5.bInOccultation) eclipse[4] = true;
		if (moondetails.Satellite6.bInEclipse || moondetails.Satellite6.bInOccultation) eclipse[5] = true;
		if (moondetails.Satellite7.bInEclipse || moondetails.Satellite7.bInOccultation) eclipse[6] = true;
		if (moondetails.Satellite8.bInEclipse || moondetails.Satellite8.bInOccultation) eclipse[7] = true;
		
		
	String created = createWebPage(millis, JD, details, coords, moondetails);
	
	return created;
	}

	/**
	 * Concatenates the sections top to bottom, rounding each numeric value to three decimals. The
	 * Saturn-position section is appended first because it fills satra and satdec, which the final
	 * satellite table needs.
	 */
	private String createWebPage(long millis, double JD, AASaturnRingDetails details, AA3DCoordinate[] coords, AASaturnMoonsDetails moondetails) {
		String text = "";
		
		// Character 176 is the degree sign in Latin-1 and Unicode.
		String deg = (char)(176) + "";
		
		String[] moons = {"Mimas", "Enceladus", "Tethys", "Dione", "Rhea", "Titan", "Hyperion", "Iapetus"};
		
		// Holds the four column cells of one table row and is reused for every satellite.
		String[] marker = new String[4];
		
		text += "Last Updated On:\n";
		text += "Date (UTC) " + julianToGregorian(JD) + " = JD " + JD + " = Milliseconds " + millis + "\n";
		text += " \n";
		text += geocentricPositionOfSaturn(JD) + "\n";
		
		text += "Saturnicentric Latitude of the Earth: \n";
		text += round(details.B, 3) + "" + deg + "\n";
		text += " \n";
		
		text += "Saturnicentric Latitude of the Sun: \n";
		text += round(details.Bdash, 3) + "" + deg + "\n";
		text += " \n";
		
		text += "Position Angle of the North Pole of Rotation: \n";
		text += round(details.P, 3) + "" + deg + "\n";
		text += " \n";
		
		text += "Inclination of the Rings (referred to the ecliptic): \n";
		text += round(details.inclination, 3) + "" + deg + "\n";
		text += " \n";
		
		text += "Earth-Saturn Distance (AU): \n";
		text += round(details.earthsaturndistance, 3) + "\n";
		text += " \n";
		
		text += "Angular Size (arcsec): \n";
		text += round(details.angularsize, 3) + "\n";
		text += " \n";
		
		text += "Magnitude: \n";
		text += round(details.magnitude, 3) + "\n";
		text += " \n";
		text += " \n";
		text += " \n";
		
		text += "Positions of the Satellites (in units of Saturn's radius): \n";
		text += " \n";
		
		for (int j = 0; j < coords.length; j++) {
			text += moons[j] + " (Satellite " + (j+1) + ") :" + "\n";
			text += "X = " + round(coords[j].X, 3) + "  Y = " + round(coords[j].Y, 3) + "  Z = " + round(coords[j].Z, 3) + "\n";
			text += " \n";
		}
		
		text += " \n";
		text += " \n";
		
		text += "\nAdditional Information of the Satellites: \n";
		text += " \n";
		text += "           \t\tTransit\t\tOccultation\t\tEclipse\t\tShTransit\n\n";
		
		for (int j = 0; j < coords.length; j++) {
			// Reset on every pass, so an "x" set for one satellite does not carry over into the
			// next row.
			marker[0] = "   -   ";
			marker[1] = "     -     ";
			marker[2] = "   -   ";
			marker[3] = "    -    ";
			
			// The moon details expose eight separately named fields rather than an array, so this
			// switch maps the loop index to the matching SatelliteN flags.
			switch (j) {
				case 0:
					if (moondetails.Satellite1.bInTransit) marker[0] = "   x   ";
					if (moondetails.Satellite1.bInOccultation) marker[1] = "     x     ";
					if (moondetails.Satellite1.bInEclipse) marker[2] = "   x   ";
					if (moondetails.Satellite1.bInShadowTransit) marker[3] = "    x    ";
					break;
				case 1:
					if (moondetails.Satellite2.bInTransit) marker[0] = "   x   ";
					if (moondetails.Satellite2.bInOccultation) marker[1] = "     x     ";
					if (moondetails.Satellite2.bInEclipse) marker[2] = "   x   ";
					if (moondetails.Satellite2.bInShadowTransit) marker[3] = "    x    ";
					break;
				case 2:
					if (moondetails.Satellite3.bInTransit) marker[0] = "   x   ";
					if (moondetails.Satellite3.bInOccultation) marker[1] = "     x     ";
					if (moondetails.Satellite3.bInEclipse) marker[2] = "   x   ";
					if (moondetails.Satellite3.bInShadowTransit) marker[3] = "    x    ";
					break;
				case 3:
					if (moondetails.Satellite4.bInTransit) marker[0] = "   x   ";
					if (moondetails.Satellite4.bInOccultation) marker[1] = "     x     ";
					if (moondetails.Satellite4.bInEclipse) marker[2] = "   x   ";
					if (moondetails.Satellite4.bInShadowTransit) marker[3] = "    x    ";
					break;
				case 4:
					if (moondetails.Satellite5.bInTransit) marker[0] = "   x   ";
					if (moondetails.Satellite5.bInOccultation) marker[1] = "     x     ";
					if (moondetails.Satellite5.bInEclipse) marker[2] = "   x   ";
					if (moondetails.Satellite5.bInShadowTransit) marker[3] = "    x    ";
					break;
				case 5:
					if (moondetails.Satellite6.bInTransit) marker[0] = "   x   ";
					if (moondetails.Satellite6.bInOccultation) marker[1] = "     x     ";
					if (moondetails.Satellite6.bInEclipse) marker[2] = "   x   ";
					if (moondetails.Satellite6.bInShadowTransit) marker[3] = "    x    ";
					break;
				case 6:
					if (moondetails.Satellite7.bInTransit) marker[0] = "   x   ";
					if (moondetails.Satellite7.bInOccultation) marker[1] = "     x     ";
					if (moondetails.Satellite7.bInEclipse) marker[2] = "   x   ";
					if (moondetails.Satellite7.bInShadowTransit) marker[3] = "    x    ";
					break;
				case 7:
					if (moondetails.Satellite8.bInTransit) marker[0] = "   x   ";
					if (moondetails.Satellite8.bInOccultation) marker[1] = "     x     ";
					if (moondetails.Satellite8.bInEclipse) marker[2] = "   x   ";
					if (moondetails.Satellite8.bInShadowTransit) marker[3] = "    x    ";
					break;
				default:
					break;
			}
			
			text += "Satellite " + (j+1) + "\t\t" + marker[0] + "\t\t" + marker[1] + "\t\t" + marker[2] + "\t\t" + marker[3] + "\n";
		}
		
			text += " \n";
			text += " \n";
			
			text += "\nEquatorial Coordinates of the Satellites: \n";
			// satra * 15 converts hours to degrees, so both centre coordinates are in degrees, as
			// the offset arithmetic expects.
			text += "\n" + geocentricApparentPositionsOfMoons(satra * 15, satdec, details.angularsize, details.P, coords) + "\n";
			
			return text;
	}

	/**
	 * Besides returning text, stores the apparent RA and declination in satra and satdec as a side
	 * effect.
	 */
	private String geocentricPositionOfSaturn(double JD) {
		String deg = (char)(176) + "";
		
		AAElliptical elliptical = new AAElliptical();
		// Passes 5 as the planet selector.
		AAEllipticalPlanetaryDetails details = elliptical.Calculate(JD, 5); // 5 selects Saturn
		
		String info = "";
		
		satra = details.ApparentGeocentricRA;
		satdec = details.ApparentGeocentricDeclination;
		
		info += "Geocentric Longitude: \n";
		info += round(details.ApparentGeocentricLongitude, 3) + "" + deg + "\n";
		info += " \n";
		
		info += "Geocentric Latitude: \n";
		info += round(details.ApparentGeocentricLatitude, 3) + "" + deg + "\n";
		info += " \n";
		
		info += "Light Travel Time Saturn-Earth (sec): \n";
		// Light time is multiplied by 86400 to give seconds. For example, 0.0555 days becomes
		// 4795.2 s.
		info += round(details.ApparentLightTime * 24 * 3600, 3) + "\n";
		info += " \n";
		
		info += "Geocentric Equatorial Coordinates: \n";
		info += transform.CoordinatesToDMS(satra, satdec) + "\n";
		
		return info;
	}

	/**
	 * Gives each satellite an RA and declination by offsetting Saturn's centre by the satellite's
	 * scaled X/Y plus a correction derived from the position angle, then reports the offsets from
	 * the centre in arcseconds. It scales each coordinate's X and Y in place, so the objects
	 * passed in hold degrees afterwards.
	 */
	private String geocentricApparentPositionsOfMoons(double centerx, double centery, double apparentsize, double P, AA3DCoordinate[] coords) {
		String[] satnames = {"Mimas", "Enceladus", "Tethys", "Dione", "Rhea", "Titan", "Hyperion", "Iapetus"};
		String ephem = "";
		
		String quote = (char)(34) + "";
		
		double ra, dec, h, a, d, rasign, decsign;
		ra = dec = 0.0;
		
		DecimalFormat decf = new DecimalFormat("000.000");
		
		// Halving the angular size gives the arcseconds per satellite unit. For example, 18 arcsec
		// becomes 9, which after dividing by 3600 is 0.0025 degrees per unit.
		apparentsize /= 2.0;
		double A = P;
		
		// Headers and rows share the same widths (20, 20, 20, 15, 15), so the columns line up.
		ephem += fixString("Body", 20);
		ephem += fixString("RA", 20);
		ephem += fixString("DEC", 20);
		ephem += fixString("dRA (" + quote + ")", 15) ;
		ephem += fixString("dDEC (" + quote + ")", 15);
		ephem += "\n";
		
		for (int i = 0; i < coords.length; i++) {
			double c = coords[i].X;
			double b = coords[i].X;
			
			// A is the position angle in degrees, which is why the degree-based sin and cos
			// helpers below are used rather than Math's radian versions.
			h = sin(A) * c;
			a = Math.sqrt(((b*b) + (c*c) - ( 2.0 * (b * c) * cos(A)))) * apparentsize / 3600.0;
			
			d  = Math.sqrt(((a * a) + (h * h))) * apparentsize / 3600.0;
			
			// Multiplying by a positive factor keeps the signs, so the quadrant computed next
			// matches the unscaled position.
			coords[i].X *= apparentsize / 3600.0;
			coords[i].Y *= apparentsize / 3600.0;
			
			int quadrant = getQuadrant(coords[i].X, coords[i].Y);
			
			rasign = getSign(quadrant, true);
			decsign = getSign(quadrant, false);
			
			// RA grows eastward while X is subtracted. For example, centre 150.0, X 0.002 and a
			// signed d of 0.00001 give 149.99799.
			ra = centerx - coords[i].X - (rasign * d);
			
			// The correction a is applied with an opposite sense depending on whether Saturn's
			// declination is south or north.
			if (centery < 0) {
				dec = centery + coords[i].Y - (decsign * a);
			} else {
				dec = centery + coords[i].Y + (decsign * a);
			}
			
			// Both deltas are in degrees and are multiplied by 3600 below. For example, 0.001
			// degrees prints as +003.600.
			double deltax = ra - centerx;
			double deltay = dec - centery;
			
			ephem += fixString(satnames[i], 20);
			ephem += fixString(transform.DegreesToRA(ra / 15.0) + "", 20);
			ephem += fixString(transform.DegreesToDEC(dec) + "", 20);
			
			// DecimalFormat adds a minus sign for negatives but never a plus, so the plus is
			// prepended here to keep signed columns aligned.
			if (deltax >= 0) {
				ephem += fixString("+" + decf.format(deltax * 3600), 15);
			} else {
				ephem += fixString(decf.format(deltax * 3600), 15);
			}
			
			if (deltay >= 0) {
				ephem += fixString("+" + decf.format(deltay * 3600), 15);
			} else {
				ephem += fixString(decf.format(deltay * 3600), 15);
			}
			
			ephem += "\n";
		}
		
		return ephem;
	}
	
	/**
	 * Quadrants 1 and 3 give RA sign -1 and DEC sign +1, quadrants 2 and 4 give the reverse, and
	 * any other value leaves both at +1.
	 */
	private double getSign(int quadrant, boolean isra) {
		double rasign = 1.0;
		double decsign = 1.0;
		
		switch (quadrant) {
			case 1:
				rasign = -1.0;
				decsign = 1.0;
				break;
			case 2:
				rasign = 1.0;
				decsign = -1.0;
				break;
			case 3:
				rasign = -1.0;
				decsign = 1.0;
				break;
			case 4:
				rasign = 1.0;
				decsign = -1.0;
				break;
			default:
				break;
		}
		
		if (isra) {
			return rasign;
		} else {
			return decsign;
		}
	}

	/**
	 * Zero counts as non-negative on both axes. Every finite pair falls into one of the four
	 * quadrants, and 0 is returned only when no test holds, as with NaN.
	 */
	private int getQuadrant(double x, double y) {
		int quadrant = 0;
		
		if (x < 0.0 && y >= 0.0) quadrant = 1; // quadrant I
		if (x >= 0.0 && y >= 0.0) quadrant = 2; // quadrant II
		if (x < 0.0 && y < 0.0) quadrant = 3; // quadrant III
		if (x >= 0.0 && y < 0.0) quadrant = 4; // quadrant IV
		
		return quadrant;
	}

	/**
	 * Takes degrees, not radians.
	 */
	private static double sin(double x) {
		return Math.sin(Math.PI / 180.0 * x);
	}
	
	private static double cos(double x) {
		return Math.cos(Math.PI / 180.0 * x);
	}
	
	/**
	 * Scales, rounds half up to a long, and scales back. For example, round(12.34567, 3) computes
	 * Math.round(12345.67) = 12346 and returns 12.346.
	 */
	private double round(double num, int dp) {
		return Math.round(num * Math.pow(10.0, dp)) / (Math.pow(10.0, dp));
	}

	/**
	 * Converts a JD to the text year.MM.dd.HH.mm.ss. For example, JD 2451545.0 becomes 2451545.5,
	 * so Z = 2451545 and F = 0.5. This gives alpha 15, A 2451558, B 2453082, C 6715, D 2452653 and
	 * E 14, hence day 1, month 1, year 2000 and hour 12: 2000.01.01.12.00.00.
	 */
	private String julianToGregorian(double JD) {
		DecimalFormat formatter = new DecimalFormat("00");
		
		// Adding 0.5 moves the day boundary from noon to midnight, so F becomes the fraction of a
		// civil day.
		JD += 0.5;
		
		double A = 0.0;
		double Z = Math.floor(JD);
		double F = JD - Z;
		double alpha = Math.floor((Z - 1867216.25) / 36524.25);
		
		// Below Z = 2299161 the date is kept in the Julian calendar, with no Gregorian century
		// correction.
		if (Z < 2299161.0) {
			A = Z;
		} else {
			A = Z + 1 + alpha - Math.floor(alpha / 4.0);
		}
		
		double B = A + 1524.0;
		double C = Math.floor((B - 122.1) / 365.25);
		double D = Math.floor(365.25 * C);
		double E = Math.floor((B - D) / 30.6001);
		
		int day = (int)Math.floor(B - D - Math.floor(30.6001 * E) + F);
		
		int month = 0;
		int year = 0;
		
		// E runs from 4 to 15. Values below 14 are March to December (E - 1), and 14 or 15 become
		// January or February.
		if (E < 14.0) {
			month = (int)Math.floor(E - 1.0);
		} else if (E == 14 || E == 15.0) {
			month = (int)Math.floor(E - 13.0);
		}
		
		// January and February belong to the later year of the March-based cycle, so they subtract
		// 4715 rather than 4716.
		if (month > 2.0) {
			year = (int)Math.floor(C - 4716.0);
		} else if (month == 1.0 || month == 2.0) {
			year = (int)Math.floor(C - 4715.0);
		}
		
		// Hours, minutes and seconds are all truncated, not rounded, so a time a fraction below a
		// whole second shows the lower second.
		int hour = (int)Math.floor(F * 24);
		double minval = ((F * 24) - hour) * 60.0;
		int min = (int)Math.floor(((F * 24) - hour) * 60);
		int sec = (int)Math.floor((minval - min) * 60.0);
		
		return year + "." + formatter.format(month) + "." + formatter.format(day) + "." + formatter.format(hour) + "." + formatter.format(min) + "." + formatter.format(sec);
	}
	
	/**
	 * Builds a JD from calendar fields, folding the time of day into a fractional day first.
	 */
	private double getJD(double month, double day, double year, double hour, double min, double sec) {
		double b = 0.0;
		double a = 0.0;
		
		double gregNum = 15821015.0; // Gregorian calendar start as yyyymmdd
		// Packs the date as yyyymmdd.hhmmss so that one numeric comparison with gregNum chooses
		// the calendar.
		double dateNum = (year * 10000) + (month * 100) + day + hour / 100 + min / 10000 + sec / 1000000;
		
		double x = (min + sec / 60) / 60;
		double y = (x + hour) / 24;
		
		day += y;
		
		// January and February count as months 13 and 14 of the previous year, which places the
		// leap day at the end of the cycle.
		if (month == 1.0 || month == 2.0)
		{
			year -= 1;
			month += 12;
		}
		
		if (dateNum >= gregNum) {
		   a = Math.floor(year / 100);
		   b = 2 - a + Math.floor(a / 4);
		} else {
			b = 0;
		}
		
		double c, d;
		
		// For negative years the extra -0.75 before flooring keeps the leap-year pattern
		// consistent on that side of year zero.
		if (year < 0) c = Math.floor((365.25 * year) - 0.75); else c = Math.floor(365.25 * year);
		d = Math.floor(30.6001 * (month + 1));
		
		return b + c + d + day + 1720994.5;
	}
	
	/**
	 * Trims, then right-pads with spaces to val characters. A string already longer than val is
	 * returned unpadded, because len is then negative and the loop does not run.
	 */
	private String fixString(String str, int val) {
		String space = " ";
		String temp = str.trim();
		
		int len = val - temp.length();
		
		for (int j = 0; j < len; j++) {
			temp += space;
		}
		
		return temp;
	}

}
