/*
 * Drives the Jupiter widget and its helpers. Julian Day entry and the Calc button redraw the
 * picture and the header text, and JupView mirrors the moons when asked. JupEphem gives Great Red
 * Spot transit times and sub-Earth and sub-solar latitudes, and Position shifts the surface map.
 * Widgets are reached by field name through Fields.get, and images are read back from label icons.
 * Picture column 1000 is treated as the disc's centre.
 */
package com.zenlavel.jupiterwidget;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlavel.Fields;
import com.zenlavel.Meeus.AAPhysicalJupiter;

import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

class JupiterTest {

	/**
	 * The solar-system asset folder that JupView and Position read from.
	 */
	private final String userdir = System.getProperty("user.dir") + "/assets/solarsystem";

	@Test
	void julianDateEntryAndUpdateDrawTheDate() throws Exception {
		Jupiter jupiter = new Jupiter("JUPITER", 70.0);
		JNumberField jd = (JNumberField)Fields.get(jupiter, "txtJD");
		jd.setValue(2461389.0);
		// postActionEvent fires the field's action listeners as pressing Enter would, before Calc
		// is clicked.
		jd.postActionEvent();
		((JButton)Fields.get(jupiter, "btnCalc")).doClick();

		BufferedImage image = (BufferedImage)((ImageIcon)((JLabel)Fields.get(jupiter, "lbJupiter")).getIcon()).getImage();
		// The pixel at column 1000, row 250 must not be black after drawing.
		assertTrue((image.getRGB(1000, 250) & 0xffffff) != 0);
		String text = ((JTextArea)Fields.get(jupiter, "txtHeader")).getText();
		assertTrue(text.contains("DEC 14, 2026 12:00:00 UTC"), text);
		// The header repeats the spot longitude of 70.0 given to the constructor.
		assertTrue(text.contains("Great Red Spot Longitude (System II): \n  70.0"), text);
		String[] moons = {"Io", "Europa", "Ganymede", "Callisto"};
		for (String moon : moons) {
			assertTrue(text.contains(moon + " (Satellite"), moon);
		}
		jupiter.dispose();
	}

	@Test
	void flippingTheXAxisMirrorsTheMoons() {
		JupView view = new JupView(userdir, 70.0);
		// Names are turned off so labels do not move the centroid of lit pixels.
		view.showNames(false);
		double direct = moonCentroid(view.initialize(2461389.0, false, false));
		double flipped = moonCentroid(view.initialize(2461389.0, true, false));
		// Mirroring about column 1000 maps x to 2000 - x, so a centroid at 1180 becomes 820.
		assertEquals(2000.0 - direct, flipped, 1.0);
		// A centroid near 1000 would look the same mirrored, so the moons must sit well off
		// centre.
		assertTrue(Math.abs(direct - 1000.0) > 50.0);
	}

	@Test
	void greatRedSpotTransitsWhenItReachesTheCentralMeridian() {
		// 2026 December 14: the spot at System II longitude 70 crosses the central meridian when
		// Meeus' System II meridian (chapter 43) passes 70 degrees, every 9h 55m 30s.
		String[] times = new JupEphem().getTransitTimes(12, 14, 2026, 70.0, 0.0);
		int count = 0;
		for (String time : times) {
			// Unused slots of the returned array are null and skipped.
			if (time == null) continue;
			String[] hms = time.split(":");
			// 2461388.5 is 0h UT of that day; 12:34:48, for example, adds (12 + 34/60 + 48/3600) /
			// 24 = 0.524167 day.
			double JD = 2461388.5 + (Integer.parseInt(hms[0]) + Integer.parseInt(hms[1]) / 60.0 + Integer.parseInt(hms[2]) / 3600.0) / 24.0;
			double w2 = new AAPhysicalJupiter().Calculate(JD).Apparentw2;
			// JupEphem's low-accuracy meridian is good to about 2 degrees, 4 minutes of rotation.
			assertEquals(0.0, Math.IEEEremainder(w2 - 70.0, 360.0), 2.5, time);
			count++;
		}
		// One rotation every 9h 55m 30s allows two or three transits a day; on this day there are
		// three.
		assertEquals(3, count);
	}

	@Test
	void discIsTurnedToTheEarthAndTheShiftedMapIsWhole() {
		// Example 43.a of Meeus, 1992 December 16: DE -2.48, DS -2.20 (the short method is good to
		// a few hundredths of a degree).
		JupEphem ephem = new JupEphem();
		ephem.initialize(2448972.5);
		assertEquals(-2.48, ephem.getSubEarthPoints().getY(), 0.05);
		assertEquals(-2.20, ephem.getSubSolarPoints().getY(), 0.05);
		// The placeholder map is uniform, so a pixel left unwritten by the shift shows as black.
		Image shifted = new Position(userdir).createNewImage(127.0);
		BufferedImage map = new BufferedImage(720, 360, BufferedImage.TYPE_INT_RGB);
		map.getGraphics().drawImage(shifted, 0, 0, null);
		for (int y = 0; y < 360; y++) {
			for (int x = 0; x < 720; x++) {
				assertTrue((map.getRGB(x, y) & 0xffffff) != 0, "pixel " + x + "," + y);
			}
		}
	}

	/** Mean x of the lit pixels outside the disc. */
	private static double moonCentroid(BufferedImage image) {
		double sum = 0;
		int count = 0;
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				// Skips columns within 60 pixels of 1000, leaving out the disc, and counts only
				// non-black pixels.
				if (Math.abs(x - 1000) > 60 && (image.getRGB(x, y) & 0xffffff) != 0) {
					sum += x;
					count++;
				}
			}
		}
		// With no lit pixels the result is NaN, which the off-centre distance check rejects.
		return sum / count;
	}

}
