/*
 * Drives the North chart window through its private Swing widgets, reached by name with
 * Fields.get, and checks the coordinates it reports. The readout case moves the mouse to the pixel
 * that Boundaries gives for RA 150, Dec +60 and reads α and δ from lbInfo. It then clicks the
 * convert menu item and parses the ecliptic, galactic and horizon values from the same label. The
 * meridian case draws Meridian for two sidereal times and samples the icon's alpha along and
 * opposite the meridian. Both use a 1089-pixel square chart centred at 544.5.
 */
package com.zenlavel.conic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlavel.Fields;
import com.zenlavel.common.Boundaries;
import com.zenlavel.common.Meridian;
import com.zenlavel.common.Preferences;
import com.zenlavel.saochart.StarPlot;
import com.zenlavel.wcs.WCCD;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

class NorthTest {


    /** The degrees of each "<symbol> [+-]dd:mm:ss.sss" in the text, in order. */
    private static double value(String text, String symbol) {
        // The groups are sign, degrees, minutes and seconds. The sign is kept apart so that
        // "-00:30:00" comes out as -0.5, which a signed integer parse of "-00" would lose.
        Matcher m = Pattern.compile(symbol + " ([+-]?)(\\d+):(\\d+):([\\d.]+)").matcher(text);
        // Only the first match is used; the whole text is the failure message so a missing symbol
        // shows the full readout.
        assertTrue(m.find(), text);
        double v = Integer.parseInt(m.group(2)) + Integer.parseInt(m.group(3)) / 60.0 + Double.parseDouble(m.group(4)) / 3600;
        return m.group(1).equals("-") ? -v : v;
    }

    @Test
    void readoutAndTransformCoordsAtAChartPoint() throws Exception {
        North north = new North(new StarPlot(), new WCCD(), new Preferences(System.getProperty("user.dir")));
        // The pixel where the boundary layer puts RA 150, Dec +60.
        Point2D.Double p = new Boundaries("", 1089, 1089, 1089 / 2.0, 0, 90).forwardNorth(150, 60);
        JLabel base = (JLabel) Fields.get(north, "lbBase");
        JLabel info = (JLabel) Fields.get(north, "lbInfo");
        // A MOUSE_MOVED event at the rounded pixel makes the label's listener fill lbInfo;
        // rounding to whole pixels is why the checks leave some slack.
        base.dispatchEvent(new MouseEvent(base, MouseEvent.MOUSE_MOVED, 0, 0,
                (int) Math.round(p.getX()), (int) Math.round(p.getY()), 0, false));
        // RA is read back in hours: 150 degrees / 15 = 10 h.
        assertEquals(10.0, value(info.getText(), "\u03B1"), 0.02);
        assertEquals(60.0, value(info.getText(), "\u03B4"), 0.15);

        ((JMenuItem) Fields.get(north, "mConvert")).doClick();
        String text = info.getText();
        // python3-ephem for RA 150, Dec +60 (J2000): ecliptic 127.037 +44.037, galactic 152.330
        // +46.144; the pixel grid allows 0.15 degree.
        assertEquals(127.037, value(text, "\u03BB"), 0.3);
        assertEquals(44.037, value(text, "\u03B2"), 0.15);
        // The leading space in " l" and " b" keeps the match off other l and b letters in the
        // text.
        assertEquals(152.330, value(text, " l"), 0.3);
        assertEquals(46.144, value(text, " b"), 0.15);
        // The horizon line is only checked for presence, since its values change with the clock.
        assertTrue(text.contains("Horizon A"), text);
        north.dispose();
    }

    @Test
    void meridianStandsAtLocalSiderealTimeAlsoNearZero() {
        // Milliseconds since the Unix epoch, as days, plus 2440587.5, the Julian Day of that
        // epoch.
        double jd = System.currentTimeMillis() / 86400000.0 + 2440587.5;
        double t = (jd - 2451545.0) / 36525;
        // Greenwich mean sidereal time in degrees, not reduced to 0 to 360; the remainder below
        // does the wrapping.
        double gmst = 280.46061837 + 360.98564736629 * (jd - 2451545.0) + 0.000387933 * t * t;
        double[] lsts = {100.0, 2.0};
        for (double lst : lsts) {
            // The longitude that puts the local sidereal time at lst now.
            double longitude = Math.IEEEremainder(lst - gmst, 360.0);
            Meridian meridian = new Meridian(1089, 1089, 1089 / 2.0, 0, 90, true, null);
            meridian.createPolarMeridian(longitude);
            BufferedImage image = (BufferedImage) ((ImageIcon) meridian.getIcon()).getImage();
            // Points at declination 60 on the meridian's hour circle and on the one 180 degrees
            // away.
            Point2D.Double line = meridian.forwardPole(lst, 60);
            Point2D.Double opposite = meridian.forwardPole(lst + 180, 60);
            // The meridian pixel must be mostly opaque, and the opposite one fully transparent.
            assertTrue(alpha(image, line) > 100, "line at lst " + lst);
            assertEquals(0, alpha(image, opposite), "wedge spans only the meridian at lst " + lst);
        }
    }

    private static int alpha(BufferedImage image, Point2D.Double p) {
        // >>> 24 takes the alpha byte as 0 to 255; >> would make opaque pixels negative.
        return image.getRGB((int) p.getX(), (int) p.getY()) >>> 24;
    }
}
