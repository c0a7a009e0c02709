/*
 * Draws a coordinate grid as rows of small dots on a transparent image: parallels of declination
 * and hour meridians. Only points above the horizon for the given sidereal time and latitude are
 * kept. Each dot is projected with OrthoMap.forwardPoints and shifted by scale, as in the other
 * chart layers, so setPosition must match theirs for the images to line up.
 */
package com.zenlavel.saochart;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

public class OrthoGrid
{
	private OrthoMap map = new OrthoMap();
	private AstroFunctions astro = new AstroFunctions();
	private int width = 1000;
	private int height = 500;
	private double radius = 950;
	private double scale = radius - width + (width/2.0);
	private double vscale = scale;
	/**
	 * Grey with alpha 100 of 255, so the grid shows faintly under later layers.
	 */
	private Color gridcolor = new Color (100,100,100,100);	
	private Point2D.Double p;
	
	public void setPosition(int width, int height, double radius)
	{
		this.width = width;
		this.height = height;
		this.radius = radius;
		scale = radius - width + (width/2.0);
		vscale = scale;		
	}
	
	public BufferedImage buildGrid (double originx, double originy) 
	{			
		Ellipse2D.Double star = new Ellipse2D.Double();
		BufferedImage bimage = new BufferedImage(width, height,BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g2 = bimage.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(gridcolor);		
		
		// Parallels every 10 degrees from -80 to +80, each sampled every 0.25 degrees of RA, which
		// gives 1440 dots per circle.
		for (double x = 0.0; x < 360.0; x += 0.25) 
		{
			for (double y = -80.0; y < 90.0; y += 10.0) 
			{
				double z = 1.5;
				boolean addstar = isStarVisible(x, y, originx, originy);

				if (addstar) 
				{
					p = map.forwardPoints(radius, x, y, originx, originy, false);
					star.setFrame(p.getX() - scale - (z / 2), p.getY() - vscale - (z / 2), z, z);
					g2.fill(star);
				}
			}
		}
		
		// Meridians every 15 degrees, one per hour of RA, each sampled every 0.25 degrees of
		// declination from -80 up to just below +80.
		for (double x = 0.0; x < 360.0; x += 15.0) 
		{
			for (double y = -80.0; y < 80.0; y += 0.25) 
			{
				double z = 1.5;
				boolean addstar = isStarVisible(x, y, originx, originy);

				if (addstar) 
				{
					p = map.forwardPoints(radius, x, y, originx, originy, false);
					star.setFrame(p.getX() - scale - (z / 2), p.getY() - vscale - (z / 2), z, z);
					g2.fill(star);
				}
			}
		}
		
		g2.dispose();
		return bimage;
	}	
	
	private boolean isStarVisible(double ra, double dec, double lst, double lat)
	{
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
	
	private Image toImage(BufferedImage bufferedImage) 
	{
		return Toolkit.getDefaultToolkit().createImage(bufferedImage.getSource());
	}	
	
	public void setGridColor(Color gridcolor)
	{
		this.gridcolor = gridcolor;
	}
	
	public Color getGridColor()
	{
		return this.gridcolor;
	}
	
}
