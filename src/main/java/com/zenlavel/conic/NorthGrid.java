/*
 * Maps between sky coordinates and pixels of a chart centered on the north celestial pole, and can
 * draw a coordinate grid. forwardPoints shifts declination toward the pole by (90 − δ)/20, then
 * places the point at a distance from the center proportional to its polar distance, with right
 * ascension 0 straight up and 90° to the right; reversePoints undoes both steps. buildGrid plots
 * the grid through forwardPoints as one-pixel red dots into a transparent image used as the label
 * icon.
 */
package com.zenlavel.conic;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class NorthGrid extends JLabel {
    /**
     * Degrees per radian and radians per degree.
     */
    private final double degs, rads;
    private int width, height;

    public NorthGrid(int width, int height) {
        degs = 360 / (Math.PI * 2);
        rads = Math.PI * 2 / 360;
        this.width = width;
        this.height = height;

        setBounds(0, 0, width, height);
        setOpaque(false);
        setVisible(true);
    }

    /**
     * Each call draws into a new image and replaces the icon, so earlier drawings don't
     * accumulate.
     */
    public void buildGrid(double radius, double originx, double originy) {
        Ellipse2D.Double ellipse = new Ellipse2D.Double();
        BufferedImage bimage = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2 = bimage.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Point2D.Double p;
        g2.setColor(Color.red);
        double stepper = .05, delta = 1.0;
        //longitudinal grid
        for (double alpha = 0; alpha < 360; alpha += 15.0) {
            for (double delt = 0; delt < (80 + 0.1); delt += 0.25) {
                p = forwardPoints(radius, alpha, delt, originx, originy);
                ellipse.setFrame(p.getX() - (delta / 2), p.getY() - (delta / 2), delta, delta);
                g2.fill(ellipse);

            }
        }
        //latitudinal grid
        for (double delt = 0; delt < (80.0 + 0.1); delt += 10.0) {
            for (double alpha = 0; alpha < (360); alpha += stepper) {
                p = forwardPoints(radius, alpha, delt, originx, originy);
                ellipse.setFrame(p.getX() - (delta / 2), p.getY() - (delta / 2), delta, delta);
                g2.fill(ellipse);
            }
            stepper += .025;
        }
        g2.setColor(Color.black);
        setIcon(new ImageIcon(bimage));
        bimage.flush();
        g2.dispose();
    }

    /**
     * With phi0 at 90° the cone constant n is 1 and g is about π/2, so p is radius times the polar
     * distance in radians. Example: α 0, δ 80 shifts to 80.5, p = 544.5 × 0.1658 ≈ 90.3, giving
     * (544.5, 454.2) on a 1089-pixel chart.
     */
    public Point2D.Double forwardPoints(double radius, double alpha, double delta, double originx, double originy) {
        double lat = 90.0;
        double centroid = ((lat - delta) / 10.0) * .5, delx;
        delta += centroid;
        double phi0 = Math.PI / 2;
        double n = Math.sin(phi0), yOrigin;
        double g = (Math.cos(phi0) / n) + phi0;
        yOrigin = radius * (g - originy * rads);
        delx = n * (alpha - originx);
        double p = radius * (g - delta * rads);
        double x = p * Math.sin(delx * rads) + radius, y = yOrigin - p * Math.cos(delx * rads) + radius;
        return (new Point2D.Double(x, y));
    }

    /**
     * The distance from the pole gives declination and the direction gives right ascension; the
     * (544.5, 454.2) pixel yields p ≈ 90.3, α 0 and δ 80.5 before the offset is removed.
     */
    public Point2D.Double reversePoints(double radius, double x, double y, double originx, double originy) {
        x = x - radius;
        y = y - radius;
        double phi0 = Math.PI / 2;
        double Q = 1, alpha, delta;
        double n = Math.sin(phi0), yOrigin, g, p;
        if (n < 0) Q *= -1; //set Q=-1 if n negative, Q=1 if positive;
        g = (Math.cos(phi0) / n) + phi0;
        yOrigin = radius * (g - originy * rads);
        p = Q * Math.sqrt(Math.pow(x, 2) + Math.pow((yOrigin - y), 2));
        if (n < 0) {
            x = -x;
            y = -y;
            yOrigin = -yOrigin;
        } //test for southern pole
        alpha = (atn2((yOrigin - y), x));
        delta = (g - (p / radius)) * degs;
        double xalpha = in360(originx + (alpha / n));
        // Takes off the declination offset that forwardPoints adds: (90 - d)/20 of the plain
        // value is (90 - d)/19 of the shifted one, so 80.5 gives back 80.
        double centroid = ((90 - delta) / 9.5) * .5;
        delta = (delta - centroid);
        return (new Point2D.Double(xalpha, delta));
    }

    /**
     * Wraps by whole turns into 0–360; exactly 360 is left as is.
     */
    private double in360(double x) {
        while (x < 0) x += 360.0;
        while (x > 360.0) x -= 360.0;
        return (x);
    }

    private double atan2(double y,double x){
       return Math.atan2(y,x); 
    }

    private double sin(double x) {
        return (Math.sin(rads * x));
    }

    private double cos(double x) {
        return (Math.cos(rads * x));
    }

    private double tan(double x) {
        return (Math.tan(rads * x));
    }

    private double asin(double x) {
        return (degs * Math.asin(x));
    }

    private double acos(double x) {
        return (degs * Math.acos(x));
    }

    private double atan(double x) {
        return (degs * Math.atan(x));
    }

    /**
     * Angle of (X1, Y1) measured from the +Y axis toward +X, in degrees, brought into 0–360 by the
     * quadrant corrections below.
     */
    private double atn2(double Y1, double X1) {
        double A;
        if (X1 < 0 && Y1 == 0) Y1 = Math.toRadians(90 + X1);
        if (X1 > 0 && Y1 == 0) Y1 = Math.toRadians(90 - X1);
        if (X1 == 0 && Y1 < 0) X1 = Math.toRadians(12);
        A = Math.atan(X1 / Y1);
        A = Math.toDegrees(A);
        if (X1 < 0 && Y1 > 0) A = 360 + A;
        if (X1 < 0 && Y1 < 0) A = 180 + A;
        if (X1 > 0 && Y1 < 0) A = 180 + A;
        return (A);
    }
}
