/*
 * Renders star catalogs and survey images into width-by-height images aligned to a WCSTransform.
 * Catalog lines are tab-separated: a numeric first field, RA in colon-separated hours, Dec in
 * colon-separated degrees and a magnitude. Each plotting method converts RA/Dec to pixels, draws
 * the stars that land on the frame and rebuilds the elements text, so getField reflects only the
 * most recent plot call. convertDSS and convertSDSS work the other way, mapping every output pixel
 * back through the WCS into a source pixel array, such as one from getImagePixels, and copying
 * that pixel's colour.
 */
package com.zenlavel.wcs;

import com.jhlabs.image.BoxBlurFilter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;

public class StarGuide {

        /**
         * Output image size in pixels, and also the inclusive bounds a projected star must fall
         * within to be drawn and listed.
         */
        private int width;
        private int height;
        /**
         * Pixels of diameter per magnitude below the zero magnitude, read by getStarSize;
         * setMagScale changes it for later calls.
         */
        private double magscale = 2.5;
        /**
         * Tab-separated text of the stars last plotted, one line per star with RA and Dec as read
         * plus pixel X and Y rounded to two places; each plot method resets it to empty first.
         */
        private String elements;

        /**
         * Only width and height are kept; the two directory arguments are not stored.
         */
        public StarGuide(int width, int height, String userdir, String savedir){
                this(width,height);
        }

        public StarGuide (int width, int height){
                this.width=width;
                this.height=height;
        }

        /**
         * Draws each catalog star on black as a glow that is opaque white at the centre and fades
         * to translucent blue, sized by getStarSize against the faintest magnitude, then box-blurs
         * the frame once. Returns the blurred copy, or null if setup or blurring throws; an
         * exception while reading the catalog only stops drawing and keeps the stars already
         * drawn.
         */
        public BufferedImage createGuides(WCSTransform fitswcs, String[] catalog){
                BufferedImage blurimage = null;

		try {

				elements = "";
				// The largest magnitude in the catalog, so the faintest star gets the smallest
				// disc.
				double zeromag = getZeroMagnitude(catalog);

				BoxBlurFilter bbf = new BoxBlurFilter();
				Ellipse2D.Double ellipse = new Ellipse2D.Double();
				BufferedImage bufferedimage = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2 = bufferedimage.createGraphics();
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

				g2.setColor(Color.black);
				g2.fillRect(0,0,width,height);
				g2.setColor(Color.white);

				Color innerpaint = new Color(255,255,255,255);
				Color outerpaint = new Color(0,0,255,100);

				try {




					for (int i=0; i<catalog.length; i++) {
						String[] parts = catalog[i].trim().split("\\t");
						if (parts.length>0) {
							// Lines whose first field is not a number, such as headers, are
							// skipped.
							if(isNumeric(parts[0].trim())) {
								// RA is read in hours and multiplied by 15 to get degrees, so
								// 02:00:00 becomes 30.
								double ra= toDecimal(parts[1].trim())*15;
								double dec= toDecimal(parts[2].trim());
								double mag = getStarSize(Double.parseDouble(parts[3].trim()),zeromag);
								Point2D.Double points = fitswcs.wcs2pix(ra,dec);
								// Bounds are inclusive, so a star landing exactly on x equal to
								// width is still kept.
								if (points.getX()<=width && points.getX()>=0 && points.getY()<=height && points.getY()>=0) {
									elements = elements + parts[1].trim() + "\t" + parts[2].trim() + "\t" + round(points.getX(),2) + "\t" + round(points.getY(),2) + "\n";
									Point2D.Double radius = new Point2D.Double(mag,mag);
									OvalGradientPaint ogp = new OvalGradientPaint(points.getX(),points.getY(),innerpaint,radius,outerpaint);
                                                			g2.setPaint(ogp);
									// setFrame takes the top-left corner, so subtracting half the
									// diameter centres the disc on the star.
									ellipse.setFrame(points.getX()-mag/2,points.getY()-mag/2,mag,mag);
									g2.fill(ellipse);
								}
							}
						}
					}

				} catch (Exception ioe) {
				}

				bbf.setHRadius(1);
                        	bbf.setVRadius(1);
                        	bbf.setIterations(1);
                        	// A 1-pixel radius in each direction with one pass softens the disc
                        	// edges; blurimage is still null here, so the returned image is the
                        	// one the filter produces.
                        	blurimage = bbf.filter(bufferedimage, blurimage);
				g2.dispose();

		} catch (Exception e){}

                return blurimage;
        }

        /**
         * Outlines each on-frame star in red on a transparent background. Adding 2 to the zero
         * magnitude makes each unclamped diameter 2 times magscale larger than in createGuides,
         * for example 5 pixels larger at the default 2.5.
         */
        public BufferedImage plotRegions(WCSTransform fitswcs, String[] catalog){
				elements = "";
				double zeromag = getZeroMagnitude(catalog) + 2;

				Ellipse2D.Double ellipse = new Ellipse2D.Double();
				BufferedImage bufferedimage = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2 = bufferedimage.createGraphics();

				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

				g2.setColor(Color.red);

                                try {
					for (int i=0; i<catalog.length; i++) {
						String[] parts = catalog[i].trim().split("\\t");
						if (parts.length>0) {
							if(isNumeric(parts[0].trim())) {
								double ra= toDecimal(parts[1].trim())*15;
								double dec= toDecimal(parts[2].trim());
								double mag = getStarSize(Double.parseDouble(parts[3].trim()),zeromag);
								// A diameter whose whole part is odd becomes the next even
								// integer, so 5.3 becomes 6. A diameter whose whole part is even,
								// such as 4.7, is left unchanged.
								if (Math.floor(mag)%2!=0)
									mag =  Math.floor(mag)+1;
								Point2D.Double points = fitswcs.wcs2pix(ra,dec);
								if (points.getX()<=width && points.getX()>=0 && points.getY()<=height && points.getY()>=0) {
									elements = elements + parts[1].trim() + "\t" + parts[2].trim() + "\t" + round(points.getX(),2) + "\t" + round(points.getY(),2) + "\n";
									ellipse.setFrame(points.getX()-mag/2,points.getY()-mag/2,mag,mag);
									g2.draw(ellipse);
								}
							}
						}
					}
                                } catch (Exception ioe) {}

				g2.dispose();

                return bufferedimage;
        }

        /**
         * Marks each on-frame star with a red cross reaching 4 pixels from the centre in each
         * direction, on a transparent background. Column 3 is never read, so lines here need only
         * their first three fields.
         */
        public BufferedImage plotPoints(WCSTransform fitswcs, String[] catalog){
				elements = "";

				Line2D.Double line1 = new Line2D.Double();
                                Line2D.Double line2 = new Line2D.Double();
				BufferedImage bufferedimage = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2 = bufferedimage.createGraphics();

				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

				g2.setColor(Color.red);

                                try {
					for (int i=0; i<catalog.length; i++) {
						String[] parts = catalog[i].trim().split("\\t");
						if (parts.length>0) {
							if(isNumeric(parts[0].trim())) {
								double ra= toDecimal(parts[1].trim())*15;
								double dec= toDecimal(parts[2].trim());
								Point2D.Double points = fitswcs.wcs2pix(ra,dec);
								if (points.getX()<=width && points.getX()>=0 && points.getY()<=height && points.getY()>=0) {
									elements = elements + parts[1].trim() + "\t" + parts[2].trim() + "\t" + round(points.getX(),2) + "\t" + round(points.getY(),2) + "\n";
                                                                        line1.setLine(points.getX()-4,points.getY(),points.getX()+4,points.getY());
                                                                        line2.setLine(points.getX(),points.getY()-4,points.getX(),points.getY()+4);
                                                                        g2.draw(line1);
                                                                        g2.draw(line2);
								}
							}
						}
					}
                                } catch (Exception ioe) {}

				g2.dispose();

                return bufferedimage;
        }

        /**
         * Resamples a DSS image onto this frame. Each output pixel goes through fitswcs to RA/Dec
         * in degrees, then through SkyToPix, which is given RA in hours, to a source position
         * whose colour is copied. pixels must be row-major with rows dssfits.getWidth() long. An
         * exception in the loop is printed, and the remaining pixels stay black.
         */
        public BufferedImage convertDSS (int[] pixels, FitsBuffer dssfits, WCSTransform fitswcs){
                BufferedImage bufferedimage = null;
		try {
			bufferedimage = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
			Graphics2D g2 = bufferedimage.createGraphics();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			g2.setColor(Color.black);
			g2.fillRect(0,0,width,height);

                        try {
                                for (int y=0; y<height; y++){
                                        for (int x=0; x<width; x++){
                                                Point2D.Double coords = fitswcs.pix2wcs(x,y);
                                                Point2D.Double points = dssfits.SkyToPix(coords.getX()/15,coords.getY());
                                                // Row-major index from the floored source position:
                                                // (99.6, 3.2) in a 100-wide image gives 3*100+99 =
                                                // 399. The separate X test below is needed because X
                                                // of 100.2 on row 3 would otherwise give index 400,
                                                // the first pixel of row 4.
                                                int index = (int) Math.floor(points.getX()) + (int)Math.floor(points.getY())*dssfits.getWidth();
                                                // Source positions outside the image paint
                                                // black.
                                                if (index<pixels.length && index>=0 && points.getX()>=0 && points.getX()<dssfits.getWidth()){
                                                        g2.setColor(new Color(pixels[index]));
                                                } else {
                                                        g2.setColor(Color.black);
                                                }
                                                g2.fillRect(x,y,1,1);
                                        }
                                }
                        } catch (Exception ioe){System.out.println(ioe.toString());}

			g2.dispose();

		} catch (Exception e){}

                return bufferedimage;
        }

        /**
         * Same resampling as the three-argument form, with progress reporting. The bar spans 0 to
         * width*height, gets one value per output pixel and is closed even if rendering throws.
         */
        public BufferedImage convertDSS (int[] pixels, FitsBuffer dssfits, WCSTransform fitswcs, DssProgress progress){
                BufferedImage bufferedimage = null;
		try {
				int counter=0;
                                progress.triggerProgressBar(0,width*height);

				bufferedimage = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
				Graphics2D g2 = bufferedimage.createGraphics();

				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

				g2.setColor(Color.black);
				g2.fillRect(0,0,width,height);

	                        try {
	                                for (int y=0; y<height; y++){
        	                                for (int x=0; x<width; x++){
               		                                Point2D.Double coords = fitswcs.pix2wcs(x,y);
                               	        	        Point2D.Double points = dssfits.SkyToPix(coords.getX()/15,coords.getY());
							int index = (int) Math.floor(points.getX()) + (int)Math.floor(points.getY())*dssfits.getWidth();
                                       		        if (index<pixels.length && index>=0 && points.getX()>=0 && points.getX()<dssfits.getWidth()){
								g2.setColor(new Color(pixels[index]));
							} else {
								g2.setColor(Color.black);
							}
		                                        g2.fillRect(x,y,1,1);
							// Post-increment sends 0 for the first pixel, so the last value sent
							// is width*height minus 1.
							progress.setValue(counter++);
						}
               		                }
				} catch (Exception ioe){System.out.println(ioe.toString());}

				g2.dispose();

		} catch (Exception e){}

		progress.closeProgressBar();
                return bufferedimage;
        }

        /**
         * Resamples another image into this frame using two transforms: userwcs maps each output
         * pixel to RA/Dec, and imagewcs maps that back to a source pixel. Unlike convertDSS, RA
         * stays in degrees throughout. Progress is reported for each pixel, and the bar is closed
         * afterwards.
         */
        public BufferedImage convertSDSS (int[] pixels, WCSTransform imagewcs, WCSTransform userwcs, int maxwidth, DssProgress progress){
               	BufferedImage bufferedimage = null;
				try {
					int counter=0;
					progress.triggerProgressBar(0,width*height);

					bufferedimage = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
					Graphics2D g2 = bufferedimage.createGraphics();

					g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

					g2.setColor(Color.black);
					g2.fillRect(0,0,width,height);

					try {
	                     for (int y=0; y<height; y++){
        	               for (int x=0; x<width; x++){
                        	  	Point2D.Double coords = userwcs.pix2wcs(x,y);
                               Point2D.Double points = imagewcs.wcs2pix(coords.getX(),coords.getY());
								// Source rows are maxwidth pixels long, the width of the square
								// download.
								int index = (int) Math.floor(points.getX()) + (int)Math.floor(points.getY())*maxwidth;
                               // The X test keeps a position past the right edge from wrapping
                               // into the next row.
                               if (index<pixels.length && index>=0 && points.getX()>=0 && points.getX()<maxwidth){
									g2.setColor(new Color(pixels[index]));
								} else {
									g2.setColor(Color.black);
								}
		                        g2.fillRect(x,y,1,1);
								progress.setValue(counter++);
						      }
               		        }
					} catch (Exception ioe){System.out.println(ioe.toString());}

					g2.dispose();

				} catch (Exception e){}

				progress.closeProgressBar();
				return bufferedimage;
 		}

        /**
         * Copies the w by h block at the image's top-left into a row-major int array with scan
         * length w, packed as ARGB so that new Color(int) reads it as RGB. If interrupted, the
         * array is returned as filled so far.
         */
        public int[] getImagePixels( BufferedImage pic, int w, int h) {
                int [] pix = new int[w * h];
                PixelGrabber pg = new PixelGrabber(pic, 0, 0, w, h, pix, 0, w);
                try {
                        pg.grabPixels();
                } catch( InterruptedException e) {
                }
                return pix;
        }

        /**
         * Returns null before any plot method has run.
         */
        public String getField(){
                return elements;
        }

        public void setMagScale(double magscale){
                this.magscale=magscale;
        }

        /**
         * True when the trimmed text parses as a double, such as "12" or "1e3"; this separates
         * star lines from headers.
         */
        private boolean isNumeric(String teststr){
                try {
                        Double.parseDouble(teststr.trim());
                } catch (NumberFormatException nfe) {return false;}
                return true;
        }

	/**
	 * Diameter in pixels: how many magnitudes brighter than magzero the star is, times magscale.
	 * With magzero 12, magnitude 10 and scale 2.5 the result is 5. Any result of 1 or less,
	 * including the faintest star itself, becomes 2.
	 */
	private double getStarSize(double magnitude, double magzero){
		double pixmag = magzero - magnitude;

		pixmag = pixmag * magscale;
                if (pixmag <=1) pixmag = 2;

		return pixmag;
	}

	/**
	 * Returns the largest column-3 magnitude among lines with a numeric first field, or 0 if any
	 * such magnitude fails to parse. Because it starts from 0, a catalog whose magnitudes are all
	 * negative also yields 0.
	 */
	public double getZeroMagnitude(String[] catalog){
		double zeroval=0;
		try {
			for (int i=0; i<catalog.length; i++){
				String[] parts = catalog[i].trim().split("\\t");
				if (parts.length>0) {
					if (isNumeric(parts[0].trim())){
						double mag = Double.parseDouble(parts[3].trim());
						if (mag>zeroval) zeroval=mag;
					}
				}
			}
		} catch (NumberFormatException nfe){
			return 0;
		}

		return zeroval;
	}

	/**
	 * Converts colon-separated text to decimal, so "-12:30:00" gives -12.5. Spaces are removed
	 * first, so "12 : 30 : 00" also parses, but the parts must be colon-separated. The sign comes
	 * from the text rather than from h, so "-00:30:00" gives -0.5 even though h parses as zero.
	 */
	private double toDecimal(String coord){
					double sign = 1;
					coord = coord.trim().replaceAll(" ","");
					coord = coord.trim().replaceAll(":"," ");
					if (coord.startsWith("-")) sign = -1;
					String[] parts = coord.split(" ");
					double h = Double.parseDouble(parts[0].trim());
					double m = Double.parseDouble(parts[1].trim());
					double s = Double.parseDouble(parts[2].trim());
					double v1 = Math.abs(h);
					double v = sign * (v1 + (m / 60) + (s / 3600));
					return v;
	}

	/**
	 * Rounds half up to dp decimals: 3.14159 with dp 2 becomes 314.159, then 314, then 3.14.
	 */
	private double round(double num, int dp) {
	  return Math.round(num * Math.pow(10, dp)) / Math.pow(10, dp);
	}

}
