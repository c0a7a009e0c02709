/*
 * Draws a dotted coordinate grid on a transparent label the size of the map and converts between
 * screen, horizontal and equatorial coordinates. getGrid samples lines of constant first
 * coordinate every 10° and circles of constant second coordinate every 10° from −80 to 80; in
 * HORIZONTAL mode these are azimuth and altitude projected directly, otherwise right ascension and
 * declination first turned into horizontal coordinates with the given lst. getGrid also stores
 * lst, which horizontal2Equatorial reads, so it must run first for that conversion to use the
 * current time.
 */
package com.zenlavel.horizonstars;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class HorizonGrid extends JLabel {
    
    private final double degs= 57.29577951308232;
    private final double rads= 0.017453292519943295;
    
    private int width;
    private int height;
    /**
     * 0 selects the horizontal grid; any other value takes the equatorial branch in getGrid.
     */
    private int type =0;
        
    private double radius;
    private double scale= 1.0d;
    private double lst;
    private Point2D.Double p;
    
    public static final int HORIZONTAL= 0;
    public static final int EQUATORIAL= 1;
    
    public HorizonGrid(int width, int height) {
        this.width= width;
        this.height= height;
        // Projection radius is half the width and scale stays 1.0, so the map centre falls at
        // (radius, radius).
        radius= width/2d;
        
        setBounds(0,0,width,height);
            
        setOpaque(false);            
        setVisible(false);
        
    }
    
    /**
     * selects the horizontal or the equatorial grid
     * @param type HORIZONTAL or EQUATORIAL
     */
    public void setGridType(int type) {            
        this.type= type;
    }
    
    public void clearGrid() {
        setIcon(null);
        setVisible(false);
    }
    
    public void getGrid(double originx, double originy, double latitude, double longitude, double lst) {
    
        this.lst= lst;
        
        BufferedImage bimage= new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2= bimage.createGraphics();
        
        Ellipse2D.Double ellipse= new Ellipse2D.Double();

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setStroke(new BasicStroke(1.0f));

        double z = 1;
        g2.setColor(new Color(255,255,255,100));
        // Sampling step in degrees along each circle, changed after every circle in the second
        // loop.
        double stepper= 1.05;
        
        // 36 lines at x = 0, 10 … 350, each sampled from −80 to 80 inclusive every 0.25°, 641 dots
        // per line.
        for(double x=0; x < 360; x=x+10) {
            for(double y= -80; y < 80.100; y= y+0.25) {
                if(type == HORIZONTAL)
                    p= horizontal2Stereographic(x, y, originx, originy);
                else {
                    Point2D.Double coords= equatorial2Horizontal(x,y,lst,latitude);
                    p= horizontal2Stereographic(coords.getX(),coords.getY(),originx, originy);
                }
                
                ellipse.setFrame(p.getX()-z/2, p.getY()-z/2, z, z);  
                g2.fill(ellipse);
            }

        }      

        for(double y=-80 ; y < 80.1; y=y+10) {
            for(double x=0; x < 360; x=x+stepper) {
                if(type == HORIZONTAL)
                    p= horizontal2Stereographic(x, y, originx, originy);
                else {
                    Point2D.Double coords= equatorial2Horizontal(x,y,lst,latitude);
                    p= horizontal2Stereographic(coords.getX(),coords.getY(),originx, originy);
                }
                ellipse.setFrame(p.getX()-z/2, p.getY()-z/2, z, z);  
                g2.fill(ellipse);
            }
            // The step falls by 0.1 after each circle below 0 and rises after each above, so it is
            // 1.05 at −80, about 0.25 at 0 and 10, and about 0.95 at 80.
            if(y<0) stepper=stepper-.1;
            else if(y>0) stepper=stepper+.1; 
        }

        g2.dispose();
        setIcon(new ImageIcon(bimage));
        setVisible(true);
        bimage.flush();
    }
          
    public Point2D.Double horizontal2Stereographic(double azimuth, double altitude, double originx, double originy) {

        double x;
        double y;
        
        double k= 2*scale/(1+sin(originy)*sin(altitude)+cos(originy)*cos(altitude)*cos(azimuth-originx));

        x= radius*k*cos(altitude)*sin(azimuth-originx);
        y= radius*k*(cos(originy)*sin(altitude)-sin(originy)*cos(altitude)*cos(azimuth-originx));

        x= x+radius;
        y= radius - y;

        return new Point2D.Double(x,y);        
    }
    
    public Point2D.Double equatorial2Horizontal(double alpha, double delta, double localsiderialtime, double latitude) {  

        double hourangle= localsiderialtime - alpha;
        double x= map360(atan2(sin(hourangle),cos(hourangle)*sin(latitude)-tan(delta)*cos(latitude))+180);
        double y= asin(sin(latitude)*sin(delta)+cos(latitude)*cos(delta)*cos(hourangle));          

        return new Point2D.Double(x,y);
    }
    
    /*
     * converts screen x,y to coordinates based on stereographic projection
     */
    public Point2D.Double stereographic2Horizontal(double x, double y, double originx, double originy) {

        // Undoes the last shift of horizontal2Stereographic, putting the centre at 0 with y
        // growing upward.
        x= x - radius;
        y= radius - y;

        double p= Math.sqrt(Math.pow(x,2)+Math.pow(y,2));
        // c is the angular distance from the centre, inverting p = 2·radius·scale·tan(c/2).
        double c= 2 * atan(p/(2*radius*scale));

        // At the centre the lat formula would divide by p = 0, so the origin is returned directly.
        if (p == 0) {
            return new Point2D.Double(originx,originy);
        }
        double lon= map360(originx + atan2(x*sin(c), p*cos(originy)*cos(c) - y*sin(originy)*sin(c)));
        double lat= asin(cos(c)*sin(originy) + (y*sin(c)*cos(originy)/p));

        return new Point2D.Double(lon,lat);
    }
    
    /**
     * Uses the lst stored by the last getGrid call; the 180° shift undoes the one in
     * equatorial2Horizontal. Example: azimuth 180, altitude 60, latitude 50 give azimuth 0, ra =
     * lst and dec = 20.
     */
    public Point2D.Double horizontal2Equatorial(double azimuth, double altitude, double latitude) {
        
        azimuth= map360(azimuth-180d);
        double ra= map360(lst - atan2(sin(azimuth),cos(azimuth)*sin(latitude)+tan(altitude)*cos(latitude)));
        double dec= asin(sin(latitude)*sin(altitude)-cos(latitude)*cos(altitude)*cos(azimuth));
            
        return new Point2D.Double(ra,dec);
    }
    
    private double atan2(double y, double x) {
        return degs*Math.atan2(y,x);
    }
  
    private double sin(double x) {
        return Math.sin(rads*x);
    }

    private double cos(double x) {
        return Math.cos(rads*x);
    }

    private double tan(double x) {
        return Math.tan(rads*x);
    }

    private double asin(double x) {
        return degs*Math.asin(x);
    }

    private double acos(double x) {
        return degs*Math.acos(x);
    }

    private double atan(double x) {
        return degs*Math.atan(x);
    }

    private double map360(double x) {         
        while(x > 360) x = x-360;
        while(x < 0) x = x+360;
        return x;
    }

    private double map24(double x) {
        while(x > 24) x = x-24;
        while(x < 0) x = x+24;         
        return x;
    }
}
