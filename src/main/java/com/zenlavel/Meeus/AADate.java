package com.zenlavel.Meeus;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/*
This class provides date handling in UTC.  It can be
initialized from the current time, a Julian Day, a
calendar date or a FITS date, and converts between
Julian Day and Gregorian calendar dates.
*/

public class AADate
{



  /*
  Instance variables: Year, Month, Day,
  Hour, Minute, Second in UTC
  */

  private double JD;
  /**
   * JD and millis are kept in step. millis counts from the Unix epoch, which is JD 2440587.5, at
   * 86400000 ms per day.
   */
  private double millis;

  private int Month;
  private int Day;
  private int Year;
  private int Hour;
  private int Minute;
  private int Second;
  /**
   * Seconds with their fraction. setUTC sets whole seconds, julianToGregorian adds the
   * fraction, and getHeaderCard prints it.
   */
  private double dblsec;

  /*
  Calendar holding the date in GMT
  */

  private Calendar calendar;

  /**
   * Starts at the current system time.
   */
  public AADate()
  {
      //Create calendar for GMT
      calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT+00:00"), Locale.UK);
      initialize();
  }

  //Initialize with known Julian Day number
  public AADate(double JD)
  {
      calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT+00:00"), Locale.UK);
      this.JD = JD;
      julianToGregorian(JD);
      // Example: JD 2440588.5 is one day after the epoch and gives 86400000.
      millis = (JD-2440587.5D)*86400000D;
  }

  //Initialize with UTC with month-day-year-hour-minute-second
  public AADate(int month,int day,int year,int hour,int minute,int second)
  {
      calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT+00:00"), Locale.UK);
      setUTC(month,day,year,hour,minute,second);
      JD = getJD(month,day,year,hour,minute,second);
      millis = (JD-2440587.5D)*86400000D;
  }

  //Initialize with UTC with month-day-year at zero hour
  public AADate(int month,int day,int year)
  {
      calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT+00:00"), Locale.UK);
      setUTC(month,day,year,0,0,0);
      JD = getJD(month,day,year,0,0,0);
      millis = (JD-2440587.5D)*86400000D;
  }

  /*
  YYYYMMDDHHMMSS notation (14 characters), otherwise
  the current date is used
  */
  public AADate(String datenum)
  {
    calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT+00:00"), Locale.UK);
    // Any length other than 14, including empty, falls back to the current time. A 14-character
    // string with non-digits throws NumberFormatException.
    if(datenum.length()==14) {
      int year = Integer.parseInt(datenum.substring(0,4));
      int month = Integer.parseInt(datenum.substring(4,6));
      int day = Integer.parseInt(datenum.substring(6,8));
      int hour = Integer.parseInt(datenum.substring(8,10));
      int minute = Integer.parseInt(datenum.substring(10,12));
      int second = Integer.parseInt(datenum.substring(12,14));
      setUTC(month,day,year,hour,minute,second);
      JD = getJD(month,day,year,hour,minute,second);
      millis = (JD-2440587.5D)*86400000D;
    } else {
      initialize();
    }
  }


  //Set calendar to current date
  public void initialize()
  {
    millis = System.currentTimeMillis();
    // 8.64e7 is milliseconds per day, the same factor as 86400000D used elsewhere.
    JD = 2440587.5D+(millis/(8.64*Math.pow(10,7)));
    julianToGregorian(JD);
  }

  //Initialize a date with specific time in milliseconds
  public void initialize(long timeInMillis)
  {
    millis = timeInMillis * 1.0;
    JD = 2440587.5D+(millis/(8.64*Math.pow(10,7)));
    julianToGregorian(JD);
  }

  //Initialzie using julian day (note this resets millis)
  public void initialize(double JD)
  {
    this.JD = JD;
    julianToGregorian(JD);
    millis = (JD-2440587.5D)*86400000D;
  }

	/**
	* initialize the date using the fits date
	*/
	public void initializeFitsDate(String fitsdate) {
      // Every character that does not parse as a number on its own becomes a space. So
      // 2020-05-01T12:30:45 turns into six groups: year, month, day, hour, minute and second.
      // Fewer than six groups throws ArrayIndexOutOfBoundsException.
      fitsdate = fitsdate.trim();
      int len = fitsdate.length();
      String c;
      String outstr = "";
      for(int i=0;i<len;i++) {
        c = new StringBuffer().append("").
                      append(fitsdate.charAt(i)).toString();
        if(this.isNumeric(c)) {
          outstr = new StringBuffer().append(outstr).
                          append(c).toString();
        } else {
          outstr = new StringBuffer().append(outstr).
                          append(" ").toString();
        }
      }
      String[] parts = outstr.trim().split(" ");
      double y = Double.parseDouble(parts[0].trim());
      double m = Double.parseDouble(parts[1].trim());
      double d = Double.parseDouble(parts[2].trim());
      double h = Double.parseDouble(parts[3].trim());
      double min = Double.parseDouble(parts[4].trim());
      double sec = Double.parseDouble(parts[5].trim());
      // The value goes through getJD and initialize(double), so the calendar fields, JD and millis
      // all come from one value.
      double fitsjd = getJD(m,d,y,h,min,sec);

      //Set Julian Day from fits header
      this.initialize(fitsjd);

    }




  //method to set using given data
  public void set(int month,int day,int year,int hour,int minute,int second)
  {
    setUTC(month,day,year,hour,minute,second);
    JD = getJD(month,day,year,hour,minute,second);
    millis = (JD-2440587.5D)*86400000D;
  }

  //Method to remove hour, minute and second components
  public void setZeroHour()
  {
    // The date fields are kept. The rebuilt JD ends in .5 because days start at midnight.
    setUTC(getMonth(),getDay(),getYear(),0,0,0);
    JD = getJD(getMonth(),getDay(),getYear(),0,0,0);
    millis = (JD-2440587.5D)*86400000D;
  }


  /*
  Accessor methods
  */

  public int getMonth()
  {
    return(Month);
  }

  public int getDay()
  {
    return(Day);
  }

  public int getYear()
  {
    return(Year);
  }

  public int getHour()
  {
    return(Hour);
  }

  public int getMinute()
  {
    return(Minute);
  }

  public int getSecond()
  {
    return(Second);
  }

  public long getMilliseconds()
  {
      // This rounds to the nearest millisecond before flooring. A value such as 86399999.9999 from
      // JD arithmetic therefore gives 86400000, not 86399999.
      long returnval = (long)Math.floor(round(millis,0));
  	  return(returnval);
    }

  public double getJulianDate()
  {
    return(JD);
  }
	/**
	* getEpoch returns the date as a decimal year,
	* where the fraction is the day of year
	* including time divided by the year length
	*/
	public double getEpoch() {
		// Day of year counts from 1, so January 1 at 00:00 in a non-leap year gives Year + 1/365.
		// Only the integer Second is used, so fractional seconds are left out.
		double fraction = (Hour+Minute/60.0+Second/3600.0)/24.0;
	  double doy = this.getDayOfYear();
		fraction = fraction+doy;
		if(this.isLeap()) {
			fraction = fraction/366.0;
		} else {
			fraction = fraction/365.0;
		}
		fraction = fraction+(Year*1.0);
		return(fraction);
	}

  public boolean isLeap() {
     // Gregorian leap rule: 1900 is not a leap year, 2000 is.
     if ((Year % 4 == 0 && Year % 100 != 0) || Year % 400 == 0) {
        return true;
     } else {
        return false;
     }
  }

  public Calendar getCalendar() {
      return this.calendar;
  }

  public int getDayOfYear() {
     // This reads the calendar, not the int fields. Every constructor and initializer keeps the
     // calendar set through setUTC.
     return calendar.get(Calendar.DAY_OF_YEAR);
  }

  public String getMonthStr() {
      // Short month name in lower case, such as jan, formatted in the default locale.
      String namemonth = getFormattedDate(calendar,"MMM").toLowerCase();
      return namemonth;
  }

  public Calendar getLocalCalendar(String timezoneid)
  {
      //Create calendar for specific timezoneid
      TimeZone tz = TimeZone.getTimeZone(timezoneid);
      // Same instant as this date, with fields in the given zone. An unknown id gives GMT, as
      // TimeZone.getTimeZone does.
      Calendar localcalendar = new GregorianCalendar(tz);
      //Set current time in milliseconds
      localcalendar.setTimeInMillis(this.calendar.getTimeInMillis());
      return localcalendar;
  }

//get the currect offset (DST dependent) from GMT in hours
  public int getCurrentOffset(String timezoneid) {
      //Create calendar for specific timezoneid
      TimeZone tz = TimeZone.getTimeZone(timezoneid);
      Calendar localcalendar = new GregorianCalendar(tz);
      //Set current time in milliseconds
      localcalendar.setTimeInMillis(this.calendar.getTimeInMillis());
      // Integer division truncates, so a zone at +05:30 gives 5. The offset includes daylight
      // saving at this instant.
      return tz.getOffset(localcalendar.getTimeInMillis())/60/60/1000;
  }

  public TimeZone getLocalTimeZone(String timezoneid) {
      //Create calendar for specific timezoneid
      TimeZone tz = TimeZone.getTimeZone(timezoneid);
      return tz;
  }


    //Extract character string based on calendar
  /*
  EEE 	Text 	Day in Week; Tuesday 	DAY_OF_WEEK 	Calendar.SUNDAY
  MMMM 	Text 	Month in year; July 	DAY_OF_MONTH 	Calendar.JANUARY
  HH 	Number 	Hour in 24 hour format; 00 	HOUR_OF_DAY 	0
  kk 	Number 	Hour in 24 hour format; 24 	HOUR_OF_DAY 	24
  KK 	Number 	Hour in am/pm (0-11); 00 	HOUR 	0
  hh 	Number 	Hour in am/pm (1-12); 12 	HOUR 	12
  z 	General time zone 	Time zone; Pacific Standard Time; PST; GMT-08:00 	ZONE_OFFSET 	None
  Z 	RFC 822 time zone 	Time zone; -0800 	ZONE_OFFSET 	None
  */
  //Return the date format based on calendar and string format e.g. "MMMM"
  public String getFormattedDate(Calendar mycal,String format)
  {
      SimpleDateFormat simple = new SimpleDateFormat(format);
      simple.setCalendar(mycal);
      Format formatter;
      formatter = simple;
      String stamp = formatter.format(mycal.getTime());
      return(stamp);
  }

  //Return the date format based on local calendar and format "MMM dd, yyyy HH:mm:ss z" in upper case
  public String getFormattedDate(String timezoneid)
  {
      Calendar mycal = getLocalCalendar(timezoneid);
      String format = "MMM dd, yyyy HH:mm:ss z";
      SimpleDateFormat simple = new SimpleDateFormat(format);
      simple.setCalendar(mycal);
      Format formatter;
      formatter = simple;
      String stamp = formatter.format(mycal.getTime());
      return(stamp.toUpperCase());
  }

	//Return the date in MPC format YYYY MM DD.ddddd where ddddd is decimal days
	public String getMpcFormattedDate() {
		DecimalFormat df = new DecimalFormat("00");
		DecimalFormat yf = new DecimalFormat("0000");
		DecimalFormat dd = new DecimalFormat("00.00000");
    	double dayval = (1.0)*this.getDay();
		// Time of day is added as a fraction of the day: day 5 at 06:00:00 gives 05.25000. The
		// result ends in a trailing space.
		double decday = dayval+((((1.0)*getHour())+(getMinute()/60.0)+(getSecond()/3600.0))/24.0);
		String stamp = new StringBuffer().append(yf.format(this.getYear())).append(" ").
				 				append(df.format(this.getMonth())).append(" ").
				 				append(dd.format(decday)).append(" ").toString();
		return(stamp);
	}

  //Method to get date in form YYYYMMDD.HHMMSS notation
  public String getDateNum() {
    DecimalFormat df = new DecimalFormat("00");
    DecimalFormat yf = new DecimalFormat("0000");
    // Example: 2000-01-01 12:00:00 gives 20000101.120000.
    String tm = new StringBuffer().append(yf.format(getYear())).append(df.format(getMonth())).append(df.format(getDay())).
                  append(".").
                  append(df.format(getHour())).append(df.format(getMinute())).append(df.format(getSecond())).toString();
    return tm.trim();
  }


  /**
   * getHeaderCard() returns ISO date YYYY-MM-DDTHH:MM:SS.SSS
   */
  public String getHeaderCard() {
    DecimalFormat df = new DecimalFormat("00");
    DecimalFormat yf = new DecimalFormat("0000");
    DecimalFormat sf = new DecimalFormat("00.000");
    // Seconds come from dblsec, so the three decimals carry a value only when the date was set
    // through a Julian Day.
    String tm = new StringBuffer().append(yf.format(getYear())).append("-").append(df.format(getMonth())).append("-").
                  append(df.format(getDay())).append("T").
                  append(df.format(getHour())).append(":").append(df.format(getMinute())).append(":").
                  append(sf.format(this.dblsec)).toString();
    return tm.trim();
  }

  //Method to check when October 15,1582 is reached (or exceeded)
  //to see if using Gregorian calendar
  public boolean isGregorian()
  {
    // 1582-10-15 packed as YYYYMMDD gives 15821015. Packed dates compare in calendar order.
    double gregNum = 1582*10000D+10*100D+15D;
    double dateNum = (1D*getYear())*10000D+(1D*getMonth())*100D+(1D*getDay())+
                    getHour()/100+getMinute()/10000+getSecond()/1000000;

    if(dateNum>=gregNum) {
      return(true);
    }

    return(false);
  }

  //Method to check a specific date as Gregorian calendar or not
  public boolean isGregorian(long Year,long Month,long Day)
  {
    double gregNum = 1582*10000D+10*100D+15D;
    double dateNum = (1D*Year)*10000D+(1D*Month)*100D+(1D*Day);

    if(dateNum>=gregNum) {
      return(true);
    }

    return(false);
  }

  //Set UTC date
  public boolean setUTC(int month,int day,int year,int hour,int minute,int second)
  {
    // The int fields and the calendar must always be set together. getDayOfYear, getMonthStr and
    // the local calendars read only the calendar.
    Month=month;
    Day=day;
    Year=year;
    Hour=hour;
    Minute=minute;
    Second=second;
    dblsec=second;

    //Clear calendar
    calendar.clear(Calendar.HOUR_OF_DAY);
    calendar.clear(Calendar.MINUTE);
    calendar.clear(Calendar.SECOND);
    calendar.clear(Calendar.MONTH);
    calendar.clear(Calendar.DAY_OF_MONTH);
    calendar.clear(Calendar.YEAR);

    //Set calendar to new time values (month is zero based)
    calendar.set(Calendar.HOUR_OF_DAY,hour);
    calendar.set(Calendar.MINUTE,minute);
    calendar.set(Calendar.SECOND,second);
    calendar.set(Calendar.MONTH,(month-1));
    calendar.set(Calendar.DAY_OF_MONTH,day);
    calendar.set(Calendar.YEAR,year);

    return(true);
  }

  /*
  Method to convert Julian date to Gregorian date
  */

  private void julianToGregorian(double JD)
  {
     //Add 0.5 so the day starts at midnight
     JD=JD+0.5D;


     // Example: JD 2451545.0 plus 0.5 gives Z 2451545 and F 0.5. This works out to 2000-01-01
     // 12:00:00.
     double A = 0D;
     double Z = Math.floor(JD);
     double F = JD-Z;
     double alpha = Math.floor((Z-1867216.25D)/36524.25D);

     // Below 2299161, the day of 1582-10-15, the Julian calendar applies and no century correction
     // is made.
     if(Z<2299161D) {
       A=Z;
     } else {
       A=Z+1+alpha-Math.floor(alpha/4D);
     }

     double B = A+1524D;
     double C = Math.floor((B-122.1D)/365.25D);
     double D = Math.floor(365.25D*C);
     double E = Math.floor((B-D)/30.6001D);

     int day = (int)Math.floor((B-D-Math.floor(30.6001D*E))+F);
     int month=0;
     int year=0;

     // E of 14 or 15 means January or February, which fall in year C-4715.
     if(E<14D) {
       month = (int)Math.floor(E-1);
     } else if((E==14D)||(E==15D)) {
       month = (int)Math.floor(E-13);
     }

     if(month>2D) {
       year = (int)Math.floor(C-4716D);
     } else if((month==1D)||(month==2D)) {
       year = (int)Math.floor(C-4715D);
     }

     // Hour, minute and second come from the day fraction rounded to the millisecond, so a
     // whole second does not fall one short. The fractional remainder is kept only in dblsec.
     long ms=Math.round(F*86400000D);
     int hour=(int)(ms/3600000L);
     int min=(int)(ms/60000L%60L);
     int sec=(int)(ms/1000L%60L);

     this.setUTC(month,day,year,hour,min,sec);
     this.dblsec=(ms%60000L)/1000D;

  }

  /*
  Method to calculate julian date from date
  */

  public double getJD(double month,double day,double year,double hour,double min,double sec)
  {

    double a=0D;
    double b=0D;

     double gregNum = (1582*10000D+10*100D+15D);
     // Time is packed as a fraction, so any time on 1582-10-15 counts as Gregorian.
     double dateNum = (1D*year)*10000D+(1D*month)*100D+(1D*day)+hour/100.0+min/10000.0+sec/1000000D;

    double x=((sec/60D)+min)/60D;
    double y=(x+hour)/24D;
    day=day+y;

    // January and February count as months 13 and 14 of the previous year. This puts a leap day at
    // the end of the counted year.
    if((month==1D)||(month==2D)) {
  		year=year-1;
  		month=month+12;
    }

    //Check if Gregorian calendar
    if(dateNum>=gregNum) {
    	// Century correction: for January 2000, shifted to year 1999, a is 19 and b is -13.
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
    // Example: 2000-01-01 12:00:00 gives b -13, c 730134, dd 428 and day 1.5, for a total of
    // 2451545.0.
    double d=b+c+dd+day+1720994.5D;
    return d;
  }

  /*
  Method to round number to a specific decimal place
  */

  private double round(double num,int dp)
  {
    // Example: round(86399999.9999, 0) gives 86400000.0.
    return(Math.round(num*Math.pow(10,dp))/Math.pow(10,dp));
  }

  //Method to check a string for number
  private boolean isNumeric(String number) {
    // A single character such as '-', '.' or 'T' does not parse, so for one-character input only
    // digits count as numeric.
    try {
      Double.parseDouble(number.trim());
      return true;
    } catch(NumberFormatException nfe) {
      return false;
    }
  }

}
