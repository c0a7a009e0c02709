/*
 * Builds WCS headers with MakeWcs and checks WCSTransform's pixel-to-sky mapping both ways, then
 * the tools that use it: PNG to FITS writing and loading, the complete header, StarGuide's
 * resampling at the canvas edge, an eleven-star plate reduction in Astrometric, and a catalogue
 * reply without star rows.
 */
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

    /**
     * A 765x510 frame whose reference pixel (382.5, 255.0) sits at (crval1, crval2), with 1.8
     * arcsec pixels on both axes, the given rotation, equinox 2000 and either handedness.
     */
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
            // At 1.8 arcsec the half-diagonal of about 460 pixels is about 0.23°, so around RA
            // 359.95 the frame reaches past RA 0, whatever the rotation.
            WCSTransform wcs = frame(lefthanded, 33.0, 359.95, -0.2);
            assertTrue(wcs.isWCS());
            Point2D.Double centre = wcs.pix2wcs(382.5, 255.0);
            assertEquals(359.95, centre.getX(), 1e-9);
            assertEquals(-0.2, centre.getY(), 1e-9);
            // Pixels on both sides of RA 0 come back to where they started.
            double[][] pixels = {{0, 0}, {764, 0}, {100, 509}, {764, 509}};
            for (double[] pix : pixels) {
                Point2D.Double sky = wcs.pix2wcs(pix[0], pix[1]);
                // Every RA must come back wrapped into [0, 360).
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
        // 0.05° exactly: 180 arcsec, with no cos(Dec) stretch at Dec 0.
        assertEquals(180.0 + 0.05, right.getX(), 1e-7);
        assertEquals(180.0 - 0.05, left.getX(), 1e-7);
        assertEquals(0.0, right.getY(), 1e-9);
        // Rotated by 90 degrees the same step runs along Dec.
        Point2D.Double rotated = frame(false, 90.0, 180.0, 0.0).pix2wcs(482.5, 255.0);
        assertEquals(180.0, rotated.getX(), 1e-7);
        // The sign of the Dec step follows the rotation's direction, so only its size is checked.
        assertEquals(0.05, Math.abs(rotated.getY()), 1e-7);
    }

    @Test
    void pngFitsFileLoadsWithItsWcs(@TempDir Path dir) {
        MakeWcs makewcs = new MakeWcs();
        // A 200x100 frame centred on pixel (100, 50); the cards reach the file through
        // getFitsCards below.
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
        // The white pixel at (30, 70) must survive the sky round trip within 1e-6 pixel.
        Point2D.Double corner = fits.wcs2pix(fits.pix2wcs(30.0, 70.0));
        assertEquals(30.0, corner.getX(), 1e-6);
        assertEquals(70.0, corner.getY(), 1e-6);
    }

    @Test
    void completeWcsKeepsEveryCardAndTheTelescopeKeys(@TempDir Path dir) {
        MakeWcs makewcs = new MakeWcs(dir.toString(), "frame.hdr");
        assertTrue(makewcs.writeCompleteWcs(200, 100, 100.0, 50.0, 83.8221, -5.3911, 1.8, 1.8, 20.0, 2000.0));
        String cards = "";
        for (byte[] card : makewcs.getFitsCards()) cards += new String(card);
        // The complete header must hold the WAT2_001 axis card and an OBJCTRA telescope key.
        assertTrue(cards.contains("WAT2_001= 'wtype=tan axtype=dec'") && cards.contains("OBJCTRA ="), cards);
        // A telescope that cannot be read adds no keys instead of breaking the header.
        makewcs.setTelescopeCards(null);
        // With no telescope cards the header must have exactly 25 cards.
        assertEquals(25, makewcs.getFitsCards().length);
    }

    @Test
    void starGuideKeepsPointsOffTheSourceEdgeBlack() {
        MakeWcs source = new MakeWcs(), canvas = new MakeWcs();
        WCSTransform image = new WCSTransform(new FitsHeader(source.writeWCCD(4, 4, 2.0, 2.0, 180.0, 0.0, 1.8, 1.8, 0.0, 2000.0)));
        // Both headers share the sky centre (180, 0), but the canvas reference pixel (3.5, 2.5)
        // lies 1.5 right of and 0.5 below the source's (2, 2), so canvas (x, y) samples source (x
        // - 1.5, y - 0.5).
        WCSTransform user = new WCSTransform(new FitsHeader(canvas.writeWCCD(4, 4, 3.5, 2.5, 180.0, 0.0, 1.8, 1.8, 0.0, 2000.0)));
        int[] white = new int[16];
        java.util.Arrays.fill(white, 0xFFFFFF);
        BufferedImage out = new StarGuide(4, 4).convertSDSS(white, image, user, 4, new DssProgress(0, 0, 10, 10));
        // Canvas (0,2) falls 1.5 pixels left of the source, on the flat index of row 0's third pixel.
        assertEquals(0, out.getRGB(0, 2) & 0xFFFFFF);
        // Canvas (3, 2) samples source (1.5, 1.5), inside the white array, so it stays white.
        assertEquals(0xFFFFFF, out.getRGB(3, 2) & 0xFFFFFF);
    }

    @Test
    void pngFitsRefusesAFileItCannotDecode(@TempDir Path dir) throws Exception {
        File junk = dir.resolve("junk.png").toFile();
        java.nio.file.Files.write(junk.toPath(), "not a picture".getBytes());
        // A file that doesn't decode makes writePngToFits return false.
        assertTrue(!new PngFits(dir.toString()).writePngToFits(junk, "frame.fit", new MakeWcs().writeWCCD(4, 4, 2, 2, 0, 0, 1.8, 1.8, 0, 2000)));
    }

    @Test
    void plateReductionFitsElevenStarsAndReportsItsConstants() {
        Astrometric plate = new Astrometric();
        plate.setFocalLength(1000.0);
        plate.setEquinox(2000.0);
        plate.setEpoch(2000.0);
        plate.setPlateCenter("03 47 00.0 +24 07 00.0");
        // The plate centre string is 3h47m, which is 56.75°, and +24°07', the same tangent point
        // as a0 and d0.
        double a0 = Math.toRadians(56.75), d0 = Math.toRadians(24.0 + 7.0 / 60);
        for (int i = 0; i < 11; i++) {
            // i % 4 gives four RA columns at -0.07 to +0.08° and i / 4 three Dec rows at -0.05,
            // -0.01 and +0.03°; the eleventh star leaves the last row one short.
            double a = a0 + Math.toRadians(0.05 * (i % 4) - 0.07), d = d0 + Math.toRadians(0.04 * (i / 4) - 0.05);
            double h = Math.sin(d) * Math.sin(d0) + Math.cos(d) * Math.cos(d0) * Math.cos(a - a0);
            double xi = Math.cos(d) * Math.sin(a - a0) / h;
            // xi and eta are the gnomonic standard coordinates about (a0, d0), scaled below by the
            // focal length 1000.
            double eta = (Math.sin(d) * Math.cos(d0) - Math.cos(d) * Math.sin(d0) * Math.cos(a - a0)) / h;
            // A small shear, so that plate constant b is not zero.
            plate.addStar(new Point2D.Double(Math.toDegrees(a) / 15, Math.toDegrees(d)),
                    new Point2D.Double(1000 * xi - 0.2 * eta * 1000, 1000 * eta), new Point2D.Double(0, 0));
        }
        plate.setXYT(new Point2D.Double(0, 0));
        String[] pltsln = plate.getAstrometricSolution();
        assertTrue(pltsln != null && pltsln[10] != null);
        // The test expects entry 6 of the solution to hold b after a ten-character label, the same
        // text the output prints on the line after "# b".
        assertTrue(plate.getOutput().contains("# b\n" + pltsln[6].substring(10) + "\n"), plate.getOutput());
        // Plate point (0, 0) is the tangent point, so it must give back a0 and d0 in degrees.
        Point2D.Double centre = plate.getSolution(new Point2D.Double(0, 0));
        assertEquals(56.75, centre.getX(), 1e-7);
        assertEquals(24.0 + 7.0 / 60, centre.getY(), 1e-7);
        // With no plate centre the reduction fails and says so.
        assertEquals(null, new Astrometric().getAstrometricSolution());
    }

    @Test
    void catalogueReplyWithoutStarRowsIsOnlyTrimmed() {
        String[] reply = {" Error: no stars ", "found"};
        String[] data = new Catalogue("ua2").parseCatalog(reply);
        // The padded first line comes back with its outer spaces trimmed.
        assertEquals("Error: no stars", data[0]);
        assertEquals("found", data[1]);
    }
}
