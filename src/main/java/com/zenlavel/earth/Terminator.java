/*
 * Produces night-side shading for an equirectangular map. paintTerminator recomputes the Sun for
 * the current date and keeps its subsolar point for getSunPosition. It covers each pixel more than
 * 90° from that point with translucent black, then box-blurs the mask to soften the edge.
 */
package com.zenlavel.earth;

import com.zenlavel.Meeus.AADate;
import com.jhlabs.image.BoxBlurFilter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

public class Terminator {
	private final double rads = Math.PI/180.0;
	/**
	 * Reused across paints, so the subsolar point held in sunpos is changed in place by each
	 * initialize.
	 */
	private Sun sun = new Sun();
	
	private int width,height;
	private double hscale,vscale;
	private int blurfactor = 4;
	private int alpha = 170;
	private Point2D.Double sunpos;

	public Terminator(int width,int height,double hscale,double vscale,int blurfactor,int alpha) {
		this.width = width;
		this.height = height;
		this.hscale = hscale;
		this.vscale =vscale;
		this.blurfactor = blurfactor;
		this.alpha = alpha;
	}

	public Point2D.Double getSunPosition() {
		return this.sunpos;
	}
	
	public BufferedImage paintTerminator() {
		double cosc;
		double lon,lat;
		AADate date = new AADate();
		BoxBlurFilter bbf = new BoxBlurFilter();
		BufferedImage blurimage = null;
		BufferedImage bimage = new BufferedImage(this.width,this.height,BufferedImage.TYPE_INT_ARGB);

		Graphics2D g2 = bimage.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(new Color(0,0,0,alpha));
	
		sun.initialize(date,new Point2D.Double(0,0));
		sunpos = sun.getSubSolar();
		

		for( int x=0; x < width; x++ ) {
			for( int y=0; y < height; y++ ) {
				// With scales of 180/height and 360/width, pixel (0,0) maps to latitude 90 and
				// longitude -180.
				lat = (height/2.0 - y) * vscale;
				lon = ((x-width/2.0) * hscale);
				// cosc is the cosine of the angular distance to the subsolar point; with the Sun
				// at (0,0), an equator pixel at longitude 100 gives cos 100° ≈ -0.17 and is
				// shaded.
				cosc = sin(sunpos.getY()) * sin(lat) + cos(sunpos.getY()) * cos(lat) * cos(lon-sunpos.getX());
			
				if(cosc < 0.0 )	g2.fillRect(x,y,1,1);
			}
		}
		
		bbf.setHRadius(blurfactor);
		bbf.setVRadius(blurfactor);
		bbf.setIterations(1);
		
		// A null destination makes the filter allocate the image it returns.
		blurimage = bbf.filter(bimage,blurimage);
		
		g2.dispose();
		bimage.flush();
		
		return blurimage;
	}
	
	/**
	 * These wrappers take degrees, unlike Sun's, which take radians.
	 */
	private double sin(double x) {
		return Math.sin(rads*x);
	}
	
	private double cos(double x) {
		return Math.cos(rads*x);
	}
		
}
