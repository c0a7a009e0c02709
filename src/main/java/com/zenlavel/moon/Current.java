/*
 * Fetches moon images over HTTP. getCurrentMoon reads a view image, keeps its top-left 500 x 500
 * region, scales that to 300 x 300 and draws it onto a new RGB buffer. downloadCurrent requests a
 * rendering keyed by the Julian date of the shared date field.
 */
package com.zenlavel.moon;

import com.zenlavel.Meeus.AADate;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Downloads images of the current moon from a server.
 * */
public class Current {

    private AADate date = new AADate();

    /**
     * Downloads the current moon view, crops it to 500 x 500 and scales it to 300 x 300.
     * */
    public BufferedImage getCurrentMoon() {
        Image image = null;

        try {
            image = ImageIO.read(new URL("http://moonserver.example:8080/earth/moonviewjpg.jsp?viewfrom=0"));
            // ImageIO.read returns null when no reader can decode the reply, so throwing here
            // sends that case to the same catch as a network failure.
            if (image == null) throw new IOException("No image in the moon server's reply");
            image = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(image.getSource(), new CropImageFilter(0, 0, 500, 500)));
            image = image.getScaledInstance(300,300,Image.SCALE_AREA_AVERAGING);
        }
        catch(IOException ex) {
            }

        // The returned buffer is 300 x 300 RGB whatever the download produced.
        BufferedImage bufferedimage = new BufferedImage(300,300,BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = bufferedimage.createGraphics();

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
        g2.drawImage(image,0,0,null);
        g2.dispose();
        return bufferedimage;
    }

    /**    
     * Downloads a moon rendering for the current Julian date.
     */
    public Image downloadCurrent() {
        Image image = null;
        date.initialize();

        try {
            image = ImageIO.read(new URL("http://moonserver.example:8080/render/moonrender.jsp?juliandate="+date.getJulianDate()));
        }
        catch(IOException ex) { }

        // Null when the read throws or no reader can decode the reply.
        return image;
    }
    // end Current
}
