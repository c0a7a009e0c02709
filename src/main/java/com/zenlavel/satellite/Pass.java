/*
 * Builds text reports of the satellite passes over an observer for the ten days starting now. Each
 * predictor writes a header from the three TLE lines and the location, then steps time in
 * 30-second increments of Julian Day. At each step it updates the Sun, the observer's view of the
 * Sun, and the satellite's ephemeris, its RA and Dec for the observer, and its latitude, longitude
 * and altitude. Only the first step of each visible stretch above 10 degrees elevation is
 * reported, using islast as a latch. predictSightings relies on the satellite's own visibility
 * flag and also requires the Sun to be below the twilight altitude; predictPasses uses only the
 * geometric test in isPointVisible. The private helpers format angles and do trigonometry in
 * degrees.
 */
package com.zenlavel.satellite;

import com.zenlavel.Meeus.AADate;

import java.text.DecimalFormat;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
* Predict passes over an observer
*
* Calling predictPasses will perform the calculations and return a String containing the processed information.
*
*/
public class Pass {

	/**
	* Preditive search for when a satellite will be in sunlight and 
  * above 10 degrees elevation (only monitors start time)
	*/
	public String predictSightings(String[] nasatle, String zoneid, double latitude, double longitude, double elevation, String city, String state, double twilight) {
		double step;
		double millis, JD; 
	  double JD1, finish;
    boolean islast = false, isvisible;
    AADate      date = new AADate();
    String      buffer = "";

		//formated results
    buffer += nasatle[0] + "\n";
    buffer += nasatle[1] + "\n";
    buffer += nasatle[2] + "\n";

    buffer += "\n";

    buffer += "10-Day Sighting Predictions" + "\n";
    buffer += city + ", " + state + "\n";
    buffer += strGeo(latitude, true) + "  " + strGeo(longitude, false) + "\n";

    buffer += "\n";

    millis = (double)System.currentTimeMillis();
    // 2440587.5 is the Julian Date of the Unix epoch; dividing the milliseconds by 86,400,000
    // converts them to days.
    JD = 2440587.50000 + (millis / (86400.0 * Math.pow(10.0, 3.0)));
    JD1 = JD; //current day
    finish = JD1 + 10.0; //date + 10 days

		Lugar lugar = new Lugar(city + ", " + state, latitude, longitude, elevation, getTimeZoneOffset(zoneid));	
		TLE tle = new TLE(nasatle[0], nasatle[1], nasatle[2]);	
		Satelite satelite = new Satelite(tle);
		Sol sol = new Sol();

		//30 seconds in days
		step = 30.0 * (1.0 / 86400.0);

		while(JD1 < finish) {
		
			//update Sun variables
			Sol.calcularPosicion(JD1);

			//update Sun position for the observer
			lugar.calcularPosicionSol(JD1);

			//update satellite ephemerides
			satelite.calcularVariables(JD1);

			//RA,DEC based on Observer's position
			satelite.calcularPosicionSatelite(lugar, JD1);
	
			//lat, lon, alt
			satelite.calcularLatLonAlt(JD1);

			// Read after all the updates for this JD1, so it reflects the Satelite state at the
			// current step.
			isvisible = satelite.visible;

			// The latch clears only when visibility is lost; a visible satellite that dips below
			// 10 degrees and climbs back is not reported a second time.
			if(islast && !isvisible) { 
				islast = false;
			} 

			if(isvisible && !islast && satelite.elevacion > 10.0) {
				// The latch is set even when the sky is too bright, so a pass that starts in
				// daylight is not reported later once it gets dark.
				islast = true;
		
				if(lugar.elevacionSol < twilight) {
					// Converts the step's Julian Day to a date and formats it in the observer's
					// zone for the report line.
					date.initialize(JD1);
					buffer += date.getFormattedDate(zoneid) + "    AZ = " + strDec(satelite.azimut) + 
              "  EL = " + strDec(satelite.elevacion) + "\n";	
				}
			}

			JD1 += step;
		}

		buffer += "\n";

		buffer += "\n";
    buffer += "Sighting predictions are the potential start times (local) the satellite will be visible from the observer's location. These predictions take into ";
    buffer += "account that the satellite is not in eclipse and that it is dark enough for visual observation.\n";

		return buffer;
	}


	/**
	* Preditive visibility search for when a satellite will be above 10 degrees elevation (only monitors start time)
	*/
	public String predictPasses(String[] nasatle, String zoneid, double latitude, double longitude, double elevation, String city, String state) {
		double millis, JD;
	  double JD1, finish, step;
    boolean islast = false, isvisible;
    AADate      date = new AADate();
    String      buffer = "";

		//formated results
    buffer += nasatle[0] + "\n";
    buffer += nasatle[1] + "\n";
    buffer += nasatle[2] + "\n";

    buffer += "\n";

    buffer += "10-Day Pass Predictions" + "\n";
    buffer += city + ", " + state + "\n";
    buffer += strGeo(latitude, true) + "  " + strGeo(longitude, false) + "\n";

    buffer += "\n";

    millis = (double)System.currentTimeMillis();
    JD = 2440587.50000 + (millis / (86400.0 * Math.pow(10.0, 3.0)));
    JD1 = JD; //current day
    finish = JD1 + 10.0; //date + 10 days

		Lugar lugar = new Lugar(city + ", " + state, latitude, longitude, elevation, getTimeZoneOffset(zoneid));	
		TLE tle = new TLE(nasatle[0], nasatle[1], nasatle[2]);	
		Satelite satelite = new Satelite(tle);
		Sol sol = new Sol();

		//30 seconds in days
		step = 30.0 * (1.0 / 86400.0);

		while(JD1 < finish) {
		
			//update Sun variables
			Sol.calcularPosicion(JD1);

			//update Sun position for the observer
			lugar.calcularPosicionSol(JD1);

			//update satellite ephemerides
			satelite.calcularVariables(JD1);

			//RA,DEC based on Observer's position
			satelite.calcularPosicionSatelite(lugar, JD1);
	
			//lat, lon, alt
			satelite.calcularLatLonAlt(JD1);

			// Compares the sub-satellite point (longitude, latitude) with the observer's position;
			// a satellite in eclipse or in daylight still counts.
			isvisible = isPointVisible(satelite.longitud, satelite.latitud, longitude, latitude);

			if(islast && !isvisible) { 
				islast = false;
			} 

			if(isvisible && !islast && satelite.elevacion > 10.0) {
				islast = true;
		
				// Every qualifying start is reported; no twilight check is made here.
				date.initialize(JD1);
				buffer += date.getFormattedDate(zoneid) + "    AZ = " + strDec(satelite.azimut) + 
              "  EL = " + strDec(satelite.elevacion) + "\n";	
			}

			JD1 += step;
		}

		buffer += "\n";

		buffer += "\n";
    buffer += "Pass predictions display the start time (local) the satellite breaches 10 degrees above the horizon in a zone with the observer at center. ";
    buffer += "These predictions ignore whether or not the satellite is in eclipse or that it is dark enough for visual observation.\n";

		return buffer;
	}

	private boolean isPointVisible(double x, double y, double originx, double originy) {
    double ha;
    double sinalt, altitude;

    // The angle between the two longitudes plays the part of the hour angle.
    ha = originx - x;

    // sinalt is the cosine of the great-circle distance between the two points. For the same point
    // it is 1 (90 degrees); for the antipode it is -1 (-90 degrees).
    sinalt = dsin(y) * dsin(originy) + dcos(y) * dcos(originy) * dcos(ha);

    altitude = dasin(sinalt);

		// True when the point lies within 90 degrees of arc of the origin, on or above its horizon
		// plane.
		if(altitude >= 0.0) {
			return true;
		}

		return false;
	}

	private double getTimeZoneOffset(String zoneid) {
		int    hour, min, currentoffset;

		TimeZone tz = TimeZone.getTimeZone(zoneid);
		GregorianCalendar calendar = new GregorianCalendar(tz);
		// Uses the offset in force now, so daylight saving time applies only if it is active at
		// the time of the call.
		currentoffset = tz.getOffset(calendar.getTimeInMillis());

		//get the hour
		hour = currentoffset / 3600000;

		//get remaining minutes and convert to hours
		min = Math.abs(currentoffset / 60000);
		min %= 60;

		// The minutes take the sign of the offset, so -3h30m gives -3.5.
		return ((1.0 * hour) + ((Math.signum(currentoffset) * min) / 60.));
	}

  private double juliandayzero(double jd) {
    double  jd2;

    // Gives floor(jd) + 0.5; for example, 2460000.3 becomes 2460000.5.
    jd2 = jd - (jd - Math.floor(jd)) + 0.5;

    return jd2;
	}

  private String strRa(double x) {
    int       hr, min;
    double    tmp, m, s;
    String    arcsec, arcmin, formatted;
    DecimalFormat df = new DecimalFormat("00.000");
    DecimalFormat nf = new DecimalFormat("00");
    
    // x is in hours. For example, 1.5 gives 01h 30m 00.000s.
    tmp = x - Math.floor(x);
    m = Math.floor(tmp * 60.0);
    s = ((tmp * 60) - m) * 60.0;
    hr = (int)Math.floor(x);
    min = (int)m;
    arcsec = df.format(s);

    // When the seconds round up to 60.000, the minute count rises by one and the seconds are shown
    // as 00.00.
    if(arcsec.startsWith("60")) {
      arcmin = nf.format(min + 1);
      arcsec = "00.00";
    } else {
      arcmin = nf.format(min);
    }

    formatted = nf.format(hr)  + "h " + arcmin + "m " + arcsec + "s";
    return  formatted;
  }

  private String strDec(double x) {
    char      secstr = '"', degstr = '\u00B0';
    int       minus = 1, hr, min;
    double    tmp, m, s;
    String    arcsec, arcmin, formatted, prefix = "";
    DecimalFormat df = new DecimalFormat("00.000");
    DecimalFormat nf = new DecimalFormat("00");
    DecimalFormat hf = new DecimalFormat("000");

    // The sign goes into a prefix and x becomes positive, so the floor-based split works. For
    // example, -12.5 gives -012° 30' 00.000".
    if(x < 0.) {
      x = Math.abs(x);
      minus = -1;
      prefix = "-";
    } else {
      minus = 1;
      prefix = "+";
    }
   
    tmp = x - Math.floor(x);
    m = Math.floor(tmp * 60.0);
    s = ((tmp * 60) - m) * 60.0;
    hr = (int)Math.floor(x);
    min = (int)m;
    arcsec = df.format(s);
  
    if(arcsec.startsWith("60")) {
      arcmin = nf.format(min + 1);
      arcsec = "00.00";
    } else {
      arcmin = nf.format(min);
    }
  
    // Degrees are padded to three digits and the minutes and seconds to two.
    formatted = hf.format(hr) + degstr + " " + arcmin + "' " + arcsec + secstr;

    return  new String(prefix + formatted);
  }

  private String strGeo(double x, boolean islat) {
    int       hr, min;
    double    tmp, arcmin, a, s;
    String    arcsec, formatted, prefix = "";
    DecimalFormat df = new DecimalFormat("00.00");
    DecimalFormat nf = new DecimalFormat("00");

    // The hemisphere letter comes from the sign. For example, latitude 40.75 gives N 40 45 00.00,
    // and longitude -73.5 gives W 73 30 00.00.
    if(islat) {
      if(x < 0.) prefix = "S ";
      else prefix = "N ";
    } else {
      if(x < 0.) prefix = "W ";
      else prefix = "E ";
    }

    hr = 1;
    if(x < 0.) hr = -1;
    x = Math.abs(x);
    hr = (int)Math.floor(x);
    tmp = x - Math.floor(x);
    a = Math.floor(tmp * 60.0);
    s = ((tmp * 60) - a) * 60.0;
    min = (int)a;
    arcmin = a;
    arcsec = df.format(s);

    // When the seconds round up to 60.00, the minute count rises by one and the seconds are reset.
    if(arcsec.startsWith("60")) {
      arcmin += 1.;
      arcsec = "00.00";
    }

    formatted = nf.format(hr) + " " + nf.format(arcmin) + " " + arcsec;

    return  new String(prefix + formatted);
  }

  /**
   * The trig helpers take and return degrees, because the latitudes, longitudes and altitudes here
   * are all in degrees.
   */
  private double dsin(double x) {
    return (Math.sin((Math.PI / 180.0) * x));
  }

  private double dcos(double x) {
    return (Math.cos((Math.PI / 180.0) * x));
  }

  private double dasin(double x) {
    return ((180.0 / Math.PI) * (Math.asin(x)));
  }

}
