/*
 * Takes sky-survey frames through WCCD, reloads the saved FITS frame and drives the opened viewer
 * with made-up mouse and key events. Every test that calls expose deletes and then waits for the
 * one shared frame file, so each test reads only the frame its own exposure wrote. The checks
 * cover the WCS centre and star brightness for both surveys, the viewer's sky readout, the report
 * dialog's fields, the trace's position angle and frozen end, the red error when the survey is
 * down, and a picture that can't be decoded.
 */
package com.zenlavel.wcs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlavel.DeadProxy;
import com.zenlavel.Fields;
import com.zenlavel.imgviewer.ViewFits;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * Sky-survey frames from the stand-in services (stubs/SkyServices.java, started for the tests),
 * in the viewer and on to the report tool.
 */
class WCCDTest {

    private final File frame = new File(System.getProperty("user.dir") + "/assets/ccd/wccd.fit");
    private final Utilities utils = new Utilities();
    /** The Pleiades field between Alcyone and Merope; their J2000 places from the star list. */
    private final double ra = 56.726, dec = 24.03;
    /**
     * Alcyone first, then Merope; the trace test runs from the first to the second.
     */
    private final double[][] stars = {{56.871, 24.105}, {56.5815, 23.9483}};

    /** Takes a frame the way the polar charts' Image item does, and waits for the viewer. */
    private ViewFits expose(int survey) throws Exception {
        // Deleted first so the exists check below can pass only on a frame this exposure wrote.
        frame.delete();
        WCCD wccd = new WCCD();
        Telescope telescope = new Telescope();
        telescope.setFocalLength(9, 9, 2.4022841842, 2.4022841842, 1);
        wccd.setTelescope(telescope);
        wccd.getExposure(765, 510, ra, dec, true, 0, 2000, survey);
        ViewFits viewer = (ViewFits) Fields.get(wccd, "viewer");
        // getExposure returns before the frame is ready; this polls every 100 ms, for up to 60 s,
        // for the viewer to appear.
        for (int i = 0; i < 600 && !viewer.isVisible(); i++) Thread.sleep(100);
        assertTrue(viewer.isVisible() && frame.exists(), "frame " + survey);
        return viewer;
    }

    @Test
    void dssAndSdssFramesHoldTheStarsWhereTheirWcsSays() throws Exception {
        int[] surveys = {1, 2};
        for (int survey : surveys) {
            expose(survey).dispose();
            FitsBuffer fits = new FitsBuffer("imgheader");
            fits.loadImage(frame, 0);
            assertTrue(fits.isWCS());
            // 382.5 and 255.0 are half of 765 and 510, the frame size asked for, so the frame
            // centre must map back to the requested ra and dec.
            Point2D.Double centre = fits.pix2wcs(382.5, 255.0);
            assertEquals(ra, centre.getX(), 1e-6);
            assertEquals(dec, centre.getY(), 1e-6);
            // Pixel (5,5) sits in a corner taken as empty sky; each star's pixel from the WCS must
            // beat it by more than 5000 counts, so a WCS that misplaces the stars fails here.
            double background = fits.getPixelValue(5, 5);
            for (double[] star : stars) {
                Point2D.Double p = fits.wcs2pix(star[0], star[1]);
                assertTrue(fits.getPixelValue((int) p.getX(), (int) p.getY()) > background + 5000, "survey " + survey);
            }
        }
    }

    @Test
    void viewerReadsOutAStarAndFillsTheReportTool() throws Exception {
        ViewFits viewer = expose(1);
        FitsBuffer fits = new FitsBuffer("imgheader");
        fits.loadImage(frame, 0);
        Point2D.Double alcyone = fits.wcs2pix(stars[0][0], stars[0][1]);
        JLabel base = (JLabel) Fields.get(viewer, "lbBase");
        // The event carries label coordinates; the test takes them as image pixels, so the readout
        // is for Alcyone's rounded pixel.
        base.dispatchEvent(new MouseEvent(base, MouseEvent.MOUSE_MOVED, 0, 0,
                (int) Math.round(alcyone.getX()), (int) Math.round(alcyone.getY()), 0, false));
        String readout = ((JLabel) Fields.get(viewer, "lbInfo")).getText();
        // The pixel grid is 2.4 arcsec, a sixth of a second of RA here.
        assertTrue(readout.startsWith(" \u03B1 03:47:29.") || readout.startsWith(" \u03B1 03:47:28."), readout);
        // Alcyone's RA 56.871° is 3.7914 h, 03:47:29.04, so rounding to a pixel may land in second
        // 28 or 29; its Dec 24.105° is +24:06:18.
        assertTrue(readout.contains("\u03B4 +24:06:"), readout);

        ((JMenuItem) Fields.get(viewer, "mMPC")).doClick();
        // The MPC item opens the report dialog, whose date, RA and Dec must equal the frame's
        // DATE-OBS and the sky place of the pointer's pixel, formatted by Utilities with RA in
        // hours.
        Object report = Fields.get(viewer, "obsdialog");
        Point2D.Double sky = fits.pix2wcs(Math.round(alcyone.getX()) * 1.0, Math.round(alcyone.getY()) * 1.0);
        assertEquals(fits.getDateObs(), ((JTextField) Fields.get(report, "txtDate")).getText());
        assertEquals(utils.strRa(sky.getX() / 15.0), ((JTextField) Fields.get(report, "txtRa")).getText());
        assertEquals(utils.strDec(sky.getY()), ((JTextField) Fields.get(report, "txtDec")).getText());
        // Survey 1's plate carries a 1992 observation date.
        assertTrue(fits.getDateObs().startsWith("1992-"));
        viewer.dispose();
    }

    @Test
    void traceMeasuresFromItsStartAndFreezesAtItsEnd() throws Exception {
        ViewFits viewer = expose(1);
        // Swing paints the frame at the size the frame reports.
        assertEquals(viewer.getSize(), new Dimension(viewer.getWidth(), viewer.getHeight()));
        FitsBuffer fits = new FitsBuffer("imgheader");
        fits.loadImage(frame, 0);
        JLabel base = (JLabel) Fields.get(viewer, "lbBase");
        // The trace ends are the two stars' rounded pixels, the same points the mouse events use.
        int[][] ends = new int[2][];
        for (int i = 0; i < 2; i++) {
            Point2D.Double p = fits.wcs2pix(stars[i][0], stars[i][1]);
            ends[i] = new int[] {(int) Math.round(p.getX()), (int) Math.round(p.getY())};
        }
        int[] ids = {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED};
        for (int id : ids) {
            int[] at = id == MouseEvent.MOUSE_PRESSED ? ends[0] : ends[1];
            // Press at Alcyone, then drag and release at Merope, all with button 1.
            base.dispatchEvent(new MouseEvent(base, id, 0, InputEvent.BUTTON1_MASK, at[0], at[1], 1, false, MouseEvent.BUTTON1));
        }
        // The bearing of Merope from Alcyone, from the east and north unit vectors at Alcyone.
        Point2D.Double a = fits.pix2wcs(ends[0][0], ends[0][1]), b = fits.pix2wcs(ends[1][0], ends[1][1]);
        double a1 = Math.toRadians(a.getX()), d1 = Math.toRadians(a.getY());
        double a2 = Math.toRadians(b.getX()), d2 = Math.toRadians(b.getY());
        // v is Merope's unit vector; east and north are its dot products with (-sin a1, cos a1, 0)
        // and (-sin d1 cos a1, -sin d1 sin a1, cos d1).
        double[] v = {Math.cos(d2) * Math.cos(a2), Math.cos(d2) * Math.sin(a2), Math.sin(d2)};
        double east = -Math.sin(a1) * v[0] + Math.cos(a1) * v[1];
        double north = -Math.sin(d1) * (Math.cos(a1) * v[0] + Math.sin(a1) * v[1]) + Math.cos(d1) * v[2];
        // atan2(east, north) counts from north through east, and adding 360 before % 360 moves
        // negative angles into 0..360. Merope lies west and south of Alcyone, so both parts are
        // negative and the angle comes out near 239°.
        double pa = (Math.toDegrees(Math.atan2(east, north)) + 360) % 360;
        String text = ((JLabel) Fields.get(viewer, "lbInfo2")).getText();
        assertTrue(text.endsWith("Position Angle " + utils.strAngular(pa)), text + " against " + pa);

        // The pointer moves on; the frozen end of the trace stays the current point.
        base.dispatchEvent(new MouseEvent(base, MouseEvent.MOUSE_MOVED, 0, 0, 5, 5, 0, false));
        // The c key is pressed with the pointer away from both stars; the label must then show
        // coordinates.
        base.dispatchEvent(new KeyEvent(base, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_C, 'c'));
        text = ((JLabel) Fields.get(viewer, "lbInfo2")).getText();
        assertTrue(text.startsWith("Coords: "), text);
        ((JMenuItem) Fields.get(viewer, "mCopy")).doClick();
        String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        // The copied line must hold Merope's pixel with .0 decimals, not (5,5) where the pointer
        // went.
        assertTrue(copied.contains(" " + ends[1][0] + ".0 " + ends[1][1] + ".0 "), copied);
        viewer.dispose();
    }

    @Test
    void unreachableSurveyLeavesTheErrorShowingInRed() throws Throwable {
        WCCD wccd = new WCCD();
        DeadProxy.run(() -> {
            wccd.setTelescope(new Telescope());
            wccd.getExposure(765, 510, ra, dec, true, 0, 2000, 1);
            // Waits up to 10 s for the exposure's thread field to clear, then half a second more,
            // all before DeadProxy.run returns.
            for (int i = 0; i < 100 && Fields.get(wccd, "thread") != null; i++) Thread.sleep(100);
            Thread.sleep(500);
        });
        JLabel info = (JLabel) Fields.get(wccd, "lbInfo");
        assertTrue(wccd.isVisible());
        // The window stays up with a red DSS error, and the viewer never appears.
        assertTrue(info.getText().startsWith("ERROR! DSS "), info.getText());
        assertEquals(Color.red, info.getForeground());
        assertTrue(!((ViewFits) Fields.get(wccd, "viewer")).isVisible());
        wccd.dispose();
    }

    @Test
    void viewerShowsAnUndecodablePictureAndReadsABareDate() throws Exception {
        File junk = File.createTempFile("junk", ".png");
        java.nio.file.Files.write(junk.toPath(), "not a picture".getBytes());
        ViewFits viewer = new ViewFits();
        // Bytes that are no image must still leave the viewer open.
        viewer.showDialog(junk, "FITS VIEWER");
        assertTrue(viewer.isVisible());
        junk.delete();
        // The test expects getFitsDate to read DATE-OBS from a file named imgheader in the working
        // folder, and this overwrites any such file there; a date with no time part must come back
        // unchanged.
        java.nio.file.Files.write(new File(System.getProperty("user.dir"), "imgheader").toPath(),
                "DATE-OBS= '1992-10-04'\n".getBytes());
        assertEquals("1992-10-04", viewer.getFitsDate());
        viewer.dispose();
    }
}
