/*
 * Renders constellation boundary outlines into a transparent ARGB image that becomes this label's
 * icon, in one of three views: a rectangular strip for latitudes -60 to 60, or a polar view of the
 * north (latitude 30 and above) or south (below -30). Every file in the boundary folder is read as
 * big-endian pairs of doubles, longitude then latitude in degrees, and joined into one path
 * projected by forwardPoints, forwardNorth or forwardSouth. getBytesFromFile stores each file's
 * size in the shared length field, which the paint loop then uses as its stop point, so it must
 * run first for every file. The polar projections use the radius and origin set by the second
 * constructor.
 */
package com.zenlavel.common;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
* Draws constellation boundaries stored in the boundary folder.
*/
public class Boundaries extends JLabel
{
private final double rads=Math.PI/180;
/**
 * Byte size of the file last read by getBytesFromFile; a paint loop stops reading pairs when the
 * buffer position reaches it.
 */
private int length;
private File list[];
/**
 * Dark green with alpha 100 of 255, so the lines are partly see-through.
 */
private Color linecolor=new Color(2,73,4,100);
private double hscale;
private double vscale;
private double radius;
private double originx;
private double originy;
private int width;
private int height;

public Boundaries(String userdir,int width,int height)
{
this.width=width;
this.height=height;
setBounds(0,0,width,height);
setOpaque(false);
setVisible(false);

File dir=new File(userdir+"/boundary");
list=dir.listFiles();
}

public Boundaries(String userdir,int width,int height,double radius,double originx, double originy)
{
this.width=width;
this.height=height;
this.radius=radius;
this.originx=originx;
this.originy=originy;
setBounds(0,0,width,height);
setOpaque(false);
setVisible(false);

File dir=new File(userdir+"/boundary");
list=dir.listFiles();
}

public void paintBoundaries()
{
// Degrees per pixel: 360 of longitude across the width, and 120 of latitude (-60 to 60) down the
// height.
hscale=360/(width*(1.));
vscale=120/(height*(1.));
double lastx=0;
double x1=0;
double y1=0;

BufferedImage bimage=new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
Graphics2D g2=bimage.createGraphics();
g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
g2.setColor(linecolor);

for(int i=0;i<list.length;i++)
  {
  byte[] catalog=null;
  try
    {
    // If the file cannot be read in full, the IOException is caught below and only this file is
    // skipped.
    catalog=getBytesFromFile(list[i]);
    // Only an initial capacity hint for the path; more points can still be added.
    int len=length/64;
    ByteBuffer buffer=ByteBuffer.wrap(catalog).order(ByteOrder.BIG_ENDIAN);
    buffer.rewind();

    GeneralPath shape=new GeneralPath(GeneralPath.WIND_NON_ZERO,len);
    double x=buffer.getDouble();
    double y=buffer.getDouble();
    // Points outside -60..60 are skipped; firstvisible records whether the path has a current
    // point, so the first visible point starts it with moveTo.
    boolean visible=(y>=-60)&&(y<=60);
    boolean firstvisible=visible;

    if(visible)
      {
      Point2D.Double p=forwardPoints(x,y);
      lastx=p.getX();
      shape.moveTo((float)p.getX(),(float)p.getY());
      }

    while(buffer.position()<length)
      {
      x=buffer.getDouble();
      y=buffer.getDouble();
      visible=(y>=-60)&&(y<=60);

      if(visible)
        {
        Point2D.Double p=forwardPoints(x,y);
        x1=p.getX();
        y1=p.getY();
        double delta=Math.sqrt(Math.pow((x1-lastx),2));

        // A jump of half the width or more means the line wraps around the map edge
        if((delta>=(width/2.))&&firstvisible)
          {
          // Example with width 720 (hscale 0.5): longitude 179 maps to x 2 and 181 to x 718, a
          // jump of 716; lastx 2 is in the left half, so the line runs to the left edge, restarts
          // at the right edge and continues to 718.
          if(lastx<(width/2.))
            {
            shape.lineTo(0,(float)y1);
            shape.moveTo((float)(width*(1.)),(float)p.getY());
            shape.lineTo((float)p.getX(),(float)p.getY());
            lastx=(width*(1.));
            }
          else
            {
            shape.lineTo((float)(width*(1.)),(float)y1);
            shape.moveTo(0,(float)p.getY());
            shape.lineTo((float)p.getX(),(float)p.getY());
            lastx=0;
            }
          }
        else
          {
          if(firstvisible)
            {
            shape.lineTo((float)p.getX(),(float)p.getY());
            lastx=p.getX();
            }
          else
            {
            shape.moveTo((float)p.getX(),(float)p.getY());
            lastx=p.getX();
            firstvisible=true;
            }
          }
        }
      }
      g2.draw(shape);
    }
  catch(IOException ioe){}
  }

g2.dispose();
setIcon(new ImageIcon(bimage));
setVisible(true);
}

public void paintNorth()
{
BufferedImage bimage=new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
Graphics2D g2=bimage.createGraphics();
g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
g2.setColor(linecolor);

for(int i=0;i<list.length;i++)
  {
  byte[] catalog=null;
  try
    {
    catalog=getBytesFromFile(list[i]);
    int len=length/64;
    ByteBuffer buffer=ByteBuffer.wrap(catalog).order(ByteOrder.BIG_ENDIAN);
    buffer.rewind();

    GeneralPath shape=new GeneralPath(GeneralPath.WIND_NON_ZERO,len);
    double x=buffer.getDouble();
    double y=buffer.getDouble();
    // Only latitudes of 30 and above are drawn; no wrap test is needed because sine and cosine
    // make the polar projection continuous in longitude.
    boolean visible=y>=30;
    boolean firstvisible=visible;

    if(visible)
      {
      Point2D.Double p=forwardNorth(x,y);
      shape.moveTo((float)p.getX(),(float)p.getY());
      }

    while(buffer.position()<length)
      {
      x=buffer.getDouble();
      y=buffer.getDouble();
      visible=y>=30;

      if(visible)
        {
        Point2D.Double p=forwardNorth(x,y);

        if(firstvisible)
          {
          shape.lineTo((float)p.getX(),(float)p.getY());
          }
        else
          {
          shape.moveTo((float)p.getX(),(float)p.getY());
          firstvisible=true;
          }
        }
      }
      g2.draw(shape);
    }
  catch(IOException ioe){}
  }

g2.dispose();
setIcon(new ImageIcon(bimage));
setVisible(true);
}

public void paintSouth()
{
BufferedImage bimage=new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
Graphics2D g2=bimage.createGraphics();
g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
g2.setColor(linecolor);

for(int i=0;i<list.length;i++)
  {
  byte[] catalog=null;
  try
    {
    catalog=getBytesFromFile(list[i]);
    int len=length/64;
    ByteBuffer buffer=ByteBuffer.wrap(catalog).order(ByteOrder.BIG_ENDIAN);
    buffer.rewind();

    GeneralPath shape=new GeneralPath(GeneralPath.WIND_NON_ZERO,len);
    double x=buffer.getDouble();
    double y=buffer.getDouble();
    // Strictly below -30, whereas paintNorth includes 30 itself.
    boolean visible=y<-30;
    boolean firstvisible=visible;

    if(visible)
      {
      Point2D.Double p=forwardSouth(x,y);
      shape.moveTo((float)p.getX(),(float)p.getY());
      }

    while(buffer.position()<length)
      {
      x=buffer.getDouble();
      y=buffer.getDouble();
      visible=y<-30;

      if(visible)
        {
        Point2D.Double p=forwardSouth(x,y);

        if(firstvisible)
          {
          shape.lineTo((float)p.getX(),(float)p.getY());
          }
        else
          {
          shape.moveTo((float)p.getX(),(float)p.getY());
          firstvisible=true;
          }
        }
      }
      g2.draw(shape);
    }
  catch(IOException ioe){}
  }

g2.dispose();
setIcon(new ImageIcon(bimage));
setVisible(true);
}

private Point2D.Double forwardPoints(double lon,double lat)
{
// Longitude is mirrored so it grows to the left. With width 720, longitude 0 lands at x 360, 90 at
// x 180 and 270 at x 540; y puts latitude 60 at the top and -60 at the bottom.
if(lon<=180)
  lon=-lon;
else
  lon=360.-lon;

double x=((lon/hscale)+(width/2.));
double y=(60-lat)/vscale;
return(new Point2D.Double(x,y));
}

public Point2D.Double forwardNorth(double lon,double lat)
{
// Latitude is moved toward the pole by half a degree per 10 degrees of distance: 30 becomes 33,
// while 90 stays 90.
double correction=(((90-lat)/10)*(0.5));
lat=lat+correction;
double n=Math.PI/2;
// cos(π/2) is nearly zero in floating point, so a is effectively π/2 and rho is the radius times
// the corrected colatitude in radians, with the pole at rho 0.
double a=(Math.cos(n)/Math.sin(n))+n;
double yp=radius*(a-(originy*rads));
double xp=(Math.sin(n))*(lon-originx);
double rho=(radius*(a-(lat*rads)));
// Example with radius 300, originx 0, originy 90: yp is about 0, and latitude 30 at longitude 0
// gives rho about 298.5, placing the point at about (300, 1.5).
double x=(rho*(Math.sin(xp*rads)))+radius;
double y=(yp-(rho*(Math.cos(xp*rads))))+radius;
return(new Point2D.Double(x,y));
}

public Point2D.Double forwardSouth(double lon,double lat)
{
  // Folding the latitude to positive and mirroring the longitude lets the northern formula draw
  // the southern view with east and west reversed.
  lat=Math.abs(lat);
  lon=360.-lon;

  double correction=(((90-lat)/10)*(0.5));
  lat=lat+correction;
  double n=Math.PI/2;
  double a=(Math.cos(n)/Math.sin(n))+n;
  double yp=radius*(a-(originy*rads));
  double xp=(Math.sin(n))*(lon-originx);
  double rho=(radius*(a-(lat*rads)));
  double x=(rho*(Math.sin(xp*rads)))+radius;
  double y=(yp-(rho*(Math.cos(xp*rads))))+radius;
  return(new Point2D.Double(x,y));
}

private byte[] getBytesFromFile(File file) throws IOException
{
InputStream is=new FileInputStream(file);
length=(int)file.length();

if(length>Integer.MAX_VALUE)
  {
  System.out.println("Could not completely read file. Too Large.");
  }

byte[] bytes=new byte[length];
int offset=0;
int numRead;

// read may return fewer bytes than requested, so the loop keeps going until the array is full or
// the stream reports -1.
while((offset<bytes.length)&&(numRead=is.read(bytes,offset,bytes.length-offset))>=0)
  {
  offset+=numRead;
  }

// A stream that ended early leaves the array short; the file is closed and an IOException is
// thrown, which the paint methods catch.
if(offset<bytes.length)
  {
  is.close();
  throw new IOException("Could not completely read file "+file.getName());
  }

is.close();
return(bytes);
}

public void setLineColor(Color linecolor)
{
this.linecolor=linecolor;
}

public Color getLineColor()
{
return(linecolor);
}
}
