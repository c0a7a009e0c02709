/*
 * Renders a sky chart of the horizon into an ARGB image, using a binary star catalog that is read
 * whole into memory when the object is built. The constructor loads the file SAOSAT from the user
 * directory and wraps it in a big-endian ByteBuffer. getHorizon computes local sidereal time, can
 * lay a constellation image underneath, then walks each 64-byte record, projecting equatorial to
 * horizontal to stereographic coordinates through HorizonMap. findStar reads one record by catalog
 * number. Both methods move the shared buffer position and rewind it before use.
 */
package com.zenlavel.horizonstars;

import com.zenlavel.Meeus.AADate;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

public class HorizonStars {

	public static final double NORTH = 0.0;
	public static final double EAST = 90.0;
	public static final double SOUTH = 180.0;
	public static final double WEST = 270.0;
	private Constellations constellations;
	private HorizonMap map;
	/**
	 * Byte size of the catalog file, set as a side effect of getBytesFromFile; getHorizon reads
	 * records until the buffer position reaches it.
	 */
	private int length;

	private byte[] catalog;
	private ByteBuffer buffer;

	private int width;
	private int height;
	private double radius;
	/**
	 * Shared with HorizonMap and multiplied into every star diameter, so setScale keeps both in
	 * step.
	 */
	private double scale = 1d;



	/**
	 * Multiplier applied to the base diameters chosen in getStarSize.
	 */
	private double magscale = 0.25d;
	/**
	 * Sidereal time from the most recent getHorizon call, returned by getLST.
	 */
	private double lst;

	private Color starcolor = Color.white;


	private boolean chartmode = false;
	
	private boolean showcons = true;

	public HorizonStars(String userdir, int width, int height, String contype) {


		this.width = width;
		this.height = height;
		// Half the image width, passed as the projection radius to both HorizonMap and
		// Constellations.
		radius = width / 2d;

		map = new HorizonMap(radius, scale);
		constellations = new Constellations(userdir, width, height);
		constellations.setConType(contype);

		try {

			String catalogpath = (new StringBuffer().append(userdir)
					.append("/SAOSAT").toString());

			File file = new File(catalogpath);
			catalog = getBytesFromFile(file);

			// Each record's three doubles are decoded in big-endian byte order.
			buffer = ByteBuffer.wrap(catalog).order(ByteOrder.BIG_ENDIAN);

		} catch (IOException ioe) {
		}
	}

	public double getLST() {
		return lst;

	}

	public BufferedImage getHorizon(double originx, double originy,
			double limit, double latitude, double longitude, AADate date) {


		// Stored in the field so getLST reports the value this render used.
		lst = map.localSiderialTime(date.getJulianDate(), longitude);

		// Starts the scan at the first record on every render.
		buffer.rewind();

		// Scratch arrays, reused for each record, that consume its two 20-byte text fields so the
		// next record starts on a 64-byte boundary (24 bytes of doubles + 20 + 20).
		byte[] spectra = new byte[20];
		byte[] name = new byte[20];

		BufferedImage bimage = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_ARGB);

		Graphics2D g2 = bimage.createGraphics();
		Ellipse2D.Double star = new Ellipse2D.Double();

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		g2.setColor(Color.black);
		g2.fillRect(0, 0, width, height);

		double z = 1.0d;

		g2.setStroke(new BasicStroke(0.6f));
		g2.setColor(starcolor);

		Font font = new Font("Arial", Font.BOLD, 10);
		g2.setFont(font);
		
		// The overlay is painted before the stars, so stars draw over constellation lines.
		if(showcons)
		g2.drawImage(constellations.drawClassic(radius, scale, originx,
				originy, lst, latitude), 0, 0, null);

		while (buffer.position() < length) {

			// Records are 64 bytes: RA in hours, Dec, magnitude, then spectra and name.
			double ra = buffer.getDouble() * 15.0d;
			double dec = buffer.getDouble();
			double starMag = buffer.getDouble();
			buffer.get(spectra);
			buffer.get(name);

			// ra is now in degrees: hours × 15, so 6 h becomes 90°.
			Point2D.Double coords = map.equatorial2Horizontal(ra, dec, lst,
					latitude);

			Point2D.Double p = map.horizontal2Stereographic(coords.getX(),
					coords.getY(), originx, originy);

			// Only points that land inside the image, edges included, are drawn.
			boolean addstar = p.getX() >= 0.0 && p.getX() <= width
					&& p.getY() >= 0.0 && p.getY() <= height;

			if (addstar) {
				z = getStarSize(starMag);

				if (starMag <= limit) {
					// Centres a circle of diameter z on the projected point.
					star.setFrame(p.getX() - z / 2, p.getY() - z / 2, z, z);
					// Chart mode outlines each star with the 0.6 stroke; otherwise it is filled.
					if (chartmode)
						g2.draw(star);
					else
						g2.fill(star);
				}
			}
		}
		g2.dispose();
		return bimage;
	}

	/**
	 * The tests run from faint to bright and each one that matches overwrites retVal, so the
	 * brightest matching bucket wins. For magnitude 3.5, every test down to <= 4.0 matches, giving
	 * 18 × 0.25 = 4.5, then × scale 1 = 4.5 px.
	 */
	private double getStarSize(double Magnitude) {

		double retVal = 0d;

		if (Magnitude > 7.5d)
			retVal = 4.0d * magscale;

		if (Magnitude <= 7.5d)
			retVal = 6.0d * magscale;

		if (Magnitude <= 6.5d)
			retVal = 8.0d * magscale;

		if (Magnitude <= 6.0d)
			retVal = 12.0d * magscale;

		if (Magnitude <= 5.0d)
			retVal = 16.0d * magscale;

		if (Magnitude <= 4.0d)
			retVal = 18.0d * magscale;

		if (Magnitude <= 3.0d)
			retVal = 25.0d * magscale;

		if (Magnitude <= 2.0d)
			retVal = 30.0d * magscale;

		if (Magnitude <= 1.0d)
			retVal = 40.0d * magscale;

		if (Magnitude <= 0.0d)
			retVal = 50.0d * magscale;

		return retVal * scale;
	}

	/**
	 * A leading "g" is skipped before the class letter is read, so "gK0" maps to K (orange);
	 * letters other than O, B, A, F, G, K and M return null.
	 */
	private Color getStarColor(String SpectralString) {

		Color starcolor = null;

		String SpecType = null;

		if (SpectralString.startsWith("g"))
			SpecType = SpectralString.substring(1, Math.min(2, SpectralString.length()));
		else
			SpecType = SpectralString.substring(0, 1);

		if (SpecType.equals("O"))
			starcolor = new Color(0, 0, 255); // (bright) Blue

		if (SpecType.equals("B"))
			starcolor = new Color(0, 138, 255); // Bluish-White

		if (SpecType.equals("A"))
			starcolor = new Color(255, 255, 255); // Pure white

		if (SpecType.equals("F"))
			starcolor = new Color(0, 255, 0);

		if (SpecType.equals("G"))
			starcolor = new Color(255, 255, 0); // Yellow

		if (SpecType.equals("K"))
			starcolor = new Color(247, 148, 28); // Orange

		if (SpecType.equals("M"))
			starcolor = new Color(255, 0, 0); // Red

		return starcolor;
	}

	/*
	 * Convert Separated RA to Decimal Degrees DecHour=HH +
	 * (Minute*60+Second)/3600
	 */

	public double convert(String coord) {

		// The string is split on single whitespace characters into exactly three numbers; a
		// negative first field sets the sign for the whole result, so "-05 30 00" gives -(5 + 0.5
		// + 0) = -5.5.
		double sign = 1d;

		String parts[] = coord.trim().split("\\s");

		double hour = Double.parseDouble(parts[0].trim());
		double min = Double.parseDouble(parts[1].trim());
		double sec = Double.parseDouble(parts[2].trim());

		if (hour < 0.0d) {
			hour = -hour;
			sign = -1.0d;
		}

		double decimal = sign * (hour + (min / 60) + (sec / 3600));

		return decimal;
	}

	/**
	 * Reads repeatedly, because one read may return fewer bytes than asked; it stops when the
	 * array is full or read returns -1, and a short file raises IOException.
	 */
	private byte[] getBytesFromFile(File file) throws IOException {
		InputStream is = new FileInputStream(file);

		// Get the size of the file
		length = (int) file.length();

		// You cannot create an array using a long type.
		// It needs to be an int type.
		if (length > Integer.MAX_VALUE) {
			// File is too large
			System.out.println("Could not completely read file. Too Large.");
		}

		// Create the byte array to hold the data
		byte[] bytes = new byte[length];

		// Read in the bytes
		int offset = 0;
		int numRead = 0;
		while (offset < bytes.length
				&& (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
			offset += numRead;
		}

		// Ensure all the bytes have been read in
		if (offset < bytes.length) {
			throw new IOException(new StringBuffer()
					.append("Could not completely read file ")
					.append(file.getName()).toString());
		}

		// Close the input stream and return bytes
		is.close();
		return bytes;
	}

	/**
	 * Returns null when the file cannot be read.
	 */
	private Image loadImage(String imagename) {

		Image image = null;

		try {

			File file = new File(imagename);
			image = ImageIO.read(file);

		} catch (IOException ex) {
		}

		return image;

	}

	public Point2D.Double findStar(int catnum) {

		buffer.rewind();

		// Catalog numbers start at 1: catnum 1 is at byte 0, and catnum 3 is at byte 128.
		buffer.position((catnum * 64) - 64);

		byte[] spectra = new byte[20];
		byte[] name = new byte[20];

		double x = buffer.getDouble() * 15.0d;
		double y = buffer.getDouble();
		double starMag = buffer.getDouble();

		buffer.get(spectra);
		buffer.get(name);
		// Returns RA in degrees as x and Dec as y.
		return new Point2D.Double(x, y);

	}

	public void setScale(double scale) // scale of horizon
	{
		this.scale = scale;
		// Keeps the projection scale equal to the one used for star sizes.
		map.setScale(scale);
	}

	public double getScale() // scale of horizon
	{
		return scale;
	}

	public void setChartMode(boolean chartmode)
	{
		this.chartmode = chartmode;
	}

	public boolean getChartMode()
	{
		return chartmode;
	}

	public void setMagScale(double magscale) // scale of stars
	{
		this.magscale = magscale;

	}

	public double getMagScale() // scale of stars
	{
		return magscale;

	}

	public void setStarColor(Color starcolor) {
		this.starcolor = starcolor;
	}

	public Color getStarColor() {
		return starcolor;
	}
	
	public void setConType(String contype)
	{
		// Forwarded to Constellations, which draws the overlay.
		constellations.setConType(contype);
		
	}
	
	public void setShowCons (boolean showcons)
	{
		this.showcons = showcons;
		
	}
	
	public boolean getShowCons() {

		return showcons;

	}
	
	public void setConColor(Color color)
	{
		// Sets the colour of the constellation overlay lines.
		constellations.setLineColor(color);
		
	}

}
