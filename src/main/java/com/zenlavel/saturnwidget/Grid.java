/*
 * Draws a grid of white dots on a transparent image, showing a sphere seen from a chosen longitude
 * and latitude. paintGrid sizes the ellipse radii from the width and view latitude, then samples
 * every 5-degree meridian and parallel in 0.25-degree steps. Only samples that isPointVisible puts
 * on the near hemisphere are mapped to pixels by forwardPoints' orthographic projection.
 * forwardPoints reads radiusx and radiusy, so it needs paintGrid to have set them first.
 */
package com.zenlavel.saturnwidget;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

/************************************************
 * Class for generating and projecting the grid *
 ************************************************/
public class Grid {
  /**
   * Multiplying radians by degs gives degrees, and degrees by rads gives radians; the d-prefixed
   * helpers rely on these.
   */
  private final double degs = (180.0d / Math.PI);
  private final double rads = (Math.PI / 180.0d);
  
  // step size in degrees for each point
  private final double stepper = 0.25d;
  
  private int width;
  private int height;
  /**
   * Projection half-axes in pixels, reset on each paintGrid call and read by forwardPoints.
   */
  private double radiusx;
  private double radiusy;
  
  // pixel in relation to degree
  
  /*********
   * Start *
   *********/
  public Grid(int width, int height) { 
    // size of image desired
    this.width = width;
    this.height = height;
  }
  
  /***********************************************
   * Called externally, constructs a grid at the *
   * given ra/dec coordinates and returns image. *
   ***********************************************/
  public BufferedImage paintGrid(double originx, double originy) {
    // Shrinks the vertical axis by up to a tenth: with width 500 and originy 0, cos is 1, so
    // scaleheight is 500 / 1.1, about 454.5; as originy nears 90 it approaches 500.
    double scaleheight = (width * 1.0d) / (1.0d + (dcos(Math.abs(originy)) / 10.0d));
    radiusx = width / 2.0d;
    radiusy = scaleheight / 2.0d;
    // Centres the squashed disc vertically; with height 500 and scaleheight 454.5, each projected
    // y moves down about 22.7 pixels.
    double correction = (height - scaleheight) / 2.0d;
    
    Ellipse2D.Double ellipse = new Ellipse2D.Double();
    
    // create an empty image the size of height and width
    BufferedImage bimage = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
    Graphics2D g2 = bimage.createGraphics();

    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setStroke(new BasicStroke(1.00f));
    g2.setColor(Color.white);
      
    Point2D.Double p;
    // Dot diameter; setFrame shifts by half of it so each dot is centred on its projected point.
    double z = 1.0d;
    double x;
    double y;
    
    // plot points of every 5 RA's
    for(x = 0.0d; x < 361.0d; x += 5.0d) {
      for(y = -90.0d; y < 91.0d; y += stepper) {
          // Longitude 0 is skipped, but 360 is under the 361 bound, so that meridian is still
          // drawn once.
          if(isPointVisible(x, y, originx, originy) && x != 0.0d) {
            p = forwardPoints(x, y, originx, originy);
            ellipse.setFrame(p.getX() - (z / 2.0d), p.getY() + correction - (z / 2.0d), z, z);
            g2.fill(ellipse);
          }
      }
    }
    
    // plot points of every 5 deg.'s
    for(y = -90.0d; y < 91.0d; y += 5.0d) {
      for(x = 0.0d; x < 361.0d; x += stepper) {
        if(isPointVisible(x, y, originx, originy) && x != 0.0d) {
          p = forwardPoints(x, y, originx, originy);
          ellipse.setFrame(p.getX() - (z / 2.0d), p.getY() + correction - (z / 2.0d), z, z);
          g2.fill(ellipse);
        }
      }
    }

    g2.dispose();        
     
    return bimage;
  }
  
  // check that point is visible
  private boolean isPointVisible(double x, double y, double originx, double originy) {
    double ha = originx - x;
    double sinalt = (dsin(y) * dsin(originy)) + 
                    (dcos(y) * dcos(originy) * dcos(ha));

    // Altitude is at least zero exactly when sinalt is, so this keeps the hemisphere facing the
    // view centre.
    double altitude = dasin(sinalt);
    if(altitude >= 0.0d) {
      return true;
    } else {
      return false;
    }
  }
  
  // perform orthographic projection
  private Point2D.Double forwardPoints(double x, double y, double originX, double originY) { 
    // At the view centre both terms vanish, so the point lands at (radiusx, radiusy), the middle
    // of the disc.
    double X = radiusx * (dcos(y) * dsin(x - originX));
    double Y = radiusy * ((dcos(originY) * dsin(y)) - 
                          (dsin(originY) * dcos(y) * dcos(x - originX)));
    
    X += radiusx;
    
    // Both branches give radiusy minus Y, turning the upward projection axis into downward screen
    // rows.
    if(Y < 0.0d) {
      Y = (radiusy + Math.abs(Y));
    } else {
      Y = radiusy - Y;
    }

    Point2D.Double retCoords = new Point2D.Double(X, Y);
    return retCoords;     
  }
  
  /**********************************************************
   * Function overloaded methods to calculate trigonometric *
   * values in degrees and radians.                         *
   **********************************************************/
  private double sin(double x) {
    return Math.sin(x);
  }
  
  private double cos(double x) {
    return Math.cos(x);  
  }
  
  private double asin(double x) {
    return Math.asin(x);
  }
  
  private double acos(double x) {
    return Math.acos(x);
  }
  
  private double atan2(double y, double x) {
    return Math.atan2(y, x);
  }
  
  private double dsin(double x) {
    return Math.sin(rads * x);  
  } 
  
  private double dcos(double x) {
    return Math.cos(rads * x);
  }
  
  private double dtan(double x) {
    return Math.tan(rads * x);
  }
  
  private double dasin(double x) {
    return (degs * Math.asin(x)); 
  }
  
  private double dacos(double x) {
    return (degs * Math.acos(x)); 
  } 
  
  private double datan(double x) {
    return (degs * Math.atan(x));
  }
}
