/*
 * Computes the Sun's position for one date and observer. initialize turns the date into days since
 * J2000.0 and derives the Sun's ecliptic longitude. It converts that to right ascension and
 * declination, then uses sidereal time and the observer's latitude and longitude to get altitude,
 * azimuth and the point on Earth with the Sun overhead. The results are written into Point2D
 * fields that the getters return directly, so each later initialize call changes what earlier
 * callers hold. dayLengthAtLatitude uses none of this state.
 */
package com.zenlavel.earth;

import com.zenlavel.Meeus.AADate;

import java.awt.geom.Point2D;

public class Sun {
   private double pi = 3.14159265358979323846;
	private double tpi = 2.0* pi;

	private double Degs = 180.0/pi;
	private double Rads = pi/180.0;
	
	/**
	 * Earth–Sun distance in astronomical units, computed from the mean anomaly.
	 */
	private double radiusvector;
	
	/**
	 * subsolar holds longitude (east positive) in x and latitude in y, in degrees; equatorial
	 * holds right ascension in hours and declination in degrees; horizontal holds azimuth and
	 * elevation in degrees.
	 */
	private Point2D.Double subsolar = new Point2D.Double();
	private Point2D.Double equatorial = new Point2D.Double();
	private Point2D.Double horizontal = new Point2D.Double();
	/**
	 * x is longitude and y is latitude, in degrees. initialize reads only its obs argument, so
	 * this field only affects what getObserver returns.
	 */
	private Point2D.Double observer = new Point2D.Double(); 

	public Sun() {
		observer.setLocation(0.0,0.0); // Default is greenwich
		AADate date = new AADate();
		initialize(date,observer);
	}
	
	public Sun(AADate date) {
		observer.setLocation(0.0,0.0); // Default is greenwich
		initialize(date,observer);
	}
	
	public Sun(AADate date,Point2D.Double observer) {
		initialize(date,observer);
	}
	
	public void initialize(AADate date,Point2D.Double obs) {
		double R;
		double alpha,delta;
		double LMST;
		double hasun,sinalt,altsun,yy,xx;
		double AzSun,subsolarlat,subsolarlon;
		double ra,dec;
		double azimuth,elevation;
		double obliq,g;
		double m,day,y;
		double h,mins;
		double glat,glong;
		
		m = date.getMonth();
	        day = date.getDay();
	        y = date.getYear();
	        h = date.getHour();
	        mins= date.getMinute();
	        glat = obs.getY();
	        glong = obs.getX();
	        // Every trig call below works in radians.
	        glat*=Rads;
	        glong*=Rads;
	        
		// Get decimal fraction of hours
	        h =  h+ (mins/60.0);

	        double D = FNday(y,m,day,h);
	        	
	// Ecliptic longitude of the sun
		double lambda=FNsun(D);
		
	        // Obliquity of the ecliptic: 23.439° at J2000.0, shrinking by 0.0000004° per day.
	        obliq=23.439*Rads-.0000004*Rads*D;
	// conversion of ecliptic co-ords to equatorial co-ords
	        alpha=FNatn2(Math.cos(obliq)*Math.sin(lambda), Math.cos(lambda));
	        delta=FNasin(Math.sin(obliq)*Math.sin(lambda));

	// mean anomaly and radius vector
	
	        g=357.528*Rads+0.9856003*Rads*D;
		g=FNrange(g);
		// Ranges from 0.98329 at g = 0 to 1.01671 at g = π.
		R=1.00014-0.01671*Math.cos(g)-0.00014*Math.cos(2*g);
		
	// equation of time
		

	// equations of altitude of the sun
	
	        LMST=280.46061837+360.98564736629*D;
		// Greenwich mean sidereal time in degrees, shifted to the observer by adding east
		// longitude in radians, then reduced to [0, 2π).
		LMST=(LMST*Rads)+glong;
	        LMST=FNrange(LMST);
		
        	hasun=LMST-alpha;
		hasun=FNrange(hasun);
        	
		sinalt=Math.sin(delta)*Math.sin(glat) + Math.cos(delta)*Math.cos(glat)*Math.cos(hasun);
		
		altsun=FNasin(sinalt);
		
		// Azimuth runs from north through east: yy and xx are each proportional to cos(altitude)
		// times the sine and cosine of azimuth, and FNatn2 picks the quadrant.
		yy=-Math.cos(delta)*Math.cos(glat)*Math.sin(hasun);
        	xx=Math.sin(delta)-Math.sin(glat)*sinalt;
        	AzSun=FNatn2(yy,xx);
		subsolarlat=delta*Degs;
		// The Greenwich hour angle, with the observer's longitude taken off.
		subsolarlon=FNrange(hasun-glong)*Degs;
		// Example: a Greenwich hour angle of 90° takes the else branch and gives -90 (Sun over
		// 90°W), while 270° gives 90 (90°E), so west is negative.
		if( subsolarlon > 180.0 ) subsolarlon=360-subsolarlon;
		else subsolarlon=180-(subsolarlon+180);
		// Radians become degrees, and 15° per hour turns that into right ascension in hours.
		ra=alpha*Degs/15;
		dec=delta*Degs;
		
		azimuth=AzSun*Degs;
		elevation=altsun*Degs;
		
		subsolar.setLocation(subsolarlon,subsolarlat);
		equatorial.setLocation(ra,dec);
		horizontal.setLocation(azimuth,elevation);
		radiusvector = R;
	}
	
	public void setObserver(Point2D.Double observer) {
		this.observer = observer;
	}

	public Point2D.Double getObserver() {
		return observer;
	}
	
	public Point2D.Double getEquatorial() {
		return equatorial;
	}
	
	public Point2D.Double getHorizontal() {
		return horizontal;
	}
	
	public Point2D.Double getSubSolar() {
		return subsolar;
	}
	
	public double getDistance() {
		return radiusvector;
	}

	/*
	 * Days since J2000.0 for the given date and decimal hour
	 */
	private double FNday (double y, double m, double d, double h)  
	{
        	// greg packs the unshifted date as yyyymmdd, so the calendar test below sees the real
        	// month.
        	double greg = y*10000.0 + m*100.0 + d;
	        if( m == 1 || m == 2 ) {
	        	y -= 1;
	        	m += 12;
	        }
	        double b;
	        // Gregorian calendar correction after 1582-10-04
	        if( greg > 15821004.0 ) {
	        	double a = Math.floor(y/100);
	        	b = 2 - a + Math.floor(a/4);
	        } else
	        	b = 0;
	        double c = Math.floor(365.25*y);
	        double d1 = Math.floor(30.6001*(m+1));
	        // Example, 2000-01-01 at 12h: January becomes month 13 of 1999, b = -13, c = 730134
	        // and d1 = 428, so -13+730134+428-730550.5+1+0.5 = 0.
	        return b + c + d1 - 730550.5 + d + h/24;
	}

       private double FNacos(double x) 
		{
	        return Math.atan(Math.sqrt(1-x*x)/x);
		}
        
	private double FNasin(double x) 
		{
	        // At x = ±1 the division yields ±infinity and atan returns ±π/2, so the end points
	        // need no special case.
	        return Math.atan(x/Math.sqrt(1-x*x));
		}
        
	private double FNatn2( double y, double x) 
		{
			// For nonzero x the result lies in [0, 2π): y=-1, x=1 gives -π/4+2π = 7π/4, and y=1,
			// x=-1 gives -π/4+π = 3π/4.
			double A = Math.atan(y/x);
			if( x < 0 ) A+=pi;
			if( y<0 && x>0 ) A+=tpi;
			return A;
		}
        
        private double FNipart(double x) 
		{
		// Truncates toward zero, so -1.2 gives -1 where Math.floor would give -2.
		if( x < 0 )
	        	return -1*Math.floor(Math.abs(x));
		else
	        	return  1*Math.floor(Math.abs(x));
		}
        
	private double FNrange(double x) 
		{
	        // Example: 7 becomes 7-2π ≈ 0.717; -1 keeps the remainder -1 and is lifted to 2π-1 ≈
	        // 5.283.
	        double B = x/tpi;
	        double A=tpi*(B-FNipart(B));
	        if (A<0) A=tpi+A;
	        return A;
		}
	
	private double FNsun(double D) 
		{
	        // Mean longitude L and mean anomaly g each advance about 0.9856° per day, and the
	        // sin(g) and sin(2g) terms add the equation of centre.
	        double L=FNrange(280.461*Rads+.9856474*Rads*D);
	        double g=FNrange(357.528*Rads+.9856003*Rads*D);
	        double Lambda=FNrange(L+1.915*Rads*Math.sin(g)+.02*Rads*Math.sin(2*g));
	        return Lambda;
		}

	/**
	 * L is latitude in degrees, J the day of year; returns hours of daylight. An acos argument
	 * outside [-1, 1] is held at its end: 24 hours in the midnight sun, 0 in the polar night.
	 */
	public double dayLengthAtLatitude(double L, double J) {
		// T serves as the Sun's declination in radians, estimated from the day of year J.
		double T=asin(.39795*cos(.2163108+2*atan(.9671396*tan(.00860*(J-186)))));
		double D1=(sin(0.004654269516293279)+sin(L*Math.PI/180.0)*sin(T));
		double D2= cos(L*Math.PI/180.0)*cos(T);	
		// Example: D1/D2 = 0 gives acos = π/2, so 24 - 12 = 12 hours.
		double D=24-24.0/Math.PI*acos(Math.max(-1,Math.min(1,D1/D2)));
		// Math.max and Math.min pass NaN through, so a NaN latitude or day still reaches this
		// point and is reported as 0 hours.
		if( Double.isNaN(D) ) D=0;      
		return D;
	}
	
	/**
	 * These wrappers take radians, unlike Terminator's, which take degrees.
	 */
	private double sin(double x) {
		return Math.sin(x);
	}
	
	private double cos(double x) {
		return Math.cos(x);
	}
	private double tan(double x) {
		return Math.tan(x);
	}
	private double asin(double x) {
		return Math.asin(x);
	}
	private double acos(double x) {
		return Math.acos(x);
	}
	private double atan(double x) {
		return Math.atan(x);
	}
}
