/*
 * Fetches a star list for a sky position from a remote catalogue search service over HTTP and
 * turns the reply into tab-separated rows. getCatalog puts the catalogue name, right ascension,
 * declination and radius into the query. It returns the reply one line per array element and keeps
 * the same text in starlist for getStarList. parseCatalog then cuts those lines down to four tab
 * fields each, and setCatalog changes the catalogue used by later queries.
 */
package com.zenlavel.wcs;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class Catalogue
{
    private String catalog;
    /**
     * Reply text of the latest getCatalog call, each line ending in a newline; it is null until
     * the first call.
     */
    private String starlist;

    public Catalogue(String catalog)
    {
      this.catalog = catalog;
    }

    public String[] getCatalog(String ra,String dec,int radius)
    {
        URL url=null;
        try {
            url = new URL(new StringBuffer().append(
                              "http://tdc-www.harvard.edu/cgi-bin/cat/scat?catalog=").
                              append(catalog).append("&ra=").
                              append(ra).append("&dec=").
                              append(dec).append("&sys=J2000&rad=").
                              append(radius).append("&sort=ra&").toString());

        } catch(MalformedURLException  mue) {
        }
		String inputline = "";
		String[] catout = new String[0];
        // Reset on each call, so after an IOException it holds only the lines read before the
        // failure, while the method returns null.
        starlist = "";
        try {
          URLConnection connection = url.openConnection();
          InputStream stream = connection.getInputStream();
          BufferedInputStream in = new BufferedInputStream(stream);

          BufferedReader reader = new BufferedReader(new InputStreamReader(in));
          while((inputline = reader.readLine()) != null) {
            // The array grows by one copied slot per line, so a reply of n lines costs n array
            // copies.
            catout = (String[])arrayExpand(catout);
            catout[catout.length-1] = inputline;
            starlist = new StringBuffer().append(starlist).append(inputline).append("\n").toString();
          }

	      in.close();
        } catch(IOException  ioe) {
		      catout = null;
		}
		return catout;

    }

    public String getStarList() {
      return starlist;
    }

	public void setCatalog(String catalog)
    {
		 this.catalog = catalog;
	}


    /**
     * Rows whose first tab field is numeric are cut to their first four fields, and other rows are
     * only trimmed. The two rows before the first numeric row are cut too. So that row must be at
     * index 2 or later, and those rows need four tab fields, or an index exception is thrown. A
     * reply with no numeric row is only trimmed.
     */
    public String[] parseCatalog(String[] cat)
    {
      String[] data = new String[cat.length];
	  String[] parts = new String[0];
	  boolean start=false;
	  int index=0;
      for(int i=0;i<cat.length;i++) {
        parts = cat[i].trim().split("\\t");
	    // A blank row splits into one empty field, which is not numeric, so it is only trimmed.
	    if(isNumeric(parts[0].trim())) {
		  if(!start) {
		    // index marks the row just before the first numeric one; with the first numeric row at
		    // i=3, rows 2 and 1 are the ones cut below.
		    index=i-1;
			start=true;
		  }
          data[i] = new StringBuffer().append(parts[0].trim()).append("\t").append(
				  				parts[1].trim()).append("\t").append(
				  				parts[2].trim()).append("\t").append(
								parts[3].trim()).toString();
        } else {
          data[i] = cat[i].trim();
        }
      }
	  if (!start) {
	    return data;
	  }

	  parts = cat[index].trim().split("\\t");
	  data[index] = new StringBuffer().append(parts[0].trim()).append("\t").append(
				  				parts[1].trim()).append("\t").append(
				  				parts[2].trim()).append("\t").append(
								parts[3].trim()).toString();

	  parts = cat[index-1].trim().split("\\t");
	  data[index-1] = new StringBuffer().append(parts[0].trim()).append("\t").append(
				  				parts[1].trim()).append("\t").append(
				  				parts[2].trim()).append("\t").append(
								parts[3].trim()).toString();

      return data;
    }

    //Method to convert HH:MM:SS or DD:MM:SS to decimal degrees..
    private double toDecimal(String strcoord)
    {
      try {
          double v = 0D;
          double v1 = 0D;
          double sign = 1D;
          double h,m,s = 0D;

          // Spaces are removed before colons become separators, so "-12 : 30 : 00" becomes "-12 30
          // 00"; the text needs three fields.
          strcoord = strcoord.trim().replaceAll(" ","");
          strcoord = strcoord.trim().replaceAll(":"," ");

          // The sign is read from the text rather than from h, so "-00:30:00" gives -0.5 even
          // though h parses as -0.0, and "-12:30:00" gives -(12+30/60+0/3600) = -12.5.
          if(strcoord.startsWith("-")) {
            sign = -1D;
          }

          String[] parts = strcoord.split(" ");

          h = Double.parseDouble(parts[0].trim());
          m = Double.parseDouble(parts[1].trim());
          s = Double.parseDouble(parts[2].trim());

          v1 = Math.abs(h);

          v = sign * (v1 + m/60.0 + s/3600.0);

          return(v);
      } catch(java.lang.NumberFormatException nfe) {}
        // A field that is not a number yields 0.
        return(0D);
    }

    //Method to check a string for number
    private boolean isNumeric(String teststr)
    {
        try {

            // Accepts anything Double.parseDouble does after trimming, such as "1e3" or "NaN".
            Double.parseDouble(teststr.trim());

            return true;
        } catch(NumberFormatException nfe) {
            return false;
        }
    }

	//Returns a copy of the array that is one element longer
	private Object arrayExpand(Object a){
		Class cl = a.getClass();
		if(!cl.isArray()) return null;
		int length = Array.getLength(a);
		int newLength = length + 1;
		Class componentType = a.getClass().getComponentType();
		Object newArray = Array.newInstance(componentType, newLength);
		// newLength is always length+1, so every old element is copied and the last slot stays
		// null for the caller to fill.
		System.arraycopy(a, 0, newArray, 0, Math.min(length,newLength));
		return newArray;
	}



}
