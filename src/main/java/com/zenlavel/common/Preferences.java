/*
 * Holds one observer's site settings in memory and saves them to userdir/assets/observer.loc as a
 * run of 80-byte keyword cards closed by an END card. The constructor loads the file first, then
 * asks AADate for the named zone's current offset and rewrites the whole file when that offset
 * differs from the stored one. Setters change only the in-memory copy, so a caller must call
 * writeObserverFile afterwards to keep a change. Reading picks values by keyword, so card order
 * does not matter, and any field whose card is absent keeps its Java default (null, 0.0 or false).
 */
package com.zenlavel.common;

import com.zenlavel.Meeus.AADate;
import com.zenlavel.wcs.FitsException;
import com.zenlavel.wcs.FitsKeyword;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Preferences
{

	/**
	 * Base directory for the settings file; both read and write build the path by appending
	 * "/assets/observer.loc" to it.
	 */
	private String userdir;
	private String city;
  private String state;
	private String zoneid;
	private String country;
  private double latitude;
  private double longitude;
  private double elevation;
  /**
   * Zone offset as saved in the file, replaced by the live offset in the constructor whenever the
   * two differ.
   */
  private double tmzone;
  private double twilight;
  private double grslong;
  private boolean seclouds;
  private boolean selights;
  

  public Preferences(String userdir)
  {
    this.userdir = userdir;

    // Runs before the offset check so that zoneid and the saved tmzone come from the file; its
    // boolean result is ignored, so a missing file leaves every field at its default.
    readObserverFile();
    
    // store the zone's current offset if it differs from the saved one
    AADate now = new AADate();
    // Multiplying by 1.0 makes the result a double before the exact comparison below. For example,
    // a saved -5.0 against a current -4.0 triggers a rewrite.
    double offsetnow = now.getCurrentOffset(zoneid) * 1.0;
    if (offsetnow != tmzone)
    {
      tmzone = offsetnow;
      // Rewrites every field, not just the offset, from the values read a moment earlier.
      writeObserverFile();
    }      
    
  }

  public String getCity()
  {
    return city;
  }

  public String getState()
  {
    return state;
  }
  
  public String getCountry()
  {
    return country;
  }

  public String getZoneID()
  {
    return zoneid;
  }
 
  public double getZoneOffset()
  {
    return tmzone;
  }
  
  public double getLatitude()
  {
    return latitude;
  }
  
  public double getLongitude()
  {
    return longitude;
  }
  
  public double getElevation()
  {
    return elevation;
  }
  
  public double getTwilight()
  {
    return twilight;
  }
  
  public double getGRS()
  {
    return grslong;
  }
  
  public boolean getClouds()
  {
    return seclouds;
  }

  public boolean getLights()
  {
    return selights;
  }
  
  public void setCity(String city)
  {
    this.city = city;
  }

  public void setState(String state)
  {
    this.state = state;
  }
  
  public void setCountry(String country)
  {
    this.country = country;
  }

  public void setZoneID(String zoneid)
  {
    this.zoneid = zoneid;
  }
  
  /**
   * Like the other setters, this only updates memory; nothing reaches disk until writeObserverFile
   * runs.
   */
  public void setZoneOffset(double tmzone)
  {
    this.tmzone = tmzone;
  }
  
  public void setLatitude(double latitude)
  {
    this.latitude = latitude;
  }
  
  public void setLongitude(double longitude)
  {
    this.longitude = longitude;
  }
  
  public void setElevation(double elevation)
  {
    this.elevation = elevation;
  }

  
  public void setTwilight(double twilight)
  {
    this.twilight = twilight;
  }
  
  public void setGRS(double grslong)
  {
    this.grslong = grslong;
  }
  
  public void setClouds(boolean seclouds)
  {
    this.seclouds = seclouds;
  }

  public void setLights(boolean selights)
  {
    this.selights = selights;
  }
  
  public boolean writeObserverFile()
  {
    String keys = "";
    // Twelve cards in a fixed order; the reader matches by keyword prefix, so the order is not
    // relied on.
    FitsKeyword [] card = new FitsKeyword[12];
    
    card[0] = new FitsKeyword("sitecity",  city,                   "City of Observer's Location.".toUpperCase());
    card[1] = new FitsKeyword("sitestat",  state,                  "State of Observer's Location.".toUpperCase());
    card[2] = new FitsKeyword("sitectry",  country,                "Country of Observer's Location.".toUpperCase());
    card[3] = new FitsKeyword("siteid",    zoneid,                 "Local Time Zone.".toUpperCase());
    card[4] = new FitsKeyword("sitelat",   latitude,               "Geographic Latitude of Observer.".toUpperCase());
    card[5] = new FitsKeyword("sitelong",  longitude,              "Geographic longitude of observer.".toUpperCase());
    card[6] = new FitsKeyword("siteelev",  elevation,              "Geographic Elevation of Observer.".toUpperCase());
    card[7] = new FitsKeyword("sitetz",    tmzone,                 "Time Zone Offset of Observer.".toUpperCase());
    card[8] = new FitsKeyword("twilight",  twilight,               "Satellite Sighting Predictions Reference.".toUpperCase());
    card[9] = new FitsKeyword("grslong",   grslong,                "System II Longitude of the Great Red Spot.".toUpperCase());
    // Booleans are stored as the text "true" or "false"; the reader turns them back with
    // Boolean.valueOf.
    card[10] = new FitsKeyword("seclouds", new StringBuffer().append("").append(seclouds).toString(),   "Sunlit Earth Display Clouds.".toUpperCase());
    card[11] = new FitsKeyword("selights", new StringBuffer().append("").append(selights).toString(),   "Sunlit Earth Display Lights.".toUpperCase());

    for(int i=0; i< card.length; i++)
    {
      keys = new StringBuffer().append(keys).append(card[i].toString()).toString();
    }
    
    // The END card is padded to a full 80-byte block ("END" plus 77 spaces), so the reader's block
    // stepping lands on it and stops.
    keys = new StringBuffer().append(keys).append(new String(fixString("END", 80))).toString();
    
    try
    {
      File file = new File(new StringBuffer().append(userdir).append("/assets/observer.loc").toString());
      // Mode "rw" opens or creates the file without truncating it, and seek(0) overwrites from the
      // start. If an earlier file was longer, its bytes past the new END card remain, but the
      // reader stops at END and never reaches them.
      RandomAccessFile raf = new RandomAccessFile(file, "rw");
      raf.seek(0);
      raf.write(keys.getBytes());
      raf.close();
      return true;
    }
    catch (IOException e)
    {
      return false;
    }

  }


  public boolean readObserverFile()
  {
    byte [] card = new byte[80];
    FitsKeyword fitscard;
    String check = "";
    
    try
    {
      File file = new File(new StringBuffer().append(userdir).append("/assets/observer.loc").toString());
      // Mode "r" throws when the file does not exist; the outer catch turns that into a false
      // return with no field changed.
      RandomAccessFile raf = new RandomAccessFile(file, "r");
      raf.seek(0);

      try
      {
        // read 80-byte cards until the END card
        while(!check.startsWith("END"))
        {
          // The file is stepped through in fixed 80-byte blocks. Every written card must take
          // exactly 80 bytes, or later keywords fall out of alignment. The end of the file ends
          // the read like an END card.
          if (raf.read(card) < 0) break;
          // The card is parsed before its keyword is checked, so a card that FitsKeyword cannot
          // parse ends the loop through FitsException.
          fitscard = new FitsKeyword(card);
          check = new String(card).trim();

          // Each branch tests a keyword prefix on the trimmed card; unknown cards match nothing
          // and are skipped, and if a keyword appears twice the later card wins.
          if (check.startsWith("SITECITY"))
          {
            city = fitscard.getString();
          };

          if (check.startsWith("SITESTAT"))
          {
            state = fitscard.getString();
          };

          if (check.startsWith("SITECTRY"))
          {
            country = fitscard.getString();
          };

          if (check.startsWith("SITEID"))
          {
            zoneid = fitscard.getString();
          };


          if (check.startsWith("SITELAT"))
          {
            latitude = fitscard.getReal();
          };
          if (check.startsWith("SITELONG"))
          {
            longitude = fitscard.getReal();
          };

          if (check.startsWith("SITEELEV"))
          {
            elevation = fitscard.getReal();
          };

          if (check.startsWith("SITETZ"))
          {
            tmzone = fitscard.getReal();
          };


          if (check.startsWith("TWILIGHT"))
          {
            twilight = fitscard.getReal();
          };

          if (check.startsWith("GRSLONG"))
          {
            grslong = fitscard.getReal();
          };

          if (check.startsWith("SECLOUDS"))
          {
            // Boolean.valueOf yields true only for "true" in any letter case; any other text,
            // including an empty value, gives false.
            seclouds = Boolean.valueOf(fitscard.getString().trim()).booleanValue();
          };

          if (check.startsWith("SELIGHTS"))
          {
            selights = Boolean.valueOf(fitscard.getString().trim()).booleanValue();
          };

        };
      }

      catch (FitsException e)
      {
        // A parse failure ends reading early; fields filled before the bad card keep their new
        // values and the method still returns true.
        raf.close();
      }

      raf.close();
      return true;
    }
    catch (Exception e)
    {
      return false;
    }
  } //End

  // pads the trimmed string with spaces to val bytes
  private byte[] fixString(String str,int val)
  {
    String space = " ";

    String temp = str.trim();

    // When the trimmed string is already longer than val, len is negative, the loop never runs,
    // and the string is returned unpadded and untruncated.
    int len = val - temp.length();
    for (int j=0; j<len;j++)
    {
      temp = new StringBuffer().append(temp).append(space).toString();
    }

    return temp.getBytes();
  }


} // End Class
