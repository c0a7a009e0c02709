package com.zenlavel.earth;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * <p>Title: EarthLights</p>
 * <p>Description: This class fetches the earth lights image, plots only the pixels that
 * are in night or sunset time as given by the subsolar longitude/latitude, and generates
 * a BufferedImage of them</p>
 */

public class EarthLights {

    private final double rads = Math.PI/180;

    private int width, height; // Dimensions of earth map image
    private double hscale, vscale; // horizontal and vertical degree to pixel scales
    private int[] pixels; // For saving image pixels as array for speed
    private ColorModel colormodel;

    public EarthLights(int width, int height, double hscale, double vscale, String userdir) {
        this.width = width; this.height = height;
        this.hscale = hscale; this.vscale = vscale;
        // Pixels are grabbed once here; the image file must be at least width×height.
        pixels = new int[width * height];
        final Image image = loadImage(new File(userdir + "/assets/worldimages/earth_lights.png"));
        PixelGrabber pg = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
        try {
            pg.grabPixels();
        } catch (InterruptedException e) {}
        this.colormodel = pg.getColorModel();
    }

    /**
     * Paints the lights over the night or sunset areas of the Earth image ONLY
     * @param sunpos Point2D.Double
     * @return BufferedImage
     */
    public BufferedImage paintLights(Point2D.Double sunpos) {
        double lat, lon, cosc;
        // Unpainted pixels stay fully transparent, so only the night side covers whatever is drawn
        // beneath.
        BufferedImage bimage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = bimage.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Color color;
        for (int x=0; x<width; x++) {
            for (int y=0; y<height; y++) {
                // Row 0 is the top. With height 500 and vscale 0.36, y = 0 is latitude 90 and y =
                // 250 is the equator. Longitude 0 is the centre column.
                lat = ((height/2.0)-y)*vscale;
                lon = (x-(width/2.0))*hscale;
                // In degrees
                cosc = (sin(sunpos.getY()) * sin(lat)) + (cos(sunpos.getY()) * cos(lat) * cos(lon-sunpos.getX()));
                // Check if this pixel is in the night or sunset zone. If so plot to image
                if (cosc < 0) {
                    // cosc is the cosine of the angle to the subsolar point (sunpos x is
                    // longitude, y is latitude, in degrees). Negative means the Sun is below the
                    // geometric horizon, with no twilight margin.
                    color = getPointRGB(x, y);
                    g2.setColor(color);
                    g2.fillRect(x, y, 1, 1);
                }
            }
        }
        g2.dispose();
        return bimage;
    }

    private Color getPointRGB(int x, int y) {
        // Row-major index into the grabbed array.
        int index = x + y*width;
        int c = pixels[index];
        int r = (c & 0x00ff0000) >> 16;
        int g = (c & 0x0000ff00) >> 8;
        int b = c & 0x000000ff;
        int a = colormodel.getAlpha(c);
        return new Color(r, g, b, a);
    }

    private Image loadImage(File file) {
        Image image = null;
        try {
            image = ImageIO.read(file);
        } catch (IOException e) {}
        return image;
    }

    /**
     * Return the sine of the angle given in Degrees.
     * @param x double
     * @return double
     */
    private double sin(double x) {
        return Math.sin(rads*x);
    }

    /**
     * Return the cosine of the angle given in Degrees.
     * @param x double
     * @return double
     */
    private double cos(double x) {
        return Math.cos(rads*x);
    }

 }
