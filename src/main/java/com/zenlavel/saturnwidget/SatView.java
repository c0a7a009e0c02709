/*
 * Draws Saturn's rings and eight moons for one instant into a 2000×500 image. Each initialize call
 * gets the ring tilt B and position angle P from AASaturnRings and the moon positions from
 * AASaturnMoons, asks SatRings for a ring image, and then stacks three layers. The layers are the
 * moons with Z >= 0, then the ring image at a fixed offset, then the moons with Z < 0, so the ring
 * image covers the first group and is covered by the second. The name and position-angle toggles
 * live in fields that later drawing calls read.
 */
package com.zenlavel.saturnwidget;

import com.zenlavel.Meeus.AA3DCoordinate;
import com.zenlavel.Meeus.AADate;
import com.zenlavel.Meeus.AASaturnMoons;
import com.zenlavel.Meeus.AASaturnMoonsDetails;
import com.zenlavel.Meeus.AASaturnRingDetails;
import com.zenlavel.Meeus.AASaturnRings;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;

public class SatView{

	/**
	 * Degrees-to-radians factor, used both for the inclination passed to SatRings and for
	 * Graphics2D.rotate, which takes radians.
	 */
	private final double rads =  ((Math.PI) / 180.d);
	private SatRings saturn;
	private AADate date = new AADate();
	/**
	 * Shared canvas size for every layer, so all layers stack at (0,0) and share the rotation
	 * centre (1000,250).
	 */
	private int mainwidth = 2000;
	private int mainheight = 500;
	/**
	 * Index i matches names[i] and coords[i] (Satellite1..8); 5151, the largest, is the reference
	 * for on-screen moon size.
	 */
	private final double[] diameters = {397,504,1066,1123,1529,5151,292,1472};
	private final String[] names = {"Mi","En", "Te", "Di", "Rh", "Ti", "Hy", "Ia"};
	private boolean usenames = true;
	private boolean usepa = true;	
	
	/**
	 * Ring drawing and the grid setting are handled by this SatRings instance.
	 */
	public SatView(String userdir) {
		saturn = new SatRings(userdir);
	}	

	public void showNames(boolean usenames) {
		this.usenames = usenames;
	}

	/**
	 * Any exception thrown by SatRings here is caught and discarded, so the caller gets no signal.
	 */
	public void showGrid(boolean usegrid) {
		try {		
			saturn.showGrid(usegrid);
		} catch (Exception e) {}
	}	

	public void showPositionAngle(boolean usepa) {
		this.usepa = usepa;	
	}	

	/**
	 * Uses the date's own initialize() with no argument, and returns an ABGR image with no
	 * background fill, so pixels that no layer covers stay transparent. In this overload the flip
	 * flags change only P and the inclination, not the moon coordinates.
	 */
	public BufferedImage initialize(boolean flipx, boolean flipy) {
		date.initialize();
		AASaturnRings ringposition = new AASaturnRings();
		AASaturnMoons moons = new AASaturnMoons();
		double JD = date.getJulianDate();
		date.getMilliseconds();	
		AASaturnRingDetails details = ringposition.Calculate(JD);		

		// P is zeroed before flipping, so both the ring image and the moon layers get no rotation.
		if (! usepa) {
			details.P = 0;
		}

		// Example: B = 10 gives -10 × 0.017453 × 100 ≈ -17.45, which is passed to paintRings along
		// with the raw B.
		double inclination = -details.B * rads * 100;

		// Mirroring on both axes leaves P's sign as it is, while a single mirror reverses the
		// rotation sense, so P = 5 with only flipx becomes -5.
		if (flipx && flipy) {
			details.P = details.P * 1;
		} else if (flipx || flipy) {
			details.P = details.P * -1;
		}
		// Only a vertical mirror inverts the ring tilt.
		if (flipy) {
			inclination = inclination * -1;	
		}

		BufferedImage image = saturn.paintRings(inclination, details.B, details.P, flipy);
		AASaturnMoonsDetails moondetails = moons.Calculate(JD);
		// Satellite1..8 fill indices 0..7, which keeps them aligned with diameters and names.
		AA3DCoordinate[] coords = new AA3DCoordinate[8];

		coords[0] = moondetails.Satellite1.TrueRectangularCoordinates;
		coords[1] = moondetails.Satellite2.TrueRectangularCoordinates;
		coords[2] = moondetails.Satellite3.TrueRectangularCoordinates;
		coords[3] = moondetails.Satellite4.TrueRectangularCoordinates;
		coords[4] = moondetails.Satellite5.TrueRectangularCoordinates;
		coords[5] = moondetails.Satellite6.TrueRectangularCoordinates;
		coords[6] = moondetails.Satellite7.TrueRectangularCoordinates;
		coords[7] = moondetails.Satellite8.TrueRectangularCoordinates;

		// A moon is flagged if it is either eclipsed or occulted, and the background layer greys
		// it out.
		boolean[] eclipse = new boolean[8];
		if (moondetails.Satellite1.bInEclipse || moondetails.Satellite1.bInOccultation) {
			eclipse[0] = true;
		}
		if (moondetails.Satellite2.bInEclipse || moondetails.Satellite2.bInOccultation) {
			eclipse[1] = true;
		}
		if (moondetails.Satellite3.bInEclipse || moondetails.Satellite3.bInOccultation) {
			eclipse[2] = true;
		}
		if (moondetails.Satellite4.bInEclipse || moondetails.Satellite4.bInOccultation) {
			eclipse[3] = true;
		}
		if (moondetails.Satellite5.bInEclipse || moondetails.Satellite5.bInOccultation) {
			eclipse[4] = true;
		}
		if (moondetails.Satellite6.bInEclipse || moondetails.Satellite6.bInOccultation) {
			eclipse[5] = true;
		}
		if (moondetails.Satellite7.bInEclipse || moondetails.Satellite7.bInOccultation) {
			eclipse[6] = true;
		}
		if (moondetails.Satellite8.bInEclipse || moondetails.Satellite8.bInOccultation) {
			eclipse[7] = true;
		}

		// Both layers get the same P, so the moons rotate about the canvas centre by the same
		// angle.
		BufferedImage buffer1 = createBackground(image, 150, 150, coords, eclipse, details.P);
		BufferedImage buffer2 = createForeground(image, 150, 150, coords, eclipse, details.P);
		BufferedImage bufferedimage = new BufferedImage(mainwidth, mainheight, BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g = bufferedimage.createGraphics();	
		g.drawImage(buffer1, 0, 0, null);
		// The ring image is drawn between the two moon layers, which gives it its place in front
		// of or behind each moon.
		g.drawImage(image, 925, 175, null);
		g.drawImage(buffer2, 0, 0, null);
		g.dispose();
		return bufferedimage;
	}		

	/**
	 * Same pipeline, but the date comes from the given Julian Day, the moon coordinates are
	 * mirrored too, and the result is opaque.
	 */
	public BufferedImage initialize(double JD, boolean flipx, boolean flipy) {
		date.initialize(JD);
		AASaturnRings ringposition = new AASaturnRings();
		AASaturnMoons moons = new AASaturnMoons();
		date.getMilliseconds();	
		AASaturnRingDetails details = ringposition.Calculate(JD);		

		if (! usepa) {
			details.P = 0;
		}

		double inclination = -details.B * rads * 100;

		if (flipx && flipy) {
			details.P = details.P * 1;
		} else if (flipx || flipy) {
			details.P = details.P * -1;
		}
		if (flipy) {
			inclination = inclination * -1;	
		}

		BufferedImage image = saturn.paintRings(inclination, details.B, details.P, flipy);
		AASaturnMoonsDetails moondetails = moons.Calculate(JD);
		AA3DCoordinate[] coords = new AA3DCoordinate[8];

		coords[0] = moondetails.Satellite1.TrueRectangularCoordinates;
		coords[1] = moondetails.Satellite2.TrueRectangularCoordinates;
		coords[2] = moondetails.Satellite3.TrueRectangularCoordinates;
		coords[3] = moondetails.Satellite4.TrueRectangularCoordinates;
		coords[4] = moondetails.Satellite5.TrueRectangularCoordinates;
		coords[5] = moondetails.Satellite6.TrueRectangularCoordinates;
		coords[6] = moondetails.Satellite7.TrueRectangularCoordinates;
		coords[7] = moondetails.Satellite8.TrueRectangularCoordinates;

		// This mutates the coordinate objects inside the local moondetails, so the flip affects
		// only this call.
		for (int i = 0; i < coords.length; i++) {
			if (flipx) {
				coords[i].X = coords[i].X * -1;
			}
			if (flipy) {
				coords[i].Y = coords[i].Y * -1;
			}
		}

		boolean[] eclipse = new boolean[8];
		if (moondetails.Satellite1.bInEclipse || moondetails.Satellite1.bInOccultation) {
			eclipse[0] = true;
		}
		if (moondetails.Satellite2.bInEclipse || moondetails.Satellite2.bInOccultation) {
			eclipse[1] = true;
		}
		if (moondetails.Satellite3.bInEclipse || moondetails.Satellite3.bInOccultation) {
			eclipse[2] = true;
		}
		if (moondetails.Satellite4.bInEclipse || moondetails.Satellite4.bInOccultation) {
			eclipse[3] = true;
		}
		if (moondetails.Satellite5.bInEclipse || moondetails.Satellite5.bInOccultation) {
			eclipse[4] = true;
		}
		if (moondetails.Satellite6.bInEclipse || moondetails.Satellite6.bInOccultation) {
			eclipse[5] = true;
		}
		if (moondetails.Satellite7.bInEclipse || moondetails.Satellite7.bInOccultation) {
			eclipse[6] = true;
		}
		if (moondetails.Satellite8.bInEclipse || moondetails.Satellite8.bInOccultation) {
			eclipse[7] = true;
		}

		BufferedImage buffer1 = createBackground(image, 150, 150, coords, eclipse, details.P);
		BufferedImage buffer2 = createForeground(image, 150, 150, coords, eclipse, details.P);
		// The image is opaque RGB, and the black fill shows through every transparent pixel of the
		// three layers.
		BufferedImage bufferedimage = new BufferedImage(mainwidth, mainheight, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bufferedimage.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                           RenderingHints.VALUE_ANTIALIAS_ON);		
		g.setColor(Color.black);
		g.fillRect(0, 0, mainwidth, mainheight);
		g.drawImage(buffer1, 0, 0, null);
		g.drawImage(image, 925, 175, null);
		g.drawImage(buffer2, 0, 0, null);
		g.dispose();
		return bufferedimage;
	}	


	/**
	 * Paints the moons with Z >= 0 on a transparent canvas rotated by -theta degrees about its
	 * centre; the image, width and height parameters are not read.
	 */
	private BufferedImage createBackground(Image image, int width, int height, AA3DCoordinate[] coords, boolean[] eclipse, double theta) {
		Ellipse2D.Double ellipse = new Ellipse2D.Double();
		BufferedImage bufferedimage = new BufferedImage(mainwidth, mainheight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bufferedimage.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                           RenderingHints.VALUE_ANTIALIAS_ON);		
		g.setFont(new Font("Arial", Font.PLAIN, 11));		
		g.setColor(Color.white);			

		g.rotate(-theta * rads, mainwidth/2, mainheight/2);

		for (int i = 0; i < coords.length; i++) {
			// This test is the complement of createForeground's Z < 0, so the two layers split the
			// moons between them.
			if (coords[i].Z >= 0 ) {
				// The grey (50,50,50) marks eclipse or occultation; the foreground layer ignores
				// the flag.
				if (eclipse[i]) {
					g.setColor(new Color(50,50,50));
				} else {
					g.setColor(Color.white);
				}
				// The size is the fraction of 5151 times 14 px, but Titan's exact 1 is forced to 6
				// px. Example: Rhea 1529/5151 ≈ 0.297 gives about 4.2 px, and Mimas gives about
				// 1.1 px.
				double z =diameters[i] / 5151;
				if (z != 1) {
					z = z*14;
				} else {
					z = 6;
				}
				// The scale is 25 px per coordinate unit from the centre, with Y subtracted
				// because screen y grows downward. Example: X = 10 gives x = 1000 + 250 = 1250.
				double x = mainwidth*1.0/2 + coords[i].X*25;
				double y = mainheight*1.0/2 - coords[i].Y*25;
				ellipse.setFrame(x-z/2, y-z/2,z,z);
				g.fill(ellipse);				
				if (usenames) {
					// With |X| >= 40 the moon would sit at least 1000 px from the centre, at or
					// past the canvas edge before rotation, so its label is pinned near that edge
					// with an arrow, 25 px below the moon's y.
					if (coords[i].X >=  40) {
						g.drawString(names[i] + " -->", mainwidth-50,(float)y+25);		
					} else if (coords[i].X <= -40) {
						g.drawString( "<-- " + names[i],50,(float)y+25);
					} else {							
						// The 6 px shift roughly centres a two-letter label under the moon.
						g.drawString(names[i], (float)x-6,(float)y+25);	
					}				
				}
			}
		}					
		g.dispose();

		return bufferedimage;
	}		

	/**
	 * Mirrors createBackground for the moons with Z < 0, but uses no eclipse colouring, puts
	 * labels 25 px above, and pins the left arrow at x = 25.
	 */
	private BufferedImage createForeground(Image image, int width, int height, AA3DCoordinate[] coords, boolean[] eclipse, double theta) {
		Ellipse2D.Double ellipse = new Ellipse2D.Double();
		BufferedImage bufferedimage = new BufferedImage(mainwidth, mainheight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bufferedimage.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                           RenderingHints.VALUE_ANTIALIAS_ON);		
		g.setFont(new Font("Arial", Font.PLAIN, 11));
		
		g.setColor(Color.white);			
		g.rotate(-theta * rads, mainwidth/2, mainheight/2);				

		for (int i = 0; i < coords.length; i++) {
			if (coords[i].Z < 0 ) {
				double z =diameters[i] / 5151;
				if (z != 1) {
					z = z*14;
				} else {
					z = 6;
				}
				double x = mainwidth*1.0/2 + coords[i].X*25;			
				double y = mainheight*1.0/2 - coords[i].Y*25;
				ellipse.setFrame(x-z/2, y-z/2,z,z);
				g.fill(ellipse);		

				if (usenames) {
					if (coords[i].X >=  40) {
						g.drawString(names[i] + " -->", mainwidth-50,(float)y-25);		
					} else if (coords[i].X <= -40) {
						g.drawString( "<-- " + names[i],25,(float)y-25);
					} else {							
						g.drawString(names[i], (float)x-6,(float)y-25);	
					}				
				}						
			}
		}							

		g.dispose();

		return bufferedimage;
	}	

	/**
	 * Draws the image rotated by theta degrees about (1000,250) onto a black 2000×500 canvas.
	 */
	private BufferedImage rotateBufferedImage(BufferedImage image, double theta) {
		BufferedImage bufferedimage = new BufferedImage(2000, 500, BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g = bufferedimage.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                           RenderingHints.VALUE_ANTIALIAS_ON);		
		g.setColor(Color.black);
		g.fillRect(0, 0, 2000, 500);

		g.rotate(theta*rads, 1000, 250);
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return bufferedimage;
	}			

	/**
	 * Degree-based helpers: atan returns degrees, while sin and cos take degrees.
	 */
	private static double atan(double x) { return (180/Math.PI)*Math.atan(x); }
	private static double sin(double x)  { return Math.sin((Math.PI / 180.d)*x);  }
	private static double cos(double x)  { return Math.cos((Math.PI / 180.d)*x);  }

	/**
	 * Rounds to dp decimal places: round(3.14159, 2) takes Math.round(314.159) = 314, then 314/100
	 * = 3.14.
	 */
	private double round(double num, int dp) {
		return (Math.round(num * Math.pow(10,dp))/Math.pow(10,dp));		
	}

}
