/*
 * Draws the sun icon on a transparent overlay the size of the map. paintSun converts a longitude
 * and latitude in degrees to pixels through forwardPoints and centres the icon on that pixel. The
 * icon is read once, in the constructor.
 */
package com.zenlavel.earth;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class SunPlot {
	private int width,height;
	private double hscale,vscale;
	private Image sunimg;

	public SunPlot(String userdir,int width,int height,double hscale,double vscale) {
		this.width = width;
		this.height = height;
		this.hscale = hscale;
		this.vscale = vscale;
		// loadImage leaves sunimg null when reading throws IOException.
		sunimg = loadImage(userdir+"/assets/icons/sun.png");	
	}
	
	public BufferedImage paintSun(Point2D.Double sunpos) {
		BufferedImage bufferedimage = new BufferedImage(this.width,this.height,BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = bufferedimage.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

		Point2D.Double subsolar = forwardPoints(sunpos);
		g2.drawImage(sunimg,(int)Math.floor(subsolar.getX()-sunimg.getWidth(null)/2.0),
								(int)Math.floor(subsolar.getY()-sunimg.getHeight(null)/2.0),
								sunimg.getWidth(null),sunimg.getHeight(null),null);
		
		g2.dispose();
		return bufferedimage;
	}

	private Point2D.Double forwardPoints(Point2D.Double coords) {
		double x,y;
		
		// hscale and vscale are degrees per pixel, with the origin at the image centre and
		// latitude growing upward; at 1000×500 with 0.36 for both, (-90, 23) maps to (250, about
		// 186.1).
		x = coords.getX() / hscale;
		x += (width/2.0);
		y = height/2.0 - coords.getY() / vscale; 
		return new Point2D.Double(x,y);
	}	

	private Image loadImage(String imagename) {
		Image image = null;;
		try {
			File file = new File(imagename);
			image = ImageIO.read(file);	
		} catch(IOException ex) { }
		
		return image;
  }

}
