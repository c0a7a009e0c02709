/*
 * Draws catalog objects as a transparent overlay on a star chart, as a Swing label that is hidden
 * until painted. The first constructor sets up a rectangular chart (hscale, vscale) and the second
 * a polar chart (radius, originx, originy); the fields the other constructor would set stay 0, so
 * each render method should be used only with its matching constructor. messierRectangular,
 * northConical and southConical load the Messier or Caldwell points, convert right ascension to
 * degrees, keep one declination band, project each point, and draw a 5-pixel dot with a label into
 * an ARGB image. The image is then set as the icon and the label is shown. erase hides the label
 * and drops the image.
 */
package com.zenlavel.conic;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class Messier extends JLabel {
    /**
     * Multiplying radians by degs gives degrees, and rads does the reverse; forwardNorth,
     * forwardSouth and the trigonometry helpers use these factors.
     */
    private final double degs = 180.0 / Math.PI;
    private final double rads = Math.PI / 180.0;
    private final Font font = new Font("Arial", Font.PLAIN, 11);
    private int width, height;
    /**
     * Degrees per pixel on the rectangular chart, horizontally and vertically; only the first
     * constructor sets them.
     */
    private double hscale, vscale;
    /**
     * Polar chart parameters, set only by the second constructor: radius is the pixel scale per
     * radian of polar distance and also the pole's x position, originx is subtracted from
     * longitude, and originy sets the pole's vertical shift.
     */
    private double radius, originx, originy;
    private Color messiercolor = Color.blue;
    private Color caldwellcolor = new Color(2, 73, 4);


    // cylindrical, for rectangular charts
    public Messier(int width, int height, double hscale, double vscale,
            Cursor cursor) {

        this.width = width;
        this.height = height;
        this.hscale = hscale;
        this.vscale = vscale;
        // The label is transparent, covers the chart from (0,0), and stays hidden until a render
        // method has painted it.
        setOpaque(false);
        setBounds(0, 0, width, height);
        setCursor(cursor);
        setVisible(false);
    }

    // conical, for azimuthal, polar projection
    public Messier(int width, int height, double radius, double originx,
            double originy, Cursor cursor) {
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.originx = originx;
        this.originy = originy;
        setOpaque(false);
        setBounds(0, 0, width, height);
        setCursor(cursor);
        setVisible(false);
    }

    /**
     * After this call a render method must run again to show anything.
     */
    public void erase() {
        setVisible(false);
        setIcon(null);
    }

    // special method for rectangular projection only
    public void messierRectangular(boolean ismessier) {
        // A single ellipse is reused for every dot by resetting its frame.
        Ellipse2D.Double point = new Ellipse2D.Double();
        String prefix = "M";
        Point2D.Double[] messier;
        if (ismessier) {
            messier = MessierCatalog.loadMessierCatalog();
        } else {
            messier = CaldwellCatalog.loadCaldwellCatalog();
            prefix = "C";
        }
        BufferedImage buffer = new BufferedImage(width, height,
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = buffer.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setStroke(new BasicStroke((float) 0.6));
        g2.setFont(font);
        if (ismessier) {
            g2.setColor(messiercolor);
        } else {
            g2.setColor(caldwellcolor);
        }
        for (int i = 0; i < messier.length; i++) {
            // Catalog right ascension is in hours, so ×15 gives degrees: 0.71167 h becomes
            // 10.675°.
            double x = messier[i].getX() * 15.0;
            double y = messier[i].getY();
            double z = 5; // size of ellipse to be drawn, in (pixels)
            // compute view for dec +60 to -60
            boolean showmessier = ((y <= 60.0) && (y >= (-60.0)));
            // Only declinations from -60 to +60 inclusive are drawn, which is the y range
            // forwardRectangular maps to the image.
            if (showmessier) {
                Point2D.Double p = forwardRectangular(x, y);
                // The frame is offset by half its size so the dot is centered on the projected
                // point.
                point.setFrame(p.getX() - z / 2.0, p.getY() - z / 2.0, z, z);
                g2.fill(point);
                // Even indices put the label at the dot's height and odd ones 10 pixels lower, so
                // consecutive entries at one position, such as M31 and M32, get labels that do not
                // overlap; the label number is i+1.
                if ((i % 2) == 0) {
                    g2.drawString(prefix + (i + 1), (float) p.getX() + 6,
                            (float) p.getY());
                } else {
                    g2.drawString(prefix + (i + 1), (float) p.getX() + 6,
                            (float) p.getY() + 10);
                }
            }
        }
        // The graphics context is released before the image becomes the label's icon and the label
        // is shown.
        g2.dispose();
        setIcon(new ImageIcon(buffer));
        buffer.flush();
        setVisible(true);
    }

    // northern polar projection
    public void northConical(boolean ismessier) {
        Ellipse2D.Double point = new Ellipse2D.Double();
        String prefix = "M";
        Point2D.Double[] messier;
        if (ismessier) {
            messier = MessierCatalog.loadMessierCatalog();
        } else {
            messier = CaldwellCatalog.loadCaldwellCatalog();
            prefix = "C";
        }
        BufferedImage buffer = new BufferedImage(width, height,
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = buffer.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setStroke(new BasicStroke((float) 0.6));
        g2.setFont(font);
        if (ismessier) {
            g2.setColor(messiercolor);
        } else {
            g2.setColor(caldwellcolor);
        }
        for (int i = 0; i < messier.length; i++) {
            double x = messier[i].getX() * 15.0;
            double y = messier[i].getY();
            double z = 5; // size of ellipse to be drawn, in (pixels)
            // compute view for dec 30 to 90
            boolean showmessier = (y >= 30.0);
            // The northern chart keeps only declinations of 30 and above.
            if (showmessier) {
                Point2D.Double p = forwardNorth(x, y);
                point.setFrame(p.getX() - z / 2.0, p.getY() - z / 2.0, z, z);
                g2.fill(point);
                if ((i % 2) == 0) {
                    g2.drawString(prefix + (i + 1), (float) p.getX() + 6,
                            (float) p.getY());
                } else {
                    g2.drawString(prefix + (i + 1), (float) p.getX() + 6,
                            (float) p.getY() + 10);
                }
            }
        }
        g2.dispose();
        setIcon(new ImageIcon(buffer));
        buffer.flush();
        setVisible(true);
    }

    // southern polar projection
    public void southConical(boolean ismessier) {
        Ellipse2D.Double point = new Ellipse2D.Double();
        String prefix = "M";
        Point2D.Double[] messier;
        if (ismessier) {
            messier = MessierCatalog.loadMessierCatalog();
        } else {
            messier = CaldwellCatalog.loadCaldwellCatalog();
            prefix = "C";
        }
        BufferedImage buffer = new BufferedImage(width, height,
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = buffer.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setStroke(new BasicStroke((float) 0.6));
        g2.setFont(font);
        if (ismessier) {
            g2.setColor(messiercolor);
        } else {
            g2.setColor(caldwellcolor);
        }
        for (int i = 0; i < messier.length; i++) {
            double x = messier[i].getX() * 15.0;
            double y = messier[i].getY();
            double z = 5; // size of ellipse to be drawn, in (pixels)
            // compute view for dec -30 to -90
            boolean showmessier = (y <= -30.0);
            // The southern chart keeps only declinations of -30 and below; forwardSouth folds them
            // to positive values.
            if (showmessier) {
                Point2D.Double p = forwardSouth(x, y);
                point.setFrame(p.getX() - z / 2.0, p.getY() - z / 2.0, z, z);
                g2.fill(point);
                if ((i % 2) == 0) {
                    g2.drawString(prefix + (i + 1), (float) p.getX() + 6,
                            (float) p.getY());
                } else {
                    g2.drawString(prefix + (i + 1), (float) p.getX() + 6,
                            (float) p.getY() + 10);
                }
            }
        }
        g2.dispose();
        setIcon(new ImageIcon(buffer));
        buffer.flush();
        setVisible(true);
    }

    // rectangular projection
    private Point2D.Double forwardRectangular(double lon, double lat) {
        double x, y;
        // Longitudes up to 180 are negated and larger ones become 360 − lon, so 90 maps to -90
        // (left of center) and 270 to +90 (right of center); the seam at 180 falls at both edges.
        if (lon <= 180.0) {
            lon = -lon;
        } else {
            lon = (360.0 - lon);
        }
        // Dividing by hscale converts degrees to pixels, and adding width/2 puts longitude 0 at
        // the horizontal center.
        x = (lon / hscale) + (width / 2.0);
        // Declination 60 maps to y 0 and -60 maps to 120/vscale.
        y = (60.0 - lat) / vscale;
        return new Point2D.Double(x, y);
    }

    // northern polar projection
    public Point2D.Double forwardNorth(double lon, double lat) {
        // With lat1 at 90°, mog is 1 and pogx is cos(π/2), which is effectively 0, so krad reduces
        // to lon − originx in degrees and xprim to the polar distance in radians.
        double lat1 = 90.0 * rads;
        double c, y, mog, pogx, krad, ypole, xprim, yprim, rho;
        // Adding c shrinks the polar distance by 5%, since 90 − (lat + c) = 0.95·(90 − lat);
        // latitude 30 is therefore placed as 33.
        c = ((90.0 - lat) / 10.0) * 0.5; // latitude correction
        lat = lat + c;
        mog = Math.sin(lat1); // moving ordinate
        pogx = Math.cos(lat1) / mog; // position of
        // parallel(90),
        // moving ord.
        y = (pogx + lat1) - (originy) * rads; // latitude of center turned
        // on
        // poloska
        krad = mog * (lon - (originx)); // longitude of center turned on
        // poloska
        xprim = ((pogx + lat1) - (lat) * rads); // latitude turned on poloska
        // ypole is π/2 − originy in radians; when originy is 90 it is about 0, and the pole lands
        // at (radius, radius).
        ypole = (y); // latitude of north pole
        rho = radius * xprim; // variable x
        // Polar to pixel conversion: rho is the distance from the pole and krad the angle. Using
        // sin for x and minus cos for y makes angle 0 point straight up from the pole.
        xprim = radius + rho * (Math.sin(krad * rads));
        yprim = radius + ypole * radius - rho * (Math.cos(krad * rads));
        return new Point2D.Double(xprim, yprim);
    }

    // southern polar projection
    public Point2D.Double forwardSouth(double lon, double lat) {
        // Southern declinations are folded to positive and longitude is mirrored as 360 − lon, so
        // the south pole takes the chart center and east-west runs opposite to forwardNorth.
        lat = Math.abs(lat);
        lon = 360.0 - lon;
        double lat1 = 90.0 * rads;
        double c, y, mog, pogx, krad, ypole, xprim, yprim, rho;
        c = ((90.0 - lat) / 10.0) * 0.5; // latitude correction
        lat = lat + c;
        mog = Math.sin(lat1); // moving ordinate
        pogx = Math.cos(lat1) / mog; // position of parallel(90),moving ord.
        y = (pogx + lat1) - (originy) * rads; // latitude of center turned on
        // poloska
        krad = mog * (lon - (originx)); // longitude of center turned on
        // poloska
        xprim = ((pogx + lat1) - (lat) * rads); // latitude turned on poloska
        ypole = (y); // latitude of north pole
        rho = radius * xprim; // variable x
        xprim = radius + rho * (Math.sin(krad * rads));
        yprim = radius + ypole * radius - rho * (Math.cos(krad * rads));
        return new Point2D.Double(xprim, yprim);
    }

    // limit to [0..360]
    private double in360(double x) {
        while (x < 0.) {
            x += 360.;
        }
        while (x > 360.) {
            x -= 360.;
        }
        return x;
    }

    // atan2 in radians
    private double atan2(double y, double x) {
        return Math.atan2(y, x);
    }

    /**
     * Takes degrees, unlike Math.sin, and cos below does the same.
     */
    private double sin(double x) {
        return Math.sin(rads * x);
    }

    private double cos(double x) {
        return Math.cos(rads * x);
    }

    @SuppressWarnings("unused")
    private double tan(double x) {
        return Math.tan(rads * x);
    }

    /**
     * The inverse functions below return degrees.
     */
    @SuppressWarnings("unused")
    private double asin(double x) {
        return degs * Math.asin(x);
    }

    @SuppressWarnings("unused")
    private double acos(double x) {
        return degs * Math.acos(x);
    }

    @SuppressWarnings("unused")
    private double atan(double x) {
        return degs * Math.atan(x);
    }

    /**
     * Returns degrees from atan(X1/Y1) with quadrant corrections: (X1,Y1) = (1,1) gives 45, (-1,1)
     * gives 315, (-1,-1) gives 225 and (1,-1) gives 135. Zero arguments are replaced before the
     * division.
     */
    @SuppressWarnings("unused")
    private double atn2(double Y1, double X1) {
        double A;
        if ((X1 < 0) && (Y1 == 0)) {
            Y1 = Math.toRadians(90 + X1);
        }

        if ((X1 > 0) & (Y1 == 0)) {
            Y1 = Math.toRadians(90 - X1);
        }

        if ((X1 == 0) & (Y1 < 0)) {
            X1 = Math.toRadians(12);
        }

        A = Math.atan(X1 / Y1);
        A = Math.toDegrees(A);

        if ((X1 < 0) && (Y1 > 0)) {
            A = 360 + A;
        }

        if ((X1 < 0) && (Y1 < 0)) {
            A = 180 + A;
        }

        if ((X1 > 0) && (Y1 < 0)) {
            A = 180 + A;
        }

        return A;
    }

}
