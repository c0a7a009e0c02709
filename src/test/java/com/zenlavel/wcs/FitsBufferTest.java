/*
 * Builds tiny FITS files by hand and checks FitsBuffer against them: mirroring and shifting keep
 * the pixel values, a repeated shift reuses one output file, saving trims a longer target, and
 * contrast cards from one load are gone after the next. DssDownload must give a plate whose
 * pixel-to-sky mapping inverts, keep one output name beside the image, and return null with its
 * progress bar hidden when the survey can't be reached.
 */
package com.zenlavel.wcs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlavel.DeadProxy;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** FITS files read, rewritten and fetched through FitsBuffer and DssDownload. */
class FitsBufferTest {

    /** A 4x2 BITPIX 16 image holding 1..8 row by row, with the given extra cards. */
    private File fits(Path dir, String name, String... cards) throws IOException {
        String[] base = {"SIMPLE  =                    T", "BITPIX  =                   16",
            "NAXIS   =                    2", "NAXIS1  =                    4", "NAXIS2  =                    2"};
        // Two 2880-byte FITS blocks: the header block, then a data block whose first 16 bytes hold
        // the eight shorts and whose rest stays zero.
        ByteBuffer bytes = ByteBuffer.allocate(5760);
        for (String[] list : new String[][] {base, cards, {"END"}}) {
            for (String card : list) bytes.put(String.format("%-80s", card).getBytes());
        }
        while (bytes.position() < 2880) bytes.put((byte) ' ');
        // ByteBuffer writes big-endian, as FITS requires; row 0 holds 1..4 and row 1 holds 5..8.
        for (short v = 1; v <= 8; v++) bytes.putShort(v);
        File file = dir.resolve(name).toFile();
        Files.write(file.toPath(), bytes.array());
        return file;
    }

    @Test
    void rewrittenFilesKeepTheirValuesAndLength(@TempDir Path dir) throws IOException {
        FitsBuffer fits = new FitsBuffer("imgheader");
        fits.loadImage(fits(dir, "signed.fit", "BZERO   =                    0"), 0);
        assertTrue(fits.reverseData());
        FitsBuffer flipped = new FitsBuffer("imgheader");
        // The mirrored copy is read from flipped.fit in the working folder and deleted at once, so
        // one run never sees another's file.
        flipped.loadImage(new File(System.getProperty("user.dir"), "flipped.fit"), 0);
        new File(System.getProperty("user.dir"), "flipped.fit").delete();
        // Expects each row reversed: row 0 becomes 4,3,2,1 and row 1 becomes 8,7,6,5.
        assertEquals(4.0, flipped.getPixelValue(0, 0));
        assertEquals(5.0, flipped.getPixelValue(3, 1));

        // Shifting twice into one folder leaves one file, and a save cuts a longer file down.
        fits.loadImage(dir.resolve("signed.fit").toFile(), 0);
        File shifted = dir.resolve("shift.signed.fit").toFile();
        assertTrue(fits.shiftCorrect(dir.toFile(), 1, 0));
        long length = shifted.length();
        fits.loadImage(dir.resolve("signed.fit").toFile(), 0);
        assertTrue(fits.shiftCorrect(dir.toFile(), 1, 0));
        // An equal length shows the second shift overwrote shift.signed.fit instead of growing it.
        assertEquals(length, shifted.length());
        FitsBuffer moved = new FitsBuffer("imgheader");
        moved.loadImage(shifted, 0);
        // A shift of 1 in x moves each value one column right: 1 from (0,0) to (1,0), and 7 from
        // (2,1) to (3,1).
        assertEquals(1.0, moved.getPixelValue(1, 0));
        assertEquals(7.0, moved.getPixelValue(3, 1));
        File saved = dir.resolve("saved.fit").toFile();
        try (RandomAccessFile raf = new RandomAccessFile(saved, "rw")) {
            // A 20000-byte target, so the save must cut it down to 5760 bytes, one header and one
            // data block.
            raf.setLength(20000);
        }
        assertTrue(moved.writeFitsImage(saved));
        assertEquals(5760, saved.length());
    }

    @Test
    void contrastCardsOfOneFileDoNotCarryToTheNext(@TempDir Path dir) throws IOException {
        File plain = fits(dir, "plain.fit");
        FitsBuffer fresh = new FitsBuffer("imgheader");
        fresh.loadImage(plain, 0);
        FitsBuffer reused = new FitsBuffer("imgheader");
        reused.loadImage(fits(dir, "levels.fit", "CBLACK  =                  100", "CWHITE  =                  900"), 0);
        assertEquals(100, reused.getBackground());
        reused.loadImage(plain, 0);
        // levels.fit set the background to 100; loading plain.fit afterwards must give what a
        // fresh buffer gives, so CBLACK and CWHITE must not carry over.
        assertEquals(fresh.getBackground(), reused.getBackground());
        assertEquals(fresh.getRange(), reused.getRange());
    }

    @Test
    void dssPlateSkyPositionsComeBackToTheirPixels(@TempDir Path dir) {
        FitsBuffer plate = new DssDownload().getDssFitsBuffer("poss2ukstu_red", 56.726, 24.03, 10, 10, 1);
        assertTrue(plate.isDSS());
        Point2D.Double back = plate.wcs2pix(plate.pix2wcs(120.0, 80.0));
        assertEquals(120.0, back.getX(), 0.01);
        assertEquals(80.0, back.getY(), 0.01);

        // A second download beside the same image goes to the same file.
        DssDownload dss = new DssDownload(new File(dir.toFile(), "m45.fit"));
        for (int i = 0; i < 2; i++) {
            assertTrue(dss.getDssImage("poss2ukstu_red", "56.726", "24.03", "5", "5"));
        }
        // Both downloads must go to the one file m45.dss.fit beside m45.fit.
        assertEquals(new File(dir.toFile(), "m45.dss.fit"), dss.getImageFile());
    }

    @Test
    void unreachableSurveyGivesNoPlateAndClosesTheBar() throws Throwable {
        DssProgress progress = new DssProgress(0, 0, 100, 10);
        DeadProxy.run(() -> assertNull(new DssDownload().getDssFitsBuffer("poss2ukstu_red", 56.7, 24.0, 10, 10, 1, progress)));
        // The bar passed in must end hidden even though the download gave null.
        assertFalse(progress.isVisible());
    }
}
