package com.zenlavel.conic;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * This class "draws" a 360 degree coordinate grid on a South Conic Chart and handles coordinate conversion.
 */
public class SouthGrid extends JLabel {
    /**
     * degs is 180/π and rads is π/180. The local sin, cos and tan below take degrees, unlike
     * Math.sin.
     */
    private final double degs = 57.29577951308232;
    private final double rads = 0.017453292519943295;
    private int width;
    private int height;

	public SouthGrid(int width, int height) {
        this.width = width;
        this.height = height;

        // Covers the whole chart image, so pixel positions match the base image beneath it.
        setBounds(0, 0, width, height);
        setOpaque(false);
        setVisible(true);
    }

    public void buildGrid(double radius, double originx, double originy) {
        // Draws into a transparent image the size of the chart and makes it this label's icon,
        // replacing whatever was shown.
        Ellipse2D.Double ellipse = new Ellipse2D.Double();
        int type = BufferedImage.TYPE_4BYTE_ABGR;
        BufferedImage bimage = new BufferedImage(width, height, type);
        Graphics2D g2 = bimage.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(Color.red);
        double x, y;
        double stepper = 0.05;
        double z = 1.0;

        // Lines of right ascension every 15 degrees
        for (x=0.0; x<360.0; x+=15.0) {
            // Draws 24 meridians, each dotted every 0.25° from declination 0 to 80. The bound of
            // 80.1 keeps the 80° dot.
            for (y=0.0; y<80.1; y+=0.25) {
                Point2D.Double p = forwardPoints(radius, x, y, originx, originy);
                // Each dot is a z-pixel circle centred on the projected point.
                ellipse.setFrame(p.getX()-z/2.0, p.getY()-z/2.0, z, z);
                g2.fill(ellipse);
            }
        }

        // Circles of declination every 10 degrees
        for (y=0.0; y<80.1; y+=10.0) {
            // Draws nine circles at 0, 10 … 80. stepper grows by 0.025 per circle, from 0.05°
            // (7200 dots) at 0 to 0.25° at 80, because circles nearer the pole are shorter.
            for (x=0.0; x<360.0; x+=stepper) {
                Point2D.Double p = forwardPoints(radius, x, y, originx, originy);
                ellipse.setFrame(p.getX()-z/2.0, p.getY()-z/2.0, z, z);
                g2.fill(ellipse);
            }
            stepper += 0.025;
        }
        g2.setColor(Color.black);
        this.setIcon(new ImageIcon(bimage));
        bimage.flush();
        g2.dispose();
    }

    /**
     * Draws a green Ellipse2D at the given longitude and latitude point.
     *
     * @param radius of the image
     * @param lon longitude in degrees
     * @param lat latitude in degrees
     * @param originx image origin x
     * @param originy image origin y
     */
    public void drawPoint(double radius, double lon, double lat, double originx, double originy) {
        // Replaces the icon, so a grid from buildGrid is no longer shown and only this 6-pixel dot
        // remains.
        Ellipse2D.Double ellipse = new Ellipse2D.Double();
        int type = BufferedImage.TYPE_4BYTE_ABGR;
        BufferedImage bimage = new BufferedImage(width, height, type);
        Graphics2D g2 = bimage.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(Color.green);
        double z = 6.0;
        Point2D.Double p = forwardPoints(radius, lon, lat, originx, originy);
        ellipse.setFrame(p.getX()-z/2.0, p.getY()-z/2.0, z, z);
        g2.fill(ellipse);
        this.setIcon(new ImageIcon(bimage));
        bimage.flush();
        g2.dispose();
   }

//--------------------------------------------------------------------------------------------------------------------
    /**
     * Translates a longitude and latitude to an image x and y.
     *
     * @param radius a double
     * @param lon longitude in degrees
     * @param lat latitude in degrees
     * @param originx a double
     * @param originy a double
     * @return a Point2D.Double containing x and y
     */
    public Point2D.Double forwardPoints(double radius, double lon, double lat, double originx, double originy) {
        // The latitude sign is dropped, so southern declinations plot like their northern values.
        // Longitude is mirrored (360 - lon) so it runs the other way around the chart.
        lat = Math.abs(lat);
        lon = 360-lon;
        // shift latitude by half a degree per 10 degrees from the pole
        double yadjustment = (90-lat)/10.0;
        yadjustment = yadjustment*0.5;
        // For example, lat 80 becomes 80.5 and lat 0 becomes 4.5.
        lat = lat+yadjustment;

        double yprinF = 1.5707963267948966;             // [rad] north
        double FsinyprinF = Math.sin(yprinF);           // [ ]
        // yprinF is π/2, so FsinyprinF is 1 and hypno_y is π/2 to within rounding, since cos(π/2)
        // is about 6e-17.
        double hypno_y = (Math.cos(yprinF)/FsinyprinF)+yprinF;   //[rad] only for north
        // tham stays in degrees because the local sin and cos convert it. With FsinyprinF equal to
        // 1, it is just lon - originx.
        double tham = FsinyprinF*(lon-originx);
        // With originy 90, inv_x_dst is about 0, so the pole lands at (radius, radius).
        double inv_x_dst = radius*(hypno_y-(originy*rads));
        // This is the distance from the pole in pixels, at radius·rads per degree: 9.503 px for
        // radius 544.5, so lat 80 (shifted to 80.5) gives about 90.3 px.
        double east_west_arc = radius*(hypno_y-(lat*rads));

        double x = ((east_west_arc*sin(tham))+radius);
        // y grows downward, so cos(tham) is subtracted: tham 0 or 360 puts the point straight
        // above the pole.
        double y =(inv_x_dst-((east_west_arc*cos(tham))))+radius;

        return new Point2D.Double(x, y);
    }

//--------------------------------------------------------------------------------------------------------------------
    /**
     * Translates an image x and y to a longitude and latitude.
     *
     * @param radius a double
     * @param x column starting at 0.0
     * @param y row starting at 0.0
     * @param originx a double
     * @param originy a double
     * @return a Point2D.Double containing longitude and latitude
     */
    public Point2D.Double reversePoints(double radius, double x, double y, double originx, double originy) {
        // Converts to offsets from the pole, the same centre that forwardPoints adds back.
        x = x-radius;
        y = y-radius;
        double yprinF = 1.5707963267948966;             //[rad] north
        double fpm = 1.0;
        double FsinyprinF = Math.sin(yprinF);           //[ ]
        if(FsinyprinF<0)fpm = fpm*-1;
        double hypno_y = (Math.cos(yprinF)/FsinyprinF)+yprinF;   //[rad] only for north
        double inv_x_dst = radius*(hypno_y-(originy*rads));

        // dst is the pixel distance from the pole when originy is 90.
        double dst = (fpm*(Math.sqrt(Math.pow(x, 2.0)+Math.pow((inv_x_dst-y), 2.0))));

        if (FsinyprinF < 0) {
            x=x*-1.0;
            y=y*-1.0;
            inv_x_dst=inv_x_dst*-1.0;
        }

        // The arguments are the upward and rightward offsets, so atn2 returns the tham angle
        // forwardPoints used, in degrees from 0 to 360.
        double tbeta = atn2((inv_x_dst-y), x);
        // latitude
        double l= (hypno_y-(dst/radius))*degs;

        // longitude
        double ll = originx+(tbeta/FsinyprinF);
        // Undoes the 360 - lon mirror after in360 brings the angle into 0 to 360.
        ll = 360-in360(ll);

        // Takes the shift out using the shifted value, (90 - l)/19 of it; for example, 80.5 becomes
        // 80.
        l = l-(((90-l)/9.5)*0.5);

        // Declination is returned negative for the southern chart, and forwardPoints accepts
        // either sign.
        return new Point2D.Double(ll, -l);
    }

//--------------------------------------------------------------------------------------------------------------------
    private double in360(double x) {
        // 360 itself is left unchanged, so results lie in 0 to 360 inclusive.
        while (x<0.0) {
            x = x+360.0;
        }
        while (x>360.0) {
            x = x-360.0;
        }
        return x;
    }

//--------------------------------------------------------------------------------------------------------------------
    private double atan2(double y, double x) {
        return Math.atan2(y, x);
    }

//--------------------------------------------------------------------------------------------------------------------
    private double sin(double x) {
        return Math.sin(rads*x);
    }

//--------------------------------------------------------------------------------------------------------------------
    private double cos(double x) {
        return Math.cos(rads*x);
    }

//--------------------------------------------------------------------------------------------------------------------
    private double tan(double x) {
        return Math.tan(rads*x);
    }

//--------------------------------------------------------------------------------------------------------------------
    private double asin(double x) {
        return degs*Math.asin(x);
    }

//--------------------------------------------------------------------------------------------------------------------
    private double acos(double x) {
        return degs*Math.acos(x);
    }

//--------------------------------------------------------------------------------------------------------------------
    private double atan(double x) {
        return degs*Math.atan(x);
    }

//--------------------------------------------------------------------------------------------------------------------
    private double atn2(double Y1, double X1) {
        // Returns the angle from +Y1 towards +X1 in degrees, 0 to 360, using atan(X1/Y1) plus
        // quadrant corrections. For example, X1 = -1, Y1 = 1 gives -45 + 360 = 315. If both are 0,
        // 0/0 makes the result NaN.
        double A;
        if (X1 < 0 && Y1 == 0) {
            Y1 = (Math.toRadians(90+X1));
        }

        if (X1 > 0 && Y1 == 0) {
            Y1 = (Math.toRadians(90-X1));
        }

        if (X1 == 0 && Y1 < 0) {
            X1 = Math.toRadians(12);
        }

        A = Math.atan(X1/Y1);				// Calculate radian value for A
        A = Math.toDegrees(A);				// Convert radians to degrees

        if (X1 < 0 && Y1 > 0) {
            A=360+A;
        }

        if (X1 < 0 && Y1 < 0) {
            A = 180+A;
        }

        if (X1 > 0 && Y1 < 0) {
            A=180+A;
        }

        return A;
    }
}
