/*
 * Adapts RadialGradientPaint to an oval. The constructor builds a unit-circle gradient and a
 * transform that moves and stretches that circle onto the oval, and the two Paint methods simply
 * forward to that gradient. No other state is kept.
 */
package com.zenlavel.wcs;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Paint whose colour goes from inner at (cx, cy) to outer at the oval of the given x and y radii,
 * and stays outer beyond it: a radial gradient whose unit circle is scaled to the oval.
 */
public class OvalGradientPaint implements Paint {

        private RadialGradientPaint gradient;

        public OvalGradientPaint(double cx, double cy, Color inner, Point2D radius, Color outer){
                AffineTransform oval = AffineTransform.getTranslateInstance(cx,cy);
                // The translation is applied after the scale, so a point (u, v) on the unit circle
                // lands at (cx + u*rx, cy + v*ry); for example, (1, 0) maps to (cx + rx, cy).
                oval.scale(radius.getX(),radius.getY());
                // The centre and focus coincide at the origin with radius 1. The fractions 0 and 1
                // put inner at the centre and outer at the rim, and NO_CYCLE keeps outer beyond
                // the rim.
                gradient = new RadialGradientPaint(new Point2D.Double(0,0), 1f, new Point2D.Double(0,0),
                        new float[] {0f,1f}, new Color[] {inner,outer},
                        RadialGradientPaint.CycleMethod.NO_CYCLE, RadialGradientPaint.ColorSpaceType.SRGB, oval);
        }

        public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
                                          AffineTransform xform, RenderingHints hints){
                // The context is delegated unchanged, so the Graphics transform is combined with
                // the oval transform by RadialGradientPaint.
                return gradient.createContext(cm,deviceBounds,userBounds,xform,hints);
        }

        public int getTransparency(){
                return gradient.getTransparency();
        }
}
