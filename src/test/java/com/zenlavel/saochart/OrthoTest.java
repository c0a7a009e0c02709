/*
 * Checks the Chart Region's orthographic chart and the helpers beside it. A star picked by
 * findStar must be drawn at the centre of a chart built on it. OrthoMap's reverse and forward
 * projections must agree on the middle row. AstroFunctions.moonPosition must give close answers
 * for times a minute apart.
 */
package com.zenlavel.saochart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** The Chart Region's orthographic chart, its readout and the sky functions beside it. */
class OrthoTest {

    @Test
    void chartDrawsACatalogStarAtTheCentreItIsBuiltOn() {
        Ortho ortho = new Ortho();
        // setPosition takes 800, 800 and 950; the scale arithmetic in the next comment uses the
        // 950 and one 800.
        ortho.setPosition(800, 800, 950);
        Point2D.Double star = ortho.findStar(2);
        BufferedImage chart = ortho.buildChart(star.getX(), star.getY());
        // scale = 950 - 800 + 400, so the centre of the projection is pixel (400, 400).
        int rgb = chart.getRGB(400, 400);
        // The centre pixel must have non-zero alpha and a black colour.
        assertTrue((rgb >>> 24) > 0 && (rgb & 0xFFFFFF) == 0, Integer.toHexString(rgb));
    }

    @Test
    void middleRowReadsAsTheOriginsLatitude() {
        // Row 100 is the middle, so at origin latitude 0 the reversed latitude is 0, and
        // projecting it forward returns column 150.
        Point2D.Double p = new OrthoMap().reversePoints(100, 150, 100, 0, 0);
        assertEquals(0.0, p.getY(), 1e-9);
        assertEquals(150.0, new OrthoMap().forwardPoints(100, p.getX(), p.getY(), 0, 0, false).getX(), 1e-9);
    }

    @Test
    void moonPositionKeepsTheHourOfAWholeHour() {
        // 20250101.13 is stored just under 13h00m; a minute later the Moon has moved very little.
        double[] at13 = AstroFunctions.moonPosition(20250101.13);
        double[] later = AstroFunctions.moonPosition(20250101.1301);
        assertEquals(later[0], at13[0], 0.002);
    }
}
