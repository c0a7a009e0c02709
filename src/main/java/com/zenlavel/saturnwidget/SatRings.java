package com.zenlavel.saturnwidget;

import com.zenlavel.jupiterwidget.ImageOps;
import com.zenlavel.jupiterwidget.MapOrtho;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.Arc2D;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**************************************************************
 * Class for rendering Saturn's rings.                        *
 * ----                                                       *
 * Exceptions when loading image files are caught.            *
 **************************************************************/
public class SatRings {
  private final double rads = (Math.PI / 180.0d);
  
  // step size in degrees for each point
  
  // handles image ops
  private final ImageOps ops = new ImageOps();
  
  private MapOrtho ortho;
  private Grid grid;
  private int width = 900;
  private int height = 900;
  
  // pixel in relation to degree
  
  /**
   * Opaque black as an ARGB int. Ring pixels exactly equal to it are treated as gaps and not
   * drawn.
   */
  private int black = new Color(0, 0, 0).getRGB();
  private int[] pixels;
  private boolean usegrid = false;
  
  /*********************************************************************
   * Constructor fetches Saturn ring image measurements and            * 
   * instantiates ortho which returns a map projection of Saturn       *
   * centered at 0,0                                                   *
   *********************************************************************/
  public SatRings(String userdir) { 
    ortho = new MapOrtho(loadImage(new File(userdir + "/saturnmap.jpg")));
    // The grid is drawn at 500x500 and later scaled to saturnwidth, like the map.
    grid = new Grid(500, 500);
    
    Image image = loadImage(new File(userdir + "/ringslice2.jpg"));
    // The ring image is flattened row by row, and each entry becomes one ring of increasing
    // radius.
    pixels = grabImagePixels(image, image.getWidth(null), image.getHeight(null)); 
  }
  
  /************************************************************
   * Subroutine will build and return a view of Saturn and the *
   * rings based on the inclination and orientation of         *
   * rotation of the planet.                                   *
   *                                                           *
   * originy : tilt value where 0 = equatorial view            *
   * theta : orientaion where 0 = 0                            *
   * flipy : rotate 180 degrees if value is true               *
   ************************************************************/
  public BufferedImage paintRings(double inclination, double originy, double theta, boolean flipy) {
    // width of Saturn
    double saturnwidth = width * 0.333333333333333d;
    
    // calculate max width in pixels of rings at max radius offset
    double ringmax = saturnwidth * 0.54d;
    
    // pixel scale value of each ring pixel on image
    double ringscale = (saturnwidth / 2 + ringmax) / (pixels.length * 1.0d);
      
    Arc2D.Double arc = new Arc2D.Double();
    
    // create an empty image the size of height and width
    BufferedImage bimage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2 = bimage.createGraphics();

    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setStroke(new BasicStroke(0.50f));
      
    // rotate the image if theta is not equal to zero
    g2.rotate(-theta * rads, width / 2.0d, height / 2.0d);

    // check to see if inclination is negative or positive.
    int sign = 1;
    // The sign picks which half of each ellipse lies behind the planet. The front loop draws the
    // opposite half.
    if(inclination < 0.0d) {
      sign = -1;
    }
    double arcw;
    double arch;
    double arcx;
    double arcy;
    double z = 0.0d;
    
    // plot the back half of the ring segments behind the planet
    for(int i = 0; i < pixels.length; i++) {
      if(pixels[i] != black) {
        // new Color(int) ignores the alpha byte, so every ring colour is drawn opaque.
        g2.setColor(new Color(pixels[i]));
        // With width 900, saturnwidth is 300 and ringscale is 312 / pixels.length. Ring diameters
        // therefore run from 375 up to just under 687 pixels.
        z = ((saturnwidth * 1.25d) + (i * ringscale));
        arcw = z;
        // Ring height is z * |inclination| / 90, divided by 1 + cos/10. z 375 at 30 degrees gives
        // 125 / 1.087 ≈ 115, and inclination 0 gives a flat line.
        arch = Math.abs(inclination) / (90.0d / z) / (1.0d + (dcos(Math.abs(inclination)) / 10.0d));
        arcx = (width / 2.0d) - (arcw / 2.0d);
        arcy = (height / 2.0d) - (arch / 2.0d);
        
        if(sign < 0) {
          arc.setArc(arcx, arcy, arcw, arch, 0.0d, 180.0d, Arc2D.OPEN);
        } else {
          arc.setArc(arcx, arcy, arcw, arch, 0.0d, -180.0d, Arc2D.OPEN);
        }
 
        g2.draw(arc);      
      }
    }
 
    // center image in display frame
    int imgx = (int) Math.floor((width * 1.0d / 2.0d) - (saturnwidth / 2.0d));
    // Centres the planet: 450 - 150 gives 300 for both offsets at the default size.
    int imgy = (int) Math.floor((height * 1.0d / 2.0d) - (saturnwidth / 2.0d));

    // alternate between using the grid and using the map
    BufferedImage bufferedimage = null;
    // Only the tilt is passed, so the planet is always centred at 0 longitude. theta comes from
    // the rotation already set on g2.
    if(usegrid) {
      bufferedimage = grid.paintGrid(0.0d, originy);
    } else {
      bufferedimage = ortho.buildProjection(0.0d, originy, 0.0d, false, false);
    }
 
    // rotate the planet image 180 degrees if flipped
    if(flipy) {
      // Only the planet image is flipped; the ring arcs around it are drawn unflipped.
      bufferedimage = ops.rotateImage180(bufferedimage, bufferedimage.getWidth(null), bufferedimage.getHeight(null));
    }
      
    // rescale the image and paint it to Saturn slice
    g2.drawImage(bufferedimage.getScaledInstance((int) Math.floor(saturnwidth), (int) Math.floor(saturnwidth), 
                 Image.SCALE_AREA_AVERAGING), imgx, imgy, null);
    
    // plot the front half of the ring segments over the planet
    for(int i = 0; i < pixels.length; i++) {
      // Drawn after the planet so this half covers it. The back loop ran before the planet for the
      // same reason.
      if(pixels[i] != black) {
        g2.setColor(new Color(pixels[i]));
        z = ((saturnwidth * 1.25d) + (i * ringscale));
        arcw = z;
        arch = Math.abs(inclination) / (90.0d / z) / (1.0d + (dcos(Math.abs(inclination)) / 10.0d));
        arcx = (width / 2.0d) - (arcw / 2.0d);
        arcy = (height / 2.0d) - (arch / 2.0d);
        
        if(sign < 0) {
          arc.setArc(arcx, arcy, arcw, arch, 0.0d, -180.0d, Arc2D.OPEN);
        } else {
          arc.setArc(arcx, arcy, arcw, arch, 0.0d, 180.0d, Arc2D.OPEN);
        }
 
        g2.draw(arc);      
    
      }
    }
    
    // dispose of resources
    g2.dispose();
 
    // scale the image down to 150x150
    return ops.createScaledBuffer(bimage, 150, 150);
  }
  
  public void showGrid(boolean toggle) {
    usegrid = toggle;
  }
  
  private Image toImage(BufferedImage bufferedImage) {
    return Toolkit.getDefaultToolkit().createImage(bufferedImage.getSource());
  }
  
  private int[] grabImagePixels(Image picture, int width, int height) {
    // Row-major buffer of width * height ARGB values, with scan size equal to width.
    int[] pix = new int[width * height];

    // Load the data from the Image into the local buffer
    PixelGrabber pg = new PixelGrabber(picture, 0, 0, width, height, pix, 0, width);
    try { 
      pg.grabPixels();
    } catch (InterruptedException e) {
    }
    
    return pix;  
  }
  
  private Image loadImage(File file) {
    Image image = null;
    
    try {
      image = ImageIO.read(file);
    } catch (IOException e) {
    }
    
    return image;  
  }
  
  private double dcos(double x) {
    return Math.cos(rads * x);
  }
}
