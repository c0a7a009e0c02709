/*
 * Builds FITS header cards, each an 80-byte space-padded line, that describe a tangent-projection
 * world coordinate system from a reference pixel, a reference RA/Dec in degrees, pixel scales in
 * arcseconds, a rotation in degrees and an equinox. Each of the three builder methods turns scale
 * and rotation into a CD matrix. Each fills a full header ending in END and a shorter array
 * without the SIMPLE, BITPIX, NAXIS and END cards, and stores both in fields that later calls
 * read. The getters, the getFitsCards merges with telescope keywords or caller cards, and
 * sendToFile all work on whatever the last builder stored, so a builder must run first.
 * setLeftHanded, setObjectCoords and setTelescopeCards only take effect on builder or getter calls
 * made after them.
 */
package com.zenlavel.wcs;

import com.zenlavel.Meeus.AADate;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.text.DecimalFormat;

public class MakeWcs {
   
  /**
   * Only writeCompleteWcs reads these, joining them as savedir + "/" + filename to name the file
   * it writes.
   */
  private String savedir,filename;
  /**
   * Rotation is given in degrees and is multiplied by this factor before sin and cos.
   */
  private final double rads = Math.PI /180.0d;
  /**
   * Each builder replaces both: headercards gets the full header ending in END, and fitscards gets
   * the shorter array that the getFitsCards methods merge.
   */
  private byte [] [] fitscards, headercards;
  /**
   * Only writeCompleteWcs fills this, with the 19 cards from WCSDIM to WAT2_001, sharing the same
   * byte arrays as its other two card arrays.
   */
  private byte [] [] wcscards = new byte [19] [80];
  /**
   * When true, the builders force the RA scale negative and use the mirrored sign pattern for the
   * off-diagonal CD terms.
   */
  private boolean lefthanded = false;
  /**
   * Set true only when setTelescopeCards fills all five keywords without an exception; the
   * getFitsCards methods then put those keywords first.
   */
  private boolean hastelescope = false;
  private FitsKeyword [] telescopekeys = new FitsKeyword [5];
  /**
   * Used for FOCALLEN, XPIXSZ and YPIXSZ; unlike formatRealNumber it adds no leading sign and no
   * "+" on a positive exponent.
   */
  private DecimalFormat fn = new DecimalFormat ("0.000000000000E000");
  /**
   * Read only by writeWcs, where it decides whether OBJCTRA and OBJCTDEC also go into the short
   * card array.
   */
  private boolean addobjectcoords = false;
  
  public MakeWcs() {
  }
  
  /**
   * The path parts are needed only by writeCompleteWcs; the other builders and sendToFile do not
   * use them.
   */
  public MakeWcs (String savedir, String filename) {
    this.savedir = savedir;
    this.filename = filename;
  }
  
  /**
   * Builds 31 cards, with the focal length and pixel sizes computed from the scale and a DATE-OBS
   * card, then writes them to savedir/filename; returns false only if an IOException occurs, after
   * the card fields are already replaced.
   */
  public boolean writeCompleteWcs (int naxis1, int naxis2, 
                                   double crpix1, double crpix2,
                                   double crval1, double crval2, 
                                   double cdelt1, double cdelt2,
                                   double rotation, double equinox) {

       //Get Observation Date.
       AADate obsdate = new AADate ();
       //Get Focal Length.
       double flo = getFocalLength (cdelt1); //mm
       // Fixed at the same 9 microns that getFocalLength assumes.
       double xpixsz = 9.0d;   //microns
       // Works out to 9 * cdelt2 / cdelt1; with both scales at 1.5 arcsec, flo is 1237.59 mm and
       // ypixsz is 9.0.
       double ypixsz = ((cdelt2/206.265d)*flo);
       //Convert to degrees.
       cdelt1 /= 3600.0d;
       // The conversion comes after getFocalLength so that it still receives arcseconds per pixel.
       cdelt2 /= 3600.0d;
       double cd1_1,cd1_2,cd2_1,cd2_2;

       //Left Handed or Right Handed?
       if (lefthanded) {
           // sign returns NaN for a zero scale, so a zero cdelt stays zero here but turns the
           // off-diagonal terms into NaN.
           if (sign (cdelt1) == 1) cdelt1 *=-1.0d;
           // Example: with scales of 1.8 arcsec (0.0005 deg) and rotation 30, left-handed gives
           // cd1_1 -0.000433, cd1_2 -0.00025, cd2_1 -0.00025, cd2_2 0.000433.
           cd1_1 = cdelt1 * Math.cos (rotation*rads);
           cd1_2 = Math.abs(cdelt2) * sign (cdelt1) * Math.sin (rotation*rads);
           cd2_1 = -Math.abs(cdelt1) * sign (cdelt2) * Math.sin (rotation*rads);
           cd2_2 = cdelt2 * Math.cos (rotation*rads);
       } else {
           // Example: with scales of 1.8 arcsec and rotation 30, right-handed gives cd1_1
           // 0.000433, cd1_2 -0.00025, cd2_1 0.00025, cd2_2 0.000433.
           cd1_1 = cdelt1 * Math.cos (rotation*rads);
           cd1_2 = -Math.abs(cdelt1) * sign(cdelt2) * Math.sin (rotation*rads);
           cd2_1 = Math.abs(cdelt2) * sign (cdelt1) * Math.sin (rotation*rads);
           cd2_2 = cdelt2 * Math.cos (rotation*rads);     
       }
       // 31 is 5 image cards, 19 WCS cards, 6 object and instrument cards and END; the short array
       // drops the 5 image cards and END, leaving 25.
       byte [] [] cards = new byte [31] [80];
       byte [] [] fcards = new byte [25] [80];
       //   Fill Cards.
       cards[0] = fixString("SIMPLE  =                    T"+
            "/TAMAO CATWCS", 80);
       cards[1] = fixString("BITPIX  =  16", 80);
       cards[2] = fixString("NAXIS   =  2", 80);
       cards[3] = fixString("NAXIS1  =  "+naxis1,80);
       cards[4] = fixString("NAXIS2  =  "+naxis2,80);
       // The chained assignment stores one byte array in all three arrays, so changing one card's
       // bytes in place changes it everywhere.
       cards[5] = fcards[0] = wcscards[0] = fixString("WCSDIM  =                    2", 80);
       cards[6] = fcards[1] = wcscards[1] = fixString("CTYPE1  = 'RA---TAN'", 80);
       cards[7] = fcards[2] = wcscards[2] = fixString("CRPIX1  = "+formatRealNumber(crpix1), 80);
       cards[8] = fcards[3] = wcscards[3] = fixString("CRVAL1  = "+formatRealNumber(crval1), 80);
       cards[9] = fcards[4] = wcscards[4] = fixString("CTYPE2  = 'DEC--TAN'", 80);
       cards[10] = fcards[5] = wcscards[5] = fixString("CRPIX2  = "+formatRealNumber(crpix2), 80);
       cards[11] = fcards[6] = wcscards[6] = fixString("CRVAL2  = "+formatRealNumber(crval2), 80);
       cards[12] = fcards[7] = wcscards[7] = fixString("CD1_1   = "+formatRealNumber(cd1_1),80);
       cards[13] = fcards[8] = wcscards[8] = fixString("CD1_2   = "+formatRealNumber(cd1_2),80);
       cards[14] = fcards[9] = wcscards[9] = fixString("CD2_1   = "+formatRealNumber(cd2_1),80);
       cards[15] = fcards[10] = wcscards[10] = fixString("CD2_2   = "+formatRealNumber(cd2_2),80);
       cards[16] = fcards[11] = wcscards[11] = fixString ("RADECSYS= 'FK5                 '/ type of RA/Dec ",80);
       cards[17] = fcards[12] = wcscards[12] = fixString("EQUINOX = "+formatRealNumber(equinox),80);
       // MJD-OBS is written as zero whatever the observation date.
       cards[18] = fcards[13] = wcscards[13] = fixString("MJD-OBS = +0.000000000000e+000"+
           "/ epoch of observation (TAI MJD)",80);
       cards[19] = fcards[14] = wcscards[14] = fixString("LTM1_1  =                   1.", 80);
       cards[20] = fcards[15] = wcscards[15] = fixString("LTM2_2  =                   1.", 80);
       cards[21] = fcards[16] = wcscards[16] = fixString("WAT0_001= 'system=world'", 80);
       cards[22] = fcards[17] = wcscards[17] = fixString("WAT1_001= 'wtype=tan axtype=ra'", 80);
       cards[23] = fcards[18] = wcscards[18] = fixString("WAT2_001= 'wtype=tan axtype=dec'", 80);
       //Observation Date and Object Coordinates.
        cards [24] = fcards[19] = fixString("OBJCTRA =  '"+
             strRa (crval1/15.0d)+"'",80);
       cards[25] = fcards[20] = fixString("OBJCTDEC=  '"+
            strDec (crval2)+"'",80); 
       // The date text is whatever a default-constructed AADate returns from getHeaderCard.
       cards[26] =  fcards[21] = fixString("DATE-OBS=  '"+obsdate.getHeaderCard()+"'",80);
       // For flo 1237.59 the value reads 1.237590000000E003.
       cards[27] = fcards[22] = fixString("FOCALLEN=  "+ fn.format(flo), 80);
       cards[28] = fcards[23] = fixString("XPIXSZ  =  "+ fn.format(xpixsz), 80);
       cards[29] = fcards[24] = fixString("YPIXSZ  =  "+ fn.format(ypixsz), 80);
       cards[30] = fixString("END", 80);
       headercards = cards;
       fitscards = fcards;

       //Write to file.
       try {
           // An existing file is cut to the header written here, 31 * 80 = 2480 bytes.
           File file = new File(savedir+"/"+filename);
           RandomAccessFile raf = new RandomAccessFile(file,"rw");
           // Truncating first drops any longer old content, so the file holds only these cards.
           raf.setLength(0);
           raf.seek(0);
           //Write cards.
           for (int i=0; i < cards.length; i++) {
               raf.write (cards[i]);
           }
           raf.close ();
       } 
       catch (IOException ioe) {
           // Any write or open failure ends here; nothing is retried and the card fields keep the
           // new cards.
           return false;
       }  
     return true;
 }
   
 /**
  * Inverts the plate-scale relation for 9-micron pixels: 9 * 206.265 / 1.5 arcsec per pixel gives
  * 1237.59 mm; a zero scale gives infinity.
  */
 private double getFocalLength (double cdelt1) {
       //Calculate the Focal Length of the Telescope.
       double x = 9.0; //microns.
       double plate = (1.0/(cdelt1/206.265));
       double flo = x*plate; //mm
       return flo;
   }
  
   /**
    * Builds the same image and WCS cards as writeCompleteWcs plus OBJCTRA, OBJCTDEC and END, 27 in
    * all, without writing a file; the only return value is true.
    */
   public boolean writeWcs (int naxis1, int naxis2, 
                                double crpix1,double crpix2,
                                double crval1, double crval2, 
                                double cdelt1, double cdelt2,
                                double rotation, double equinox) {  
       //Left Handed or Right Handed?
       //Convert to degrees.
       cdelt1 /= 3600.0d;
       cdelt2 /= 3600.0d;
       double cd1_1,cd1_2,cd2_1,cd2_2;
       if (lefthanded) {
           if (sign (cdelt1) == 1) cdelt1 *=-1.0d;
           cd1_1 = cdelt1 * Math.cos (rotation*rads);
           cd1_2 = Math.abs(cdelt2) * sign (cdelt1) * Math.sin (rotation*rads);
           cd2_1 = -Math.abs(cdelt1) * sign (cdelt2) * Math.sin (rotation*rads);
           cd2_2 = cdelt2 * Math.cos (rotation*rads);
       } else {
           cd1_1 = cdelt1 * Math.cos (rotation*rads);
           cd1_2 = -Math.abs(cdelt1) * sign(cdelt2) * Math.sin (rotation*rads);
           cd2_1 = Math.abs(cdelt2) * sign (cdelt1) * Math.sin (rotation*rads);
           cd2_2 = cdelt2 * Math.cos (rotation*rads);     
       }
       byte [] [] cards = new byte [27] [80];
       byte [] [] fcards = null;
       // The size must match the branch below: 21 slots hold the object cards, 19 leave them out.
       if (addobjectcoords) 
           fcards = new byte [21] [80];
       else
           fcards = new byte [19] [80];
       
       //   Fill Cards.
       cards[0] = fixString("SIMPLE  =                    T"+
            "/TAMAO CATWCS", 80);
       cards[1] = fixString("BITPIX  =  16", 80);
       cards[2] = fixString("NAXIS   =  2", 80);
       cards[3] = fixString("NAXIS1  =  "+naxis1,80);
       cards[4] = fixString("NAXIS2  =  "+naxis2,80);
       cards[5] = fcards[0] = fixString("WCSDIM  =                    2", 80);
       cards[6] = fcards[1] = fixString("CTYPE1  = 'RA---TAN'", 80);
       cards[7] = fcards[2] = fixString("CRPIX1  = "+formatRealNumber(crpix1),80);
       cards[8] = fcards[3] = fixString("CRVAL1  = "+formatRealNumber(crval1),80);
       cards[9] = fcards[4] = fixString("CTYPE2  = 'DEC--TAN'", 80);
       cards[10] = fcards[5] = fixString("CRPIX2  = "+formatRealNumber(crpix2),80);
       cards[11] = fcards[6] = fixString("CRVAL2  = "+formatRealNumber(crval2), 80);
       cards[12] = fcards[7] = fixString("CD1_1   = "+formatRealNumber(cd1_1),80);
       cards[13] = fcards[8] = fixString("CD1_2   = "+formatRealNumber(cd1_2),80);
       cards[14] = fcards[9] = fixString("CD2_1   = "+formatRealNumber(cd2_1),80);
       cards[15] = fcards[10] = fixString("CD2_2   = "+formatRealNumber(cd2_2),80);
       cards[16] = fcards[11] = fixString ("RADECSYS= 'FK5                 '/ type of RA/Dec ",80);
       cards[17] = fcards[12] = fixString("EQUINOX = "+formatRealNumber(equinox),80);
       cards[18] = fcards[13] = fixString("MJD-OBS = +0.000000000000e+000"+
           "/ epoch of observation (TAI MJD)",80);
       cards[19] = fcards[14] = fixString("LTM1_1  =                   1.", 80);
       cards[20] = fcards[15] = fixString("LTM2_2  =                   1.", 80);
       cards[21] = fcards[16] = fixString("WAT0_001= 'system=world'", 80);
       cards[22] = fcards[17] = fixString("WAT1_001= 'wtype=tan axtype=ra'", 80);
       cards[23] = fcards[18] = fixString("WAT2_001= 'wtype=tan axtype=dec'", 80);
       //Object Coordinates.
       if (addobjectcoords) {
           cards [24] = fcards[19] = fixString("OBJCTRA =  '"+
             strRa (crval1/15.0d)+"'",80);
           cards[25] = fcards[20] = fixString("OBJCTDEC=  '"+
                strDec (crval2)+"'",80);
      } else {
          // The full header carries the object coordinates whether or not the short array does.
          cards [24] = fixString("OBJCTRA =  '"+
             strRa (crval1/15.0d)+"'",80);
          cards[25] = fixString("OBJCTDEC=  '"+
                strDec (crval2)+"'",80);
      }
       cards[26] = fixString("END", 80);
       headercards = cards;
       fitscards = fcards;
       return true;
   }
     
    /**
     * Does what writeWcs does with object coordinates on, and also returns the full card array,
     * which is the same array stored in headercards.
     */
    public byte [] [] writeWCCD (int naxis1, int naxis2, 
                                double crpix1,double crpix2,
                                double crval1, double crval2, 
                                double cdelt1, double cdelt2,
                                double rotation, double equinox) {
        
       //Left Handed or Right Handed?
       //Convert to degrees.
       cdelt1 /= 3600.0d;
       cdelt2 /= 3600.0d;
       double cd1_1,cd1_2,cd2_1,cd2_2;
       if (lefthanded) {
           if (sign (cdelt1) == 1) cdelt1 *=-1.0d;
           cd1_1 = cdelt1 * Math.cos (rotation*rads);
           cd1_2 = Math.abs(cdelt2) * sign (cdelt1) * Math.sin (rotation*rads);
           cd2_1 = -Math.abs(cdelt1) * sign (cdelt2) * Math.sin (rotation*rads);
           cd2_2 = cdelt2 * Math.cos (rotation*rads);
       } else {
           cd1_1 = cdelt1 * Math.cos (rotation*rads);
           cd1_2 = -Math.abs(cdelt1) * sign(cdelt2) * Math.sin (rotation*rads);
           cd2_1 = Math.abs(cdelt2) * sign (cdelt1) * Math.sin (rotation*rads);
           cd2_2 = cdelt2 * Math.cos (rotation*rads);     
       }
       byte [] [] cards = new byte [27] [80];
       byte [] [] fcards = new byte [21] [80];
       // Fill Cards.
       cards[0] = fixString("SIMPLE  =                    T"+
            "/TAMAO CATWCS", 80);
       cards[1] = fixString("BITPIX  =  16", 80);
       cards[2] = fixString("NAXIS   =  2", 80);
       cards[3] = fixString("NAXIS1  =  "+naxis1,80);
       cards[4] = fixString("NAXIS2  =  "+naxis2,80);
       cards[5] = fcards[0] = fixString("WCSDIM  =                    2", 80);
       cards[6] = fcards[1] = fixString("CTYPE1  = 'RA---TAN'", 80);
       cards[7] = fcards[2] = fixString("CRPIX1  = "+formatRealNumber(crpix1),80);
       cards[8] = fcards[3] = fixString("CRVAL1  = "+formatRealNumber(crval1),80);
       cards[9] = fcards[4] = fixString("CTYPE2  = 'DEC--TAN'", 80);
       cards[10] = fcards[5] = fixString("CRPIX2  = "+formatRealNumber(crpix2),80);
       cards[11] = fcards[6] = fixString("CRVAL2  = "+formatRealNumber(crval2), 80);
       cards[12] = fcards[7] = fixString("CD1_1   = "+formatRealNumber(cd1_1),80);
       cards[13] = fcards[8] = fixString("CD1_2   = "+formatRealNumber(cd1_2),80);
       cards[14] = fcards[9] = fixString("CD2_1   = "+formatRealNumber(cd2_1),80);
       cards[15] = fcards[10] = fixString("CD2_2   = "+formatRealNumber(cd2_2),80);
       cards[16] = fcards[11] = fixString ("RADECSYS= 'FK5                 '/ type of RA/Dec ",80);
       cards[17] = fcards[12] = fixString("EQUINOX = "+formatRealNumber(equinox),80);
       cards[18] = fcards[13] = fixString("MJD-OBS = +0.000000000000e+000"+
           "/ epoch of observation (TAI MJD)",80);
       cards[19] = fcards[14] = fixString("LTM1_1  =                   1.", 80);
       cards[20] = fcards[15] = fixString("LTM2_2  =                   1.", 80);
       cards[21] = fcards[16] = fixString("WAT0_001= 'system=world'", 80);
       cards[22] = fcards[17] = fixString("WAT1_001= 'wtype=tan axtype=ra'", 80);
       cards[23] = fcards[18] = fixString("WAT2_001= 'wtype=tan axtype=dec'", 80);
       //Object Coordinates.
       cards [24] = fcards[19] = fixString("OBJCTRA =  '"+
             strRa (crval1/15.0d)+"'",80);
       cards[25] = fcards[20] = fixString("OBJCTDEC=  '"+
            strDec (crval2)+"'",80);
       cards[26] = fixString("END", 80);
       headercards = cards;
       fitscards = fcards;
       return cards;
   }
    
   /**
    * Affects only later writeWcs calls; the other builders ignore it.
    */
   public void setObjectCoords (boolean addobjectcoords) {
       this.addobjectcoords = addobjectcoords;
   }
   
  /**
   * Returns the stored array itself, which is null until a builder has run.
   */
  public byte[] [] getHeaderCards () {
   return headercards;
  }
  
  public byte [] [] getFCards () {
   return fitscards;
  }
  
  /**
   * Joins the telescope keywords, when set, with the stored short cards, then trims and re-pads
   * each to 80 bytes; arrayExpand grows the list one slot per card.
   */
  public byte [] [] getFitsCards () {
      String [] header = new String [0];
      if (hastelescope) {
          for (int i=0; i < telescopekeys.length; i++) {
              header = (String[])arrayExpand (header);
              header[header.length -1] = new String (telescopekeys[i].toString());
          }
      }
      for (int i=0; i < fitscards.length; i++) {
          header = (String[]) arrayExpand (header);
          // new String decodes the card bytes with the platform default charset.
          header[header.length -1] = new String (fitscards[i]);
      }
      byte [] [] cards = new byte [header.length] [80];
      for (int i=0; i < cards.length; i++) {
          // fixString does not shorten text, so a keyword line longer than 80 characters stays
          // longer.
          cards [i] = fixString (header[i].trim(),80);
      }
      return cards;
  }
  
  /**
   * Order in the result: telescope keywords, then the caller's cards as given, then the stored
   * short cards.
   */
  public byte [] [] getFitsCards (String [] dsscards) {
      String [] header = new String [0];
      if (hastelescope) {
          for (int i=0; i < telescopekeys.length; i++) {
              header = (String[])arrayExpand (header);
              header[header.length -1] = new String (telescopekeys[i].toString());
          }
      }
      
      for (int i=0; i < dsscards.length; i++) {
          header = (String[])arrayExpand (header);
          header[header.length - 1] = new String (dsscards[i]);
      }
      for (int i=0; i < fitscards.length; i++) {
          header = (String[]) arrayExpand (header);
          header[header.length -1] = new String (fitscards[i]);
      }
      
      
      byte [] [] cards = new byte [header.length] [80];
      for (int i=0; i < cards.length; i++) {
          cards [i] = fixString (header[i].trim(),80);
      }
      return cards;
  }

  /**
   * Order in the result: telescope keywords, the stored short cards, then each caller line trimmed
   * and wrapped as a "scatobj" keyword with an empty comment.
   */
  public byte [] [] getFitsCards (String [] hdrcards, boolean iscatalog) {
      String [] header = new String [0];
      if (hastelescope) {
              for (int i=0; i < telescopekeys.length; i++) {
                  header = (String[])arrayExpand (header);
                  header[header.length -1] = new String (telescopekeys[i].toString());
              }
          }
          for (int i=0; i < fitscards.length; i++) {
              header = (String[]) arrayExpand (header);
              header[header.length -1] = new String (fitscards[i]);
          }
          for (int i=0; i < hdrcards.length; i++) {
              header = (String[]) arrayExpand (header);
              header [header.length -1] = new FitsKeyword ("scatobj", hdrcards[i].trim(), "").toString();
          }
          byte [] [] cards = new byte [header.length] [80];
          for (int i=0; i < cards.length; i++) {
              cards [i] = fixString (header[i].trim(),80);
          }
          return cards;
  }
  
  /**
   * Any exception while building the five keywords, such as a null telescope, clears hastelescope;
   * slots filled before the failure keep their new values.
   */
  public void setTelescopeCards (Telescope telescope) {
      try {
          telescopekeys[0] = new FitsKeyword ("focallen",telescope.focallen,"TELESCOPE FOCAL LENGTH IN MM");
          telescopekeys[1] = new FitsKeyword ("xpixsz",telescope.xpixsz,"CCD X PIXEL SIZE IN MICRONS");
          telescopekeys[2] = new FitsKeyword ("ypixsz",telescope.ypixsz,"CCD Y PIXEL SIZE IN MICRONS");
          telescopekeys[3] = new FitsKeyword ("xbinning", telescope.xbinfactor,"CCD X BINNING FACTOR");
          telescopekeys[4] = new FitsKeyword ("ybinning", telescope.ybinfactor, "CCD Y BINNING FACTOR");
          hastelescope = true;
      } 
      catch (Exception e) {
          hastelescope = false;
      }
  }
  
  
  /**
   * Writes the full header from the last builder to the given file, replacing its old content;
   * returns false on an IOException.
   */
  public boolean sendToFile (File file) {
      //Write to file.
       try {
           RandomAccessFile raf = new RandomAccessFile(file,"rw");
           raf.setLength(0);
           raf.seek(0);
           //Write cards.
           for (int i=0; i < headercards.length; i++) {
               raf.write (headercards[i]);
           }
           raf.close ();
       } 
       catch (IOException ioe) {
           return false;
       }  
     return true;
  } 
           
  /**
   * Affects only builder calls made afterwards.
   */
  public void setLeftHanded (boolean lefthanded) {
      this.lefthanded = lefthanded;
  }
  
  private  double sign (double x) {
       // Gives 1.0 or -1.0; zero gives 0/0, which is NaN, so callers' comparisons with 1 are false
       // for it.
       return (x / Math.abs(x));
  }
  
    // Trims the string and pads it with spaces to the given width.
    private byte [] fixString (String str, int width) {
        String space = " ";
        String temp = str.trim();
        // When str is already wider than width, len is zero or negative, the loop adds nothing and
        // the result can exceed width.
        int len = width - temp.length();
        for (int j=0; j < len; j++) {
            temp = temp + space;
        }
        // getBytes uses the platform default charset, so non-ASCII text can yield more bytes than
        // characters.
        return(temp.getBytes());
    }
  
   /**
    * Splits decimal hours into hours, minutes and seconds; 12.5 gives "12 30 00.000", and 6.25
    * gives "06 15 00.000".
    */
   public String strRa (double x) {
        DecimalFormat df = new DecimalFormat ("00.000");
        DecimalFormat nf = new DecimalFormat ("00");
        double tmp = x - Math.floor (x);
        double m = Math.floor (tmp * 60.0);
        double s = ((tmp * 60.0) - m ) * 60.0;
        
        int hr = (int) Math.floor (x);
        int min = (int) m;
        String arcsec = df.format(s);
        String arcmin ="";
    
        // When the seconds round up to "60.000", a minute is carried and the seconds field becomes
        // "00.00", with two decimals instead of three.
        if (arcsec.startsWith ("60")) {
            arcmin = nf.format ((min+1));
            arcsec = "00.00";
        } else {
            arcmin = nf.format (min);
        }    
        String formatted = nf.format (hr)+" "+arcmin+" "+arcsec;
        return formatted;
    }
 
    /**
     * Does the same split for degrees with a leading sign; -12.25 is made positive, gets "-", and
     * reads "-12 15 00.000".
     */
    public String strDec (double x) {
        String prefix ="";
        DecimalFormat df = new DecimalFormat ("00.000");        
        DecimalFormat nf = new DecimalFormat ("00");
        
        if (x < 0) {
                x = Math.abs(x);
                prefix = "-";
        } else {
                prefix = "+";
        }   
    
        double tmp = x - Math.floor (x);
        double m = Math.floor (tmp * 60.0);
        double s = ((tmp * 60.0) - m ) * 60.0;
    
        // For declination this holds whole degrees, not hours.
        int hr = (int) Math.floor (x);
        int min = (int)m;
        String arcsec = df.format (s);
        String arcmin ="";
    
        if (arcsec.startsWith ("60")) {
            arcmin = nf.format ((min+1));
            arcsec = "00.00";
        } else {
            arcmin = nf.format (min);
        }
    
        String formatted = nf.format (hr)+" "+arcmin+" "+arcsec;
        return new String (prefix + formatted);
    }
    
    /**
     * Always gives an explicit sign on the mantissa and the exponent, in lower case: 187.5 becomes
     * "+1.875000000000e+002" and 0.00025 becomes "+2.500000000000e-004".
     */
    private static String formatRealNumber (double val) {
       DecimalFormat e = new DecimalFormat ("0.000000000000E000");
       
       if (val >= 0.0d) {
           String formatted = e.format(val);
           // A "-" in a non-negative value's text can only come from a negative exponent, which
           // already has its sign, so only a positive exponent gets "E+".
           if (formatted.indexOf("-") == -1) {
               formatted = "+"+ formatted.replaceAll("E","E+");
           } else {
               formatted = "+" + formatted;
           }
           return formatted.toLowerCase();
       } else {
           // The value is negated before formatting, so any "-" in the text belongs to the
           // exponent, and the mantissa sign is added in front.
           String formatted = e.format (val*-1);
           if (formatted.lastIndexOf ("-") == -1) {
               formatted = "-" + formatted.replaceAll ("E","E+");
           } else {
               formatted = "-"+formatted;
           }
           return formatted.toLowerCase();
       }
   }
    
    /**
     * Returns a new array of the same component type, one slot longer, with the old elements
     * copied and the last slot null for reference types; a non-array argument returns null.
     */
    private Object arrayExpand (Object array) {
      Class arrayClass = array.getClass();
      if (! arrayClass.isArray()) return null;
      int length = Array.getLength(array);
      int newLength = length + 1;
      Class componentType = array.getClass().getComponentType();
      Object newArray = Array.newInstance (componentType,newLength);
      System.arraycopy(array,0,newArray,0,Math.min(length,newLength));
      return newArray;
    }
    
 }   // End Class MakeWcs
