package com.zenlavel.search;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

/** 
  * A class for communicating with simbad to look up sky catalog objects.
  */
public class Simbad {
	/**
	 * The saved result page goes in the working directory, and search() opens the same path, so
	 * both must keep using this field.
	 */
	private final String userdir = System.getProperty("user.dir");
	private String ra, dec;
   
  /** Searches simbad for objects within 1 arcmin of the given equatorial coordinates.
	*		@param coordstr String representation of coords. HH:MM:SS DD:MM:SS.<br>
	*/ 
	public void search(String coordstr){
		// The page is written to disk first and opened only if the whole download succeeded; on
		// any failure nothing is opened.
		boolean success = getCatalog(coordstr);
		if (success){
			String strurl = new StringBuffer().append("file://").append(userdir).
					append("/simbad.html").toString();
			openURL(strurl);
		}
	}

	/** Opens the simbad page for objects within 1 arcmin of the given coordinates
	*		in the web browser.
	*/
	public void saoSearch(String coordstr){
		// Expects exactly RA and Dec separated by one space; fewer than two fields throws. The
		// results overwrite the fields that getRa and getDec read.
		String[] parts = coordstr.trim().split(" ");
		ra = parts[0].trim();
		dec = parts[1].trim();
		try{
			URL url = new URL(new StringBuffer().
					append("http://simbad.u-strasbg.fr/simbad/sim-coo?Coord=").append(ra).
					append("%20").append(dec).
					append("&CooFrame=FK5&CooEpoch=2000&CooEqui=2000&CooDefinedFrames=none&Radius=1&Radius.unit=arcmin").toString());

			this.openURL(url.toString());
		} catch (MalformedURLException mue){
		}
  }

/** Queries Simbad around the given coordinates and saves the result page to simbad.html. <br>
	*		@param coords Coordinates string <br>
	*/
	public boolean getCatalog(String coords){
		URL url = null;
		String inputline = "";
		// These locals shadow the fields, so getCatalog never changes what getRa and getDec
		// return.
		String ra = "";
		String dec = "";

		// More than two fields must be six: HH MM SS DD MM SS, joined with colons. For example,
		// "12 30 45 +12 23 28" gives RA "12:30:45" and Dec "+12:23:28".
		String[] parts = coords.trim().split(" ");
		if (parts.length > 2){
			ra = new StringBuffer().
					append(parts[0].trim()).append(":").append(parts[1].trim()).append(":").
					append(parts[2].trim()).toString();

			dec = new StringBuffer().
				append(parts[3].trim()).append(":").append(parts[4].trim()).append(":").
				append(parts[5].trim()).toString();
		} else {
			ra = parts[0].trim();
			dec = parts[1].trim();
		}
		try{
			url = new URL(new StringBuffer().
				append("http://simbad.u-strasbg.fr/simbad/sim-coo?Coord=").append(ra).
				append("%20").append(dec).
				append("&CooFrame=FK5&CooEpoch=2000&CooEqui=2000&CooDefinedFrames=none&Radius=1&Radius.unit=arcmin").toString());
		} catch (MalformedURLException mue){
		}

		try{
			URLConnection connection = url.openConnection();
			InputStream stream = connection.getInputStream();
			BufferedInputStream in = new BufferedInputStream(stream);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			DataOutputStream os = new DataOutputStream( new FileOutputStream(
					new StringBuffer().append(userdir).append("/simbad.html").toString()));
			// readLine strips line terminators, so each line is rewritten with "\n". writeBytes
			// keeps only the low byte of each char.
			while ((inputline = reader.readLine())!= null){
				os.writeBytes(new StringBuffer().append(inputline).append("\n").toString());
			}
			os.close();
			in.close();
		} catch (IOException ioe) { 
			// Any I/O failure, including failing to create the file, makes search() skip opening
			// the page.
			return false;
		}

		return true;
	}

/* 
 * Opens the given URL in a web browser. On systems other than Mac OS
 * and Windows the first browser found from a fixed list is used.
 *
 * @param url			Any valid Universal Resource Locator (web page, ftp site, 
 *								file path on disk, etc.)
 *
 */
	private void openURL(String url) { 
		String osName = System.getProperty("os.name"); 
		try { 
			// "open" on Mac OS and the url.dll handler on Windows pass the URL to the default
			// browser.
			if (osName.startsWith("Mac OS")) { 
				Runtime.getRuntime().exec(new String[] {"open", url}); 
			}else if (osName.startsWith("Windows")) { 
				Runtime.getRuntime().
				exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", url}); 
			} else { 
				String[] browsers = {"firefox", "opera", "konqueror", 
						"epiphany", "mozilla", "netscape" }; 
				String browser = null; 
				// Stops at the first name that "which" resolves with exit status 0, so list order
				// sets the preference.
				for (int count = 0; count < browsers.length && 
						browser == null; count++) { 
					if (Runtime.getRuntime().exec( new String[] {"which", 
							browsers[count]}).waitFor() == 0){ 
						browser = browsers[count]; 
					}
				}
				// When no browser is found, the exception is caught below and nothing opens.
				if (browser == null) 
					throw new Exception("Could not find web browser"); 
				else 
					Runtime.getRuntime().exec(new String[] {browser, url});
			} 
		} catch (Exception e) {
		} 
	} 

/** Parses output from SIMBAD. Unless the output reports an error, the first two
	*		fields of its last line are kept as RA and Dec; otherwise both are cleared.<br>
	*/
	
	public boolean parseCoordinates(String searchstr){
		searchstr = searchstr.trim();
		// Any line containing "error" anywhere clears both fields. Otherwise the first two
		// space-separated fields of the last line are kept. The result is always true.
		String[] lines = searchstr.split("\\n");
		boolean haserror = false;
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].indexOf("error") > -1)
				haserror = true;
		}
		String coords = lines[lines.length - 1].trim();
		String[] parts = coords.trim().split(" ");
		// A last line with fewer than two fields clears both, like an error.
		if (!haserror && parts.length > 1){
			ra = parts[0].trim();
			dec = parts[1].trim();
		} else {
			ra = "";
			dec = "";
		}
		return true;
	}

	/** Returns the parsed RA string in sexagesimal. <br>
	*/
	public String getRa(){
		// An empty or non-numeric RA yields "". For example, 187.5 degrees / 15 = 12.5 h, which
		// gives "12:30:00.000".
		String r = "";
		try {
			// RA is held in degrees; convert to hours
			r = strRa(Double.parseDouble(ra.trim()) / 15.0);
		} catch (NumberFormatException nfe){
			r="";
		}

		return r;
	}

	/* Similar to ra. */
	public String getDec(){
		String d = "";
		try{
			// Dec is already in degrees, so unlike RA it is not divided.
			d = strDec((Double.parseDouble(dec.trim())));
		} catch (NumberFormatException nfe){
		d ="";
		}

		return d;
	}

	/** Searches by object reference, returns coordinates or the full query output.
	*		@param		id	object reference name
	*		@param		info	full query result if true, coordinates only if false<br>
	*		@return		Specified results by string<br>
	*/
  public String searchID(String id, boolean info) {
    StringWriter stringwriter = null;
		URL url = null;
    try {
			if (info)
        url = new URL(new StringBuffer().
					append("http://simbad.u-strasbg.fr/simbad/sim-script?script=query%20id%20").
					append(id).toString());
			else 
        url = new URL(new StringBuffer().
					append("http://simbad.u-strasbg.fr/simbad/sim-script?script=format%20object%20%22%25COO%28d;A%20D%29%22%0a").
					append(id).toString());

			URLConnection connection = url.openConnection();
			InputStream stream = connection.getInputStream();
			BufferedInputStream in = new BufferedInputStream(stream);
        stringwriter = new StringWriter();
        int i = 0;
            // Each byte becomes one char, so multibyte text is not decoded.
            while((i = in.read()) != -1)
                stringwriter.write(i);
        in.close();
        stringwriter.flush();

    } catch(MalformedURLException e) {
        // Failures return the literal "Failed" rather than throwing, so callers must compare
        // against it.
        return "Failed";
    } catch(IOException ee) {
        return "Failed";
    }
   // Trimmed here, unlike searchCoord, which returns the output untrimmed.
   return stringwriter.toString().trim();
  }


	/** Searches by equatorial coordinates, returns TCL output.
	*		@param		radius	in degrees
	*		<br><b> Example URL </b><br>
	*		<br>http://simbad.u-strasbg.fr/sim-script?
	*	<wbr>script=query%20coo%201%202%2003.0%20%2B04%2021%2034.0&radius=2d&frame=FK5&equi=2000
	*/
  public String searchCoord(String coord, String radius) {
    StringWriter stringwriter = null;
    try {
        // coord and radius are appended as given, so the caller must URL-encode them (spaces as
        // %20, '+' as %2B), as in the example.
        URL url = new URL(new StringBuffer().
					append("http://simbad.u-strasbg.fr/simbad/sim-script?script=query%20coo%20").
					append(coord).append("&radius=").append(radius).append("&frame=FK5&equi=2000").
					toString());
        URLConnection connection = url.openConnection();
			InputStream stream = connection.getInputStream();
			BufferedInputStream in = new BufferedInputStream(stream);
				stringwriter = new StringWriter();
        int i = 0;
            while((i = in.read()) != -1)
                stringwriter.write(i);
        in.close();
        stringwriter.flush();
     } catch(MalformedURLException e) {
        return "Failed";
     } catch(IOException ee) {
        return "Failed";
     }
    return stringwriter.toString();
  }

	/**
		* Formats coordinate RA output. Angle as a decimal in RA hours.
		* @return A correctly formatted RA string
	*/
	public String strRa(double x){
		DecimalFormat df = new DecimalFormat("00.000");
		DecimalFormat nf = new DecimalFormat("00");
	
		// Splits the fraction of an hour into minutes and seconds. For example, x = 12.5 gives hr
		// 12, m 30, s 0.
		double tmp = x - Math.floor(x);
		double m = Math.floor(tmp*60);
		double s = (tmp*60-m)*60;
		int hr = (int)Math.floor(x);
		int min = (int)m;

		String arcsec = df.format(s);
		String arcmin = "";
		// Rounding to three decimals can produce "60.000", so the carry goes into minutes, and
		// from 60 minutes into hours.
		if (arcsec.startsWith("60")){
			min = min+1;
			if (min == 60) { min = 0; hr = hr+1; }
			arcmin = nf.format(min);
			arcsec = "00.000";
		} else {
			arcmin = nf.format(min);
		}

		String formatted = new StringBuffer().
				append(nf.format(hr)).
				append(":").
				append(arcmin).
				append(":").
				append(arcsec).toString();

				return formatted;
			}

	/**
	 * Formats Declination angle as a string with a leading sign.
	 *
	 * @param x A decimal angle to be displayed in DD:MM:SS.
	 * @return A formatted dec string
	 */
	public String strDec(double x){
		String prefix = "";
	
		DecimalFormat df = new DecimalFormat("00.000");
		DecimalFormat nf = new DecimalFormat("00");
	
		// The sign is removed so floor works on the magnitude and stays in the prefix. For
		// example, -0.5 gives "-00:30:00.000", which keeps the sign even below one degree.
		if (x < 0.0){
			x = Math.abs(x);
			prefix = "-";
		} else {
			prefix = "+";
		}
 
		double tmp = x - Math.floor(x);
		double m = Math.floor(tmp*60);
		double s = (tmp*60-m)*60;
		int hr = (int)Math.floor(x);
		int min = (int)m;

		String arcsec = df.format(s);
		String arcmin = "";
		if (arcsec.startsWith("60")){
			arcmin = nf.format(min+1);
			arcsec = "00.00";
		} else {
			arcmin = nf.format(min);
		}

		String formatted = new StringBuffer().
				append(nf.format(hr)).
				append(":").
				append(arcmin).
				append(":").
				append(arcsec).toString();
		return new StringBuffer().append(prefix).append(formatted).toString();
	}

}
