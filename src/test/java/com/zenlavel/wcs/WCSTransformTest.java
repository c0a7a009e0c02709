package com.zenlavel.wcs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WCSTransformTest {

    private WCSTransform frame(boolean lefthanded, double rotation, double crval1, double crval2) {
        MakeWcs makewcs = new MakeWcs();
        makewcs.setLeftHanded(lefthanded);
        byte[][] cards = makewcs.writeWCCD(765, 510, 382.5, 255.0, crval1, crval2, 1.8, 1.8, rotation, 2000.0);
        return new WCSTransform(new FitsHeader(cards));
    }

    @Test
    void referencePixelMapsToCentreAndRoundTrips() {
        boolean[] hands = {false, true};
        for (boolean lefthanded : hands) {
            WCSTransform wcs = frame(lefthanded, 33.0, 359.95, -0.2);
            assertTrue(wcs.isWCS());
            Point2D.Double centre = wcs.pix2wcs(382.5, 255.0);
            assertEquals(359.95, centre.getX(), 1e-9);
            assertEquals(-0.2, centre.getY(), 1e-9);
            // Pixels on both sides of RA 0 come back to where they started.
            double[][] pixels = {{0, 0}, {764, 0}, {100, 509}, {764, 509}};
            for (double[] pix : pixels) {
                Point2D.Double sky = wcs.pix2wcs(pix[0], pix[1]);
                assertTrue(sky.getX() >= 0 && sky.getX() < 360);
                Point2D.Double back = wcs.wcs2pix(sky.getX(), sky.getY());
                assertEquals(pix[0], back.getX(), 1e-6);
                assertEquals(pix[1], back.getY(), 1e-6);
            }
        }
    }

    @Test
    void pixelStepIsThePlateScaleAndHandednessMirrorsRa() {
        // Unrotated frame on the equator: 100 pixels along x are 180 arcsec of RA, and the two
        // hands go opposite ways.
        Point2D.Double right = frame(false, 0.0, 180.0, 0.0).pix2wcs(482.5, 255.0);
        Point2D.Double left = frame(true, 0.0, 180.0, 0.0).pix2wcs(482.5, 255.0);
        assertEquals(180.0 + 0.05, right.getX(), 1e-7);
        assertEquals(180.0 - 0.05, left.getX(), 1e-7);
        assertEquals(0.0, right.getY(), 1e-9);
        // Rotated by 90 degrees the same step runs along Dec.
        Point2D.Double rotated = frame(false, 90.0, 180.0, 0.0).pix2wcs(482.5, 255.0);
        assertEquals(180.0, rotated.getX(), 1e-7);
        assertEquals(0.05, Math.abs(rotated.getY()), 1e-7);
    }

    @Test
    void pngFitsFileLoadsWithItsWcs(@TempDir Path dir) {
        MakeWcs makewcs = new MakeWcs();
        makewcs.writeWCCD(200, 100, 100.0, 50.0, 83.8221, -5.3911, 1.8, 1.8, 20.0, 2000.0);
        BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        image.setRGB(30, 70, Color.white.getRGB());
        assertTrue(new PngFits(dir.toString()).writePngToFits(image, "frame.fit", makewcs.getFitsCards()));

        FitsBuffer fits = new FitsBuffer("imgheader");
        BufferedImage loaded = fits.loadImage(new File(dir.toFile(), "frame.fit"), 0);
        assertEquals(200, loaded.getWidth());
        assertEquals(100, loaded.getHeight());
        assertTrue(fits.isWCS());
        Point2D.Double centre = fits.pix2wcs(100.0, 50.0);
        assertEquals(83.8221, centre.getX(), 1e-9);
        assertEquals(-5.3911, centre.getY(), 1e-9);
        Point2D.Double corner = fits.wcs2pix(fits.pix2wcs(30.0, 70.0));
        assertEquals(30.0, corner.getX(), 1e-6);
        assertEquals(70.0, corner.getY(), 1e-6);
    }
}
