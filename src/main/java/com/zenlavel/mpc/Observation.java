package com.zenlavel.mpc;

import com.zenlavel.Meeus.AADate;
import com.zenlavel.wcs.Utilities;

/**
 * One 80-column observation record. Each setter keeps its field at a fixed width, so createRecord
 * can simply concatenate them.
 */
public class Observation
{
	private final int MINORPLANET = 0;
	private final int COMET = 1;
	private final int SATELLITE = 2;
	private final char space = ' ';
	private final char slash = '/';
	private final AADate date = new AADate();
	private final Utilities utils = new Utilities();
	private final RomanNumeral roman = new RomanNumeral();
	private int recordtype = 0;
	private String mpldesignation = "     ";
	private String cmtdesignation = "    ";
	private String cmtorbit = " ";
	private String satdesignation = "   ";
	private String planetid = " ";
	private String prodesignation = "       ";
	private String discovery = " ";
	private String observationdate = "                 ";
	private String note1 = " ";
    private String note2 = " ";
	private String blank1 = "         ";
	private String blank2 = "      ";
	private String rightascension = "            ";
	private String declination = "            ";
	private String magnitude = "      ";
	private String obscode = "   ";
	private boolean provisional = false;
	/**
	 * Index 0 is unused, so each index equals its 1-based record column. That needs 81 slots.
	 */
	private String[] record = new String[81];

	/**
	 *
	 * @return String
	 */
	public String createRecord()
	{
		// Field widths for a minor planet are 5+7+1+1+1+17+12+12+9+6+6+3 = 80. A comet splits the
		// first 5 into 4+1, and a satellite into 1+3+"S". An unknown type yields "".
		String recordstr = "";
		switch (recordtype)
		{
			case MINORPLANET:
				recordstr = mpldesignation + prodesignation + discovery + note1 + note2 +
							observationdate + rightascension + declination + blank1 + magnitude + blank2 +
							obscode;
				break;
			case COMET:
				recordstr = cmtdesignation + cmtorbit + prodesignation + discovery + note1 + note2 +
							observationdate + rightascension + declination + blank1 + magnitude + blank2 +
							obscode;
				break;
			case SATELLITE:
				recordstr = planetid + satdesignation + "S" + prodesignation + discovery + note1 + note2 +
							observationdate + rightascension + declination + blank1 + magnitude + blank2 +
							obscode;
				break;
		}
		return recordstr;
	}

	/**
	 *
	 * @param designation String
	 * @param provisional boolean
	 */
	public void setMinorPlanetDesignation(String designation, boolean provisional)
	{
		this.provisional = provisional;
		recordtype = MINORPLANET;
		int len = designation.trim().length();
		if (provisional)
		{
			prodesignation = fixString(designation, space, 7, false);
			mpldesignation = fixString(" ", space, 5, false);
		}
		else // Permanent designation
		{
			// A six-character number takes a letter for its first two digits, 10 as "A", 11 as
			// "B" and so on, for example "100345" gives "A0345" and "110345" gives "B0345".
			if ((len>5)&&(designation.trim().matches("[1-9][0-9]{5}")))
			{
				designation = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".charAt(
						Integer.parseInt(designation.trim().substring(0,2))-10) + designation.trim().substring(2);
			}
			// Left-padded with zeros and cut to 5, for example "433" gives "00433".
			mpldesignation = fixString(designation, "0", 5, true);
			prodesignation = fixString(" ", space, 7, false);
		}
	}

	/**
	 *
	 * @param designation String
	 * @param provisional boolean
	 */
	public void setCometDesignation(String designation, boolean provisional)
	{
		this.provisional = provisional;
		recordtype = COMET;
		discovery = " ";
		if (provisional)
		{
			prodesignation = fixString(designation, space, 7, false);
			cmtdesignation = fixString(" ", space, 4, false);
		}
		else // Permanent designation
		{
			// The character before the slash, or the last one when there is no slash, is the orbit
			// type, and the digits before it are the number.
			// Example: "12P/x" gives orbit "P" and designation "0012".
			int pos = designation.indexOf(slash);
			if (pos < 0) pos = designation.length();
			designation = designation.substring(0,pos).trim();
			cmtorbit = designation.substring(designation.length()-1);
			String num = designation.substring(0,designation.length()-1);
			// A number longer than 4 digits leaves the designation fields unchanged.
			if (num.length() <= 4)
			{
				cmtdesignation = fixString(num, "0", 4, true);
				prodesignation = fixString(" ", space, 7, false);
			}
		}
	}

	/**
	 *
	 * @param designation String
	 * @param provisional boolean
	 */
	public void setSatelliteDesignation(String designation, boolean provisional)
	{
		this.provisional = provisional;
		recordtype = SATELLITE;
		discovery = " ";
		// A non-numeric permanent designation is converted to its integer form by RomanNumeral.
		if ((!isNumeric(designation.trim())) && (!provisional))
		{
			roman.initialize(designation.trim());
			designation = roman.toInt()+"";
		}
		int len = designation.trim().length();
		if (provisional)
		{
			prodesignation = fixString(designation, space, 7, false);
			satdesignation = fixString(" ", space, 3, false);
		}
		else // Permanent designation
		{
			// More than 3 digits leaves the designation fields unchanged.
			if (len<=3)
			{
				satdesignation = fixString(designation, "0", 3, true);
				prodesignation = fixString(" ", space, 7, false);
			}
		}
	}

	/**
	 *
	 * @param discovered boolean
	 */
	public void setDiscovery(boolean discovered)
	{
		if (discovered)
		{
			discovery = "*";
		}
		else
		{
			discovery = " ";
		}
	}

	/**
	 *
	 * @param orbitstr String
	 */
	public void setCometOrbit(String orbitstr)
	{
		// Anything other than one non-blank character keeps the previous value.
		if ((orbitstr != null)&&(orbitstr.trim().length()==1))
		{
			cmtorbit = orbitstr.trim();
		}
	}

	/**
	 *
	 * @param id String
	 */
	public void setPlanetIdentifier(String id)
	{
		if (id.trim().length()==1)
		{
			planetid = id.trim();
		}
	}

	/**
	 *
	 * @param note String
	 */
	public void setNote1(String note)
	{
		if (note.trim().length()==1)
		{
			note1 = note.trim();
		}
	}
    public void setNote2(String note)
    {
      if (note.trim().length()==1)
      {
        note2 = note.trim();
      }
    }

	/**
	 *
	 * @param mag String
	 * @param band String
	 */
	public void setMagnitude(String mag, String band)
	{
		if (band.trim().length()<1)
		{
			band = " ";
		}
		else
		{
			band = band.trim();
		}
		String temp = "";
		// A non-numeric mag leaves four spaces. Example: "15.26" with "V" gives "15.3 V". Values
		// of 100 or more lose characters to the 4-wide cut.
		if (isNumeric(mag.trim()))
		{
			double magval = Double.parseDouble(mag.trim());
			temp = round(magval,1)+"";
		}
		String magtmp = fixString(temp, space, 4, true);
		magnitude = magtmp + " " + band;
	}

	/**
	 *
	 * @param obsdate String
	 */
	public void setObservationDate(String obsdate)
	{
		// A numeric string is handled by the double overload. Anything else is parsed as a FITS
		// date.
		if (isNumeric(obsdate.trim()))
		{
			double dateval = Double.parseDouble(obsdate.trim());
			setObservationDate(dateval);
		}
		else
		{
			date.initializeFitsDate(obsdate);
			observationdate = date.getMpcFormattedDate();
		}
	}

	/**
	 *
	 * @param obsdate double
	 */
	public void setObservationDate(double obsdate)
	{
		date.initialize(obsdate);
		observationdate = date.getMpcFormattedDate();
	}

	/**
	 *
	 * @param month double
	 * @param day double
	 * @param year double
	 * @param hour double
	 * @param min double
	 * @param sec double
	 */
	public void setObservationDate(double month, double day, double year, double hour, double min, double sec)
	{
		double jd = date.getJD(month,day,year,hour,min,sec);
		date.initialize(jd);
		observationdate = date.getMpcFormattedDate();
	}

	/**
	 * Sets the Ra.
	 * @param ra the Ra.
	 *
	 */
	public void setRa(double ra)
	{
		rightascension = utils.strRa(ra,false);
		// Replaces a trailing "0" with a space, so the width stays the same.
		if (rightascension.endsWith("0"))
		{
			rightascension = rightascension.substring(0,rightascension.length()-1) + " ";
		}
	}

	/**
	 * Sets the Ra.
	 * @param rastr the Ra.
	 *
	 */
	public void setRa(String rastr)
	{
		double ra = utils.toDecimal(rastr.trim());
		rightascension = utils.strRa(ra,false);
		if (rightascension.endsWith("0"))
		{
			rightascension = rightascension.substring(0,rightascension.length()-1) + " ";
		}
	}

	/**
	 * Sets the Dec.
	 * @param dec the Dec.
	 *
	 */
	public void setDec(double dec)
	{
		declination = utils.strDec(dec,false);
		if (declination.endsWith("0"))
		{
			declination = declination.substring(0,declination.length()-1) + " ";
		}
	}

	/**
	 * Sets the Dec.
	 * @param decstr the Dec.
	 *
	 */
	public void setDec(String decstr)
	{
		double dec = utils.toDecimal(decstr.trim());
		declination = utils.strDec(dec,false);
		if (declination.endsWith("0"))
		{
			declination = declination.substring(0,declination.length()-1) + " ";
		}
	}

	/**
	 * Sets the MPC 3 character observatory code
	 * @param code the 3 character MPC observatory code
	 */
	public void setObservatoryCode(String code)
	{
		// Right-aligned to 3 characters. A longer code keeps only its first 3.
		obscode = fixString(code.trim(), space, 3, true);
	}

	/**
	 * <p>
	 * @return boolean - true if it contained a provisional, false otherwise
	 */
	public boolean isProvisional()
	{
		return provisional;
	}

	/**
	 * <p>
	 * @return int - 0=MPL 1=COMET 2=SATELLITE
	 */
	public int getType()
	{
		return recordtype;
	}

	/**
	 * <p>
	 * @return String - The permanent MPL designation
	 */
	public String getMinorPlanetDesignation()
	{
		return mpldesignation;
	}

	/**
	 * <p>
	 * @return String - The permanent COMET designation
	 */
	public String getCometDesignation()
	{
		return cmtdesignation;
	}

	/**
	 * <p>
	 * @return String - The permanent SATELLITE designation
	 */
	public String getSatelliteDesignation()
	{
		return satdesignation;
	}

	/**
	 * <p>
	 * @return String - The provisional designation
	 */
	public String getProvisionalDesignation()
	{
		return prodesignation;
	}

	/**
	 * <p>
	 * @return String - The comet orbit (or space for no comet)
	 */
	public String getCometOrbit()
	{
		return cmtorbit;
	}

	/**
	 * <p>
	 * @return String - The MPC satellite planet ID (or space for no satellite)
	 */
	public String getPlanetID()
	{
		return planetid;
	}

	/**
	 * <p>
	 * @return String - The MPC discovery (or space for no discovery flag)
	 */
	public String getDiscovery()
	{
		return discovery;
	}

	/**
	 * <p>
	 * @return String - A string containing the observation date in the MPC
	 * fixed width format.
	 */
	public String getObservationDate()
	{
		return observationdate;
	}

	/**
	 * <p>
	 * @return String - A string containing the ra in the MPC fixed width
	 * format.
	 */
	public String getRa()
	{
		return rightascension;
	}

	/**
	 * <p>
	 * @return String - A string containing the dec in the MPC fixed width
	 * format.
	 */
	public String getDec()
	{
		return declination;
	}

	/**
	 * <p>
	 * @return String - The MPC magnitude as a string in the fixed width format
	 */
	public String getMagnitude()
	{
		return magnitude;
	}

	/**
	 * <p>
	 * @return String - The MPC observatory code in the fixed width format
	 */
	public String getObservatoryCode()
	{
		return obscode;
	}

	/**
	 * <p>
	 * @return String - The MPC note one
	 */
	public String getNote1()
	{
		return note1;
	}

  /**
   * <p>
   * @return String - The MPC note two
   */
  public String getNote2()
  {
    return note2;
  }

	//-----------------------------------------------------------------
	// [UTILITY] Pads or truncates the string to the specified size
	//-----------------------------------------------------------------
	private String fixString(String str, String delimiter, int val, boolean precede)
	{
		String temp = str.trim();
		if (temp.length()>val)
		{
			temp = temp.substring(0,val);
		}
		int len = val - temp.length();
		if (precede)
		{
			for (int j=0; j<len; j++)
			{
				temp = delimiter + temp;
			}
		}
		else
		{
			for (int j=0; j<len; j++)
			{
				temp = temp + delimiter;
			}
		}
		return temp;
	}

	private String fixString(String str, char delimiter, int val, boolean precede)
	{
		String temp = str.trim();
		if (temp.length()>val)
		{
			temp = temp.substring(0,val);
		}
		int len = val - temp.length();
		if (precede)
		{
			for (int j=0; j<len; j++)
			{
				temp = delimiter + temp;
			}
		}
		else
		{
			for (int j=0; j<len; j++)
			{
				temp = temp + delimiter + "";
			}
		}
		return temp;
	}

  public double round( double num, int dp)
  {
      // Math.round rounds halves up. Example: 15.26 gives 152.6, then 153, then 15.3.
      return Math.round(num*Math.pow(10d,dp))/Math.pow(10d,dp);
  }

	//-----------------------------------------------------------------
	// [UTILITY] Determine if the string contains a number.
	//-----------------------------------------------------------------
	public boolean isNumeric(String number)
	{
		try
		{
			// Accepts anything Double.parseDouble does, such as "1e3" or "NaN". A null argument
			// throws NullPointerException, which is not caught here.
			Double.parseDouble(number.trim());
			return true;
		}
		catch (NumberFormatException nfe)
		{
			return false;
		}
	}

	// Parses an 80 column MPC observation record into its fields.
	public boolean readRecord(String line) throws Exception
	{
		// The line must be exactly 80 characters, with no line terminator.
		if (line.length() != 80){throw new Exception("Record length is invalid");}
		// Clears the type and provisional flag left by a previous record.
		resetRecord();

		// Array starts at 1 so indices match the record columns
		record[0] = " ";
		for (int i=1; i<line.length()+1; i++)
		{record[i] = line.substring(i-1,i);}

		// Overlapping column ranges read every layout at once. Only those matching recordtype are
		// meaningful.
		mpldesignation = getParameter(1,5);
		cmtdesignation = getParameter(1,4);
		cmtorbit = getParameter(5,5);
		satdesignation = getParameter(2,4);
		planetid = getParameter(1,1);
		prodesignation = getParameter(6,12);
		discovery = getParameter(13,13);
		observationdate = getParameter(16,32);
		note1 = getParameter(14,14);
        note2 = getParameter(15,15);
		blank1 = getParameter(57,65);
		blank2 = getParameter(72,77);
		rightascension = getParameter(33,44);
		declination = getParameter(45,56);
		magnitude = getParameter(66,71);
		obscode = getParameter(78,80);

		// Set the record type
		String[] orbits = {"C","P","D","X","A"};
		// Column 5 decides the type. A digit or space means minor planet, C, P, D, X or A means
		// comet, and S means satellite. Any other letter keeps MINORPLANET from the reset.
		if ((!isNumeric(cmtorbit))&&(!cmtorbit.equals(" ")))
		{
			for (int i=0; i<orbits.length; i++)
			{
				if (cmtorbit.equals(orbits[i]))
				{
					recordtype = COMET; break;
				}
			}
			if (cmtorbit.equals("S")){recordtype = SATELLITE;}
		}

		else
		{
			recordtype = MINORPLANET;
		}

		// No permanent number means a provisional designation
		if (cmtdesignation.trim().equals("")){provisional = true;}

		return true;
	}
	/**
	 * Both ends are inclusive and 1-based, so (78,80) returns 3 characters.
	 */
	private String getParameter(int start, int end)
	{
		String parameter = "";
		for (int i=start; i<end+1; i++)
		{parameter = parameter + record[i];}
		return parameter;
	}
	public boolean resetRecord()
	{
		recordtype = MINORPLANET;
		mpldesignation = "     ";
		cmtdesignation = "    ";
		cmtorbit = " ";
		satdesignation = "   ";
		planetid = " ";
		prodesignation = "       ";
		discovery = " ";
		observationdate = "                 ";
		note1 = " ";
        note2 = " ";
		blank1 = "         ";
		blank2 = "      ";
		rightascension = "            ";
		declination = "            ";
		magnitude = "      ";
		obscode = "   ";
		provisional = false;
		return true;
	}
}
