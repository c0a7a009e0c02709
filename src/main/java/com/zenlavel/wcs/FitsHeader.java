package com.zenlavel.wcs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ReadableByteChannel;
import java.text.DecimalFormat;

public class FitsHeader {
private String [] header;
   /**
   FitsHeader Constructor -- generate a FITS header from a file
   @param fitsfile  --  File object containing a FITS file/header
   */
  public FitsHeader(File fitsfile) {
	header = new String[0];
	byte [] card = new byte[80];
	String check = "";
	// An IOException while opening or reading leaves header empty, so every getter then returns
	// its default.
	try {
	    FileInputStream fispc = new FileInputStream(fitsfile);
	    ReadableByteChannel fpc = fispc.getChannel();
	    ByteBuffer hdrbuffer = ByteBuffer.allocateDirect((int)fitsfile.length()).order(ByteOrder.BIG_ENDIAN);
	    fpc.read(hdrbuffer); fpc.close();
	    // The channel read leaves the position at the end of the data, so it is reset before cards
	    // are taken from the start.
	    hdrbuffer.rewind();
	    // Reads 80-byte cards until one starts with END, and keeps that END card as the last
	    // entry. The buffer must contain an END card, or get() runs past its limit.
	    while(!check.startsWith("END")) {
		hdrbuffer.get(card);
		header = (String[])arrayExpand(header);
		header[header.length-1] = new String(card);
		check = header[header.length-1];
	    }
	} catch (IOException ioe) {}
  }

  /**
   FitsHeader Constructor -- generates a FITS header from a ByteBuffer
   @param hdrbuffer  --  ByteBuffer object containing a FITS header
   **/
  public FitsHeader(ByteBuffer hdrbuffer) {
      header = new String[0];
      byte [] card = new byte[80];
      // Cards are always read from position 0, whatever position the caller left the buffer at.
      hdrbuffer.rewind();
      String check = "";
      while(!check.startsWith("END")) {
	  hdrbuffer.get(card);
	  header = (String[])arrayExpand(header);
	  header[header.length-1] = new String(card);
	  check = header[header.length-1];
      }
  }

    /**
     FitsHeader Constructor - given an array of byte buffers, build a header
     from it.
     @param fitshdr [][]  --  FITS header split into cards, 80 bytes long
     **/
    public FitsHeader(byte [][]fitshdr) {
	header = new String[fitshdr.length];
	// Cards are kept as given, with no END check and no 80-byte length check.
	for (int i =0; i<fitshdr.length; i++) header[i] = new String(fitshdr[i]);
    }
 
  /**
   * Get an array of the given header
   * @return A String[] of the given header cards, empty if there are none
   */
  public String[] getHeader() {
      return header;
  }

  public boolean findKey(String keyword) {
      keyword = keyword.toUpperCase();
      boolean found = false;
      if (header.length > 0) {
	  for (int i=0; i<header.length; i++) {
	      // Prefix match, so "NAXIS" is also found when only NAXIS1 or NAXIS2 exist.
	      if (header[i].startsWith(keyword)) found = true;
	  }
      }
      return found;
  }

    /**
     *   Provides an entire header card
     *   @param keyword --  header keyword
     *   @return hdrrec -- entire header card, from left edge, even if its a comment
     */
    public String getCard(String keyword) {
      keyword = keyword.toUpperCase();
      String hdrcrd = "";
      if (header.length > 0) {
	  for (int i=0; i<header.length; i++) {
	      // Every matching card overwrites hdrcrd, so the last match is returned, while the value
	      // getters return the first.
	      if (header[i].startsWith(keyword)) hdrcrd = header[i];
	  }
      }
      return hdrcrd;
  }

  /**   
   *   Provides an array of header cards
   *   @param keywords -- header keywords
   *   @return hdrrec -- entire header card, from left edge, even if its a comment
   **/
  
  public String [] getCards(String [] keywords) {
      String [] hdrcrd = new String[0];
      if (header.length > 0) {
	  for (int i=0; i<header.length; i++) {
	      for (int j=0;j<keywords.length; j++) {
		  // Keywords are not upper-cased here, so matching is case-sensitive. A card is added once
		  // for each keyword that prefixes it, so it can appear twice.
		  if (header[i].startsWith(keywords[j])) {
		      hdrcrd = (String[])arrayExpand(hdrcrd);
		      hdrcrd[hdrcrd.length-1] = header[i];
		  }
	      }
	  }
      }
     return hdrcrd;
  }
    

    /** 
     * Returns a double header keyword value
      @param keyword  --  header keyword
      @param defaultvalue --  default value if keyword does not exist 
      @return double value if keyword is double and defaultvalue if not
      **/
    public double getDoubleValue(String keyword, double defaultvalue) {
	keyword = keyword.toUpperCase();
	try {
	    if (header.length > 0) {
		for (int i=0; i<header.length; i++) {
		    // The first card whose text starts with the keyword is parsed; a card that fails to
		    // parse gives the default, not a later match.
		    if (header[i].startsWith(keyword)) {
			FitsKeyword fitscard = new FitsKeyword(header[i]);
			return fitscard.getReal();
		    }
		}
		return defaultvalue;
	    } else return defaultvalue;
	} catch (FitsException fe) {
	    return defaultvalue;
	}
    }

    /** 
     *  Returns a double header keyword value
     *  @param keyword -- header keyword
     *  @return double value of keyword card if keyword exists, 0.0 if it does not
     **/
    public double getDoubleValue(String keyword) {
	keyword = keyword.toUpperCase();
	try {
	    if (header.length > 0) {
		for (int i=0; i<header.length; i++) {
		    if (header[i].startsWith(keyword)) {
			FitsKeyword fitscard = new FitsKeyword(header[i]);
			return fitscard.getReal();
		    }
		}
		return 0.0;
	    } else return 0.0;
	} catch (FitsException fe) {
	    return 0.0;
	}
  }

    /**
     * Returns a string header keyword value
      @param keyword -- header keyword
      @param defaultstring is value of keyword has no value
      @return string value keyword has a valid value and defaultstring if it does not
      **/
    public String getStringValue(String keyword, String defaultstring) {
	keyword = keyword.toUpperCase();
	try {
	    if (header.length > 0) {
		for (int i=0; i<header.length; i++) {
		    if (header[i].startsWith(keyword)) {
			FitsKeyword fitscard = new FitsKeyword(header[i]);
			return fitscard.getString();
		    }
		}
		return defaultstring;
	    } else return defaultstring;
	} catch (FitsException fe) {
	    return defaultstring;
	}
    }

    /** 
     * Returns a string header keyword value
      @param keyword -- header keyword
      @return string if keyword exists, empty string "" otherwise
      **/
    public String getStringValue(String keyword) {
	keyword = keyword.toUpperCase();
	try {
	    if (header.length > 0) {
		for (int i=0; i<header.length; i++) {
		    if (header[i].startsWith(keyword)) {
			FitsKeyword fitscard = new FitsKeyword(header[i]);
			return fitscard.getString();
		    }
		}
		return "";
	    } else return  "";
	} catch (FitsException fe) {
	    return "";
	}
    }


    /** 
     * Returns a integer header keyword value
     @param keyword  --  header keyword
     @param defaultvalue --  default value if keyword does not exist 
     @return integer value if keyword is integer and defaultvalue if not
    **/
    public int getIntegerValue(String keyword, int defaultvalue) {
	keyword = keyword.toUpperCase();
	try {
	    if (header.length > 0) {
		for (int i=0; i<header.length; i++) {
		    if (header[i].startsWith(keyword)) {
			FitsKeyword fitscard = new FitsKeyword(header[i]);
			return fitscard.getInt();
		    }
		}
		return defaultvalue;
	    } else return defaultvalue;
	} catch (FitsException fe) {
	    return defaultvalue;
	}
    }
	

  /**  Returns a integer header keyword value
   @param keyword -- header keyword
   @return integer value if keyword exists, 0 if it does not
   **/

    public int getIntegerValue(String keyword) {
	keyword = keyword.toUpperCase();
	try {
	    if (header.length > 0) {
		for (int i=0; i<header.length; i++) {
		    if (header[i].startsWith(keyword)) {
			FitsKeyword fitscard = new FitsKeyword(header[i]);
			return fitscard.getInt();
		    }
		}
		return 0;
	    } else return 0;
	} catch (FitsException fe) {
	    return 0;
	}
    }

    
    /** formatRealNumber -- Formats double value as a standard FITS, floating 
     * point string of 20 characters length.
     * @param val --  Real number 
     * @return  Formatted floating point String 
     **/
    private static String formatRealNumber(double val) {
	// One integer digit, twelve fraction digits and an exponent of at least three digits. For
	// example, 1234.5 gives "1.234500000000E003", and after the sign and case changes it becomes
	// "+1.234500000000e+003", which is 20 characters.
	DecimalFormat formatter = new DecimalFormat ("0.000000000000E000");	
	
	if (val >= 0.0) {
	    String formattedstr = formatter.format(val);
	    // Only the exponent can hold a minus here. A non-negative exponent gets an explicit "+",
	    // so the width stays 20, as in 0.00125 giving "+1.250000000000e-003".
	    if (formattedstr.indexOf("-") == -1) {
		formattedstr = "+" + formattedstr.replaceAll("E","E+");
	    } else {
		formattedstr = "+" + formattedstr;
	    }
	    return formattedstr.toLowerCase(); 
	} else {
	    // Negated so the mantissa is formatted without a sign; the leading "-" is added by hand
	    // below.
	    String formattedstr = formatter.format(val*-1.0);
	    if (formattedstr.lastIndexOf("-") == -1) {
		formattedstr = "-" + formattedstr.replaceAll("E","E+");
	    } else {
		formattedstr = "-" + formattedstr;
	    }
	  return formattedstr.toLowerCase();
	}
    }

    /** arrayExpand -- expand an array by one element
     * @param array -- Array Object to expand 
     * @return Return a copy of the original array with one added empty element at the end,
     *         or null if the object is not an array
     **/
    private Object arrayExpand(Object array) {
	Class arrayclass = array.getClass();
	if (!arrayclass.isArray()) return null;
	int length = Array.getLength(array);
	int newlength = length+1;
	Class type = array.getClass().getComponentType();
	Object copy = Array.newInstance(type, newlength);
	// The minimum is always length. The added last slot is left null for the caller to fill.
	System.arraycopy(array, 0, copy, 0, Math.min(length, newlength));
	return copy;
    }
}
