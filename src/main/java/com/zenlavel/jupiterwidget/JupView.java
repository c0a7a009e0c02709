/*
 * Renders one wide image of Jupiter and its four Galilean moons for a Julian date. The constructor
 * and setNewLongitude compare the requested Great Red Spot longitude with the value kept in
 * grs.dat under the user directory, and tell the PlanetOrtho painter whether to rebuild. Each
 * initialize call gets the sub-Earth point, the moon positions and the position angle P. It then
 * stacks three images: moons with Z >= 0 under the painted disc, and moons with Z < 0 over it. The
 * show options only take effect on the next initialize call.
 */
package com.zenlavel.jupiterwidget;

import com.zenlavel.Meeus.AA3DCoordinate;
import com.zenlavel.Meeus.AADate;
import com.zenlavel.Meeus.AAGalileanMoons;
import com.zenlavel.Meeus.AAGalileanMoonsDetails;
import com.zenlavel.Meeus.AAPhysicalJupiter;
import com.zenlavel.Meeus.AAPhysicalJupiterDetails;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class JupView
{
	final private double rads = Math.PI/180.0;
	final private String userdir;
	
	/**
	 * Relative moon sizes in the same order as names and the coordinate array; each is divided by
	 * 5262, the largest entry, to size the dots.
	 */
	final private double[] diameters = new double[] { 3643,3122,5262,4821 };
	final private String[] names = new String[] { "Io", "Eu", "Ga", "Ca" };	
	private AADate date;
	private JupEphem ephem;
	private PlanetOrtho jupiter;
	private AAGalileanMoons moons;
	/**
	 * Disc size in pixels and also the moon scale: a moon coordinate of 1.0 lands jupdiameter/2 =
	 * 37.5 px from the canvas centre.
	 */
	private int jupdiameter = 75;
	private int mainwidth = 2000;
	private int mainheight = 500;
	private boolean usenames = true;
	private boolean usepa = true;
	
	/**
	 * Builds the date, ephemeris and moon calculators, then creates the planet painter from the
	 * stored longitude comparison.
	 */
	public JupView(String userdir, double grslon) {
		this.userdir = userdir;
		
		this.date = new AADate();
		this.ephem = new JupEphem();
		this.moons = new AAGalileanMoons();
		
		double currentgrs = 0.0;	
		boolean changeimage = false;
			
		// grs.dat holds the last used GRS longitude; a change forces the image to be rebuilt
		try
		{
			File file = new File(userdir+"/grs.dat");	
			
			if (file.exists())
			{
				RandomAccessFile raf = new RandomAccessFile(file,"rw");
				raf.seek(0);
				
				// readDouble needs 8 bytes; a shorter file throws EOFException, which the empty
				// catch below swallows, leaving changeimage false.
				currentgrs = raf.readDouble();
								
				if (currentgrs != grslon)
				{
					raf.seek(0);
					raf.writeDouble(grslon);
					changeimage=true;
				}
				
				raf.close();
			}
			else
			{
				RandomAccessFile raf = new RandomAccessFile(file,"rw");
				
				raf.setLength(0);
				raf.seek(0);
				raf.writeDouble(grslon);
				raf.close();
				
				changeimage = true;
			}
		}
		catch(IOException ex) { }
				
		// A changed longitude passes grslon as given plus a true flag; an unchanged one passes it
		// through fixOriginX instead.
		if (changeimage)
			jupiter = new PlanetOrtho(grslon,userdir,true);
		else
			jupiter = new PlanetOrtho(fixOriginX(grslon),userdir);
	}
	
	/**
	 * Runs the same grs.dat check, but calls reInitialize on the existing painter rather than
	 * making a new one. It returns true even when nothing changed or the file could not be read.
	 */
	public boolean setNewLongitude(double grslon)
	{
		double currentgrs = 0.0;	
		boolean changeimage = false;
			
		try
		{
			File file = new File(userdir+"/grs.dat");	
			
			if (file.exists())
			{
				RandomAccessFile raf = new RandomAccessFile(file,"rw");
				raf.seek(0);
				
				currentgrs = raf.readDouble();
								
				if (currentgrs != grslon)
				{
					raf.seek(0);
					raf.writeDouble(grslon);
					changeimage=true;
				}
				
				raf.close();
			}
			else
			{
				RandomAccessFile raf = new RandomAccessFile(file,"rw");
				
				raf.setLength(0);
				raf.seek(0);
				raf.writeDouble(grslon);
				
				raf.close();
				
				changeimage = true;
			}
		}
		catch(IOException ex) { }
				
		if (changeimage)
			jupiter.reInitialize(grslon);
		
		return true;
	}
	
	public void showNames(boolean usenames) { this.usenames=usenames; }
	/**
	 * Any exception from the painter's grid toggle is dropped.
	 */
	public void showGrid(boolean usegrid) 
	{ 
		try
		{
			jupiter.showGrid(usegrid);
		}
		catch(Exception e) { }
	}
	public void showPositionAngle(boolean usepa) { this.usepa = usepa; }
	
	/**
	 * Gets its Julian date from date.initialize() with no argument; the overload below is given JD
	 * directly.
	 */
	public BufferedImage initialize(boolean flipx, boolean flipy) {
		date.initialize();
		
		AAPhysicalJupiter physjupiter = new AAPhysicalJupiter();
		
		double JD = date.getJulianDate();
		ephem.initialize(JD);
		
		Point2D.Double subearth = ephem.getSubEarthPoints();
		Point2D.Double origin = new Point2D.Double(fixOriginX(subearth.getX()),subearth.getY());

		AAGalileanMoonsDetails moondetails = moons.Calculate(JD);
		AAPhysicalJupiterDetails physdetails = physjupiter.Calculate(JD);
		
		// Turning the position angle off zeroes P, so the disc and both moon layers are drawn
		// unrotated.
		if (!usepa)
			physdetails.P = 0.0;
		
		// Mirroring one axis reverses the sense of rotation, so P is negated (P=20 with only flipx
		// gives -20). Flipping both axes is a half-turn that keeps the sense, so P stays as it is.
		if ((flipx == true) && (flipy == true))
			physdetails.P = 1.0*physdetails.P;
		else
			if ((flipx == true) || (flipy==true))
				physdetails.P = -1.0*physdetails.P;
		
		BufferedImage image = jupiter.paintJupiter(origin, jupdiameter, physdetails.P, flipx, flipy);	
		
		AA3DCoordinate[] coords = new AA3DCoordinate[4];
		
		coords[0] = moondetails.Satellite1.TrueRectangularCoordinates;
		coords[1] = moondetails.Satellite2.TrueRectangularCoordinates;
		coords[2] = moondetails.Satellite3.TrueRectangularCoordinates;
		coords[3] = moondetails.Satellite4.TrueRectangularCoordinates;
		
		// Flips the coordinate objects from moondetails in place, so the moon layers are mirrored
		// the same way as the disc.
		for(int idx=0; idx<coords.length; idx++)
		{
			if (flipx)
				coords[idx].X*=-1.0;
			
			if (flipy)
				coords[idx].Y*=-1.0;
		}
				
		// A moon is drawn dim when it is either eclipsed or occulted.
		boolean[] eclipse = new boolean[4];
		
		if ((moondetails.Satellite1.bInEclipse) || (moondetails.Satellite1.bInOccultation))
			eclipse[0]=true;
		
		if ((moondetails.Satellite2.bInEclipse) || (moondetails.Satellite2.bInOccultation))
			eclipse[1]=true;
		
		if ((moondetails.Satellite3.bInEclipse) || (moondetails.Satellite3.bInOccultation))
			eclipse[2]=true;
		
		if ((moondetails.Satellite4.bInEclipse) || (moondetails.Satellite4.bInOccultation))
			eclipse[3]=true;

		// Both layers are rotated by the same P as the disc so the moons stay aligned with it.
		BufferedImage buffer1 = createBackground(coords,eclipse, physdetails.P);
		BufferedImage buffer2 = createForeground(coords,eclipse, physdetails.P);
		
		BufferedImage bufferedimage = new BufferedImage(mainwidth,mainheight,BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = bufferedimage.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(Color.black);
        g2.fillRect(0,0,mainwidth,mainheight);
        g2.drawImage(buffer1,0,0,null);
        // Centres the disc: floor(1000 - 37.5) = 962 and floor(250 - 37.5) = 212 with the default
        // sizes.
        g2.drawImage(image, (int)Math.floor(mainwidth / 2.0 - jupdiameter / 2.0), (int)Math.floor(mainheight  / 2.0 - jupdiameter / 2.0), null);
        g2.drawImage(buffer2,0,0,null);
        g2.dispose();
        
		return bufferedimage;
	}
	
	/**
	 * Same pipeline as the no-argument overload, with the date fixed to the given JD.
	 */
	public BufferedImage initialize(double JD, boolean flipx, boolean flipy) 
	{
		date.initialize(JD);
		
		AAPhysicalJupiter physjupiter = new AAPhysicalJupiter();
		
		ephem.initialize(JD);
		
		Point2D.Double subearth = ephem.getSubEarthPoints();

		Point2D.Double origin = new Point2D.Double(fixOriginX(subearth.getX()),subearth.getY());

		AAGalileanMoonsDetails moondetails = moons.Calculate(JD);
		AAPhysicalJupiterDetails physdetails = physjupiter.Calculate(JD);
		
		if (!usepa)
			physdetails.P = 0.0;
		
		if ((flipx == true) && (flipy == true))
			physdetails.P = 1.0*physdetails.P;
		else
			if ((flipx == true) || (flipy==true))
				physdetails.P = -1.0*physdetails.P;
		
		BufferedImage image = jupiter.paintJupiter(origin, jupdiameter, physdetails.P, flipx, flipy);	
		
		AA3DCoordinate[] coords = new AA3DCoordinate[4];
		
		coords[0] = moondetails.Satellite1.TrueRectangularCoordinates;
		coords[1] = moondetails.Satellite2.TrueRectangularCoordinates;
		coords[2] = moondetails.Satellite3.TrueRectangularCoordinates;
		coords[3] = moondetails.Satellite4.TrueRectangularCoordinates;
		
		for(int idx=0; idx<coords.length; idx++)
		{
			if (flipx)
				coords[idx].X*=-1.0;
			
			if (flipy)
				coords[idx].Y*=-1.0;
		}
				
		boolean[] eclipse = new boolean[4];
		
		if ((moondetails.Satellite1.bInEclipse) || (moondetails.Satellite1.bInOccultation))
			eclipse[0]=true;
		
		if ((moondetails.Satellite2.bInEclipse) || (moondetails.Satellite2.bInOccultation))
			eclipse[1]=true;
		
		if ((moondetails.Satellite3.bInEclipse) || (moondetails.Satellite3.bInOccultation))
			eclipse[2]=true;
		
		if ((moondetails.Satellite4.bInEclipse) || (moondetails.Satellite4.bInOccultation))
			eclipse[3]=true;
		
		BufferedImage buffer1 = createBackground(coords,eclipse, physdetails.P);
		BufferedImage buffer2 = createForeground(coords,eclipse, physdetails.P);
		
		BufferedImage bufferedimage = new BufferedImage(mainwidth,mainheight,BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = bufferedimage.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(Color.black);
        g2.fillRect(0,0,mainwidth,mainheight); 
        g2.drawImage(buffer1,0,0,null);
        g2.drawImage(image, (int)Math.floor(mainwidth / 2.0 - jupdiameter / 2.0), (int)Math.floor(mainheight  / 2.0 - jupdiameter / 2.0), null);
        g2.drawImage(buffer2,0,0,null);
        g2.dispose();
        
		return bufferedimage;
	}
	
	private BufferedImage createBackground(AA3DCoordinate[] coords, boolean[] eclipse,double theta)
	{
		Ellipse2D.Double ellipse = new Ellipse2D.Double();
		BufferedImage bufferedImage = new BufferedImage(mainwidth,mainheight,BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = bufferedImage.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setFont(new Font("Arial",Font.BOLD,10));
		g2.setColor(Color.white);
		// Rotates by -theta degrees about the canvas centre, which is also where the disc is
		// centred.
		g2.rotate(-theta*rads,mainwidth/2.0,mainheight/2.0);
		
		 for(int idx=0; idx<coords.length; idx++)
		 {
			double x, y, z;
			
			// Only moons with Z >= 0 go on this layer, which is drawn before the disc so the disc
			// covers any that overlap it.
			if (coords[idx].Z>=0.0)
			{
				if (eclipse[idx])
					g2.setColor(new Color(50,50,50));
				else
					g2.setColor(Color.white);

				// Dot size is the diameter ratio times 4 px: Ganymede gets 4 px and Io about 0.692
				// * 4 = 2.77 px.
				z = diameters[idx]/5262.0;
				
				if (z != 1.0)
					z = z * 4.0;
				else
					z = 4.0;
				
				// Screen y grows downward, so Y is subtracted. With X = 5.9 the dot centre is 1000
				// + 5.9 * 37.5 = 1221.25.
				x = mainwidth*1.0/2.0+(coords[idx].X*(jupdiameter/2.0));
				y = mainheight*1.0/2.0-(coords[idx].Y*(jupdiameter/2.0));
				ellipse.setFrame(x-(z/2.0),y-(z/2.0),z,z);
				g2.fill(ellipse);
				
				// Background labels sit 25 px below the dot; foreground labels sit 25 px above it.
				if (usenames)
					g2.drawString(names[idx],(float)x-6.0f,(float)y+25.0f);
			 }
		 }
	     g2.dispose();
	     
	     return bufferedImage;
	}
	
	private BufferedImage createForeground(AA3DCoordinate[] coords, boolean[] eclipse, double theta)
	{
		Ellipse2D.Double ellipse = new Ellipse2D.Double();
		double x, y, z;
		BufferedImage bufferedImage = new BufferedImage(mainwidth,mainheight,BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = bufferedImage.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setFont(new Font("Arial",Font.BOLD,10));
		g2.setColor(Color.white);
		g2.rotate(-theta*rads,mainwidth/2.0,mainheight/2.0);
		
		 for(int idx=0; idx<coords.length; idx++)
		 {
			// Moons with Z < 0 are painted over the disc, always in the white set above.
			if (coords[idx].Z<0.0)
			{
				z = diameters[idx]/5262.0;
				
				if (z != 1.0)
					z = z * 4.0;
				else
					z = 4.0;
				
				x = mainwidth*1.0/2.0+(coords[idx].X*(jupdiameter/2.0));
				y = mainheight*1.0/2.0-(coords[idx].Y*(jupdiameter/2.0));
				ellipse.setFrame(x-(z/2.0),y-(z/2.0),z,z);
				g2.fill(ellipse);
				
				if (usenames)
					g2.drawString(names[idx],(float)x-6.0f,(float)y-25.0f);
			 }
		 }
	     g2.dispose();
	     
	     return bufferedImage;
	}
	
	/**
	 * Paints the image on a black canvas rotated by theta degrees about the fixed point (1000,
	 * 250), which is the centre only for the default 2000x500 size.
	 */
	private BufferedImage rotateBufferedImage(BufferedImage image, double theta)
	{
		BufferedImage bufferedImage = new BufferedImage(mainwidth,mainheight,BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g2 = bufferedImage.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(Color.black);
		g2.fillRect(0,0,mainwidth,mainheight);
		g2.rotate((theta*rads),1000.0,250.0);
		
		g2.drawImage(image,0,0,null);
		g2.dispose();
		
	    return bufferedImage;	
	}
	
	/**
	 * Scales by 10^dp, rounds to a whole number and scales back: round(3.14159, 2) gives 314.159
	 * -> 314 -> 3.14.
	 */
	private double round(double num, int dp) {
		return (Math.round(num*Math.pow(10,dp))/Math.pow(10,dp));
	}
	
	/**
	 * Takes its angle in degrees.
	 */
	private static double sin(double x) {
		return Math.sin((Math.PI/180.0)*x);
	}

	/**
	 * Takes its angle in degrees.
	 */
	private static double cos(double x) {
		return Math.cos((Math.PI/180.0)*x);
	}
	
	/**
	 * Mirrors the longitude: x <= 180 becomes -x (100 -> -100), larger x becomes 360 - x (300 ->
	 * 60). Inputs in 0..360 therefore map to -180..180.
	 */
	private double fixOriginX(double x) {
		
		if (x<=180.0)
			x = 360.0 - x - 360.0;
		else
			x = 360.0 - x;
		
		return x;
	}

}
