/*
 * Composes a sky chart image in layers: a white background, then the grid from OrthoGrid, then the
 * figure lines from Constellations, then each catalog star above the horizon as a circle sized by
 * magnitude. The star catalog is loaded once into a big-endian ByteBuffer of 64-byte records, and
 * buildChart and findStar each rewind its shared cursor before use. setPosition passes the same
 * width, height and radius to the grid and constellation layers, so all three overlay with one
 * projection. originx and originy serve both as the projection centre and as sidereal time and
 * latitude for the horizon test.
 */
package com.zenlavel.saochart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Ortho
{
	private final String userdir = System.getProperty("user.dir") + "/assets/astronomy";
	private OrthoMap map = new OrthoMap();
	private AstroFunctions astro = new AstroFunctions();
	private Constellations cons = new Constellations();
	private OrthoGrid grid = new OrthoGrid();
	private int length;
	private byte[] catalog;
	private ByteBuffer buffer;
	private int width = 800;
	private int height = 800;
	private double radius = 950;
	/**
	 * Defaults give 950 - 400 = 550, so the disc centre, at radius in projection space, lands at
	 * pixel (400, 400).
	 */
	private double scale = radius - width + (width/2.0);
	private double vscale = scale;
	private double magscale = 1.5;
	private Color starcolor = Color.black;	
	private Point2D.Double p;
	private boolean chartmode = false;
	
	public Ortho()
	{		
		try 
		{
			File file = new File(userdir + "/SAOSAT");
			catalog = getBytesFromFile(file);	
			buffer = ByteBuffer.wrap(catalog).order(ByteOrder.BIG_ENDIAN);	
		}
		catch (IOException ioe)
		{
			
		}	
	}	
	
	public void setPosition(int width, int height, double radius)
	{
		this.width = width;
		this.height = height;
		this.radius = radius;
		scale = radius - width + (width/2.0);
		vscale = scale;	
		cons.setPosition(width, height, radius);
		grid.setPosition(width, height, radius);
	}
	
	public BufferedImage buildChart (double originx, double originy) 
	{		
		buffer.rewind();
	
		BufferedImage bimage = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g2 = bimage.createGraphics();
		Ellipse2D.Double star = new Ellipse2D.Double();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);	
		g2.setStroke(new BasicStroke(0.6f));
		g2.setColor(Color.white);
		g2.fillRect(0, 0, width, height);
		g2.setColor(starcolor);
		Font font = new Font("Arial", Font.BOLD, 10);
		g2.setFont(font);		
		// The grid and constellation layers are drawn before the stars so star markers sit on top;
		// drawImage scales each layer to width by height.
		g2.drawImage(grid.buildGrid(originx, originy), 0, 0, width, height, null);		
		g2.drawImage(cons.drawConstellations(originx, originy), 0, 0, width, height, null);		

		// Each pass reads one 64-byte record: RA in hours, taken to degrees, Dec, magnitude, and
		// the spectra and name fields, which are skipped. length is the file size set by
		// getBytesFromFile.
		while (buffer.position() < length)
		{
			double x = buffer.getDouble() * 15;
			double y = buffer.getDouble();
			double m = buffer.getDouble();
			buffer.position(buffer.position() + 40);
			
			boolean addstar = isStarVisible(x, y, originx, originy);
			
			if (addstar)
			{
				double z = getStarSize(m);	
				p = map.forwardPoints(radius, x, y, originx, originy, false);
				star.setFrame(p.getX()-scale - (z/2), p.getY()-vscale - (z/2), z, z);
				// Chart mode outlines each star with the 0.6-pixel stroke instead of filling it.
				if (chartmode) 
				{
				    g2.draw(star);
				} else {
					g2.fill(star);
				}
			}
		}
		g2.dispose();
		return bimage;
	}	
	
	private boolean isStarVisible(double ra, double dec, double lst, double lat)
	{
		// Same altitude test as the other layers, but stars exactly on the horizon count here.
		// With originx as sidereal time and originy as latitude, altitude >= 0 matches the front
		// hemisphere of the projection centred on the same point.
		double ha = lst - ra;
		double sinalt = astro.dsin(dec) * astro.dsin(lat) + astro.dcos(dec) * astro.dcos(lat) * astro.dcos(ha);
		double altitude = astro.dasin(sinalt);
		
		if (altitude >= 0.0) 
		{
			return true;
		} else {
			return false;
		}
	}	
	
	/**
	 * Later thresholds overwrite earlier ones, so the brightest band a magnitude reaches wins. For
	 * example, magnitude 4.5 passes 7.5, 6.5, 6.0 and 5.0 to reach 16, fails 4.0, and with
	 * magscale 1.5 gives a diameter of about 10.7 pixels. Smaller magnitudes, which are brighter
	 * stars, get bigger circles.
	 */
	private double getStarSize(double Magnitude) 
	{
		double retVal = 0;
		
		if (Magnitude > 7.5) 
		{
			retVal = 4;
		}
		if (Magnitude <= 7.5) 
		{
			retVal = 6;
		}
		if (Magnitude <= 6.5) 
		{
			retVal = 8;
		}
		if (Magnitude <= 6.0) 
		{
			retVal = 12;
		}
		if (Magnitude <= 5.0) 
		{
			retVal = 16;
		}
		if (Magnitude <= 4.0) 
		{
			retVal = 18;
		}
		if (Magnitude <= 3.0) 
		{
			retVal = 25;
		}
		if (Magnitude <= 2.0) 
		{
			retVal = 30;
		}
		if (Magnitude <= 1.0) 
		{
			retVal = 40;
		}
		if (Magnitude <= 0.0) 
		{
			retVal = 50;
		}	
		// magscale divides every size; with 3.0, the 4.5 example drops to 16/3, about 5.3 pixels.
		return retVal /= magscale; 
	}
	
	/**
	 * Maps the first letter of a spectral string to a colour for classes O, B, A, F, G, K and M,
	 * and returns null when no class matches.
	 */
	private Color getStarColor(String SpectralString) 
	{
		Color starcolor = null;		
		String SpecType = null;
		
		if (SpectralString.startsWith("g")) 
		{
			SpecType = SpectralString.substring(1, 1);
		}
		else
		{
			SpecType = SpectralString.substring(0, 1);
		}

		if(SpecType.equals("O"))
		{
			starcolor = new Color (0,0,255);
		}
		
		if(SpecType.equals("B"))
		{
			starcolor = new Color (0,138,255);
		}
		
		if(SpecType.equals("A"))
		{
			starcolor = new Color (255,255,255);
		}
		
		if(SpecType.equals("F"))
		{
			starcolor = new Color (0,255,0);
		}
		
		if(SpecType.equals("G"))
		{
			starcolor = new Color (255,255,0);
		}
		
		if(SpecType.equals("K"))
		{
			starcolor = new Color (247,148,28);
		}
		
		if(SpecType.equals("M"))
		{
			starcolor = new Color (255,0,0);
		}
		return starcolor;
	}
	
	public double convert(String coord) 
	{
		double sign = 1.0;
		final double MIN_PER_DEG = 60;
		final double SEC_PER_DEG = MIN_PER_DEG * MIN_PER_DEG;

		// Expects exactly three whitespace-separated fields. For example, "-05 30 00" gives hour
		// -5, then sign -1 and 5 + 30/60 + 0 = 5.5, so the result is -5.5. Only the first field
		// carries the sign.
		String[] parts = coord.trim().split("\\s");
		double hour = Double.parseDouble(parts[0].trim());
		double min = Double.parseDouble(parts[1].trim());
		double sec = Double.parseDouble(parts[2].trim());

		if (hour < 0) 
		{
			hour = -hour;
			sign = -1.0;
		}
		
		double decimal = sign * (hour + min / MIN_PER_DEG + sec / SEC_PER_DEG);
		return decimal;
	}
	
	private Image toImage(BufferedImage bufferedImage) 
	{
		return Toolkit.getDefaultToolkit().createImage(bufferedImage.getSource());
	}	
	
	private byte[] getBytesFromFile(File file) throws IOException 
	{
		InputStream is = new FileInputStream(file);
		// Get the size of the file
		length = (int) file.length();
		if (length > Integer.MAX_VALUE) 
		{
			System.out.println("Could not completely read file. Too Large.");
		}
		// Create the byte array to hold the data
		byte[] bytes = new byte[length];
		// Read in the bytes
		int offset = 0;
		int numRead = 0;
		while (offset < bytes.length && (numRead = is.read(bytes, offset,bytes.length-offset)) >= 0) 
		{
			offset += numRead;
		}
		// Ensure all bytes were read in
		if (offset < bytes.length) 
		{
			throw new IOException("Could not completely read file "+ file.getName());
		}
		// Close the input stream and return bytes
		is.close();
		return bytes;
	}
	
	public Point2D.Double findStar(int catnum)
	{	
		buffer.rewind();
		// Each catalog record is 64 bytes; catalog numbers start at 1
		buffer.position(catnum * 64 - 64);		
		
		byte[] spectra = new byte[20];		
		byte[] name = new byte[20];
		double x = buffer.getDouble() * 15;
		double y = buffer.getDouble();
		// Magnitude is read only to move past it; spectra and name are read the same way and not
		// returned.
		buffer.getDouble();
		
		buffer.get(spectra);
		buffer.get(name);
		
		return new Point2D.Double(x, y);
	}
	
	public void setMagScale(double magscale)
	{
		this.magscale = magscale;
	}
	
	public double getMagScale()
	{
		return this.magscale;
	}
	
	public void setStarColor(Color starcolor)
	{
		this.starcolor = starcolor;
	}
	
	public Color getStarColor()
	{
		return this.starcolor;
	}
	
	public void setChartMode(boolean chartmode)
	{
		this.chartmode = chartmode;
	}
	
	public boolean getChartMode()
	{
		return this.chartmode;
	}
}
