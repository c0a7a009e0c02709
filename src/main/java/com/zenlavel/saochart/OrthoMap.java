/*
 * Converts between equatorial coordinates in degrees and pixel positions on an orthographic
 * projection of the sphere: a disc of the given radius centred at (radius, radius). forwardPoints
 * maps a sky point to pixels and reversePoints maps a pixel back; the d-prefixed trig helpers take
 * and return degrees.
 */
package com.zenlavel.saochart;

import java.awt.geom.Point2D;

public class OrthoMap
{
	/**
	 * Degrees per radian and radians per degree, used by the d-prefixed helpers.
	 */
	private final double degs = 57.29577951308232;
	private final double rads = 0.017453292519943295;

	public Point2D.Double forwardPoints(double radius, double x, double y, double originX, double originY, boolean flip)
	{		
		double X1, Y1;
		double X2, Y2;
		
		if (flip)
		{
			// Flip turns the longitude half a circle; for example, 270 becomes 450 and then 90.
			x += 180;
			if (x > 360)
			{
				x -= 360;
			}
		}
		
		X1 = dcos(y) * dsin(x - originX);
		Y1 = dcos(originY) * dsin(y) - dsin(originY) * dcos(y) * dcos(x - originX);
		
		// X1 and Y1 lie in -1..1, so X2 spans 0..2*radius with longitude increasing to the left.
		// Either branch below gives radius - radius*Y1, so north is up.
		X2 = radius - (radius * X1);
		
		if (Y1 > 0) 
		{
			Y2 = radius - (radius * Y1);
		} else {
			Y2 = radius + Math.abs(radius * Y1);
		}

		Point2D.Double retCoords = new Point2D.Double(X2, Y2);
		return retCoords;
	}
	
	public Point2D.Double reversePoints(double radius, double pixX, double pixY, double Xorigin, double Yorigin)
	{
		double chi, phi, Lat, Lon;
		double AtnNumerator, AtnDenominator;
		
		// Turns pixel y into an upward offset from the centre, 0 on the middle row.
		if (pixY > radius) 
		{
			pixY = -pixY + radius;
		} else 
		{
			pixY = radius - pixY;
		}
		
		pixX -= radius;
	
		phi = Math.sqrt(Math.pow(pixX, 2) + Math.pow(pixY, 2));
		// Only pixels within radius of the centre map back; beyond it, the asin argument exceeds 1
		// and the result is NaN.
		chi = dasin(phi / radius);
		Lat = dasin(dcos(chi) * dsin(Yorigin) + pixY * dsin(chi) * dcos(Yorigin) / phi);
		
		AtnNumerator = pixX * dsin(chi);
		AtnDenominator = phi * dcos(Yorigin) * dcos(chi) - pixY * dsin(Yorigin) * dsin(chi);
		
		Lon = atan2(AtnDenominator, AtnNumerator) * degs + Xorigin + 270.0;
		while (Lon > 360) { Lon -= 360; };
		
		Point2D.Double coords = new Point2D.Double(Lon, Lat);
		return coords;
	}
	
	private double sin(double x)
	{
		return Math.sin(x);
	}
	
	private double cos(double x)
	{
		return Math.cos(x);
	}
	
	private double asin(double x)
	{
		return Math.asin(x);
	}
	
	private double acos(double x)
	{
		return Math.acos(x);
	}
	
	private double atan2(double y, double x)
	{
		return Math.atan2(y, x);
	}
	
	private double dsin(double x)
	{
		return Math.sin(rads * x);
	}
	
	private double dcos(double x)
	{
		return Math.cos(rads * x);
	}
	
	private double dtan(double x)
	{
		return Math.tan(rads * x);
	}
	
	private double dasin(double x)
	{
		return degs * Math.asin(x);
	}
	
	private double dacos(double x)
	{
		return degs * Math.acos(x);
	}
	
	private double datan(double x)
	{
		return degs * Math.atan(x);
	}	
	
}
