package com.zenlavel.jupiterwidget;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 *
 * This class displays an orthographic projection of Jupiter. Can display a
 * pure map or a Grid projection.
 * <p>
 * The background for this module is a cylindrical map of Jupiter. Geographic
 * grid overlay is turned on and off by the "usegrid" boolean.
 *
 * */
public class PlanetOrtho {

// Class utility constants.

    private final double degs = 180.0/Math.PI;
    private final double rads = Math.PI/180.0;

// Class global variables and objects.

    private Image pixday;
    private final Grid grid = new Grid(500,500);
    private ImageOps ops = new ImageOps();

    private int width, height;
    private int imgwidth, imgheight;
    private double scaleval;
    private String userdir;

    // Default is false
    private boolean usegrid;
    private double grslon;

// Class Constructors

    /**
     * Standard constructor: image is first time initialized.
     * */
    public PlanetOrtho(double grslon, String userdir) {

        this.userdir = userdir;
        // This reads the file that Position.createNewImage writes. If it cannot be read, loadImage
        // returns null and getWidth throws a NullPointerException.
        pixday = loadImage(userdir + "/jupiter.jpg");

        width = pixday.getWidth(null);
        height = pixday.getHeight(null);
        imgwidth = width;
        imgheight = height;
        this.grslon = grslon;

        // Degrees of longitude per map pixel, e.g. a 1440-pixel-wide map gives 360/1440 = 0.25.
        scaleval = 360.0/(imgwidth*1.0);
    }

    /**
     * When fix is false, every field keeps its default: pixday and userdir stay null and scaleval
     * is 0.
     */
    public PlanetOrtho(double grslon, String userdir, boolean fix) {
        // The map is realigned to the GRS longitude only when fix is set.
        if (fix == true) {
            this.userdir = userdir;
            Position position = new Position(userdir);
            pixday = position.createNewImage(grslon);

            width = pixday.getWidth(null);
            height = pixday.getHeight(null);
            imgwidth = width;
            imgheight = height;
            this.grslon = grslon;

            scaleval = 360.0/(imgwidth*1.0);
        }
    }
 
    /**
     * Rebuilds the map from jupitermap.jpg and overwrites jupiter.jpg on disk as a side effect.
     */
    public void reInitialize(double grslon) {
        this.grslon = grslon;
        Position position = new Position(userdir);
        pixday = position.createNewImage(grslon);

        width = pixday.getWidth(null);
        height = pixday.getHeight(null);
        imgwidth = width;
        imgheight = height;

        scaleval = 360.0/(imgwidth*1.0);
    }

// Class Methods

    /** 
     * Flag as to whether the Grid projection is used.
     * */
    public void showGrid(boolean usegrid) {
        this.usegrid = usegrid;
    }

    /** 
     * Builds an orthographic projection of Jupiter, either from the map image
     * or as a grid, scaled to the given diameter.
     * @param origin           the Lon and Lat of the projection origin.
     * @param jupdiameter      the size of the planet.
     * @param lineofsight      the rotation angle of the projection
     * @param flipx            flip left/right
     * @param flipy            flip upsidedown/right side up
     * @return BufferedImage
     * */
    public BufferedImage paintJupiter (Point2D.Double origin, int jupdiameter, double lineofsight,
            boolean flipx, boolean flipy) {
        // Whichever path runs, the result is rescaled to a square jupdiameter on each side.
        BufferedImage bimage = null;
        //our buffered view of the planet

        // Use either the Grid or ortho map projection.
        if (usegrid == true)
            bimage = grid.paintGrid(origin.getX(), origin.getY(), lineofsight);
        else {
            // A new MapOrtho is built on every call from the current pixday, so reInitialize takes
            // effect on the next paint.
            MapOrtho map = new MapOrtho(this.pixday);
            bimage = map.buildProjection(origin.getX(), origin.getY(), lineofsight, flipx, flipy);
        }

        bimage = ops.createScaledBuffer(bimage, jupdiameter, jupdiameter);
        return bimage;
    }

    /**
     * Determines whether the planet point is on the visible side of the planet's
     * surface at known latitude and Longitude.
     * @param longitude double
     * @param planetlat double
     * @param originlon double
     * @param originlat double
     * @return boolean
     */

    private boolean isPointVisible (double longitude, double planetlat,
            double originlon, double originlat) {
        // All arguments are in degrees. A point exactly on the limb (altitude 0) counts as
        // visible.
        double ha = originlon - longitude;
        double SinAlt = dsin(planetlat)*dsin(originlat) +
            dcos(planetlat)*dcos(originlat)*dcos(ha);
        double altitude = dasin(SinAlt);
        if (altitude >= 0.0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Utility: shifts the original image horizontally by the GRS longitude.
     * */
    private Image getCorrectedPixels(Image imagein) {
        int imgpix[] = grabImagePixels(imagein,imgwidth,imgheight);
        int grspix[] = new int[imgwidth*imgheight];
        // imgwidth/2 is integer division and the 360 is subtracted in pixels. For example, width
        // 1440, scaleval 0.25 and grslon 90 give 360 + 720 - 360 = 720.
        int grsfix = (int)Math.floor(grslon/scaleval+imgwidth/2-360);

        for(int y=0;y<imgheight;++y) {
            for(int x=0;x<imgwidth;++x) {
                try {
                    int Xo = x+grsfix-1;

                    // Shifted columns wrap around the map edge so the shift is cyclic.
                    if(Xo < 0) Xo += imgwidth;
                    else if (Xo > imgwidth) Xo -= imgwidth;
                        int index = x+y*imgwidth;
                        int count = Xo-1+y*imgwidth;
                        grspix[count] = imgpix[index];
                    }
                catch(Exception e) {
                    }
                }
            }

        MemoryImageSource source = new MemoryImageSource(imgwidth,imgheight,grspix,0,imgwidth);
        return Toolkit.getDefaultToolkit().createImage(source);
    }

    /**
     * Utility to change a Buffered image to a standard image.
     * */
    private Image toImage (BufferedImage bufferedImage) {
        return Toolkit.getDefaultToolkit().createImage(bufferedImage.getSource());
    }

    /**
     * Utility to change a Lon/Lat point into a specific x,y pixel on the projected map
     *
     * @param radius    the radius of the planet.
     * @param x         the longitude of the point.
     * @param y         the latitude of the point.
     * @param originlon the longitude origin of the planet.
     * @param originlat the latitude origin of the planet.
     * @return          the planet's pixel coordinate point
     */
    private Point2D.Double forwardPoints(double radius, double x, double y,
                                         double originlon, double originlat) {
        // Orthographic projection centred on (originlon, originlat), in degrees. Results are moved
        // so the disc centre lands at (radius, radius).
        double X = radius*dcos(y)*dsin(x-originlon);
        double Y = radius*(dcos(originlat)*dsin(y)-dsin(originlat)*dcos(y)*dcos(x-originlon));
        X = X+radius;

        // Both branches give radius - Y, turning upward-positive Y into screen y that grows
        // downward. The origin point itself maps to (radius, radius).
        if (Y < 0) Y = Math.abs(Y)+radius;
        else Y = radius-Y;

        Point2D.Double retCoords = new Point2D.Double(X,Y);
        return retCoords;
    }

    /**
     *
     * Converts a screen pixel to a Lon Lat point in degrees.
     *
     * @param radius   the radius of the planet.
     * @param pixX     the x position of the pixel.
     * @param pixY     the y position of the pixel.
     * @param Xorigin  the longitude origin of the planet.
     * @param Yorigin  the latitude  origin of the planet.
     * @return Point2D.Double the point of the planet as Lon/Lat in degrees.
     *
     */
    private Point2D.Double reversePoints(double radius, double pixX, double pixY,
                                         double Xorigin, double Yorigin) {
        // Turn screen y into an offset from the center, positive upward.
        if (pixY == radius)
            pixY = 0;
        else if (pixY > radius) pixY = -pixY+radius;
        else
        pixY = radius-pixY;
        pixX -= radius;
        // phi is the distance from the disc centre. Pixels with phi > radius make dasin return
        // NaN.
        double phi = Math.sqrt(Math.pow(pixX,2)+Math.pow(pixY,2));
        double chi = dasin(phi/radius);

        double Lat = dasin(dcos(chi)*dsin(Yorigin)+pixY*dsin(chi)*dcos(Yorigin)/phi);
        double AtnNumerator = pixX*dsin(chi);
        double AtnDenominator = phi*dcos(Yorigin)*dcos(chi)-pixY*dsin(Yorigin)*dsin(chi);

        // datan rather than an atan2 form, so Lon always lies within 90 degrees of Xorigin.
        double Lon = Xorigin+datan(AtnNumerator/AtnDenominator);

        Point2D.Double coords = new Point2D.Double(Lon,Lat);
        return coords;
    }

    /**
     * Utility to grab the pixel values from a loaded image.
     * */
    private int[] grabImagePixels(Image picture, int width, int height) {
        // The array is sized width*height. If the grab is interrupted, unfilled entries stay 0.
        int[] pix = new int[width*height];
        PixelGrabber pg = new PixelGrabber(picture, 0, 0, width, height, pix, 0, width);
        try {
            pg.grabPixels();
        }
        catch (InterruptedException ex) {
        }
        return pix;
    }

    /**
     * Buffered image loader uses ImageIO.
     * */
    private Image loadImage(String imagepath) {
        // Returns null when the file cannot be read or ImageIO finds no reader for it.
        Image image = null;
        try {
            File file = new File(imagepath);
            image = ImageIO.read(file);
        }
        catch(IOException ex) {
        }
        return image;
    }

    private double sin(double x) {
        return Math.sin(x);
    }

    private double cos(double x) {
        return Math.cos(x);
    }

    private double asin(double x) {
        return Math.asin(x);
    }

    private double acos(double x) {
        return Math.acos(x);
    }

    private double atan2(double y, double x) {
        return Math.atan2(y,x);
    }


    /**
     * Degree-based wrappers: d-prefixed functions take or return degrees, while the plain ones
     * work in radians.
     */
    private double dsin(double x) {
        return Math.sin(rads*x);
    }

    private double dcos(double x) {
        return Math.cos(rads*x);
    }

    private double dtan(double x) {
        return Math.tan(rads*x);
    }

    private double dasin(double x) {
        return degs*Math.asin(x);
    }

    private double dacos(double x) {
        return degs*Math.acos(x);
    }

    private double datan(double x) {
        return degs*Math.atan(x);
    }
    // end PlanetOrtho
}
