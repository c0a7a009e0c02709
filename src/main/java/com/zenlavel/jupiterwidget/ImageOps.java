/*
 * Holds the geometric image operations. Each public method builds one AffineTransform and passes
 * it to transform, which draws the source once onto a fresh ARGB canvas of the requested size with
 * bilinear interpolation. The source image is never altered.
 */
package com.zenlavel.jupiterwidget;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Turns, scales and mirrors images of the planets. Each method returns a new ARGB image, so the
 * transparent parts stay transparent over the moon layers.
 */
public class ImageOps
{
	public BufferedImage rotateImage180(BufferedImage image, int width, int height)
	{
		// The rotation is about the centre of the output size, so the result lines up only when
		// width and height match the source dimensions.
		return transform(image, width, height, AffineTransform.getRotateInstance(Math.PI, width / 2.0, height / 2.0));
	}

	public BufferedImage createScaledBuffer(BufferedImage image, int width, int height)
	{
		// The scale factors are target size over source size; for example, a 200-pixel-wide source
		// drawn at width 100 is scaled by 0.5.
		return transform(image, width, height,
			AffineTransform.getScaleInstance(width / (double)image.getWidth(), height / (double)image.getHeight()));
	}

	public BufferedImage flipImageHorizontally(BufferedImage image, int width, int height)
	{
		AffineTransform flip = AffineTransform.getScaleInstance(-1.0, 1.0);
		// The translate is applied before the mirror, so x maps to width - x; a pixel at column 0
		// lands at column width.
		flip.translate(-width, 0);
		return transform(image, width, height, flip);
	}

	public BufferedImage flipImageVertically(BufferedImage image, int width, int height)
	{
		AffineTransform flip = AffineTransform.getScaleInstance(1.0, -1.0);
		// This works the same way as the horizontal flip, but on y: y maps to height - y.
		flip.translate(0, -height);
		return transform(image, width, height, flip);
	}

	private BufferedImage transform(BufferedImage image, int width, int height, AffineTransform transform)
	{
		BufferedImage buffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = buffer.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.drawImage(image, transform, null);
		// The graphics context is released here, and after this point only the buffer is kept.
		g2.dispose();
		return buffer;
	}
}
