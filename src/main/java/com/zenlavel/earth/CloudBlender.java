package com.zenlavel.earth;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.FilteredImageSource;
import java.awt.image.LookupOp;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.awt.image.RescaleOp;
import java.awt.image.ShortLookupTable;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * <p>Title: CloudBlender</p>
 * <p>Description: Produces an image of the Earth with clouds and transparency</p>
 */

public class CloudBlender {

    /**
     * Every image here is treated as 1000×500; the earth image must be at least that size for the
     * pixel grab.
     */
    private final int w = 1000;
    private final int h = 500;
    private String userdir;

    public CloudBlender(String userdir) {
        this.userdir = userdir;
    }

    /**
     * Per channel the result is 255 - c*(255 - e)/255. The cloud image is stored inverted, so c =
     * 0 gives white and c = 255 gives the earth value. With e = 100 and c = 128 the result is 177.
     */
    public BufferedImage blendClouds(Image earth) {
        final Image clouds = getCloudImage();
        // With no cloud image at all the earth is returned as it is.
        if (clouds == null) return toBufferedImage(earth);
        double[] color = new double[3];
        final int[] epix = getImagePixels(earth, w, h);
        final int[] cpix = getImagePixels(clouds, w, h);
        int[] pixels = new int[epix.length];
        double[] evals, cvals;
        for (int i = 0; i < epix.length; i++) {
            evals = getValues(epix[i]);
            cvals = getValues(cpix[i]);
            color[0] = 255-((cvals[0]*(255-evals[0]))/255);
            color[1] = 255-((cvals[1]*(255-evals[1]))/255);
            color[2] = 255-((cvals[2]*(255-evals[2]))/255);
            // The alpha byte is dropped, so every output pixel is opaque.
            pixels[i] = new Color((int)Math.floor(color[0]), (int)Math.floor(color[1]), (int)Math.floor(color[2])).getRGB();
        }
        MemoryImageSource source = new MemoryImageSource(w, h, pixels, 0, w);
        Image image = Toolkit.getDefaultToolkit().createImage(source);
        return toBufferedImage(image);
    }

    /**
     * Overlay the clouds on the earth image using alpha compositing
     * @param earth Image
     * @return BufferedImage
     */
    public BufferedImage getCloudOverlay(Image earth) {
        final float level = 0.6f;
        final Image clouds = getCloudImage();
        BufferedImage buffer = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = buffer.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The earth is drawn first and the clouds go on top at 60% opacity; swapping the two draws
        // would hide the earth.
        g2.drawImage(earth, 0, 0, null);
        g2.setComposite(makeComposite(level));
        g2.drawImage(clouds, 0, 0, null);
        g2.dispose();
        return buffer;
    }

    private AlphaComposite makeComposite(final float alpha) {
        final int type = AlphaComposite.SRC_OVER;
        return(AlphaComposite.getInstance(type, alpha));
    }

    private BufferedImage toBufferedImage(Image img) {
        BufferedImage bufferedImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = bufferedImage.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.drawImage(img, 0, 0, w, h, null);
        g2.dispose();
        return bufferedImage;
    }

    private int[] getImagePixels(Image pic, int width, int height) {
        final int[] pix = new int[width * height];
        final PixelGrabber pg = new PixelGrabber(pic, 0, 0, width, height, pix, 0, width);
        try {
            // An interrupt is swallowed and the array is returned as filled so far, with unfilled
            // entries 0.
            pg.grabPixels();
        } catch (InterruptedException e) {}
        return pix;
    }

    /**
     * Checks if file exists and is less than the prescribed interval in hrs (difference between
     * now and when last downloaded and saved).
     * If greater - downloads again and saves. Else loads local version.
     * @return Image of clouds
     */
    private Image getCloudImage() {
        Image image = null;
        final File file = new File(userdir + "/assets/worldimages/clouds.jpg");
        try {
            if (file.exists()) {
                final long millis = System.currentTimeMillis();
                final long modified = file.lastModified();
                // 3 h is 10,800,000 ms; an older cached file is replaced by a fresh download. Any
                // IOException from reading or downloading yields null.
                if ((millis - modified) > 1000 * 60 * 60 * 3) {
                    image = downloadCloudImage();
                    // A failed download falls back to the older cached file.
                    if (image == null) image = ImageIO.read(file);
                } else {
                    image = ImageIO.read(file);
                }
            } else {
                image = downloadCloudImage();
            }
        } catch (IOException e) {
        }
        return image;
    }

    /**
     * Downloads image of clouds
     * Scales it, adjusts contrast and inverts it
     * Saves in local directory
     * @return BufferedImage
     */
    private BufferedImage downloadCloudImage() {
        BufferedImage buffer = null;
        try {
            URL url = new URL("http://xplanet.explore-the-world.net/clouds_2048.jpg");
            Image image = ImageIO.read(url);
            image = image.getScaledInstance(w, h, Image.SCALE_AREA_AVERAGING);
            // Luminance up to 130 turns black and the range above it is stretched over 165 levels,
            // so full white (255) reaches about 193 before inversion.
            image = adjustContrast(image, 130, 295);
            buffer = invertImage(image);
            // The cached file is already scaled, contrasted and inverted, so it is read back
            // without further processing.
            ImageIO.write(buffer, "jpg", new File(userdir + "/assets/worldimages/clouds.jpg"));
        } catch (IOException e) {
        }
        return buffer;
    }

    /**
     * Adjust the contrast of an image using a filter
     * @param image Image
     * @param minVal int
     * @param maxVal int
     * @return Image
     */
    private Image adjustContrast(Image image, int minVal, int maxVal) {
        return Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(image.getSource(), new Contrast(minVal, maxVal)));
    }

    /**
     * Invert image using LookupOp from java2d
     * @param image Image
     * @return BufferedImage
     */
    private BufferedImage invertImage(Image image) {
        BufferedImage bi;
        bi = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = bi.createGraphics();
        g2.drawImage(image, null, null);
        short[] invert = new short[256];
        // Maps each channel value v to 255 - v.
        for (int i=0; i<256; i++) invert[i] = (short)(255 - i);
        BufferedImageOp invertOp = new LookupOp(new ShortLookupTable(0, invert), null);
        BufferedImage destination = invertOp.filter(bi, null);
        return destination;
    }

    private BufferedImage changeBrightness(BufferedImage image) {
        BufferedImage bimage = image, bimage2 = image;
        float scaleFactor = 2.0f;
        RescaleOp op = new RescaleOp(scaleFactor, 0.0f, null);
        bimage = op.filter(bimage, bimage2);
        return bimage2;
    }

    private Image loadImage(File file) {
        Image image = null;
        try {
            image = ImageIO.read(file);
        } catch (IOException e) {}
        return image;
    }

    private double[] getValues(int rgbval) {
        double[] rgb = new double[3];
        // The alpha byte is ignored.
        rgb[0] = ((rgbval & 0xFF0000) >> 16) * 1.0d; // Red
        rgb[1] = ((rgbval & 0xFF00) >> 8) * 1.0d; // Green
        rgb[2] = (rgbval & 0xFF) * 1.0d; // Blue
        return rgb;
    }

}
