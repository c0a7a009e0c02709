/*
 * Projects a map image onto a disk as seen from a given east and north angle, then rotates the
 * disk by theta. The constructor reads all source pixels once. buildProjection sizes the output
 * from the north angle and calls newmap, which traces each disk pixel back through a rotation
 * matrix and obliqueRef to a source pixel. The result is then cropped, optionally flipped and
 * drawn rotated onto a transparent canvas.
 */
package com.zenlavel.jupiterwidget;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class MapOrtho {

	/**
	 * Degrees-to-radians factor, shared by buildProjection and the dsin/dcos helpers.
	 */
	private final double rads = Math.PI / 180.0;
	private final double pi    = 3.141592653589793;
	private ImageOps ops = new ImageOps();
	private int[] pixels;
	/**
	 * endx stays the source width, while endy is recomputed on every buildProjection call.
	 */
	private int endx, endy;
	private int imgWidth;
	private int imgHeight;
	private int halfwidth;

	private String proJection = "Azimuthal Orthographic";


	public MapOrtho(Image jupimage) {

		this.endx = imgWidth = jupimage.getWidth(null);
		this.endy = imgHeight = jupimage.getHeight(null);
		// Output canvas width, for example 1000 for a 2000-pixel-wide map.
		this.halfwidth = (int)Math.floor(imgWidth / 2.0);

		pixels = grabImagePixels(jupimage, imgWidth, imgHeight);

	}

   private int[] grabImagePixels(Image picture, int width, int height) {
      int[] pix = new int[width*height];
      // Fills pix row by row in the default ARGB model, with a scan width equal to the image
      // width.
      PixelGrabber pg = new PixelGrabber(picture, 0, 0, width, height, pix, 0, width);
      try {
         pg.grabPixels();
      } catch (InterruptedException e) { }
      return pix;
   }
 
	/*
	 *  Builds a modified orthographic projection of the map, flattened by the
	 *  north angle and rotated by theta degrees.
	 */	
	public BufferedImage buildProjection(double eastVal, double northVal, double theta, boolean flipx, boolean flipy) {

		// The disk height shrinks as the north angle nears zero. With halfwidth 1000, north 0
		// gives 1000/1.1 = 909 rows, and north 90 gives about 1000.
		this.endy = (int)Math.floor(((halfwidth * 1.0)) / (1.0 + (dcos(Math.abs(northVal))/10.0)));

		// Type 2 is TYPE_INT_ARGB, so canvas areas that nothing draws on stay transparent.
		BufferedImage bimage = new BufferedImage(halfwidth, imgHeight, 2);
		Graphics2D g2 = bimage.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	
		double rotVal = 0.0;
		// Roll is passed as zero because the theta rotation is applied afterwards with Graphics2D.
		int[] drawMap = newmap(pixels, imgWidth, imgHeight, endx, endy, (eastVal * rads), (northVal * rads), (rotVal * rads), proJection);

		// Offset that centres the shorter disk vertically. For example, imgHeight 1000 and endy
		// 909 give 45.
		int correction = (int)Math.floor((imgHeight - endy)/2.0);
      // The buffer is endx wide, but copying it into a halfwidth-wide image keeps only the left
      // half, where the disk lies.
      BufferedImage sImg = toBufferedImage( Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(endx, endy, drawMap, 0, endx)), halfwidth, endy);
		if(flipx)
			sImg = ops.flipImageHorizontally(sImg, halfwidth, endy);
		if(flipy)
			sImg = ops.flipImageVertically(sImg, halfwidth, endy);
		// Rotates by -theta degrees about the canvas centre.
		g2.rotate(-theta * rads, halfwidth/2.0, imgHeight/2.0);
		g2.drawImage(sImg, 0, correction, null);
		g2.dispose();
		
		return bimage;
	}
	
	
   private BufferedImage toBufferedImage( Image image, int width, int height) {
      BufferedImage buffer = new BufferedImage(width, height, 2);
		Graphics2D g2 = buffer.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2.drawImage(image, 0, 0, null);
		g2.dispose();
      return buffer;
   }
	
	/*
	 * Renders an azimuthal orthographic view of the source map, rotated by
	 * the given east, north and roll angles (in radians).
	 */
	private int[] newmap(int[] src, int sWid, int sHyt, int dWid, int dHyt, double eAng, double nAng, double rAng, String proJ) {
		int dx, dy, sx, sy;
		int dRow;
		double xcos, xsin, ycos, ysin, zcos, zsin;
		double xxN, xyN, xzN, yxN, yyN, yzN, zxN, zyN, zzN;
		double sqPe;
		double px, py;

		// New int arrays are zero, so pixels outside the disk stay fully transparent.
		int[] buf = new int[dWid * dHyt];
	
		//Source to destination scale

		xcos = Math.cos(nAng);
		xsin = Math.sin(nAng);
		ycos = Math.cos(eAng);
		ysin = Math.sin(eAng);
		zcos = Math.cos(rAng);
		zsin = Math.sin(rAng);

		// rotation matrix
		xxN = zcos * ycos + zsin * xsin * ysin;
		xyN = -zsin * ycos + zcos * xsin * ysin;
		xzN = xcos * ysin;
		yxN = zsin * xcos;
		yyN = zcos * xcos;
		yzN = -xsin;
		zxN = zsin * xsin * ycos - zcos * ysin;
		zyN = zcos * xsin * ycos + zsin * ysin;
		zzN = xcos * ycos;

		for (dy = dHyt; --dy >= 0;) {
			py = 2*(double)dy/dHyt - 1.0;
			dRow = dy * dWid;
			for (dx = dWid; --dx >= 0;) {
				// px runs from -1 to 3 across the row, so only the left half satisfies the disk
				// test below.
				px = 4*(double)dx/dWid - 1.0;
				sqPe = Math.sqrt(px*px + py*py);
				if(sqPe < 1.0) {
					// sx comes from the pixel's angle around the centre, and sy grows from 0 at
					// the centre to sHyt/2 at the rim.
					sx = (int)(0.5 * sWid * (Math.atan2(px,py) / pi + 1));
					sy = (int)(1.0 * sHyt * Math.asin(sqPe) / pi);
					// The matrix columns are passed reordered, with the second and third negated,
					// to match the axis order obliqueRef uses.
					buf[dRow +dx]= src[obliqueRef(sx, sy, sWid, sHyt, xxN, -xzN, xyN,  yxN, -yzN, yyN,  zxN, -zzN, zyN)];
				}
			}
		}

		return buf;
	}

   /**
    * Turns (xCo, yCo) into a point on the unit sphere, rotates it, and converts the result back to
    * a row-major index into the source map. Longitude runs along x and the polar angle along y.
    */
   private int obliqueRef(double xCo, double yCo, int sWide, int sHyte, double xX, double xY, double xZ, double yX,  double yY, double yZ,  double zX, double zY, double zZ) {
	      double xp, ysp, yp, zp;
	      double xpN, ypN, zpN, xpT;
	      double sWpied, sHpied;
	      double xang, yang;
	      double xpixN, ypixN;
	      int piX;

	sHpied = (1.0 * sHyte) / (pi);		
	sWpied = (1.0 * sWide) / (pi);    		 
	// Equivalent to yCo * pi / sHyte; likewise xang below is 2 * xCo * pi / sWide.
	yang = 1.0 * yCo / sHpied;
	yp = Math.cos(yang);
	ysp   = Math.sin(yang);
	xang = 2.0 * xCo / sWpied;
	xp = Math.sin(xang) * ysp;                                        
	
	zp = Math.cos(xang) * ysp;
	xpN = xp * xX + yp * xY  + zp * xZ;
	ypN = xp * yX + yp * yY  + zp * yZ;                                                      
	zpN = xp * zX + yp * zY  + zp * zZ;                                                      
	// xpT ranges from 0 to 2, so xpixN spans 0 to sWide.
	xpT =  1.0 - (Math.atan2(xpN,-zpN) / pi);
	xpixN = 0.5 * sWide * (xpT);
	ypixN = 1.0 * sHpied * (Math.acos(ypN));
	piX = ((int)ypixN * sWide) + (int)xpixN;
	// The index is clamped to the pixel array's bounds, so rounding at the edges cannot read
	// outside it.
	if (piX >= (sWide * sHyte)) {
		return ((sWide * sHyte)-1);
	} else {
		if (piX < 0) {
			return 0;
		} else {
			return piX;
		}
	}

   }


	/**
	 * Degree-based sine and cosine helpers.
	 */
	private double dsin(double x) { return Math.sin(x * rads); }
	private double dcos(double x) { return Math.cos(x * rads); }    

}
