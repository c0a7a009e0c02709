/*
 * Fetches Digitized Sky Survey plates for a sky position from an HTTP search service, passing the
 * plate generation, coordinates and field height and width in the query. getDssImage copies the
 * reply byte by byte into a file beside the file given to the constructor, and getImageFile then
 * points at that file. The two getDssFitsBuffer variants read the reply into memory, capped at the
 * announced content length, and hand the bytes with a type code to FitsBuffer.getPlateData; the
 * second also drives a DssProgress bar. removeDssImage deletes a file by name and reports the
 * result as text.
 */
package com.zenlavel.wcs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DssDownload {

    /**
     * Starts as the parent directory of the constructor's file and is replaced by the download
     * target on each getDssImage call.
     */
    private String path;
    private String dir;
    private String name;

    public DssDownload() {

    }

    /**
     * Only this constructor sets path, dir and name, and getDssImage needs them.
     */
    public DssDownload(File current) {
        dir = path = current.getParent();
        name = current.getName();
    }


    /**
     * getDssImage is a method to download the DSS images from
     * the internet.  It requires the follow parameters
     * generation = poss2ukstu_red, poss1_blue, poss1_red, poss1_infrared,
     * poss2ukstu_blue, poss2ukstu_infrared, all, quickv
     * and saves the result as a fits file
     */
    public boolean getDssImage(String generation,String ra,String dec,String w,String h) {

      //Strip file name so that name and path are just the image name and full path
      int pos = name.indexOf(".fit");
      // name must contain ".fit", otherwise pos is -1 and substring throws; for "m31.fits" sub is
      // "m31" and the file written is dir/m31.dss.fit, overwriting any earlier one.
      String sub = name.substring(0,pos);
      path = new StringBuffer().append(dir).append("/").append(sub).append(".dss.fit").toString();

      URL url;
      int i;
        try {
            url = new URL(new StringBuffer().append(
                              "http://archive.stsci.edu/cgi-bin/dss_search?v=").
                              append(generation.trim()).
                              append("&r=").append(ra).append("&d=").
                              append(dec).append("&e=J2000&h=").
                              append(h).append("&w=").append(w).
                              append("&f=fits&c=none&fov=NONE&v3=").toString());
          URLConnection connection = url.openConnection();
          InputStream stream = connection.getInputStream();
          BufferedInputStream in = new BufferedInputStream(stream);
          // Opened only after the connection yields its input stream, so a request that fails
          // there leaves any existing file untouched.
          FileOutputStream file = new FileOutputStream(path);
          BufferedOutputStream out = new BufferedOutputStream(file);
          while ((i = in.read()) != -1) {
             out.write(i);
          }
          out.flush();
          out.close();
		  in.close();
	  // Returns true once the whole reply is copied; its content is not checked before saving.
	  return true;
        } catch(IOException  ioe) {
		  return false;
		}
    }


    /**
     * getDssFitsBuffer is a method to download the DSS images from
     * the STScI on the net and to save it into a FITS BUFFER
     */
    public FitsBuffer getDssFitsBuffer(String generation,double ra,double dec,double w,double h,int type) {
      FitsBuffer fitsbuffer = new FitsBuffer("dssheader");

      //Generations: poss2ukstu_red,poss1_blue,poss1_red,poss1_infrared
      URL url;
      byte[] data;
      int i;
        try {
            url = new URL(new StringBuffer().append(
                              "http://archive.stsci.edu/cgi-bin/dss_search?v=").
                              append(generation.trim()).
                              append("&r=").append(ra).append("&d=").
                              append(dec).append("&e=J2000&h=").
                              append(h).append("&w=").append(w).
                              append("&f=fits&c=none&fov=NONE&v3=").toString());
          URLConnection connection = url.openConnection();
          int len = connection.getContentLength();
          // A server that announces no length reports -1, and the method then returns null without
          // reading anything.
          if(len < 0) {
            return null;
          }
          ByteArrayOutputStream received = new ByteArrayOutputStream();
          InputStream stream = connection.getInputStream();
          BufferedInputStream in = new BufferedInputStream(stream);
          int index = 0;
          // Stops at len bytes even if the stream has more, and earlier if the stream ends first,
          // so data may be shorter than len.
          while (index < len && (i = in.read()) != -1) {
             received.write(i);
             index++;
          }
          in.close();
          data = received.toByteArray();
          //Get the plate data into the BUFFER...
          fitsbuffer.getPlateData(data,type);
        } catch(IOException | NegativeArraySizeException e) {
          // Any IOException or NegativeArraySizeException along the way gives null, and the partly
          // filled buffer is dropped.
          return null;
        }
        return fitsbuffer;

    }






    /**
     * getDssFitsBuffer is a method to download the DSS images from
     * the STScI on the net and to save it into a FITS BUFFER
     */
    public FitsBuffer getDssFitsBuffer(String generation,double ra,double dec,double w,double h,int type,DssProgress progress) {
      FitsBuffer fitsbuffer = new FitsBuffer("dssheader");

      //Generations: poss2ukstu_red,poss1_blue,poss1_red,poss1_infrared
      URL url;
      byte[] data = null;
      int i;
        try {
            url = new URL(new StringBuffer().append(
                              "http://archive.stsci.edu/cgi-bin/dss_search?v=").
                              append(generation.trim()).
                              append("&r=").append(ra).append("&d=").
                              append(dec).append("&e=J2000&h=").
                              append(h).append("&w=").append(w).
                              append("&f=fits&c=none&fov=NONE&v3=").toString());
          URLConnection connection = url.openConnection();
          int len = connection.getContentLength();
          // The bar is shown before the length check, with its maximum set to len, so each byte
          // read below moves it one step; with len -1 it is hidden again at once.
          progress.triggerProgressBar(0,len);
          if(len < 0) {
            progress.closeProgressBar();
            return null;
          }
          ByteArrayOutputStream received = new ByteArrayOutputStream();
          InputStream stream = connection.getInputStream();
          BufferedInputStream in = new BufferedInputStream(stream);
          int index = 0;
          while (index < len && (i = in.read()) != -1) {
             received.write(i);
             index++;
             // Called once per byte, so the bar's value always equals the count of bytes received
             // so far.
             progress.setValue(index);
          }
          in.close();
          data = received.toByteArray();
          //Get the plate data into the BUFFER...
          fitsbuffer.getPlateData(data,type);
          progress.closeProgressBar();
        } catch(IOException | NegativeArraySizeException e) {
          // The bar is closed on this path too, so a failed download does not leave it visible.
          progress.closeProgressBar();
          return null;
        }

        return fitsbuffer;

    }





    public File getImageFile() {
      return new File(path);
    }



    public String removeDssImage(String filename) {
      boolean isdeleted=false;

      File file = new File(filename);
      if(file.exists()) {
        // delete returns false when the file cannot be removed.
        isdeleted = file.delete();
      }

      // A missing file also gives "DELETE FAILED", since isdeleted then stays false.
      if(isdeleted)
        return "FILE DELETED";
      else
        return "DELETE FAILED";
    }


    /**
     * Julian Day of the current moment in GMT, computed with the same steps as AADate.getJD.
     */
    private double julianday() {

      //Get CALENDAR in GMT
      Calendar mycal = new GregorianCalendar(TimeZone.getTimeZone("GMT+00:00"));

      double hour = mycal.get(Calendar.HOUR_OF_DAY);
      double min = mycal.get(Calendar.MINUTE);
      double sec = mycal.get(Calendar.SECOND);
      // Calendar.MONTH counts from 0, so one is added to get 1 to 12.
      double month = mycal.get(Calendar.MONTH)+1;
      double day = mycal.get(Calendar.DATE);
      double year = mycal.get(Calendar.YEAR);



       double a=0D;
       double b=0D;
       
        double gregNum = 1582*10000D+10*100D+15D;
        double dateNum = year*10000D+month*100D+day+hour/100.0+min/10000.0+sec/1000000D;
       
       double x=((sec/60D)+min)/60D;
       double y=(x+hour)/24D;
       day=day+y;
       
       // January and February are counted as months 13 and 14 of the year before, as in
       // AADate.getJD.
       if((month==1D)||(month==2D)) {
     		year=year-1;
     		month=month+12;
       }
       
       //Check if Gregorian calendar
       if(dateNum>=gregNum) {
       	a=Math.floor(year/100D);
       	b=(2D-a)+Math.floor(a/4D);
       } else {
       	b=0D;
       }
       
       double c;
       if(year<0) {
     		c=Math.floor((365.25D*year)-0.75D);
       } else {
     		c=Math.floor(365.25D*year);
       }
       
       double dd = Math.floor(30.6001D*(month+1D));
       return b+c+dd+day+1720994.5D;

    }    

}
