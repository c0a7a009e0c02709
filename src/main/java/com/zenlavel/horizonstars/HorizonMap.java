package com.zenlavel.horizonstars;

import java.awt.geom.Point2D;

/*
 * this class contains basic math used in translating real world coordinates
 * to a horizon map.
 */
public class HorizonMap {
    
    private final double degs= 57.29577951308232;
    private final double rads= 0.017453292519943295;
        
    private double radius;
    private double scale;
     
    public HorizonMap(double radius, double scale) {       
        
        this.radius= radius;
        this.scale= scale;        
        
    }
    
    /**
     * 
     * @param radius of the map in pixels 
     */
    public void setRadius(double radius) {            
        this.radius= radius;
    }
    
    public double getRadius() {
        return radius;
    }
    
    public void setScale(double scale) {
        this.scale= scale;
    }
    
    public double getScale() {
        return scale;
    }
    
    /**
     * converts real world coordinates to local coordinates using stereographic projection
     * given altitude and azimuth 
     * @return point2D representing screen x and y
     */
    public Point2D.Double horizontal2Stereographic(double azimuth, double altitude, double originx, double originy) {
        
        double x;
        double y;
        
        // k is the stereographic scale at the point. With the origin at the zenith, a horizon
        // point gives k = 2*scale and lands 2*scale*radius pixels from the centre. So scale 0.5
        // makes the horizon touch the image edge.
        double k= 2*scale/(1+sin(originy)*sin(altitude)+cos(originy)*cos(altitude)*cos(azimuth-originx));

        x= radius*k*cos(altitude)*sin(azimuth-originx);
        y= radius*k*(cos(originy)*sin(altitude)-sin(originy)*cos(altitude)*cos(azimuth-originx));
        
        // adjust for origin at center
        x= x+radius;
        y= radius - y;
        
        return new Point2D.Double(x,y);        
    }
    
    /**
     * converts real world coordinates in ra,dec using equatorial coordinate system
     * to local horizontal coordinate system (altitude, azimuth).
     * @param alpha right ascension
     * @param delta declination
     * @param localsiderialtime
     * @param latitude
     * @return point2D representing azimuth and altitude
     */
    public Point2D.Double equatorial2Horizontal(double alpha, double delta, double localsiderialtime, double latitude) {  

        double hourangle= localsiderialtime - alpha;
        double x= map360(atan2(sin(hourangle),cos(hourangle)*sin(latitude)-tan(delta)*cos(latitude))+180);
        double y= asin(sin(latitude)*sin(delta)+cos(latitude)*cos(delta)*cos(hourangle));          

        return new Point2D.Double(x,y);
    }
    
    public Point2D.Double stereographic2Horizontal(double x, double y, double originx, double originy) {
    
        x= x - radius;
        y= radius - y;

        double p= Math.sqrt(Math.pow(x,2)+Math.pow(y,2));
        // c is the angular distance from the origin, inverting the forward distance p =
        // 2*radius*scale*tan(c/2).
        double c= 2 * atan(p/(2*radius*scale));

        if (p == 0) {
            return new Point2D.Double(originx,originy);
        }
        double lon= map360(originx + atan2(x*sin(c), p*cos(originy)*cos(c) - y*sin(originy)*sin(c)));
        double lat= asin(cos(c)*sin(originy) + (y*sin(c)*cos(originy)/p));

        return new Point2D.Double(lon,lat);
        
    }
    
    /**
     * Takes lst explicitly. The result is RA and Dec in degrees.
     */
    public Point2D.Double horizontal2Equatorial(double azimuth, double altitude, double latitude, double lst) {
        
        azimuth= map360(azimuth-180d);
        double ra= map360(lst - atan2(sin(azimuth),cos(azimuth)*sin(latitude)+tan(altitude)*cos(latitude)));
        double dec= asin(sin(latitude)*sin(altitude)-cos(latitude)*cos(altitude)*cos(azimuth));
            
        return new Point2D.Double(ra,dec);
        
    }
    /**
     * calculates local siderial time given julian date and longitude
     * @param juliandate
     * @param longitude
     * @return local siderialtime in degrees
     */
    public double localSiderialTime(double juliandate, double longitude) {
    
        double jd= juliandate - (juliandate - Math.floor(juliandate)) - .5;

        double t= (jd - 2451545.0d)/36525;
        double tsquare= t * t;        
        double st= 6.697374558d + (2400.051336 * t) + (0.000025862 * tsquare);
        st= map24(st);

        double time= 24d * (juliandate - Math.floor(juliandate) + 0.5d);
        // Sidereal time advances 1.00273790935 hours per solar hour.
        double gst= map24(time * 1.00273790935d + st);

        // East longitude is positive: degrees / 15 adds hours. The result is converted back to
        // degrees.
        double lst= map24(gst + (longitude/15));        
        return 15*lst;
    }
     
    public double atan2(double y, double x) {
        return degs*Math.atan2(y,x);
    }
  
    public double sin(double x) {
        return Math.sin(rads*x);
    }

    public double cos(double x) {
        return Math.cos(rads*x);
    }

    public double tan(double x) {
        return Math.tan(rads*x);
    }

    public double asin(double x) {
        return degs*Math.asin(x);
    }

    public double acos(double x) {
        return degs*Math.acos(x);
    }

    public double atan(double x) {
        return degs*Math.atan(x);
    }

    /**
     * The range is 0..360 inclusive: exactly 360 stays 360.
     */
    public double map360(double x) {         
        while(x > 360) x = x-360;
        while(x < 0) x = x+360;
        return x;
    }

    public double map24(double x) {
        while(x > 24) x = x-24;
        while(x < 0) x = x+24;         
        return x;
    }
}
