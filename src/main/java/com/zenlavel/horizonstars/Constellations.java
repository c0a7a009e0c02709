/*
 * Draws constellation figures onto a transparent width×height image. It reads a binary catalog
 * whose file name is the current contype, converts each stored right ascension and declination to
 * azimuth and altitude for the given sidereal time and latitude, and projects that
 * stereographically to pixels. drawClassic chooses the record layout: "conlines" gives independent
 * segments through drawConstellations, and any other value gives pen-command records joined into
 * one path. Each draw reloads the file into the shared catalog, buffer and length fields, and the
 * read loops stop at length, so getBytesFromFile must run before records are read.
 */
package com.zenlavel.horizonstars;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class Constellations {
    
    private final double degs= 57.29577951308232;
    private final double rads= 0.017453292519943295;
    
    private String userdir;
    
    /**
     * Byte count of the most recently loaded catalog, set by getBytesFromFile and used as the end
     * bound of both record loops.
     */
    private int length;
    
    private byte[] catalog; 
    private ByteBuffer buffer; 
    
    private int width;
    private int height;
     
    
    private Color linecolor= new Color(0,150,150,200);
    
    
    /**
     * Names both the catalog file under userdir and, in drawClassic, which record layout is
     * parsed.
     */
    private String contype= "classic";    //"classic", "conlines"
         
    public Constellations(String userdir, int width, int height) {
        
        this.userdir= userdir;
        this.width= width;
        this.height= height;
        
    }
            
    /**
     * Each record is 52 bytes: a 20-byte name, then big-endian doubles for the first star's right
     * ascension in hours and declination in degrees, then the same pair for the second star, and
     * each record becomes one separate segment. originx and originy are the centre azimuth and
     * altitude, and lst is in degrees. An unreadable file yields an empty transparent image.
     */
    public BufferedImage drawConstellations(double radius, double scale, double originx, double originy, double lst, double latitude) {

        try {
            File file = new File(userdir+"/"+contype); 
            catalog= getBytesFromFile(file);                        
            buffer= ByteBuffer.wrap(catalog).order(java.nio.ByteOrder.BIG_ENDIAN); 
       } catch (IOException ioe) {
            // Without the catalog no lines are drawn.
            return new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
       }
        
        buffer.rewind();
        
        byte[] name= new byte[20];        
        double r1,d1,r2,d2;
        Point2D.Double coords1, coords2, start, end;

        Line2D.Double line= new Line2D.Double();
        
        BufferedImage bimage= new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2= bimage.createGraphics();        
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);  
        
        g2.setStroke(new BasicStroke(0.75f));
        g2.setColor(linecolor);
        
        // A file whose size is not a whole number of records makes a get call throw
        // BufferUnderflowException on the trailing partial record.
        while(buffer.position() < length) {            
            //create coordinates for stars in constellations
            buffer.get(name);
            // Hours to degrees, e.g. 6 h becomes 90°, the unit equatorial2Horizontal subtracts
            // from lst.
            r1= buffer.getDouble()*15;
            d1= buffer.getDouble();
            r2= buffer.getDouble()*15;
            d2= buffer.getDouble();            
    
            coords1= equatorial2Horizontal(r1, d1, lst, latitude);
            coords2= equatorial2Horizontal(r2, d2, lst, latitude);
            start= horizontal2Stereographic(radius, scale, coords1.getX(), coords1.getY(), originx, originy);
            end= horizontal2Stereographic(radius, scale, coords2.getX(), coords2.getY(), originx, originy);
            line.setLine(start.getX(), start.getY(), end.getX(), end.getY());
            g2.draw(line);
        }       
        g2.dispose();
        return bimage;
    }
    
    /**
     * Outside "conlines", each 20-byte record is a big-endian int pen code, then right ascension
     * in hours and declination in degrees. Code 0 starts a new subpath at the point, codes 1 and 2
     * extend the current one with a straight line, and any other code is read but adds nothing.
     * The whole path is stroked once after the loop.
     */
    public BufferedImage drawClassic(double radius, double scale, double originx, double originy, double lst, double latitude) {
        if(contype.equals("conlines")) return drawConstellations(radius, scale, originx, originy, lst, latitude);
        else {
            try {
                File file = new File(userdir+"/"+contype); 
                catalog= getBytesFromFile(file);                        
                buffer= ByteBuffer.wrap(catalog).order(java.nio.ByteOrder.BIG_ENDIAN); 
           } catch (IOException ioe) {
                return new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
            }
            buffer.rewind();    

            BufferedImage bimage= new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
            Graphics2D g2= bimage.createGraphics();        
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);  

            g2.setStroke(new BasicStroke(0.75f));

            double ra;
            double dec;
            int drawval;

            g2.setColor(linecolor);

            Point2D.Double coords,p;
            // A lineTo before any moveTo throws IllegalPathStateException, so the catalog must
            // begin with a code 0 record.
            GeneralPath shape= new GeneralPath(GeneralPath.WIND_EVEN_ODD);

            while(buffer.position() < length) {

                drawval= buffer.getInt();
                ra= buffer.getDouble()*15;
                dec= buffer.getDouble();

                coords= equatorial2Horizontal(ra,dec, lst, latitude);
                p= horizontal2Stereographic(radius, scale, coords.getX(), coords.getY(), originx, originy);

                switch(drawval) {
                    case 0: 
                        g2.setStroke(new BasicStroke(0.75f));
                        shape.moveTo((float)p.getX(), (float)p.getY());                    
                        break;
                    case 1:                         
                        g2.setStroke(new BasicStroke(0.75f));
                        shape.lineTo((float)p.getX(), (float)p.getY());                    
                        break;
                    case 2: 
                        g2.setStroke(new BasicStroke(0.75f));
                        shape.lineTo((float)p.getX(), (float)p.getY());  

                    break;
                } 

            }            
            g2.draw(shape);
            g2.dispose();
            return bimage;
        }  
    }
    
    /**
     * k is 2·scale/(1+cos c), where c is the point's angular distance from the centre, so the
     * pixel distance grows as tan(c/2). Example: azimuth = originx and altitude = originy make the
     * denominator 2 and both offsets 0, giving (radius, radius). The last shift puts the centre
     * there and flips y so it grows downward.
     */
    private Point2D.Double horizontal2Stereographic(double radius, double scale, double azimuth, double altitude, double originx, double originy) {

        double x;
        double y;
        double k= 2*scale/(1+sin(originy)*sin(altitude)+cos(originy)*cos(altitude)*cos(azimuth-originx));

        x= radius*k*cos(altitude)*sin(azimuth-originx);
        y= radius*k*(cos(originy)*sin(altitude)-sin(originy)*cos(altitude)*cos(azimuth-originx));

        x= x+radius;
        y= radius - y;

        return new Point2D.Double(x,y);        
    } 
    
    /**
     * Hour angle is lst minus right ascension, both in degrees; the azimuth angle gets 180° added
     * and is wrapped into 0–360. Example: latitude 50, declination 20 and hour angle 0 give
     * atan2(0, positive) = 0, so azimuth 180, and altitude asin(cos 30°) = 60.
     */
    private Point2D.Double equatorial2Horizontal(double alpha, double delta, double localsiderialtime, double latitude) {  

        double hourangle= localsiderialtime - alpha;
        double x= map360(atan2(sin(hourangle),cos(hourangle)*sin(latitude)-tan(delta)*cos(latitude))+180);
        double y= asin(sin(latitude)*sin(delta)+cos(latitude)*cos(delta)*cos(hourangle));          

        return new Point2D.Double(x,y);
    }
    
    public void setLineColor(Color linecolor) {
        this.linecolor= linecolor;
    }
     
    public void setConType(String contype) {
        this.contype= contype;
    }
    
    public String getConType() {
        return contype;
    }

    /**
     * Stores the file size in length, then reads in a loop because read may return fewer bytes
     * than asked; a stream that ends before the array is full raises an IOException.
     */
    private byte[] getBytesFromFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        // Get the size of the file
        length = (int) file.length();

        // You cannot create an array using a long type.
        // It needs to be an int type.
        if (length > Integer.MAX_VALUE) {
            System.out.println("Could not completely read file. Too Large.");
        }

        // Create the byte array to hold the data
        byte[] bytes = new byte[length];

        // Read in the bytes
        int offset = 0;
        int numRead = 0;
        while (offset < bytes.length
               && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
            offset += numRead;
        }

        // Ensure all the bytes have been read in
        if (offset < bytes.length) {
            throw new IOException("Could not completely read file "+file.getName());
        }

        // Close the input stream and return bytes
        is.close();
        return bytes;
    }

    /**
     * The forward wrappers convert their argument from degrees and the inverse ones return
     * degrees, so every angle here stays in degrees.
     */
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

    /**
     * Folds by whole turns into 0 to 360 inclusive, e.g. 370 becomes 10 and −30 becomes 330.
     */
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
