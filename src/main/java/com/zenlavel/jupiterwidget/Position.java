package com.zenlavel.jupiterwidget;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 *
 * <pre>
 *
 *  Class corrects the Jupiter source image for rotational motion,
 *  shifting the map according to the GRS longitude.
 *
 * </pre>
 * */

public class Position {

    private Image image;
    private String userdir;
    private int width, height;
    private double scaleval;

    public Position(String userdir) {
        this.userdir = userdir;

        // The source map is always jupitermap.jpg. A read failure makes the getWidth call below
        // throw a NullPointerException.
        image = loadImage(userdir+"/jupitermap.jpg");

        width  = image.getWidth(null);
        height = image.getHeight(null);

        // Degrees per source-map pixel, e.g. 720 pixels wide gives 0.5.
        scaleval = 360.0/(width*1.0);
    }

    /**
     * Builds the map shifted to the given GRS longitude and saves it as jupiter.jpg.
     * */
   public Image createNewImage(double grslon) {
       // The GRS longitude is first mapped by fixOriginX, so the shift uses -180..180 rather than
       // 0..360.
       Image fixedimage = getCorrectedPixels(image,fixOriginX(grslon),width,height);

       /*
        *  Always save the new image.
        */

       BufferedImage buffer = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
       Graphics2D g2 = buffer.createGraphics();
       g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
       g2.drawImage(fixedimage,0,0,null);
       g2.dispose();
       try {
           File file = new File(userdir+"/jupiter.jpg");
           // A failed write is ignored and the shifted image is still returned.
           ImageIO.write(buffer,"jpg", file); }
        catch(IOException ex) { }

       return fixedimage;
    }

    /**
     * Utility: shifts the original image horizontally by the GRS longitude.
     * */
    private Image getCorrectedPixels(Image imagein,double grslon, int imgwidth, int imgheight) {
        int imgpix[] = grabImagePixels(imagein,imgwidth,imgheight);
        int grspix[] = new int[imgwidth*imgheight];
        int grsfix = (int)Math.floor(grslon/scaleval+imgwidth/2-360);

        for(int y=0;y<imgheight;++y) {
            for(int x=0;x<imgwidth;++x) {
                try {
                    int Xo = x+grsfix-1;

                    if(Xo < 0) Xo += imgwidth;
                    else if (Xo >= imgwidth) Xo -= imgwidth;
                        int index = x+y*imgwidth;
                        int count = Xo+y*imgwidth;
                        grspix[count] = imgpix[index];
                    }
                catch(Exception e) {
                    }
                }
            }
        MemoryImageSource source = new MemoryImageSource(imgwidth,imgheight,grspix,0,imgwidth);
        return Toolkit.getDefaultToolkit().createImage(source);
    }

    /**
     * Utility to grab the pixel values from a loaded image.
     * */
    private int[] grabImagePixels(Image picture, int width, int height) {
        int[] pix = new int[width*height];
        PixelGrabber pg = new PixelGrabber(picture,0,0,width,height,pix,0,width);
        try { pg.grabPixels(); }
        catch(InterruptedException ex) { }
        return pix;
    }

    /**
     * Utility to adjust GRS longitude into valid image longitude.
     * */
    private double fixOriginX(double x) {
       // For example, 90 becomes -90 and 270 becomes 90. Inputs 0..360 land in -180..180.
       if (x <= 180) x = 360-x-360;
       else x = 360-x;
       return x;
    }

    /**
     * Buffered image loader uses ImageIO.
     * */

    private Image loadImage(String imagepath) {
        Image image = null;
        try {
            File file = new File(imagepath);
            image = ImageIO.read(file); }
        catch(IOException ex) { }
        return image;
    }


} // end Position
