package com.zenlavel.earth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlavel.Meeus.AADate;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class SunlitEarthTest {

	@Test
	void subsolarPointAtTheMarchEquinox() {
		// The equinox of 2026 March 20, 14:46 UT: the Sun is overhead on the equator, and
		// python3-ephem puts it at longitude -39.65.
		Point2D.Double sun = new Sun(new AADate(3, 20, 2026, 14, 46, 0)).getSubSolar();
		assertEquals(0.0, sun.getY(), 0.02);
		assertEquals(-39.65, sun.getX(), 0.05);
	}

	@Test
	void renderShadesTheNightAndPutsTheSunOverheadPoint() {
		SunlitEarth earth = new SunlitEarth(System.getProperty("user.dir"));
		BufferedImage image = earth.createPNG(5, 200);
		Point2D.Double sun = new Sun().getSubSolar();
		// 1000x500 map: 0.36 degree per pixel, longitude 0 in the middle, north up.
		Color overhead = pixel(image, sun.getX(), sun.getY());
		Color day = pixel(image, sun.getX() + 60.0, 0.0);
		Color night = pixel(image, sun.getX() + 180.0, -sun.getY());
		assertTrue(overhead.getRed() > 200 && overhead.getBlue() < 100, "sun icon " + overhead);
		assertTrue(day.getBlue() > 100, "day " + day);
		assertTrue(night.getBlue() < 40, "night " + night);
		earth.dispose();
	}

	private static Color pixel(BufferedImage image, double lon, double lat) {
		double x = ((lon + 540.0) % 360.0 - 180.0) / 0.36 + 500.0;
		return new Color(image.getRGB((int) x, (int) (250.0 - lat / 0.36)));
	}
}
