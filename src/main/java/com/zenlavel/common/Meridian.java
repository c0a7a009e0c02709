/*
 * Draws the observer's meridian as a label over a sky map, in either a rectangular strip or a
 * polar view chosen by the constructor. Both create methods refresh the date, turn it into local
 * sidereal time in degrees for the given longitude, and project that longitude. createMeridian
 * moves a 56-pixel band so its centre line sits at the projected x, while createPolarMeridian
 * fills a narrow wedge from the pole to latitude ±30. The projection formulas match those in
 * Boundaries, so the meridian lines up with the boundaries when both use the same scale, radius
 * and origin.
 */
package com.zenlavel.common;

import com.zenlavel.Meeus.AADate;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
* Draws the observer's meridian.
*/
public class Meridian extends JLabel
{
private final double rads=Math.PI/180;
private int width,height;
private double hscale;
private double vscale;
private double lon;
private double xposition;
private double radius;
private double originx;
private double originy;
private boolean isnorth=true;
private AADate date;

public Meridian(int width,int height,double hscale,double vscale,Cursor cursor)
{
this.width=width;
this.height=height;
this.hscale=hscale;
this.vscale=vscale;
date=new AADate();

setOpaque(false);
// A 56-pixel strip that createMeridian later moves sideways.
setBounds(0,0,56,height);
setCursor(cursor);
setVisible(true);
}

public Meridian(int width,int height,double radius,double originx,double originy,boolean isnorth,Cursor cursor)
{
this.width=width;
this.height=height;
this.radius=radius;
this.originx=originx;
this.originy=originy;
this.isnorth=isnorth;
date=new AADate();

setOpaque(false);
setBounds(0,0,width,height);
setCursor(cursor);
setVisible(true);
}

public double getPosition()
{
return(xposition);
}

public void createMeridian(double lon)
{
this.lon=lon;
date.initialize();
BufferedImage buffer=new BufferedImage(56,height,BufferedImage.TYPE_INT_ARGB);
Graphics2D g2=buffer.createGraphics();
g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
g2.setStroke(new BasicStroke(1));
g2.setColor(new Color(0,0,0,50));
double lst=localsiderialtime();
Point2D.Double p=forwardPoints(lst,0);
// Shifting by 28, half the strip, centres the black line drawn at x 28 on the meridian's projected
// x.
setBounds((int)Math.floor(p.getX()-28),0,56,height);
g2.fillRect(0,0,56,height);
g2.setColor(Color.black);
g2.drawLine(28,0,28,height);

g2.dispose();
setIcon(new ImageIcon(buffer));
buffer.flush();
setVisible(true);
}

public void createPolarMeridian(double lon)
{
this.lon=lon;
date.initialize();
BufferedImage buffer=new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
Graphics2D g2=buffer.createGraphics();
g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
g2.setStroke(new BasicStroke(1));
g2.setColor(new Color(0,0,0,50));
double lst=localsiderialtime();

// A wedge 5 degrees either side of the meridian; with lst 100 the rim runs from 95 to 105 in
// 1-degree steps, and with lst 2 from -3 to 7.
double min=lst-5;
double max=lst+5;

Point2D.Double start,end;
if(isnorth)
  {
  start=forwardPole(lst,90);
  end=forwardPole(lst,30);
  }
else
  {
  start=forwardPole(lst,-90);
  end=forwardPole(lst,-30);
  }

GeneralPath shape=new GeneralPath(GeneralPath.WIND_NON_ZERO);
shape.moveTo((float)start.getX(),(float)start.getY());

if(isnorth)
  {
  // Rim points run one degree apart, from lst-5 up to just below lst+5.
  for(double x=min;x<max;x++)
     {
     Point2D.Double p=forwardPole(x,30);
     shape.lineTo((float)p.getX(),(float)p.getY());
     }
  }
else
  {
  for(double x=min;x<max;x++)
     {
     Point2D.Double p=forwardPole(x,-30);
     shape.lineTo((float)p.getX(),(float)p.getY());
     }
  }

// Returning to the pole closes the wedge before it is filled.
shape.lineTo((float)start.getX(),(float)start.getY());
g2.fill(shape);
g2.setColor(Color.black);
// The black line runs from the pole to the rim at the meridian's own longitude.
Line2D.Double line=new Line2D.Double(start,end);
g2.draw(line);

g2.dispose();
setIcon(new ImageIcon(buffer));
buffer.flush();
setVisible(true);
}

private double localsiderialtime()
{

// Julian centuries from J2000.0 to the date's 0h UT; st is Greenwich sidereal time at 0h UT in
// hours from the polynomial in t.
double t=(date.getJD(date.getMonth(),date.getDay(),date.getYear(),0,0,0)-2451545.)/36525;
double tsquare=Math.pow(t,2);
double st=6.697374558+(2400.051336*t)+(0.000025862*tsquare);

// Reduces st to the 0..24 hour range, however many whole days it spans.
while(st>24)
     st=st-24;

while(st<0)
     st=st+24;

double hour=date.getHour();
double min=date.getMinute();
double sec=date.getSecond();
// UT since 0h is converted from solar to sidereal hours by the factor 1.00273790935 and added.
double gst=st+(hour+(min/60)+(sec/3600))*1.00273790935;

while(gst>24)
     gst=gst-24;

while(gst<0)
     gst=gst+24;

// Longitude in degrees becomes hours by dividing by 15. One wrap brings the sum back into range
// when lon lies between -360 and 360. Example: gst 20 h with lon 75 gives 25 h, wrapped to 1 h and
// returned as 15 degrees.
double lst=gst+(lon/15);

if(lst>24)
  lst=lst-24;

if(lst<0)
  lst=lst+24;

lst=lst*15;
return(lst);
}

private Point2D.Double forwardPoints(double longitude,double latitude)
{
if(longitude<=180)
  longitude=-longitude;
else
  longitude=360.-longitude;

double x=((longitude/hscale)+(width/2.));
double y=(60-latitude)/vscale;
// Saves the projected x for getPosition, which therefore reports the last point projected,
// normally the meridian placed by createMeridian.
xposition=x;
return(new Point2D.Double(x,y));
}

public Point2D.Double forwardPole(double longitude,double latitude)
{
// Northern horizon. xp=+(E-W), yp=+(S-N).
if(isnorth)
  {
  double correction=(((90-latitude)/10)*(0.5));
  latitude=latitude+correction;
  }
else
// Southern horizon. xp=-(E-W), yp=+(S-N).
  {
  latitude=Math.abs(latitude);
  longitude=360.-longitude;
  double correction=(((90-latitude)/10)*(0.5));
  latitude=latitude+correction;
  }

// Same projection as Boundaries.forwardNorth: a is effectively π/2, so rho is the radius times the
// corrected colatitude, and the pole sits at (radius, yp+radius).
double n=Math.PI/2;
double a=(Math.cos(n)/Math.sin(n))+n;
double yp=radius*(a-(originy*rads));
double xp=(Math.sin(n))*(longitude-originx);
double rho=(radius*(a-(latitude*rads)));
double x=(rho*(Math.sin(xp*rads)))+radius;
double y=(yp-(rho*(Math.cos(xp*rads))))+radius;
return(new Point2D.Double(x,y));
}

public void erase()
{
// Hiding the label and dropping its icon clears the drawing; a create method must run again to
// show it.
setVisible(false);
setIcon(null);
}
}
