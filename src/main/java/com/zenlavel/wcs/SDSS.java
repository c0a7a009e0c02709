/*
 * Fetches JPEG cutouts from the SDSS image cutout service and decodes them into BufferedImage
 * objects. Each request builds its query URL from the sky position plus the width, height, plate
 * scale and options fields, so setters must be called before a fetch to affect it. getImage
 * decodes straight from the URL, while sdssImage reads the response byte by byte to drive a
 * progress callback before decoding. I/O failures give null.
 */
package com.zenlavel.wcs;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.imageio.ImageIO;

public class SDSS {

	private final Utilities utils = new Utilities();

	private int width = 765;

	private int height = 510;

	// Default plate scale.
	private double platescale = 0.396127;

	// Cutout options, passed as the opt parameter.
	private String options;

	public SDSS() {
	}

	public SDSS(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public SDSS(int width, int height, double platescale) {
		this.width = width;
		this.height = height;
		this.platescale = platescale;
	}

	/**
	 * The RA string's decimal value is multiplied by 15 to turn hours into degrees, so 2.5 becomes
	 * 37.5; the dec value is used unchanged.
	 */
	public BufferedImage getImage(String ra, String dec) {
		double x = utils.toDecimal(ra) * 15.0;
		double y = utils.toDecimal(dec);
		return downloadImage(x, y);
	}

	public BufferedImage getImage(double ra, double dec) {
		return downloadImage(ra, dec);
	}

	private BufferedImage downloadImage(double ra, double dec) {
		BufferedImage image = null;

		try {
			// String concatenation writes opt=null into the query when setOptions was never
			// called.
			String urlstring = "http://casjobs.sdss.org/ImgCutoutDR7/getjpeg.aspx?";
			urlstring += "ra=" + ra + "&dec=" + dec + "&scale=" + platescale
					+ "&width=" + width + "&height=" + height + "&opt="
					+ options + "&";

			URL url = new URL(urlstring);
			image = ImageIO.read(url);
		} catch (IOException e) {
		}
		return image;
	}

	public BufferedImage sdssImage(double ra, double dec, DssProgress progress) {

		BufferedImage buffer = null;

		try {
			String urlstring = "http://casjobs.sdss.org/ImgCutoutDR7/getjpeg.aspx?";
			urlstring += "ra=" + ra + "&dec=" + dec + "&scale=" + platescale
					+ "&width=" + width + "&height=" + height + "&opt="
					+ options + "&";
			URL url = new URL(urlstring);

			// Find the size of the file.
			URLConnection connection = url.openConnection();
			// getContentLength returns -1 when the server sends no length, so the progress range
			// may run from 0 to -1.
			int len = connection.getContentLength();

			progress.triggerProgressBar(0, len);

			// Holds the data.
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			// Input stream to read in the data.
			InputStream stream = connection.getInputStream();
			// Let's use a buffered stream for performance.
			BufferedInputStream in = new BufferedInputStream(stream);
			// Number of bytes read so far.
			int index = 0;
			// And one at a time increment the number of bytes read.
			int i;
			// One byte is read per call so setValue receives the running count after every byte;
			// the buffered stream keeps each read from going to the network.
			while ((i = in.read()) != -1) {
				data.write(i);
				index++;
				progress.setValue(index);
			}
			// Close the stream.
			in.close();

			// ImageIO.read returns null when no reader recognises the bytes, and any exception
			// also leaves buffer null.
			buffer = ImageIO.read(new ByteArrayInputStream(data.toByteArray()));

		} catch (Exception ioe) {
		}
		return buffer;
	}

	public void setPlateScale(double platescale) {
		this.platescale = platescale;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setOptions(String options) {
		this.options = options;
	}
}
