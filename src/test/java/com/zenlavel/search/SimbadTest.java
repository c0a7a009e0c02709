/*
 * Checks that Simbad turns a reply's degree pair into sexagesimal right ascension, then clears
 * both coordinates when a later reply lacks them.
 */
package com.zenlavel.search;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SimbadTest {

    @Test
    void replyWithoutTwoCoordinateFieldsClearsThem() {
        Simbad simbad = new Simbad();
        simbad.parseCoordinates("header\n83.8221 -5.3911");
        // 83.8221 degrees divided by 15 is 5.58814 hours, which is 5 h 35 min 17.304 s.
        assertEquals("05:35:17.304", simbad.getRa());
        simbad.parseCoordinates("Failed");
        assertEquals("", simbad.getRa());
        assertEquals("", simbad.getDec());
    }
}
