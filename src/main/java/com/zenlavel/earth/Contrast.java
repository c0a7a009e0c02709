package com.zenlavel.earth;

import java.awt.image.RGBImageFilter;

/**
 * <p>Title: Contrast</p>
 * <p>Description: An image filter that sets all pixels above and below a threshold
 * to the maximum value or zero respectively, and stretches the luminance in between.</p>
 */
class Contrast extends RGBImageFilter {
  int min;
  int max;

  public Contrast(int minv, int maxv) {
    this.min = minv;
    this.max = maxv;
    // Allowed because filterRGB ignores x and y, so palette entries can be filtered once instead
    // of each pixel.
    canFilterIndexColorModel = true; // Can filter pallette entries
  }

  /**
   * Convert RGB to Y/I/Q, stretch the luminance and convert back, leaving the alpha channel untouched
   * @param x int
   * @param y int
   * @param rgb int
   * @return int
   */
  public int filterRGB(int x, int y, int rgb) {
    int R = (rgb >> 16) & 0xff;
    int G = (rgb >> 8) & 0xff;
    int B = (rgb >> 0) & 0xff;
    float Y = (float) (0.299 * R + 0.587 * G + 0.114 * B);
    float I = (float) (0.596 * R - 0.275 * G - 0.321 * B);
    float Q = (float) (0.212 * R - 0.523 * G + 0.311 * B);
    if (Y<=min) Y=0;
    else if (Y>=max) Y=255;
    else {
      Y = ((Y - min) / (max - min)) * 255f;
    }
    R = (int) (1.0 * Y + 0.956 * I + 0.62 * Q);
    G = (int) (1.0 * Y - 0.272 * I - 0.647 * Q);
    B = (int) (1.0 * Y - 1.108 * I + 1.705 * Q);
    // Converting back can leave the 0–255 range, so each channel is clamped.
    if (R > 255) R = 255;
    if (R < 0) R = 0;
    if (G > 255) G = 255;
    if (G < 0) G = 0;
    if (B > 255) B = 255;
    if (B < 0) B = 0;
    // Combine the color components with the unchanged alpha component
    return ((rgb & 0xff000000) | (R << 16) | (G << 8) | (B << 0));
  }
}
