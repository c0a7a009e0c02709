/*
 * Draws a wireframe globe into a transparent image: one-pixel dots along every fifth meridian and
 * parallel, projected orthographically as seen from (originx, originy) and turned by theta degrees
 * about the image centre. paintGrid first sets the projection radii in the fields. Then, for each
 * sample point, it asks isPointVisible whether the point faces the viewer and, if so, places it
 * with forwardPoints.
 */
package com.zenlavel.jupiterwidget;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

/*
* Grid.java
*
* Paints a 180degree longitudinal grid of
* orthographic coordinates based on theta
* angle and center origins x and y.
*/
public class Grid
{

	/*
	* Class Constants
	*/
	private final double degs = 57.29577951308232;
	private final double rads = 0.017453292519943295;
	/**
	 * Degrees between dots along a line; four dots per degree make each line look solid.
	 */
	private final double stepper = 0.25;
	/*
	* Class Variables
	*/
	private int width;
	private int height;
	private double radiusx;
	private double radiusy;

	/*
	* Constructor
	*/
	public Grid( int width, int height )
	{
		this.width = width;
		this.height = height;
	}


	public BufferedImage paintGrid( double originx, double originy, double theta )
	{
		// Squashes the disc according to the viewing latitude: width 200 with originy 0 gives
		// 200/1.1 ≈ 181.8, while originy ±90 gives 200, a round disc.
		double scaleheight = ( width * 1.0 ) / ( 1.0 + ( dcos( Math.abs( originy ) ) / 10.0 ) );
		this.radiusx = width / 2D;
		this.radiusy = scaleheight / 2D;

		// Centres the squashed disc vertically; height 200 and scaleheight 181.8 shift each dot
		// down about 9.1 pixels.
		double correction = ( height - scaleheight ) / 2D;
		Ellipse2D.Double ellipse = new Ellipse2D.Double();
		BufferedImage bimage = new BufferedImage( width, height, BufferedImage.TYPE_4BYTE_ABGR );
		Graphics2D g2 = bimage.createGraphics();
		g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		g2.setStroke( new BasicStroke( 1 ) );
		g2.setColor( Color.white );
		// Every later fill is rotated about the image centre, so the projection itself ignores
		// theta.
		g2.rotate( -( theta ) * rads, ( width / 2D ), ( height / 2D ) );

		double z = 1D;


		// Meridians every 5°; the x 0 sample is skipped in both loops, but x 360 lands on the same
		// spot, so that line is still drawn.
		for ( double x = 0; x < 361; x += 5 )
		{
			for ( double y = -90; y < 91; y += this.stepper )
			{
				if ( isPointVisible( x, y, originx, originy ) )
				{
					if ( x != 0 )
					{
						Point2D.Double p = forwardPoints( x, y, originx, originy );
						ellipse.setFrame( p.getX() - ( z / 2D ), p.getY() + correction - ( z / 2D ), z, z );
						g2.fill( ellipse );
					}
				}
			}
		}

		for ( double y = -90; y < 91; y += 5 )
		{
			for ( double x = 0; x < 361; x += this.stepper )
			{

				if ( isPointVisible( x, y, originx, originy ) )
				{
					if ( x != 0 )
					{
						Point2D.Double p = forwardPoints( x, y, originx, originy );
						ellipse.setFrame( p.getX() - ( z / 2D ), p.getY() + correction - ( z / 2D ), z, z );
						g2.fill( ellipse );
					}
				}
			}
		}
		g2.dispose();
		return ( bimage );
	}


	/**
	 * The point counts as visible when it lies within 90° of (originx, originy): the origin itself
	 * gives altitude 90 and its antipode gives −90.
	 */
	private boolean isPointVisible( double x, double y, double originx, double originy )
	{
		double ha = originx - x;
		double sinalt = ( dsin( y ) ) * ( dsin( originy ) ) + ( dcos( y ) ) * ( dcos( originy ) ) * ( dcos( ha ) );
		double altitude = dasin( sinalt );

		if ( altitude >= 0.0 ) return true;

		return false;
	}


	private Point2D.Double forwardPoints( double x, double y, double originX, double originY )
	{
		// Transform X - Y to world coordinates
		double X = radiusx * dcos( y ) * dsin( x - originX );
		double Y = radiusy * ( dcos( originY ) * dsin( y ) - dsin( originY ) * dcos( y ) * dcos( x - originX ) );

		// Set Offsets
		X += radiusx;
		// Both branches give radiusy − Y, flipping the axis so that north is up on screen, where y
		// grows downward.
		if ( Y < 0 )Y = Math.abs( Y ) + radiusy;
		else Y = radiusy - Y;
		Point2D.Double retCoords = new Point2D.Double( X, Y );
		return ( retCoords );
	}


	private double sin( double x )
	{
		return ( Math.sin( x ) );
	}


	private double cos( double x )
	{
		return ( Math.cos( x ) );
	}


	private double asin( double x )
	{
		return ( Math.asin( x ) );
	}


	private double acos( double x )
	{
		return ( Math.acos( x ) );
	}


	private double atan2( double y, double x )
	{
		return ( Math.atan2( y, x ) );
	}


	private double dsin( double x )
	{
		return ( Math.sin( ( this.rads * x ) ) );
	}


	private double dcos( double x )
	{
		return ( Math.cos( ( this.rads * x ) ) );
	}


	private double dtan( double x )
	{
		return ( Math.tan( ( this.rads * x ) ) );
	}


	private double dasin( double x )
	{
		return ( this.degs * Math.asin( x ) );
	}


	private double dacos( double x )
	{
		return ( this.degs * Math.acos( x ) );
	}


	private double datan( double x )
	{
		return ( this.degs * Math.atan( x ) );
	}
}
