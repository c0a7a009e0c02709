/*
 * Tests the Sun position, day length and colour filter behind SunlitEarth, the cloud overlay's
 * fallback to a cached map, and the finished day-night image. The cloud case writes a grey JPEG as
 * the cached map and runs CloudBlender inside DeadProxy.run, where the download is expected to
 * fail. The cache must be blended in, and once it is deleted the black map must stay black. The
 * render case samples the 1000 by 500 image at the subsolar point, 60 degrees east of it and at
 * its antipode.
 */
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
		// 0.05 degree of longitude is 12 seconds of the Sun's 15 degrees per hour.
		assertEquals(-39.65, sun.getX(), 0.05);
		// The overhead point does not move with the observer.
		Point2D.Double seen = new Sun(new AADate(3, 20, 2026, 14, 46, 0), new Point2D.Double(30, 45)).getSubSolar();
		assertEquals(sun.getX(), seen.getX(), 1e-9);
		// At 80 degrees on the June solstice the Sun never sets in the north and never rises in the south.
		assertEquals(24.0, new Sun().dayLengthAtLatitude(80, 172), 1e-9);
		assertEquals(0.0, new Sun().dayLengthAtLatitude(-80, 172), 1e-9);
		// Pure blue keeps its blue through the contrast filter.
		assertTrue((new Contrast(0, 255).filterRGB(0, 0, 0xFF0000FF) & 0xFF) > 250);
	}

	@Test
	void cloudsFallBackToTheCachedMapWhenTheDownloadFails(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Throwable {
		java.nio.file.Files.createDirectories(dir.resolve("assets/worldimages"));
		// The cached map's path inside the temporary directory CloudBlender is built on.
		java.io.File cache = dir.resolve("assets/worldimages/clouds.jpg").toFile();
		BufferedImage grey = new BufferedImage(1000, 500, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = grey.createGraphics();
		g.setColor(Color.gray);
		g.fillRect(0, 0, 1000, 500);
		g.dispose();
		javax.imageio.ImageIO.write(grey, "jpg", cache);
		cache.setLastModified(System.currentTimeMillis() - 24 * 3600 * 1000L);
		BufferedImage earth = new BufferedImage(1000, 500, BufferedImage.TYPE_INT_RGB);
		com.zenlavel.DeadProxy.run(() -> {
			CloudBlender blender = new CloudBlender(dir.toString());
			// Black earth under the grey cached clouds: 255 - 128*255/255 is about 127.
			int red = new Color(blender.blendClouds(earth).getRGB(500, 250)).getRed();
			assertTrue(red > 100 && red < 160, "red " + red);
			cache.delete();
			// With no download and no cache, the sampled pixel of the black map stays black.
			assertEquals(0, blender.blendClouds(earth).getRGB(500, 250) & 0xFFFFFF);
		});
	}

	@Test
	void renderShadesTheNightAndPutsTheSunOverheadPoint() {
		SunlitEarth earth = new SunlitEarth(System.getProperty("user.dir"));
		BufferedImage image = earth.createPNG(5, 200);
		Point2D.Double sun = new Sun().getSubSolar();
		// 1000x500 map: 0.36 degree per pixel, longitude 0 in the middle, north up.
		Color overhead = pixel(image, sun.getX(), sun.getY());
		Color day = pixel(image, sun.getX() + 60.0, 0.0);
		// The antipode lies 180 degrees of longitude away at the opposite latitude.
		Color night = pixel(image, sun.getX() + 180.0, -sun.getY());
		assertTrue(overhead.getRed() > 200 && overhead.getBlue() < 100, "sun icon " + overhead);
		assertTrue(day.getBlue() > 100, "day " + day);
		assertTrue(night.getBlue() < 40, "night " + night);
		earth.dispose();
	}

	private static Color pixel(BufferedImage image, double lon, double lat) {
		// Adding 540 keeps the % operand positive and wraps to -180 to 180. Lon 200 gives (740 %
		// 360) - 180 = -160, so x = -160 / 0.36 + 500 ≈ 55.6. Longitudes below -540 would break
		// this.
		double x = ((lon + 540.0) % 360.0 - 180.0) / 0.36 + 500.0;
		// Row 250 is the equator; latitude is subtracted because rows grow southward.
		return new Color(image.getRGB((int) x, (int) (250.0 - lat / 0.36)));
	}
}
