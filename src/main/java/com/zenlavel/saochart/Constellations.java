/*
 * Loads a binary file of line segments once, at construction. On each call, it draws onto a
 * transparent image every segment that has both ends above the horizon. The bytes sit in a
 * big-endian ByteBuffer whose cursor drawConstellations rewinds and walks up to the length field
 * that getBytesFromFile sets. Each end is projected with OrthoMap.forwardPoints and shifted by
 * scale, so the projection centre falls at pixel (width/2, width/2). Until setPosition is called,
 * the defaults are 1000 by 500 with radius 950.
 */
package com.zenlavel.saochart;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Constellations
{
	private final String userdir = System.getProperty("user.dir") + "/assets/astronomy";
	private OrthoMap map = new OrthoMap();
	private AstroFunctions astro = new AstroFunctions();
	private int length;
	private byte[] catalog;
	private ByteBuffer buffer;
	private int width = 1000;
	private int height = 500;
	private double radius = 950;
	/**
	 * Equals radius - width/2. forwardPoints puts the disc centre at radius, so subtracting this
	 * moves it to width/2; with the defaults, 950 - 500 = 450 and the centre lands at 500.
	 */
	private double scale = radius - width + (width/2.0);
	private double vscale = scale;
	private Color linecolor = Color.gray;
	
	public Constellations()
	{	
		try 
		{
			File file = new File(userdir + "/conlines");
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
	}	
	
	public BufferedImage drawConstellations (double originx, double originy) 
	{		
		buffer.rewind();
		byte[] name = new byte[20];
		Line2D.Double line = new Line2D.Double();
		boolean point1, point2;
		BufferedImage bimage = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);

		Graphics2D g2 = bimage.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(linecolor);
		
		// Records are 52 bytes: a 20-byte name that is read and not used, then RA1, Dec1, RA2 and
		// Dec2 as doubles, with each RA in hours and multiplied by 15 to give degrees.
		while (buffer.position() < length)
		{
			buffer.get(name);
			
			double X1 = buffer.getDouble() * 15;
			double Y1 = buffer.getDouble();
			double X2 = buffer.getDouble() * 15;
			double Y2 = buffer.getDouble();			
			
			point1 = isPointVisible(X1, Y1, originx, originy);
			point2 = isPointVisible(X2, Y2, originx, originy);
			
			// A segment with one end below the horizon is dropped whole rather than clipped.
			if (point1 == true && point2 == true)
			{
				Point2D.Double XY1 = map.forwardPoints(radius, X1, Y1, originx, originy, false);
				Point2D.Double XY2 = map.forwardPoints(radius, X2, Y2, originx, originy, false);
				
				line.setLine((XY1.getX()) - scale, (XY1.getY()) - vscale, (XY2.getX()) - scale, (XY2.getY()) - vscale);
				g2.draw(line);
			}
		}
		g2.dispose();
		return bimage;
	}
	private boolean isPointVisible(double ra, double dec, double lst, double lat)
	{
		// Hour angle comes from local sidereal time; sin(alt) = sin dec sin lat + cos dec cos lat
		// cos ha, and only points strictly above the horizon count.
		double ha = lst - ra;
		double sinalt = astro.dsin(dec) * astro.dsin(lat) + astro.dcos(dec) * astro.dcos(lat) * astro.dcos(ha);
		double altitude = astro.dasin(sinalt);
		
		if (altitude > 0.0) 
		{
			return true;
		} else {
			return false;
		}
	}
	public void setLineColor(Color linecolor)
	{
		this.linecolor = linecolor;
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
		// read returns -1 at end of file, which ends the loop; a file that ends early then fails
		// the check below.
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
}
