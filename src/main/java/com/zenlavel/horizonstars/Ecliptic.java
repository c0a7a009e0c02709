/*
 * Renders the sun's track over a year as yellow dots on a transparent label laid over the map.
 * buildEcliptic steps the date forward from a Julian date, computes the sun's right ascension and
 * declination with a low-precision day-count formula, and hands them to a HorizonMap for
 * conversion to horizontal coordinates and pixels. lst stays fixed for every sample, so the dots
 * place the whole yearly track on the sky as it stands at that one sidereal time. Each call
 * replaces the label's icon.
 */
package com.zenlavel.horizonstars;

import com.zenlavel.Meeus.AADate;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class Ecliptic extends JLabel {
    
    private final double pi = 3.14159265358979;
    private final double tpi = 2*pi;
    private final double degs = 180/pi;
    private final double rads = pi/180;
    
    private HorizonMap map;
    
    private int width;
    private int height;
    
    
    public Ecliptic(int width, int height, double radius, double scale) {
        
        this.width= width;
        this.height= height;
        
        map= new HorizonMap(radius, scale);
        
        setBounds(0,0,width,height);
            
        setOpaque(false);            
        setVisible(true);        
    }
    
    public void buildEcliptic(double originx, double originy, double latitude, double longitude, double lst, double juliandate) {                                              
            
        AADate sundate= new AADate(juliandate);
        
        double jd= sundate.getJulianDate();
        
        Ellipse2D.Double sun= new Ellipse2D.Double();
        
        BufferedImage bimage= new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2= bimage.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setStroke(new BasicStroke(1.0f));
        g2.setColor(Color.yellow);

        // The first dot uses jd itself and the date is re-initialised after each dot, so dots fall
        // at jd, jd+1, jd+1.25 … jd+364.5, 1456 in all.
        for(double k= 1.0; k < 365; k= k+.25) {
            double z = 1;
            Point2D.Double sunpos= getSunPosition(sundate.getYear()*1.0, sundate.getMonth()*1.0, sundate.getDay()*1.0, 
                    sundate.getHour()*1.0, sundate.getMinute()*1.0, latitude, longitude);
            Point2D.Double coords= map.equatorial2Horizontal(sunpos.getX(),sunpos.getY(), lst, latitude);
            Point2D.Double p= map.horizontal2Stereographic(coords.getX(), coords.getY(), originx, originy);
              
            // Only dots whose centre lies inside the label, edges included, are filled.
            boolean visible= ((p.getX() >= 0 && p.getX() <= width && p.getY() >= 0 && p.getY() <= height));                        
            if(visible) {
            sun.setFrame(p.getX()-z/2, p.getY()-z/2, z, z);  
            g2.fill(sun);
            }
            sundate.initialize(jd+k);
        }

        g2.dispose(); 
        setIcon(new ImageIcon(bimage));  
        bimage.flush();
    }
    
   private boolean isPointVisible(double ra, double dec, double lst, double lat) { 
       
        double ha= lst - ra;

        double sinalt= map.sin(dec)*map.sin(lat) + map.cos(dec)*map.cos(lat)*map.cos(ha);
        double altitude= map.asin(sinalt);
        
        if(altitude> 0) return true;
        else return false;        
    } 
    
    /**
     * Minutes fold into fractional hours before the day count; the result is right ascension and
     * declination in degrees, the units HorizonMap expects.
     */
    private Point2D.Double getSunPosition(double y, double m, double day, double h, double mins, double glat, double glong) {

        h += mins/60.0;

        double D, alpha,obliq,delta, sunlong;

        D = FNday(y, m, day, h); 
        sunlong= FNsun(D);
        // In radians: 23.439° less 0.0000004° per day of D.
        obliq = 23.439*rads - 0.0000004*rads*D;

        // alpha = right ascension of the sun
        alpha = FNatn2(Math.cos(obliq) * Math.sin(sunlong),Math.cos(sunlong));
        // delta = declination of the sun
        delta = FNasin(Math.sin(obliq) * Math.sin(sunlong));   

        // right ascension and declination in degrees
        return new Point2D.Double(degs*alpha, degs*delta);

    }
    
    /**
     * January and February count as months 13 and 14 of the previous year, e.g. m 1 becomes 13, so
     * e = floor(30.6001·14) = 428. greg is the yyyymmdd key taken before that shift, and the
     * Gregorian term b applies only when it exceeds 15821004. The constant 730550.5 shifts the
     * count to the epoch used by FNsun.
     */
    private double FNday(double y, double m, double d, double h) {

        double day, a, b, c, e, greg;

        greg= 10000*y + 100*m + d;
        if(m==1 || m==2) {
           y= y-1;
           m= m+12;
        }
        // divide into Gregorian calendar
        if(greg > 15821004.0) {
            a= Math.floor(y/100);
            b= 2 - a + Math.floor(a/4);
        } 
                else b = 0;
        
        c = Math.floor(365.25*y);
        
        e = Math.floor(30.6001*(m+1));
        day = b+c+e-730550.5+d+h/24;


        return day;
    }
    
    private double FNacos(double x) {
        double S,default_name;

        S = Math.sqrt(1-x*x);
        default_name = Math.atan(S/x);

        return default_name;
    }
    
    /**
     * Arcsine in radians via atan(x/√(1−x²)); at x = ±1 the division gives ±Infinity and atan
     * returns ±π/2.
     */
    private double FNasin(double x) {
        double C,default_name;

        C = Math.sqrt(1-x*x);
        default_name = Math.atan(x/C); 

        return default_name;
    }
    
    /**
     * Quadrant-corrected arctangent in radians: π is added when x < 0 and 2π when y < 0 and x > 0,
     * e.g. y = −1, x = 1 gives −π/4 + 2π = 7π/4.
     */
    private double FNatn2(double y, double x) {
        double A,default_name;

        A = Math.atan(y/x);
        if(x<0) A = A + pi;
        if((y<0) && (x>0)) A = A + tpi;
        default_name = A;

        return default_name;
    }
    
    private double FNipart(double x) {
        if(x < 0) {
            x = x*-1;
            return -1 * FNipart(x);
        }
        return 1*Math.floor(Math.abs(x));
    }
    
    /**
     * Removes whole turns, truncating toward zero, then adds one turn if negative, e.g. −1 gives
     * 2π − 1.
     */
    private double FNrange(double x) {
        double b, A, a;
        b= x/tpi;
        a= tpi*(b - FNipart(b));
        if(a < 0 ) A= tpi + a;
        else A= a;
        return A;
    }
    
    /**
     * Two angles rising linearly with D are reduced to one turn; the result is the first plus two
     * sine terms of the second, reduced again, in radians.
     */
    private double FNsun(double D) {
        double g,L;

        L= FNrange(4.894967873435812 + 0.01720279239372154*D);
        g= FNrange(6.240040768070281 + 0.01720197034364385*D);
        return FNrange(L + 0.03342305517569138*Math.sin(g)+0.00034906585039886555*Math.sin(2*g));                    
    } 
    
    
}
