/*
 * Opens the solar image viewer, shows the C3 image and checks its 512-pixel width, then sends HTTP
 * through proxy port 1 so the EIT download fails and the viewer must show the error picture
 * instead, compared at its centre pixel.
 */
package com.zenlavel.solar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlavel.Fields;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

class SunspotsTest {

	@Test
	void imageItemsShowTheServiceImageOrTheErrorImage() throws Exception {
		String userdir = System.getProperty("user.dir");
		Sunspots viewer = new Sunspots(userdir);
		((JMenuItem) Fields.get(viewer, "mC3")).doClick();
		assertEquals(512, viewer.lbSunspots.getIcon().getIconWidth());

		// With the service out of reach the error image is shown.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			((JMenuItem) Fields.get(viewer, "mEit")).doClick();
		} finally {
			// Restored in finally so a failing click can't leave later tests without a network;
			// System.setProperty throws on a null value, so http.proxyPort must already be set
			// when this runs.
			System.setProperty("http.proxyPort", port);
		}
		BufferedImage shown = (BufferedImage) ((ImageIcon) viewer.lbSunspots.getIcon()).getImage();
		BufferedImage error = ImageIO.read(new File(userdir + "/assets/icons/errorimg.png"));
		assertEquals(error.getRGB(256, 256), shown.getRGB(256, 256));
		viewer.dispose();
	}
}
