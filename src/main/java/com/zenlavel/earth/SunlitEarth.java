/*
 * Shows a day-and-night world map in a fixed-size window. The constructor builds a hidden frame
 * around one label, and createEarth composes an image, sets it as that label's icon and shows the
 * frame. createPNG and createJPG stack the same layers in order: this month's world picture,
 * cloud-blended when enabled, then the Terminator's night shading, then EarthLights when enabled,
 * then the sun icon. The two display flags are read only while an image is composed, so they must
 * be set before createEarth.
 */
package com.zenlavel.earth;

import com.zenlavel.Meeus.AADate;
import com.zenlavel.common.Preferences;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;

public class SunlitEarth extends JFrame {
	private String userdir;
	private boolean showlights = false;
	private boolean showclouds = false;
	private JLayeredPane layeredPane;
	/**
	 * Sits on layer 0 of the pane and carries the finished map as its icon.
	 */
	JLabel lbEarth;
	/**
	 * Window size; createJPG also scales the base picture to this size, while createPNG keeps the
	 * picture's own size.
	 */
	private int width = 1000;
	private int height = 500;
	
	public SunlitEarth(String userdir) {
		
		this.userdir = userdir;
		
		layeredPane = new JLayeredPane();
		layeredPane.setPreferredSize(new Dimension(width,height));
		
		lbEarth = new JLabel();
		lbEarth.setBounds(0,0,width,height);
		lbEarth.setOpaque(false);
		lbEarth.setVisible(true);
		layeredPane.add(lbEarth,Integer.valueOf(0),0);

		setTitle("SUNLIT EARTH");
		setContentPane(layeredPane);
		setResizable(false);
		addWindowListener(new WindowAdapter() {
			@Override
            public void windowClosing(WindowEvent e) {
				// Closing only drops the image and hides the frame, so createEarth can show it
				// again; under main's EXIT_ON_CLOSE the program still ends once this handler has
				// run.
				lbEarth.setIcon(null);
				setVisible(false);
            }
        } );

		pack();

		Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the packed frame on the screen.
		setLocation((d.width-getSize().width)/2,(d.height-getSize().height)/2);
				
		setVisible(false);
		
	}

	public static void main(String[] args) {
		String userdir = System.getProperty("user.dir");
		Preferences prefs = new Preferences(userdir);
		SunlitEarth earth = new SunlitEarth(userdir);
		earth.displayClouds(prefs.getClouds());
		earth.displayEarthLights(prefs.getLights());
		earth.setDefaultCloseOperation(EXIT_ON_CLOSE);
		earth.createEarth();
	}

	public void createEarth() {		
		// A blur of 5 is the box-blur radius of the night edge, and 200 is the shade's alpha out
		// of 255.
		lbEarth.setIcon(new ImageIcon(createPNG(5,200)));
		setVisible(true);
	}

	public BufferedImage createPNG(int blur,int alpha) {
		AADate date = new AADate();
		
		Image baseimg = loadImage(userdir+"/assets/worldimages/world."+date.getMonthStr()+".jpg");
		// These locals shadow the width and height fields, so the composite keeps the source
		// picture's pixel size.
		int width = baseimg.getWidth(null);
		int height = baseimg.getHeight(null);
		
		// Degrees per pixel: a 2048×1024 picture gives 360/2048 ≈ 0.176 in both directions.
		double hscale = 360.0 / width;
		double vscale = 180.0 / height;

		Terminator terminator = new Terminator(width,height,hscale,vscale,blur,alpha);
		SunPlot sunplot = new SunPlot(userdir,width,height,hscale,vscale);

		BufferedImage image = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = image.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

		if( showclouds ) { // Paint the cloud layer
			CloudBlender blender = new CloudBlender(userdir);
			baseimg = blender.blendClouds(baseimg);
			g2.drawImage(baseimg,0,0,null);
		} else
			g2.drawImage(baseimg,0,0,null);
		
		// paintTerminator must run before getSunPosition, which returns null until the first paint
		// sets it.
		g2.drawImage(terminator.paintTerminator(),0,0,null);
		
		if( showlights ) {
			EarthLights lights = new EarthLights(width,height,hscale,vscale,userdir);
			g2.drawImage(lights.paintLights(terminator.getSunPosition()),0,0,null);
		}
			
		g2.drawImage(sunplot.paintSun(terminator.getSunPosition()),0,0,null);
	
		g2.dispose();
		return image;
	}

	public BufferedImage createJPG(int blur,int alpha) {
		AADate date = new AADate();
		
		Image baseimg = loadImage(userdir+"/assets/worldimages/world."+date.getMonthStr()+".jpg");
		// Scaled to the 1000×500 window size, so both scales come out as 0.36 degrees per pixel.
		baseimg = baseimg.getScaledInstance(width,height,Image.SCALE_AREA_AVERAGING);
		int width = baseimg.getWidth(null);
		int height = baseimg.getHeight(null);
		
		double hscale = 360.0 / width;
		double vscale = 180.0 / height;

		Terminator terminator = new Terminator(width,height,hscale,vscale,blur,alpha);
		SunPlot sunplot = new SunPlot(userdir,width,height,hscale,vscale);

		// Uses RGB without alpha, unlike the ARGB image in createPNG.
		BufferedImage image = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = image.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

		if( showclouds ) { // Paint the cloud layer
			CloudBlender blender = new CloudBlender(userdir);
			baseimg = blender.blendClouds(baseimg);
			g2.drawImage(baseimg,0,0,null);
		} else
			g2.drawImage(baseimg,0,0,null);
		
		g2.drawImage(terminator.paintTerminator(),0,0,null);
		
		if( showlights ) {
			EarthLights lights = new EarthLights(width,height,hscale,vscale,userdir);
			g2.drawImage(lights.paintLights(terminator.getSunPosition()),0,0,null);
		}
			
		g2.drawImage(sunplot.paintSun(terminator.getSunPosition()),0,0,null);
	
		g2.dispose();
		return image;
	}

	public void displayEarthLights(boolean showlights) {
		this.showlights = showlights;
	}

	public void displayClouds(boolean showclouds) {
		this.showclouds = showclouds;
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
