package com.zenlavel.wcs;

import java.awt.geom.Point2D;

/**
 * Converter between image and world coordinates.
 *
 */
public interface WorldCoordinateConverter {

   /**
    * Tests if a transform is available.
    * @return transform status
    */
   public boolean isWCS();

   /**
    * Returns the equinox.
    * @return equinox
    */
   public double getEquinox();

   /**
    * Converts image coordinates (xpix,ypix) to world coordinates (ra,dec).
    * @param point image coordinates
    * @param inverse put on inverse axis
    */
   public void imageToWorldCoords(Point2D.Double point, boolean inverse);

   /**
    * Converts world coordinates (ra,dec) to image coordinates (xpix,ypix).
    * @param point world coordinates
    * @param inverse put on inverse axis
    */
   public void worldToImageCoords(Point2D.Double point, boolean inverse);

   /**
    * Returns the center of the image in RA/Dec.
    * @return center of image
    */
   public Point2D.Double getWCSCenter();

   /**
    * Returns the width of the image in decimal degrees.
    * @return width in decimal degrees
    */
   public double getWidthInDeg();

   /**
    * Returns the height of the image in decimal degrees.
    * @return height in decimal degrees
    */
   public double getHeightInDeg();

   /**
    * Returns the image center in pixels.
    * @return image center in pixels
    */
   public Point2D.Double getImageCenter();

   /**
    * Returns the width of the image in pixels.
    * @return width of image
    */
   public double getWidth();

   /**
    * Returns the height of the image in pixels.
    * @return height of image
    */
   public double getHeight();

}
