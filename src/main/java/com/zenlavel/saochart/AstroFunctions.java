/*
 * Collects static astronomy helpers: trigonometry in degrees, wrapping of angles and hours,
 * Julian-day and sidereal-time arithmetic, conversions between ecliptic, equatorial and horizontal
 * coordinates, Moon and planet positions, and text formatting of angles and times. Several date
 * helpers read a Calendar into a six-slot array ordered year, month (1-based), day, hour, minute,
 * second; currentUtcNum instead packs a date into a yyyymmdd.hhmm number, which moonPosition
 * unpacks. julianday feeds FindLST, while getTransitTimes and SysIILongitude each build their
 * Julian day inline. No state is kept between calls, and methods that take no date read the clock
 * each time they run.
 */
package com.zenlavel.saochart;

import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;


/**
 * Holds only static methods and no fields, so calls are independent of each other and of order.
 */
public class AstroFunctions {

	public static double lunarheight(double le, double lo, double LE, double BE, double CS, double BS, double LO, double BO, double MQ) {
		/*****************
		*    Lunar Height Along the Meridian           *
		*    Calculation of height of the Moon occultation star above the astronomical horizon
		Parameters of star and meridian:
		CS   siderial time of observation (deg)
		LE, BE - ecliptic longitude and latitude of the moon  (deg)
		LO, BO - ecliptic longitude and latitude of a star (deg)
		LS - position angle of the meridian plane in respect to the Vernal Equinox
		****
		ReturnValue - lunar height in feet
		*****************/

		double RetVal = 0.;
		// DR is the number of radians in one degree; each angle below is multiplied by it once
		// before any trigonometry.
		double DR= Math.toRadians(1.);
		double LS;
		LS=90.-CS;
		// Keeps LS in the 0–360 range when CS exceeds 90; for example CS = 120 gives 90 − 120 =
		// −30, so LS becomes 450 − 120 = 330.
		if (LS < 0.) {
			LS=450.-CS;
		}
		BE=BE*DR;
		LE=LE*DR;
		BS=BS*DR;
		LS=LS*DR;
		CS=CS*DR;
		double RM=1080.;
		BO=BO*DR;
		LO=LO*DR;
		double I1 = Math.sin(BE) * Math.sin(BO);
		double I3 = Math.sin(BS) * Math.sin(BO);
		double I4 = Math.cos(BE) * Math.cos(BO);
		double I6 = Math.cos(BS) * Math.cos(BO);
		// EI is the cosine of the separation (LE,BE)-(LO,BO) by the spherical law of cosines.
		double EI = I1 + I4 * Math.cos(LO - LE);
		// RX is derived only from le and lo, and MQ is scaled by it; if le is 0, the sine is 0 and
		// RX becomes NaN.
		double RX = le / Math.sin(2 * Math.atan(le / lo));
		double MR = MQ / RX;
		double SH = I3 + I6 * Math.sin(CS + LO);
		// −SH/sqrt(1 − SH²) is tan(−asin SH), and 2·atan(1) is π/2, so Phi equals acos(SH), in
		// radians from 0 to π.
		double Phi = Math.atan(-SH / Math.sqrt(-SH * SH + 1.)) + 2 * Math.atan(1.);
		// If EI is zero (a 90° separation) or tan(Phi) is zero, H becomes infinite or NaN, and the
		// floor below leaves it that way.
		double H = MR / EI * (RM) / Math.tan(Phi);
		H = H * 5280.; //convert miles to feet
		// Math.floor rounds toward negative infinity, so a negative height of −10.2 feet becomes
		// −11.
		RetVal = Math.floor(H);
		return RetVal;

	}

	/**
	 * Returns days measured from the J2000.0 epoch, because 730550.5 equals 2451545 − 1720994.5.
	 * For example, y = 2000, m = 1, d = 1, h = 12 becomes m = 13 and y = 1999, giving b = −13, c =
	 * 730134 and d1 = 428. These sum, with the day and half-day, to 0.
	 */
	public static double day2000(double y, double m, double d, double h) {
		double greg = y * 10000. + m * 100. + d;
		// January and February count as months 13 and 14 of the previous year, so the leap day
		// falls at the end of the counted year.
		if (m == 1 || m == 2) {
			y = y - 1;
			m = m + 12;
		}
		double b = 0.;
		// The Gregorian correction b applies only to dates after 1582-10-04, compared as the
		// packed number yyyymmdd.
		if (greg > 15821004.) {
			double a = Math.floor(y / 100.);
			b = 2. - a + Math.floor(a / 4.);
		}
		else {
			b = 0.;
		}
		double c = Math.floor(365.25 * y);
		double d1 = Math.floor(30.6001 * (m + 1));
		return (b + c + d1 - 730550.5 + d + h / 24.);

	}

	/**
	 * Returns 1.0 for a leap year and 0.0 otherwise, with each later test overriding the earlier
	 * one: 1996 gives 1, 1900 gives 0 and 2000 gives 1.
	 */
	public static double isleap(double y) {
		double a = 0;
		if (y % 4 == 0) {
			a = 1;
		}
		if (y % 100 == 0) {
			a = 0;
		}
		if (y % 400 == 0) {
			a = 1;
		}
		return a;
	}

	/**
	 * Returns 1.0 when day d fits month m of year y, and 0.0 otherwise. The checks are only a zero
	 * day and days past 29, 28, 30 or 31, depending on the month and on leap years.
	 */
	public static double goodmonthday(double y, double m,	double d) {
		double leap = isleap(y);
		double a = 1;
		if (d == 0) {
			a = 0;
		}
		if (m == 2 && leap == 1 && d > 29) {
			a = 0;
		}
		if (m == 2 && d > 28 && leap == 0) {
			a = 0;
		}
		if ( (m == 4 || m == 6 || m == 9 || m == 11) && d > 30) {
			a = 0;
		}
		if (d > 31) {
			a = 0;
		}
		return a;
	}

	/**
	 * Builds a new DecimalFormat on every call, so each call is independent; the pattern syntax is
	 * that of java.text.DecimalFormat.
	 */
	static public String Format(double num,String pattern) {
		DecimalFormat DF = new DecimalFormat(pattern);

		return DF.format(num);
	}
	
	public static double dsin(double x){return Math.sin(Math.PI/180*x);}
	public static double dcos(double x){return Math.cos(Math.PI/180*x);}
	public static double dtan(double x){return Math.tan(Math.PI/180*x);}
	public static double dasin(double x){return (180/Math.PI)*Math.asin(x);}
	public static double dacos(double x){return (180/Math.PI)*Math.acos(x);}
	public static double datan(double x){return (180/Math.PI)*Math.atan(x);}
	/**
	 * Returns the angle in degrees in [0, 360) for most inputs. For y = −1 and x = −1, atan gives
	 * 45, and 180 is added to make 225. For y = −1 and x = 1, −45 + 360 gives 315. With x = 0 and
	 * y < 0, y/x is −infinity, so the result stays at −90. Both coordinates zero return 0.
	 */
	public static double datan2(double y, double x){
		if (x == 0 && y == 0) {return 0.0;}
		double a = datan(y/x);
		if (x < 0) { a = a + 180;}
		if (y < 0 && x > 0) { a = a + 360;}
		return a;
    }
	/**
	 * Truncates toward zero: 2.7 gives 2 and −2.7 gives −2.
	 */
	public static double ipart(double x){
		double a;
		if (x>0){a = Math.floor(x);}
	    else {a= Math.ceil(x);}
	    return a;
	}
	/**
	 * Reduces any angle to [0, 360) using ipart of x/360. For example, 725 gives 360·(2.0139 − 2)
	 * = 5, and −30 gives −30 + 360 = 330.
	 */
	public static double range(double x){
		double b = x/360;
		double a = 360*(b - ipart(b));
		if (a<0){a=a + 360;}
		return a;
	}
	
	/**
	 * Scales by 10^dp, rounds half up with Math.round, then divides back; 3.14159 with dp = 2
	 * gives 314 / 100 = 3.14. The result is still a binary double.
	 */
	public static double round(double num,int dp) {
		return  Math.round(num*Math.pow(10,dp))/Math.pow(10,dp);
	}

	/**
	 * Loops until the value lies in [0, 360]; exactly 360 stays 360 because only values above 360
	 * are reduced. The number of passes grows with the size of the input.
	 */
	public static double In360(double num){
		while (num < 0) {
			num = num + 360;
		}
		while (num > 360) {
			num = num - 360;
		}
		return num;
		}

	/**
	 * Same wrapping as In360 but to [0, 24] hours, so 25.5 becomes 1.5 and −1 becomes 23.
	 */
	public static double In24(double num) {
		while (num < 0) {
			num = num + 24;
		}
		while (num > 24) {
			num = num - 24;
		}
		return num;
		}

	/**
	 * Applies the standard ecliptic-to-equatorial rotation about the angle e. Returns {right
	 * ascension in hours, declination in degrees}; datan2 gives degrees, and dividing by 15 turns
	 * them into hours.
	 */
	public static double[] EclipticToEquatorial(double eLon, double eLat) {
		double[] RetVal = new double[2];
		double e = 23.441884;
		double sinD =
			dsin(eLat) * dcos(e) + dcos(eLat) * dsin(e) * dsin(eLon);
		double dec = dasin(sinD);
		double y = dsin(eLon) * dcos(e) - dtan(eLat) * dsin(e);
		double x = dcos(eLon);
		double ra = datan2(y, x) / 15.0;
		RetVal[0] = ra;
		RetVal[1] = dec;
		return RetVal;

	}
	/**
	 * ha = lst − ra is fed to dsin/dcos, so lst and ra must be in degrees here, not hours. The
	 * atan2 term gives an azimuth counted from south; adding 180 and wrapping counts it from
	 * north. The Point2D holds x = azimuth and y = altitude.
	 */
	public static Point2D.Double getHorizontalCoords(double ra, double dec, double lst, double lat) {
		double ha = lst - ra;
		double sinalt =  dsin(dec) * dsin(lat) + dcos(dec) * dcos(lat) * dcos(ha);
		double altitude = dasin(sinalt);
		double az = dcos(ha) * dsin(lat) - dtan(dec) * dcos(lat);
		double azimuth = datan2(dsin(ha), az);
		azimuth = azimuth+180;
		if(azimuth>=360){azimuth=azimuth-360;}
		return new Point2D.Double(azimuth,altitude);
	}

	/**
	 * Turns decimal hours into "hh:mm:ss". For example, 13.5 gives the fraction 0.5, m = 30 and s
	 * = 0, so "13:30:00". Seconds are rounded by the "00" pattern, so 59.7 seconds prints as "60".
	 */
	public static String strTimeFormat(double x){
		 double tmp = x - Math.floor(x);
		 double m = Math.floor(tmp * 60);
		 double s = ( (tmp * 60) - m) * 60;
		 int hr = (int)Math.floor(x);
		 int min = (int)m;
		 DecimalFormat nf = new DecimalFormat("00");
		 String RetTime = nf.format(hr) + ":" + nf.format(min) + ":" + nf.format(s);
		 return RetTime;
	 }
	public static String strRa(double x){
		// The input is in degrees and is divided by 15 to give hours, so 187.5 becomes 12.5 h,
		// printed as "12 30 00.000".
		x = x/15;
		 double tmp = x - Math.floor(x);
		 double m = Math.floor(tmp * 60);
		 double s = ( (tmp * 60) - m) * 60;
		 int hr = (int)Math.floor(x);
		 int min = (int)m;
		 DecimalFormat df = new DecimalFormat("00.000");
		 DecimalFormat nf = new DecimalFormat("00");
		 String RetRA = nf.format(hr) + " " + nf.format(min) + " " +
										  df.format(s);

		 return RetRA;
	 }
	public static String strDec(double x){
		// The sign is removed before the floor-based split, so that −23.5 splits as 23°30' and
		// prints as "−23 30 00.000" rather than flooring to −24.
		int minus=1;
		if(x<0)
			{
			x = Math.abs(x);
			minus=-1;
			}
		else
			minus=1;
		 double tmp = x - Math.floor(x);
		 double m = Math.floor(tmp * 60);
		 double s = ( (tmp * 60) - m) * 60;
		 int hr = (int)Math.floor(x);
		 int min = (int)m;
		 DecimalFormat df = new DecimalFormat("00.000");
		 DecimalFormat nf = new DecimalFormat("00");
		 if (minus < 0){
		 	String RetDEC = "-" + nf.format(hr) +
							  " " + nf.format(min) +
							  " " + df.format(s);
		 	return RetDEC; }
		 else{
		 	String RetDEC = "+" + nf.format(hr) +
							 " " + nf.format(min) +
							 " " + df.format(s);
		 	return RetDEC; }
	}
	/**
	 * Same split as strDec(double), with the degstr and secstr characters appended. Non-negative
	 * values use a three-digit degree field ("000"), and negative ones a two-digit field. useplus
	 * only decides whether a "+" is put in front of a non-negative value.
	 */
	public static String strDec(double x, boolean useplus){
		char secstr = (char) 34;
		char degstr = (char) 176;
		String RetDEC = "";
		int minus=1;
		if(x<0)
			{
			x = Math.abs(x);
			minus=-1;
			}
		else
			minus=1;
		 double tmp = x - Math.floor(x);
		 double m = Math.floor(tmp * 60);
		 double s = ( (tmp * 60) - m) * 60;
		 int hr = (int)Math.floor(x);
		 int min = (int)m;
		 DecimalFormat df = new DecimalFormat("00.000");
		 DecimalFormat nf = new DecimalFormat("00");
		 DecimalFormat af = new DecimalFormat("000");
		 if (minus < 0){
		 	RetDEC = "-" + nf.format(hr) + degstr +
							  " " + nf.format(min) +
							  "' " + df.format(s) + secstr;
		 	}
		 else if(useplus)
		 {
		 	RetDEC = "+" + af.format(hr) + degstr +
							 " " + nf.format(min) +
							 "' " + df.format(s) + secstr;
		 	} else{
		 		RetDEC = "" + af.format(hr) + degstr +
		 							 " " + nf.format(min) +
		 							 "' " + df.format(s) + secstr;
		 		}
		 	return RetDEC;
		 }
	/**
	 * Same arithmetic and "hh:mm:ss" output as strTimeFormat, applied to sidereal hours.
	 */
	public static String strLst(double x){
		 double tmp = x - Math.floor(x);
		 double m = Math.floor(tmp * 60);
		 double s = ( (tmp * 60) - m) * 60;
		 int hr = (int)Math.floor(x);
		 int min = (int)m;
		 DecimalFormat nf = new DecimalFormat("00");
		 String RetRA = nf.format(hr) + ":" + nf.format(min) + ":" +
							 nf.format(s);
		 return RetRA;
	 }
	/**
	 * Returns a full Julian day number; the clock time is folded into the fractional day before
	 * the month shift. The Gregorian test compares yyyymmdd.hhmmss against 15821015, so 1582-10-15
	 * itself is already Gregorian. For negative years, 0.75 is taken off so that the floor of
	 * 365.25·year gives the same day count as for positive years. For year 2000, month 1, day 1 at
	 * 12:00 this yields 2451545.
	 */
	public static double julianday(double month, double day, double year, double hour,	double min, double sec) {
		double b=0;
		double a = 0;
		double gregNum = 1582 * 10000 + 10 * 100 + 15;
		double dateNum = (year*10000 + month*100 + day + hour/100.0 + min/10000.0 + sec/1000000);
		double x = ( (sec/60) + min)/60;
		double y = (x+hour)/24;
		day = day + y;
		if (month==1.0 ||	month== 2.0) {
			year = year - 1.0;
			month = month + 12.0;
		}
		if (dateNum>=gregNum){
			a = Math.floor(year/100);
			b = 2 - a + Math.floor(a/4);
		}else
		{
			b = 0;
		}
	double c;
		if(year<0){
			c = Math.floor (365.25 * year - 0.75);
		}else{
			c = Math.floor(365.25 * year);
		}
		double dd = Math.floor (30.6001 * (month + 1));
		double d = b + c + dd + day +1720994.5;
		return d;
	}
	/**
	 * Computes, from the date only, the same central-meridian angle MER that SysIILongitude builds
	 * and whose comments label Jupiter. It then lists the clock times in that day at which MER
	 * reaches longitude LON. ZONE hours move the day start by ZONE/24 days. The Gregorian term B
	 * is applied for every date, unlike in julianday.
	 */
	public static String[] getTransitTimes(double xMonth, double xDay, double xYear, double LON, double ZONE){
		xDay  = xDay + (ZONE)/24+0;
		if (xMonth<3){
			xYear = xYear - 1;
			xMonth = xMonth + 12;
		}
		double A = Math.floor(xYear/100);
		double B = 2 - A + Math.floor(A/4);
		double JD= Math.floor((365.25 * xYear)) + Math.floor((30.6001 * (xMonth + 1)));
		JD=JD + xDay +1720994.5 + B;
		double DAYS = JD - 2451545.0;
		double CEN = DAYS / 36525.0;

		double RTD = 57.29578;
		double PS = 1.3053 - .001152777777777777778 * CEN ;
		double PE =0.04839266 -.0001288 *CEN;
		double PA = 5.20336301 + .00060737 *CEN;
		double PO = 100.55615 + .3381027777777777778 *CEN;
		double PW = 14.75385 + .23331388888888888888 *CEN;
		double PL = 34.40438+ .083086762 *DAYS;
		double MEAN = PL-PW;
		double Z=MEAN/360.;
		// Subtracting 360 times floor(angle/360) wraps the mean anomaly into [0, 360); the same
		// step follows each angle below.
		MEAN=MEAN-360.*Math.floor(Z);
		// 114.59… equals 2 × 57.2958, so this adds 2e·sin M in degrees, the first-order equation
		// of the centre.
		double TRUE1=MEAN+114.5915590261571*PE*Math.sin(MEAN/RTD);
		Z=TRUE1/360.;
		TRUE1=TRUE1-360.*Math.floor(Z);
		double L=TRUE1+PW;
		double R=PA*(1-PE*PE)/(1+PE*Math.cos(TRUE1/RTD));
		double SINPSI = Math.sin((L-PO)/RTD)*Math.sin(PS/RTD);
		double PSI = Math.atan(SINPSI / Math.sqrt(1 - SINPSI * SINPSI));
		double NUM=Math.sin((L-PO)/RTD)*Math.cos(PS/RTD);
		double DEN=Math.cos((L-PO)/RTD);
		double LP=Math.atan(NUM/DEN)*RTD+PO;
		if (DEN<0){LP=LP+180;}
		double RP=R*Math.cos(PSI);
		double EE = 0.01671022 - .00003804 * CEN ;
		double EA = 1.00000011 - .00000005 * CEN ;
		double EW = 102.94719 + 0.33285555555555555556 * CEN ;
		double EL =100.46435+.9856091 *DAYS;
		double OBL=23.43928;
		double MEANE = EL -EW;
		Z = MEANE / 360.0;
		MEANE = MEANE-360. * Math.floor(Z);
		double TRUEE = MEANE + 114.5915590261571 * EE* Math.sin(MEANE / RTD);
		Z = TRUEE / 360.0;
		TRUEE = TRUEE- 360.0 * Math.floor(Z);
		double LE = TRUEE+EW;
		double RE = EA * (1 - EE * EE)/(1 + EE * Math.cos(TRUEE / RTD));
		double LAMB = RE * Math.sin((LP - LE) / RTD);
		LAMB = Math.atan(LAMB / (RP - RE * Math.cos((LP - LE) / RTD)))
					 * RTD + LP;
		double BETA = RP * Math.tan(PSI) * Math.sin((LAMB - LP) / RTD);
		BETA = Math.atan(BETA / (RE * Math.sin((LP - LE) / RTD))) * RTD;
		NUM = Math.sin(LAMB / RTD) * Math.cos(OBL / RTD)
				- Math.tan(BETA / RTD) * Math.sin(OBL / RTD);
		DEN = Math.cos(LAMB / RTD);
		double RA = Math.atan(NUM / DEN) * RTD;
			// Two 180° corrections: the first applies when atan's quadrant is wrong, and the
			// second when NUM is negative. Together they move RA into the quadrant given by the
			// signs of NUM and DEN.
			if (NUM * DEN < 0) {
				RA = RA + 180;
			}
			if (NUM < 0) {
				RA = RA + 180;
			}
		double SINDEC = Math.sin(BETA / RTD) * Math.cos(OBL / RTD);
		SINDEC = SINDEC
					 + Math.cos(BETA / RTD) * Math.sin(OBL / RTD)
					 * Math.sin(LAMB / RTD);
		double DEC = Math.atan(SINDEC / Math.sqrt(1 - SINDEC * SINDEC)) * RTD;
		double DSQRD = RE * RE + R * R - 2 * RE * R * Math.cos((L - LE) / RTD);
		double DIST = Math.sqrt(DSQRD);
		double A0 = 268.05 - .008999999 * CEN;
		double D0 = 64.49 + .003 * CEN;
		double W0 = 43.3 + 870.27 * DAYS;
		Z = W0 / 360.;
		W0 = W0 - 360 * Math.floor(Z);
		// The rotation angle W0 grows by 870.27° per day, and the DIST term takes off an amount
		// proportional to the distance computed just above.
		double W1 = W0 - 5.026244385 * DIST;
		double SINB = -Math.sin(D0 / RTD) * Math.sin(DEC / RTD) - Math.cos(D0 / RTD) * Math.cos(DEC / RTD) * Math.cos((A0 - RA) / RTD);
		double	COSB = Math.sqrt(1 - SINB * SINB);
		double SINK =	Math.sin(D0 / RTD) * Math.cos(DEC / RTD)
				 * Math.cos((A0 - RA) / RTD);
		SINK = (SINK - Math.cos(D0 / RTD) * Math.sin(DEC / RTD)) / COSB;
		double COSK = Math.cos(DEC / RTD) * Math.sin((A0 - RA) / RTD) / COSB;
		double K = Math.atan(SINK / COSK) * RTD;
		double MER = W1 - K;
		if (COSK < 0.) {
			MER = MER + 180.;
		}
		if (MER > 360.) {
			MER = MER - 360;
		}
		if (MER < 0.) {
			MER = MER + 360;
		}
		// DIFF is how far the meridian must still turn to reach LON, wrapped once upward. For LON
		// between 0 and 360, it lies in [0, 360].
		double DIFF = LON - MER;
		if (DIFF < 0) {
			DIFF = DIFF + 360;
		}
	DecimalFormat df = new DecimalFormat("00");
	int index = 0;
	String[] grsTimes = new String[5];
	// Each pass adds a full turn of 360°, so a whole day of 870.27° holds two or three transits.
	// For DIFF in [0, 360], two or three of the five slots are filled, and the rest stay null.
	while ( (DIFF) < 870.27) {
		// Converts degrees still to turn into hours at 870.27° per day. For example, DIFF = 90
		// gives TRAN ≈ 2.482 h, printed as "02:28:55".
		double TRAN = DIFF / 870.27 * 24.;
		double H = Math.floor(TRAN);
		double M = Math.floor (60 * ( (TRAN - H)));
		double S = Math.floor(60 * (60 * ( (TRAN - H)) - M));
		grsTimes[index] =  df.format(H) + ":" + df.format(M) +
									":" + df.format(S);
			DIFF = DIFF + 360;
			index += 1;
		}
		return grsTimes;
	}
	/**
	 * The sign comes from H alone: (−12, 30, 0) gives −(12 + 0.5) = −12.5. M and S are always
	 * added as given.
	 */
	public static double ConvertToDec(double H, double M, double S){
	int sign=1;
	if (H<0){
		sign = -1;
		H=-1*H;
	}else{sign=1;}

	double retDec = S/3600;
	retDec = retDec + M/60;
	retDec = retDec + H;
	retDec = retDec * sign;
	return retDec;
	}
	/**
	 * Uses the current UTC date and time. ST is the Greenwich sidereal time at 0h UT in hours,
	 * from a polynomial in Julian centuries T. The elapsed UT hours are scaled by 1.00273790935,
	 * the ratio of sidereal to solar time. Longitude is added at 15° per hour, east positive, so
	 * Lon = −75 subtracts 5 h. One wrap each way is enough while Lon stays within ±360.
	 */
	public static double FindLST(double Lon) {
		Calendar utccal = new GregorianCalendar(TimeZone.getTimeZone("GMT+00:00"));
		double jMonth = utccal.get ( utccal.MONTH ) + 1;
		double jDay = utccal.get (  utccal.DATE );
		double jYear =  utccal.get ( utccal.YEAR );
		double JD = julianday(jMonth, jDay, jYear, 0, 0, 0);
		double T = (JD - 2451545) / 36525;
		double TSquare = T * T;
		double ST = 6.697374558 + 2400.051336 * T + .000025862 * TSquare;
		ST = In24(ST);
		double tHour = utccal.get (utccal.HOUR_OF_DAY);
		double tMin = utccal.get(utccal.MINUTE);
		double tSec = utccal.get(utccal.SECOND);
		double GST = ConvertToDec(tHour, tMin, tSec) * 1.00273790935 + ST;
		GST = In24(GST);
		double LST = GST + Lon / 15.;
		if (LST > 24     ) {	LST = LST - 24.;}
		if (LST < 0) {	LST = LST + 24.;}
		return LST;
	}
	/**
	 * Same as FindLST(double), but the date and UT time are passed in instead of read from the
	 * clock, so results can be repeated for a fixed moment.
	 */
	public static double FindLST(double Lon, double jMonth,	double jDay, double jYear, double tHour, double tMin, double tSec) {
		double JD = julianday(jMonth, jDay, jYear, 0, 0, 0);
		double T = (JD - 2451545) / 36525;
		double TSquare = T * T;
		double ST = 6.697374558 + 2400.051336 * T + .000025862 * TSquare;
		ST = In24(ST);
		double GST = ConvertToDec(tHour, tMin, tSec) * 1.00273790935 + ST;
		GST = In24(GST);
		double LST = GST + Lon / 15.;
		if (LST > 24) {	LST = LST - 24.;}
		if (LST < 0) {	LST = LST + 24.;}
		return LST;
	}
	/**
	 * Returns {year, month 1–12, day, hour, minute, second} for now, in the JVM's default time
	 * zone.
	 */
	public static double[] buildLocalCalendar(){
		double[] dtOut = new double[6];
		TimeZone tz = TimeZone.getDefault();
		Calendar mycal = new GregorianCalendar(tz);
		double tHour = mycal.get(mycal.HOUR_OF_DAY);
		double tMin = mycal.get(mycal.MINUTE);
		double tSec = mycal.get(mycal.SECOND);
		double tMonth = mycal.get( mycal.MONTH) + 1;
		double tDay = mycal.get( mycal.DATE );
		double tYear = mycal.get( mycal.YEAR );
		dtOut[0]=tYear;
		dtOut[1]=tMonth;
		dtOut[2]=tDay;
		dtOut[3]=tHour;
		dtOut[4]=tMin;
		dtOut[5]=tSec;
		return dtOut;
	}
	/**
	 * Same array as buildLocalCalendar, for the zone id strZone. TimeZone.getTimeZone falls back
	 * to GMT when the id is not recognized, so a bad id silently gives UTC fields.
	 */
	public static double[] buildWebCalendar(String strZone){
		double[] dtOut = new double[6];
		TimeZone tz = TimeZone.getTimeZone(strZone);
		Calendar mycal = new GregorianCalendar(tz);
		double tHour = mycal.get(mycal.HOUR_OF_DAY);
		double tMin = mycal.get(mycal.MINUTE);
		double tSec = mycal.get(mycal.SECOND);
		double tMonth = mycal.get( mycal.MONTH) + 1;
		double tDay = mycal.get( mycal.DATE );
		double tYear = mycal.get( mycal.YEAR );
		dtOut[0]=tYear;
		dtOut[1]=tMonth;
		dtOut[2]=tDay;
		dtOut[3]=tHour;
		dtOut[4]=tMin;
		dtOut[5]=tSec;
		return dtOut;
	}
	/**
	 * Builds ids such as "GMT-05:00" for −5 that buildWebCalendar accepts. A fractional zone is
	 * rounded to whole hours by the "00" pattern, so 5.5 gives "GMT+06:00".
	 */
	public static String getStringTimeZone(double z){
		DecimalFormat ZoneF = new DecimalFormat("00");
		String zoneBuilder = "";
		if(z<0){
			double tz = Math.abs(z);
			String strZ = ZoneF.format(tz);
			zoneBuilder = "GMT-" + strZ + ":00";
		}else{
			double tz = Math.abs(z);
			String strZ = ZoneF.format(tz);
			zoneBuilder = "GMT+" + strZ + ":00";
		}
		return zoneBuilder;
	}
	public static double[] currentUTC(){
		double[] dtOut = new double[6];
		Calendar mycal = new GregorianCalendar(TimeZone.getTimeZone("GMT+00:00"));
		int tHour = mycal.get ( mycal.HOUR_OF_DAY );
		int tMin = mycal.get ( mycal.MINUTE );
		int tSec = mycal.get ( mycal.SECOND );
		int tMonth = mycal.get ( mycal.MONTH ) + 1;
		int tDay = mycal.get (  mycal.DATE );
		int tYear =  mycal.get ( mycal.YEAR );
		dtOut[0]=tYear;
		dtOut[1]=tMonth;
		dtOut[2]=tDay;
		dtOut[3]=tHour;
		dtOut[4]=tMin;
		dtOut[5]=tSec;
		return dtOut;
	}
	/**
	 * Reads the fields in whatever zone mycal carries; nothing here converts them to UTC.
	 */
	public static double[] currentUTC(Calendar mycal){
		double[] dtOut = new double[6];
		int tHour = mycal.get ( mycal.HOUR_OF_DAY );
		int tMin = mycal.get ( mycal.MINUTE );
		int tSec = mycal.get ( mycal.SECOND );
		int tMonth = mycal.get ( mycal.MONTH ) + 1;
		int tDay = mycal.get (  mycal.DATE );
		int tYear =  mycal.get ( mycal.YEAR );
		dtOut[0]=tYear;
		dtOut[1]=tMonth;
		dtOut[2]=tDay;
		dtOut[3]=tHour;
		dtOut[4]=tMin;
		dtOut[5]=tSec;
		return dtOut;
	}
	/**
	 * Same fields and order as currentUTC(), kept as ints.
	 */
	public static int[] currentIntUtc(){
		int[] dtOut = new int[6];
		Calendar mycal = new GregorianCalendar(TimeZone.getTimeZone("GMT+00:00"));
		int tHour = mycal.get ( mycal.HOUR_OF_DAY );
		int tMin = mycal.get ( mycal.MINUTE );
		int tSec = mycal.get ( mycal.SECOND );
		int tMonth = mycal.get ( mycal.MONTH ) + 1;
		int tDay = mycal.get (  mycal.DATE );
		int tYear =  mycal.get ( mycal.YEAR );
		dtOut[0]=tYear;
		dtOut[1]=tMonth;
		dtOut[2]=tDay;
		dtOut[3]=tHour;
		dtOut[4]=tMin;
		dtOut[5]=tSec;
		return dtOut;
	}
	/**
	 * Packs yyyymmddhhmm digits into one number and divides by 10000, so month 3, day 7 at 14:05
	 * ends in …0307.1405. Seconds are dropped. This is the DateNum layout that moonPosition
	 * parses.
	 */
	public static double currentUtcNum(){
		Calendar mycal = new GregorianCalendar(TimeZone.getTimeZone("GMT+00:00"));
		DecimalFormat DayF = new DecimalFormat("00");
		DecimalFormat YearF = new DecimalFormat("0000");
		int tHour = mycal.get ( mycal.HOUR_OF_DAY );
		int tMin = mycal.get ( mycal.MINUTE );
		int tMonth = mycal.get ( mycal.MONTH ) + 1;
		int tDay = mycal.get (  mycal.DATE );
		int tYear =  mycal.get ( mycal.YEAR );
		String tm = YearF.format(tYear) + DayF.format(tMonth) + DayF.format(tDay)
							+ DayF.format(tHour) + DayF.format(tMin);
		double dateRet = Double.parseDouble(tm)/10000;
		return dateRet;
	}
	public static double currentUtcNum(Calendar mycal){
		DecimalFormat DayF = new DecimalFormat("00");
		DecimalFormat YearF = new DecimalFormat("0000");
		int tHour = mycal.get ( mycal.HOUR_OF_DAY );
		int tMin = mycal.get ( mycal.MINUTE );
		int tMonth = mycal.get ( mycal.MONTH ) + 1;
		int tDay = mycal.get (  mycal.DATE );
		int tYear =  mycal.get ( mycal.YEAR );
		String tm = YearF.format(tYear) + DayF.format(tMonth) + DayF.format(tDay)
							+ DayF.format(tHour) + DayF.format(tMin);
		double dateRet = Double.parseDouble(tm)/10000;
		return dateRet;
	}
	public static Calendar setUTC(){
		Calendar mycal = new GregorianCalendar(TimeZone.getTimeZone("GMT+00:00"));
		return mycal;
	}
	/**
	 * The month value goes straight into Calendar.MONTH, which counts from 0, so callers pass
	 * 0–11, not the 1–12 that currentUTC returns. Fields left unset, such as milliseconds, keep
	 * the current instant's values.
	 */
	public static Calendar setUTC(int month, int day, int year, int hour,	int minute, int second){
		Calendar mycal = new GregorianCalendar(TimeZone.getTimeZone("GMT+00:00"));
		mycal.set( mycal.HOUR_OF_DAY,hour);
		mycal.set( mycal.MINUTE,minute );
		mycal.set( mycal.SECOND,second );
		mycal.set( mycal.MONTH, month  );
		mycal.set( mycal.DATE,day );
		mycal.set( mycal.YEAR,year );
		return mycal;
	}
	/**
	 * Expects DateNum as yyyymmdd.hhmm, in UTC, as built by currentUtcNum. It returns {right
	 * ascension in hours, declination in degrees} of the Moon from a short series of periodic
	 * terms.
	 */
	public static double[] moonPosition(double DateNum){
		double[] retMoon = new double [2];
		double b, DayMin, DayHrs;
		double g, y, m, d;
	 g    = DateNum;
	 // Takes the number apart by powers of ten. For example, DateNum = YYYY0307.1405 gives m = 3
	 // and d = 7, with b = 14.05 for the clock part.
	 y = Math.floor (g / 10000);
	 m = Math.floor ( (g - y * 10000) / 100);
	 d = Math.floor (g - y * 10000 - m * 100);
	 b = (g - Math.floor(g)) * 100;
	 // Fractions like .1405 are not exact in binary, so b*100 can come out as 1404.99...; the +0.5
	 // rounds the minutes back to 5. Half a minute's fraction is added before the hours are
	 // floored, so that .1400 read as 13.99999... gives hour 14 and minute 0.
	 DayHrs = Math.floor (b + 0.005);
	 DayMin = Math.floor (b * 100 - DayHrs * 100 + 0.5);
	 // t below is this day count divided by 36525, the days in a Julian century.
	 double days= day2000(y, m, d, DayHrs + DayMin/ 60);
	 double t = days / 36525; // Centuries after J2000.0
	 //** Find Sun's Coordinates

	double L1 = range(280.466 + 36000.8 * t); // Sun's Mean Longitude
	double M1 = range(357.529 + 35999 * t - 0.0001536 * t * t + t * t * t / 24490000); // Sun's Mean Anomaly
	double C1 = (1.915 - 0.004817 * t - .000014 * t * t) * dsin(M1); // Sun's Equation of Center
	C1 = C1 + (.01999-.000101 * t) * dsin(2 * M1);
	C1 = C1 + (.000290) * dsin(3 * M1);
	double Th1 = L1 + C1; // Sun's True Longitude
	double Obl = (84381.448 - 46.815 * t) / 3600; // Obliquity of Ecliptic
	double Ra1 = datan2(dsin(Th1) * dcos(Obl) - dtan(0) * dsin(Obl), dcos(Th1));
	Ra1=Ra1/15;

	// ** Find Moon's Coordinates

	double F = range(93.2721 + 483202 * t - 0.003403 * t * t - t * t * t / 3526000); // Moon's Argument of Latitude
	double L2 = range(218.316 + 481268 * t); // Moon's Mean Longitude
	double M2 = range(134.963 + 477199 * t + 0.008997 * t * t + t * t * t / 69700); // Moon's Mean Anomaly
	double D1 = range(297.85 + 445267 * t - 0.00163 * t * t + t * t * t / 545900); // Moon's Mean Elongation
	double D2 = 2 * D1;
	// Bm is the Moon's ecliptic latitude in degrees, and Lm its longitude. Lm also uses the Sun's
	// mean anomaly M1, so the Sun block above must run first.
	double Bm = 5.128 * dsin(F) + 0.2806 * dsin(M2 + F);
	Bm = Bm + 0.2777 * dsin(M2 - F) + 0.1732 * dsin(D2 - F);
	double Lm = 6.289 * dsin(M2) + 1.274 * dsin(D2 - M2) + 0.6583 * dsin(D2);
	Lm = Lm + 0.2136 * dsin(2 * M2) - 0.1851 * dsin(M1) - 0.1143 * dsin(2 * F);
	Lm = Lm + 0.0588 * dsin(D2 - 2 * M2);
	Lm = Lm + 0.0572 * dsin(D2 - M1 - M2) + 0.0533 * dsin(D2 + M2);
	Lm = Lm + L2;
	// The same ecliptic-to-equatorial rotation as EclipticToEquatorial, with the date-dependent
	// obliquity Obl, given in arcseconds ÷ 3600.
	double Ra2 = datan2(dsin(Lm) * dcos(Obl) - dtan(Bm) * dsin(Obl), dcos(Lm));
	Ra2 = Ra2 / 15;
	double Dec2 = dasin(dsin(Bm) * dcos(Obl) + dcos(Bm) * dsin(Obl) * dsin(Lm));
	retMoon[0]= Ra2;
	retMoon[1]= Dec2;
	return retMoon;

	}
	/**
	 * Returns the angle S2MER in degrees for the given UT date and time, with LON fixed at 84. The
	 * date alone sets DAYS and MER. The clock time is then added by turning the meridian 870.27°
	 * per day.
	 */
	public static double SysIILongitude(double dMonth, double dDay, double dYear, double dHour,	double dMin, double dSec){
	double zMonth = dMonth;
	double zDay = dDay;
	double zYear = dYear;
	 double LON = 84;
	 //** assume Zone = 0, i.e. UT
	 double ZONE = 0;
	 // With ZONE fixed at 0, this line leaves zDay unchanged; the hour, minute and second are
	 // added only at the end.
	 zDay = zDay + (ZONE) / 24 + 0;
	 if (zMonth < 3) {
	  zYear = zYear - 1;
	  zMonth = zMonth + 12;
	 }
	 double A = Math.floor(zYear / 100);
	 double B = 2 - A + Math.floor(A / 4);
	 double JD = Math.floor( (365.25 * zYear)) + Math.floor( (30.6001 * (zMonth + 1)));
	 JD=JD + zDay +1720994.5 + B;
	 double DAYS = JD - 2451545.0;
	 double CEN = DAYS / 36525.0;
	 // **  Jupiter's Orbital Elements

	 double RTD = 57.29578;
	 double PS = 1.3053 - .001152777777777777778 * CEN ;
	 double PE =0.04839266 -.0001288 *CEN;
	 double PA = 5.20336301 + .00060737 *CEN;
	 double PO = 100.55615 + .3381027777777777778 *CEN;
	 double PW = 14.75385 + .23331388888888888888 *CEN;
	 double PL = 34.40438+ .083086762 *DAYS;
	 // ** Find Jupiter's True Anomaly  (for True Longitiude)

	 double MEAN = PL-PW;
	 double Z=MEAN/360.;
	 MEAN=MEAN-360.*Math.floor(Z);
	 double TRUE1=MEAN+114.5915590261571*PE*Math.sin(MEAN/RTD);
	 Z=TRUE1/360.;
	 TRUE1=TRUE1-360.*Math.floor(Z);
	 // ** Find Jupiter's True Longitude
	 double L=TRUE1+PW;
	 // ** Find Jupiter's distance and  True Latitude
	 double R=PA*(1-PE*PE)/(1+PE*Math.cos(TRUE1/RTD));
	 double SINPSI = Math.sin((L-PO)/RTD)*Math.sin(PS/RTD);
	 double PSI = Math.atan(SINPSI / Math.sqrt(1 - SINPSI * SINPSI));
	 // ** Find Jupiter's Planetocentric Longitiude of the Sun (lp)
	 double NUM=Math.sin((L-PO)/RTD)*Math.cos(PS/RTD);
	 double DEN=Math.cos((L-PO)/RTD);
	 // atan returns −90..90, so 180 is added when DEN is negative to put LP in the correct
	 // half-plane.
	 double LP=Math.atan(NUM/DEN)*RTD+PO;
	 if (DEN<0){LP=LP+180;};
	 // ** Find Jupiter's Radius Vector projected onto the plane of Ecliptic
	 double RP=R*Math.cos(PSI);
	 double EE = 0.01671022 - .00003804 * CEN ;
	 double EA = 1.00000011 - .00000005 * CEN ;
	 double EW = 102.94719 + .33285555555555555556 * CEN ;
	 double EL =100.46435+.9856091 *DAYS;
	 double OBL=23.43928;
	 double MEANE = EL -EW;
	 Z = MEANE / 360.0;
	 MEANE = MEANE - 360.0 * Math.floor(Z);          //Earth Mean Anomaly
	 double TRUEE = MEANE + 114.5915590261571 * EE* Math.sin(MEANE / RTD);
	 Z = TRUEE / 360.0;
	 TRUEE = TRUEE- 360.0 * Math.floor(Z);           //Earth's True Anomaly
	 double LE = TRUEE + EW;                         //Earth True Longitude
	 double RE = EA * (1 - EE * EE) / (1 + EE * Math.cos(TRUEE / RTD));
	 //** Conversion from Heliocentric rectangular Coordinates

	 double NUM1 = RE*Math.sin((LP - LE)/RTD);
	 double DEN1 = RP - RE*Math.cos((LP - LE)/RTD);
	 double LAMB = Math.atan(NUM1/DEN1)*RTD + LP;
	 double BETA = RP * Math.tan(PSI) * Math.sin((LAMB - LP) / RTD);
	 BETA = Math.atan(BETA / (RE * Math.sin((LP - LE) / RTD))) * RTD;
	 //** Conversion from Euclipitc Geocentric Coordinates to Celestial (Right Ascension and    Declination) Coordinates

	 NUM = Math.sin(LAMB / RTD) * Math.cos(OBL / RTD) - Math.tan(BETA / RTD) * Math.sin(OBL / RTD);
	 DEN = Math.cos(LAMB / RTD);
	 double RA = Math.atan(NUM / DEN) * RTD;
	 if (NUM * DEN < 0) {RA = RA + 180;}
	 if (NUM < 0) {RA = RA + 180;}
	 double SINDEC = Math.sin(BETA / RTD) * Math.cos(OBL / RTD);
	 SINDEC = SINDEC + Math.cos(BETA / RTD) * Math.sin(OBL / RTD) * Math.sin(LAMB / RTD);
	 double DEC = Math.atan(SINDEC / Math.sqrt(1 - SINDEC * SINDEC)) * RTD;
	 //** Distance of Jupiter from Earth

	 double DSQRD = RE * RE + R * R - 2*RE * R * Math.cos( (L - LE)/RTD);
	 double DIST = Math.sqrt(DSQRD);
	 //  **  Find System II Central Meridian Longitiude (magnetic)
	 double A0 = 268.05 - .008999999 * CEN;
	 double D0 = 64.49 + .003 * CEN;
	 double W0 = 43.3 + 870.27* DAYS;
	 Z = W0 / 360.;
	 W0 = W0 - 360 * Math.floor(Z);
	 double W1 = W0 - 5.026244385 * DIST;
	 double SINB = -Math.sin(D0 / RTD) * Math.sin(DEC / RTD) - Math.cos(D0 / RTD) * Math.cos(DEC / RTD) * Math.cos((A0 - RA) / RTD);
	 double  COSB = Math.sqrt(1 - SINB * SINB);
	 double SINK =  Math.sin(D0 / RTD) * Math.cos(DEC / RTD) * Math.cos((A0 - RA) / RTD);
	 SINK = (SINK - Math.cos(D0 / RTD) * Math.sin(DEC / RTD)) / COSB; // Sine of K
	 double COSK = Math.cos(DEC / RTD) * Math.sin((A0 - RA) / RTD) / COSB;
	 double K = Math.atan(SINK / COSK) * RTD;
	 double MER = W1 - K;
	 if (COSK < 0.) { MER = MER + 180.;}
	 if (MER > 360.) {MER = MER - 360;}
	 double DIFF = LON - MER; // difference between central meridian and longitude of the spot.
	 if (DIFF < 0) {DIFF = DIFF + 360;}
	 double LonHour = dHour;
	 double LonMin = dMin;
	 double LonSec = dSec;
	 // SysIITime is decimal hours, so 14:30:00 gives 14.5, which turns the meridian by 14.5/24 ×
	 // 870.27 ≈ 525.7°.
	 double SysIITime = (LonSec/60 + LonMin)/60 + LonHour;
	 double S2MER = (MER + (SysIITime/24 * 870.27));
	 // Subtracts full turns until S2MER is at most 360. A value that is already negative is
	 // returned as it is.
	 while (S2MER > 360) {
		if (S2MER > 360) { S2MER = S2MER - 360; }
	 }

	 return S2MER;
	}
} //** END OF AstroFunctions Class
