/*
 * Checks the horizon sky view. A two-star catalog file is written in 64-byte records, HorizonStars
 * draws it, and HorizonMap's projection must land on a white pixel at each star. A second case
 * checks that the stereographic projection and its reverse return the same azimuth and altitude.
 * It also checks that the centre pixel maps to the origin.
 */
package com.zenlavel.horizonstars;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlavel.Meeus.AADate;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HorizonStarsTest {

    @Test
    void starsOfTheCatalogLandWhereTheProjectionPutsThem(@TempDir Path dir) throws Exception {
        double[][] stars = {{2.0, 60.0, 0.0}, {14.0, 45.0, 0.0}};
        // Each record is three big-endian doubles, RA in hours, declination in degrees and a zero,
        // then 40 zero bytes, 64 bytes in all.
        ByteBuffer catalog = ByteBuffer.allocate(64 * stars.length);
        for (double[] star : stars) {
            for (double v : star) catalog.putDouble(v);
            catalog.put(new byte[40]);
        }
        Files.write(dir.resolve("SAOSAT"), catalog.array());
        // No constellation file here: the sky is drawn without lines.
        HorizonStars sky = new HorizonStars(dir.toString(), 400, 400, "conlines");
        sky.setScale(0.5);
        BufferedImage image = sky.getHorizon(0, 90, 6, 90, 0, new AADate());
        // Centre 200, half of the 400-pixel image, and the same 0.5 scale as the sky, so this map
        // repeats the sky's projection.
        HorizonMap map = new HorizonMap(200, 0.5);
        for (double[] star : stars) {
            // The catalog RA in hours is turned to degrees by * 15, and the sky's own LST is used
            // so both projections agree.
            Point2D.Double h = map.equatorial2Horizontal(star[0] * 15, star[1], sky.getLST(), 90);
            Point2D.Double p = map.horizontal2Stereographic(h.getX(), h.getY(), 0, 90);
            // The mask drops alpha so only a pure white star pixel passes.
            assertEquals(0xFFFFFF, image.getRGB((int) p.getX(), (int) p.getY()) & 0xFFFFFF);
        }
    }

    @Test
    void screenPointsMapBackToTheirAzimuth() {
        HorizonMap map = new HorizonMap(200, 0.5);
        // 110 degrees of arc from an origin at altitude 60.
        Point2D.Double p = map.horizontal2Stereographic(180, 10, 0, 60);
        Point2D.Double back = map.stereographic2Horizontal(p.getX(), p.getY(), 0, 60);
        assertEquals(180.0, back.getX(), 1e-9);
        assertEquals(10.0, back.getY(), 1e-9);
        // Pixel (200, 200) is the projection centre, so it returns the origin (30, 60) exactly.
        Point2D.Double centre = map.stereographic2Horizontal(200, 200, 30, 60);
        assertEquals(30.0, centre.getX(), 1e-9);
        assertEquals(60.0, centre.getY(), 1e-9);
    }
}
