/*
 * Builds an HTML page whose preformatted block lists, for one year, the date and time of each new
 * moon, first quarter, full moon and last quarter. buildPhaseTable stores the year in the syear
 * field, then walks a run of lunation numbers and asks getMoonPhaseDates for one 25-character cell
 * per phase. Each cell's Julian day is a polynomial mean time plus sums of periodic sine terms,
 * with the term set chosen by the phase, and julianToGregorian turns that day into a calendar
 * string. That conversion compares its year with syear and returns blanks otherwise, so syear must
 * be set before any cell is built.
 */
package com.zenlavel.moon;

import java.text.DecimalFormat;

//***********************************************************************
//                           PhaseTable
//***********************************************************************
public class PhaseTable
   {
   /**
    * Shared between calls: set by buildPhaseTable and read by julianToGregorian to blank out
    * phases from other years, so each cell depends on the year of the latest buildPhaseTable call
    * on this instance.
    */
   private double syear;
 
//=======================================================================
//                           buildPhaseTable
//=======================================================================
   public String buildPhaseTable(double syear)
      {
      // Must come before the loop below, because julianToGregorian filters on this field. If syear
      // has a fractional part, the computed year never equals it, so every cell is blank and the
      // table has only headers.
      this.syear = syear;
      String chart = "<html>\n";
      chart += "<head>\n";
      chart += "<title>Moon Phases</title>\n";
      chart += "</head>\n";
      chart += "<body>\n";
      chart += "<p>&nbsp;</p>\n";
      chart += "<p>&nbsp;</p>\n";
      chart += "<pre>\n";
      // floor drops any fraction from the year in the title, and the title is padded to 100
      // characters, the width of four 25-character cells.
      chart += "  " + fixString((int)(Math.floor(syear)) + " MOON PHASES (UNIVERSAL TIME)",100) + "\n";
      chart += "  " + fixString("NEW MOON",25) + fixString("FIRST QUARTER",25) + 
               fixString("FULL MOON",25) + fixString("LAST QUARTER",25) + "\n\n";
      // Column headings for month, day, year, hour, minute and second. A filled cell such as "JAN
      // 06 2000 18:14:24" takes 20 characters and is padded to 25.
      chart += "   M   D   Y   H  N  S      M   D   Y   H  N  S      M   D   Y   H  N  S      M   D   Y   H  N  S      \n";
      
      // One row per lunation; lunation 0 is the new moon of 2000 January 6. The rows run from two
      // lunations before the year to one after it, and rows with no date in syear are left out.
      double first = Math.floor((syear - 2000.0) * 12.3685) - 2;
      // 17 rows span about 17 × 29.53 ≈ 502 days, enough to cover a year from two lunations before
      // it. For syear 2024, (24 × 12.3685) = 296.844, so first is 294 and k runs from 294 to 310.
      for(double k = first; k < first + 17; k++)
         {
         String line = "";
         
         // Phases 1..4 each add a 25-character cell.
         for(int i = 1; i < 5; i++)
            {
            line += getMoonPhaseDates(k, i);
            }
         
         // Rows whose four cells all fall outside syear are nothing but spaces, so trim leaves
         // them empty and they are skipped.
         if(line.trim().length() > 0)
            {
            chart += "  " + line + "\n";
            }
         }  
      
      chart += "</pre>\n";
      chart += "</body>\n";
      chart += "</html>\n";
      
      return chart;
      }
      
//=======================================================================
//                           getMoonPhaseDates
//=======================================================================
     private String getMoonPhaseDates(double lunation, int phase)
         {  
         double bit = 0.0;
         
         // The phase adds a quarter lunation to k. Only 1 to 4 are passed in, so bit is always set
         // here.
         switch(phase)
            {
            case 1:
               bit = 0.0;
               break;
               
            case 2:
               bit = 0.25;
               break;
               
            case 3:
               bit = 0.5;
               break;
               
            case 4:
               bit = 0.75;
               break;               
            }

         //Calculate the phasedate:   
         double k = lunation + bit;

         // At 12.3685 lunations a year, 1236.85 lunations make a century, so T is centuries from
         // lunation 0.
         double T  = k / 1236.85;
         double T2 = Math.pow(T, 2);
         double T3 = Math.pow(T, 3);
         double T4 = Math.pow(T, 4);
         
         // Mean phase time as a Julian day: each whole lunation adds about 29.53 days. At k = 0
         // this is 2451550.09766, and at k = 0.5 it is about 2451564.863.
         double jde = 2451550.09766 + 29.530588861 * k + 0.00015437 * T2 - 0.00000015 * T3 + .00000000073 * T4;
         // A factor just below 1 that scales each periodic term containing M once, or twice for
         // terms in 2M, in the term sums below.
         double E = 1.0 - 0.002516 * T - 0.0000074 * T2;
         double M = 2.5534 + 29.1053567 * k - 0.0000014 * T2 - 0.00000011 * T3;
         double M1 = 201.5643 + 385.81693528 * k + 0.0107582 * T2 + 0.00001238 * T3 - 0.000000058 * T4;
         double F = 160.7108 + 390.67050284 * k - 0.0016118 * T2 - 0.00000227 * T3 + 0.000000011 * T4;
         double O = 124.7746 - 1.56375588 * k + 0.0020672 * T2 + 0.00000215 * T3;

         // The four angles are in degrees and are brought into 0 to 360 only to keep them small;
         // the sin and cos helpers would give the same result for any multiple of 360.
         M = in360(M);
         M1 = in360(M1);
         F = in360(F);
         O = in360(O);

         // Fourteen more angles in degrees, paired by index with the amplitudes in correction.
         // They are not reduced, which is harmless because sin is periodic.
         double[] A = new double[14];
         A[ 0] = 299.77 + 0.107408 * k - 0.009173 * T2;
         A[ 1] = 251.88 + 0.016321 * k;
         A[ 2] = 251.83 + 26.651886 * k;
         A[ 3] = 349.42 + 36.412478 * k;
         A[ 4] = 84.66 + 18.206239 * k;
         A[ 5] = 141.74 + 53.303771 * k;
         A[ 6] = 207.14 + 2.453732 * k;
         A[ 7] = 154.84 + 7.30686 * k;
         A[ 8] = 34.52 + 27.261239 * k;
         A[ 9] = 207.19 + 0.121824 * k;
         A[10] = 291.34 + 1.844379 * k;
         A[11] = 161.72 + 24.198154 * k;
         A[12] = 239.56 + 25.513099 * k;
         A[13] = 331.55 + 3.592518 * k;
      
         // Amplitudes in days. They total 0.001292 days, so sumA can move a phase by at most about
         // 112 seconds.
         double[] correction = new double[14];
         correction[ 0] = 0.000325;
         correction[ 1] = 0.000165;
         correction[ 2] = 0.000164;
         correction[ 3] = 0.000126;
         correction[ 4] = 0.000110;
         correction[ 5] = 0.000062;
         correction[ 6] = 0.000060;
         correction[ 7] = 0.000056;
         correction[ 8] = 0.000047;
         correction[ 9] = 0.000042;
         correction[10] = 0.000040;
         correction[11] = 0.000037;
         correction[12] = 0.000035;
         correction[13] = 0.000023;

         double sumA = 0.0;
         for(int i = 0; i < A.length; i++)
            {
            sumA += correction[i] * sin(A[i]);
            }
            
         //Add the approriate terms for the kind of phase:
         //phase:
         // 1 = New Moon
         // 2 = First Quarter
         // 3 = Full Moon
         // 4 = Last Quarter
         
         double phasedate = 0.0;
         
         // The large correction depends on the phase: new and full moon each have their own term
         // set, while both quarters share one and differ only in the sign of getW.
         switch(phase)
            {
            case 1:
               double nmt = newMoonTerms(M, M1, F, O, E);
               phasedate = jde + nmt + sumA;
               break;
               
            case 2:
               double qmt1 = quarterMoonTerms(M, M1, F, O, E);
               // First quarter adds the W adjustment and last quarter subtracts it. Its size is at
               // most 0.00306 + 0.00038 + 0.00026 + 3 × 0.00002 = 0.00376 days, about 5.4 minutes.
               double FW = getW(M, M1, F, E);
               phasedate = jde + qmt1 + FW + sumA;  
               break;
               
            case 3:
               double fmt = fullMoonTerms(M, M1, F, O, E);
               phasedate = jde + fmt + sumA;
               break;
               
            case 4:
               double qmt2 = quarterMoonTerms(M, M1, F, O, E);
               double LW = -getW(M, M1, F, E);
               phasedate = jde + qmt2 + LW + sumA;  
               break;
            }
      
         // The result is a fixed 25-character cell, either a date or spaces.
         return julianToGregorian(phasedate);
         }

//=======================================================================
//                           newMoonTerms
//=======================================================================
       private double newMoonTerms(double M, double M1, double F, double O, double E)
         {
         // Sum of periodic terms in days, added to the mean time. The first term alone can shift a
         // new moon by up to 0.4072 days, almost 10 hours.
         double retval = -0.40720 * sin(M1);
                retval +=  0.17241 * E * sin(M);
                retval +=  0.01608 * sin(2.0 * M1);
                retval +=  0.01039 * sin(2.0 * F);
                retval +=  0.00739 * E * sin(M1 - M);
                retval += -0.00514 * E * sin(M1 + M);
                retval +=  0.00208 * Math.pow(E, 2) * sin(2.0 * M);
                retval += -0.00111 * sin(M1 - 2.0 * F);
                retval += -0.00057 * sin(M1 + 2.0 * F);
                retval +=  0.00056 * E * sin(2.0 * M1 + M);
                retval += -0.00042 * sin(3.0 * M1);
                retval +=  0.00042 * E * sin(M + 2.0 * F);
                retval +=  0.00038 * E * sin(M - 2.0 * F);
                retval += -0.00024 * E * sin(2.0 * M1 - M);
                retval += -0.00017 * sin(O);
                retval += -0.00007 * sin(M1 + 2.0 * M);
                retval +=  0.00004 * sin(2.0 * M1 - 2.0 * F);
                retval +=  0.00004 * sin(3.0 * M);
                retval +=  0.00003 * sin(M1 + M - 2.0 * F);
                retval +=  0.00003 * sin(2.0 * M1 + 2.0 * F);
                retval += -0.00003 * sin(M1 + M + 2.0 * F);
                retval +=  0.00003 * sin(M1 - M + 2.0 * F);
                retval += -0.00002 * sin(M1 - M - 2.0 * F);
                retval += -0.00002 * sin(3.0 * M1 + M);
                retval +=  0.00002 * sin(4.0 * M1);

         return retval;
         }

//=======================================================================
//                           fullMoonTerms
//=======================================================================
       private double fullMoonTerms(double M, double M1, double F, double O, double E)
         {
         // Same shape as the new moon sum with slightly different coefficients. The result is in
         // days.
         double retval = -0.40614 * sin(M1);
                retval +=  0.17302 * E * sin(M);
                retval +=  0.01614 * sin(2.0 * M1);
                retval +=  0.01043 * sin(2.0 * F);
                retval +=  0.00734 * E * sin(M1 - M);
                retval += -0.00515 * E * sin(M1 + M);
                retval +=  0.00209 * Math.pow(E, 2) * sin(2.0 * M);
                retval += -0.00111 * sin(M1 - 2.0 * F);
                retval += -0.00057 * sin(M1 + 2.0 * F);
                retval +=  0.00056 * E * sin(2.0 * M1 + M);
                retval += -0.00042 * sin(3.0 * M1);
                retval +=  0.00042 * E * sin(M + 2.0 * F);
                retval +=  0.00038 * E * sin(M - 2.0 * F);
                retval += -0.00024 * E * sin(2.0 * M1 - M);
                retval += -0.00017 * sin(O);
                retval += -0.00007 * sin(M1 + 2.0 * M);
                retval +=  0.00004 * sin(2.0 * M1 - 2.0 * F);
                retval +=  0.00004 * sin(3.0 * M);
                retval +=  0.00003 * sin(M1 + M - 2.0 * F);
                retval +=  0.00003 * sin(2.0 * M1 + 2.0 * F);
                retval += -0.00003 * sin(M1 + M + 2.0 * F);
                retval +=  0.00003 * sin(M1 - M + 2.0 * F);
                retval += -0.00002 * sin(M1 - M - 2.0 * F);
                retval += -0.00002 * sin(3.0 * M1 + M);
                retval +=  0.00002 * sin(4.0 * M1);

         return retval;
         }

//=======================================================================
//                           quarterMoonTerms
//=======================================================================
       private double quarterMoonTerms(double M, double M1, double F, double O, double E)
         {
         // Shared by both quarters. Its leading term, up to 0.62801 days, is larger than in the
         // new and full moon sums.
         double retval = -0.62801 * sin(M1);
                retval +=  0.17172 * E * sin(M);
                retval += -0.01183 * E * sin(M1 + M);
                retval +=  0.00862 * sin(2.0 * M1);
                retval +=  0.00804 * sin(2.0 * F);
                retval +=  0.00454 * E * sin(M1 - M);
                retval +=  0.00204 * Math.pow(E, 2) * sin(2.0 * M);
                retval += -0.00180 * sin(M1 - 2.0 * F);
                retval += -0.00070 * sin(M1 + 2.0 * F);
                retval += -0.00040 * sin(3.0 * M1);
                retval += -0.00034 * E * sin(2.0 * M1 - M);
                retval +=  0.00032 * E * sin(M + 2.0 * F);
                retval +=  0.00032 * E * sin(M - 2.0 * F);
                retval += -0.00028 * Math.pow(E, 2) * sin(M1 + 2.0 * M);
                retval +=  0.00027 * E * sin(2.0 * M1 + M);
                retval += -0.00017 * sin(O);
                retval += -0.00005 * sin(M1 - M - 2.0 * F);
                retval +=  0.00004 * sin(2.0 * M1 + 2.0 * F);
                retval += -0.00004 * sin(M1 + M + 2.0 * F);
                retval +=  0.00004 * sin(M1 - 2.0 * M);
                retval +=  0.00003 * sin(M1 + M - 2.0 * F);
                retval +=  0.00003 * sin(3.0 * M);
                retval +=  0.00002 * sin(2.0 * M1 - 2.0 * F);
                retval +=  0.00002 * sin(M1 - M + 2.0 * F);
                retval += -0.00002 * sin(3.0 * M1 + M);

         return retval;
         }
 
//=======================================================================
//                           getW
//=======================================================================
       private double getW(double M, double M1, double F, double E)
         {
         // Result in days. It is added for the first quarter and subtracted for the last.
         return 0.00306 - 0.00038 * E * cos(M) + 0.00026 * cos(M1) 
                         -0.00002 * cos(M1 - M) + 0.00002 * cos(M1 + M)
                         +0.00002 * cos(2.0 * F);
         }

//=======================================================================
//                           sin
//=======================================================================
       private double sin(double x)
      	{
      	// Arguments everywhere in this class are in degrees, so the helpers convert to radians
      	// before calling Math.
      	return Math.sin(Math.PI/180.0 * x);
      	}
        
//=======================================================================
//                           cos
//=======================================================================
      private double cos(double x)
      	{
      	return Math.cos(Math.PI/180.0 * x);
      	}

//=======================================================================
//                           julianToGregorian
//=======================================================================
      private String julianToGregorian(double jd)
         {
         DecimalFormat df = new DecimalFormat("00");
         // Julian days begin at noon; adding 0.5 makes the integer part z count from midnight, so
         // f is the fraction of the calendar day.
         jd += 0.5;
         double z = Math.floor(jd);
         double f = jd - z;
         double A = 0, omega = 0;
      	
         // Days before 2299161 use the Julian calendar rule. Later days add the Gregorian century
         // correction.
         if(z < 2299161)
            {
            A = z;
            }
         else
            {
            // Trace jd = 2451550.26: z = 2451550 and f = 0.76. omega = 15, so A = 2451550 + 1 + 15
            // − 3 = 2451563, B = 2453087, C = 6715 and D = 2452653.
            omega = Math.floor((z - 1867216.25) / 36524.25);
            A = z + 1 + omega - Math.floor(omega / 4);
            }
      
         double B = A + 1524;
         double C = Math.floor((B - 122.1) / 365.25);
         double D = Math.floor(365.25 * C);
         // Continuing the trace: (2453087 − 2452653) / 30.6001 = 14.18, so Epsilon = 14, and day =
         // 434 − 428 + 0.76 = 6.76.
         double Epsilon = Math.floor((B - D) / 30.6001);
         double day = B - D - Math.floor(30.6001 * Epsilon) + f;
         double month = 0, year = 0;
      
         // Epsilon runs from 4 to 15, because the counting year starts in March. Values 14 and 15
         // map back to January and February, which belong to the next calendar year.
         if(Epsilon < 14)
            {
            month = Epsilon - 1;
            }
         else
            {
            month = Epsilon - 13;
            }
      
         // In the trace, month 1 gives year 6715 − 4715 = 2000, so the cell is JAN 06 2000 at a
         // time near 18:14.
         if(month > 2)
            {
            year = C - 4716;
            }
         else
            {
            year = C - 4715;
            }
      
         String name = "JANFEBMARAPRMAYJUNJULAUGSEPOCTNOVDEC";
         // Each month name is 3 letters, so month 1 selects characters 0 to 2 ("JAN") and month 12
         // selects 33 to 35 ("DEC").
         int mv = (int)(Math.floor(month) * 3);
         String retval = name.substring(mv - 3, mv) + " " + 
                         df.format(Math.floor(day)) + " " + (int)Math.floor(year) + " " +
                         getTime((day - Math.floor(day)));
         
         
         // year is a whole number held in a double, so this matches only when syear is a whole
         // number too. Phases from neighbouring years become blank cells.
         if(year == syear)
            {
            return fixString(retval, 25);
            }
         else
            {
            return fixString("",25);
            }
         }
      
//=======================================================================
//                           getTime
//=======================================================================
      private String getTime(double x)
         {
         // The fraction of a day becomes hours. The remainder is split into minutes, and then
         // whole seconds. For example, 0.6 gives 14.4 hours, which is 14:24.
         x *= 24.0;
         // Floor is used for minutes and seconds, so the time is cut short, not rounded.
         double tmp = x - Math.floor(x);
         double m = Math.floor(tmp * 60.0);
         double s = Math.floor(((tmp * 60.0) - m) * 60.0);
         
         // Hours and minutes go through int only to drop the fraction. DecimalFormat "00" pads
         // single digits, so 9 prints as 09.
         double h = (int)Math.floor(x);
         double n = (int)m;
         
         DecimalFormat f = new DecimalFormat("00");
         
         return f.format(h) + ":" + f.format(n) + ":" + f.format(s);
         }

//=======================================================================
//                           in360
//=======================================================================
      private double in360(double x)
   	  {
      // Subtracts or adds 360 until x lies in 0 to 360. A value of exactly 360 stays 360. The loop
      // takes one step per turn, for example about 320 steps for M1 near lunation 300.
      if(x > 360.0)
         {    
         while(x > 360.0)
            {
            x -= 360.0;
            }
         }
         
      if(x < 0.0)
         {    
         while(x < 0)
            {
            x += 360.0;
            }
         }
         
      return x;
      }
        
//=======================================================================
//                          fixString
//=======================================================================
      private String fixString(String str, int val)
         {
         String space = " ";
         // The input is trimmed first, so leading spaces are dropped. For example, "NEW MOON" (8
         // characters) becomes 8 characters plus 17 spaces for a width of 25.
         String temp = str.trim();
         int len = val - temp.length();
         // When the text is already at least val characters long, len is zero or negative, so no
         // padding is added and the text is not cut.
         for(int j = 0; j < len; j++)
            {
            temp += space;
            }
         return temp;
         }
        
   }
