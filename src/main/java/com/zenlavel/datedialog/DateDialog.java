package com.zenlavel.datedialog;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * <p>Title: DateDialog</p>
 * <p>Description: Allows manual entry of any date. This converts the entered date into millisecs and into a JD,
 * and writes the date in FITS form into the supplied text field.
 * </p>
 */

public class DateDialog extends JDialog implements ActionListener {

    private final Font font = new Font("Courier", Font.PLAIN, 13);
    private JNumberField txtMonth, txtDay, txtYear, txtHour, txtMin, txtSec;
    private JTextField datefield;
    private JButton btnCalc;
    private double JD, millis;
    private String mpcdate, fitsdate;

    /**
     * Builds a modal, hidden dialog of six numeric fields, filled with the host's current time
     * before it is ever shown.
     */
    public DateDialog(JTextField datefield) {
        this.datefield = datefield;
        txtMonth = new JNumberField(40, 20); txtDay = new JNumberField(40, 20); txtYear = new JNumberField(60, 20);
        txtHour = new JNumberField(40, 20); txtMin = new JNumberField(40, 20); txtSec = new JNumberField(70, 20);
        JLabel lbMonth = new JLabel("Month"); lbMonth.setFont(font);
        JLabel lbDay = new JLabel("Day"); lbDay.setFont(font);
        JLabel lbYear = new JLabel("Year"); lbYear.setFont(font);
        JLabel lbHour = new JLabel("Hour"); lbHour.setFont(font);
        JLabel lbMin = new JLabel("Min"); lbMin.setFont(font);
        JLabel lbSec = new JLabel("Sec"); lbSec.setFont(font);
        btnCalc = new JButton("Set Date"); btnCalc.setFont(font); btnCalc.addActionListener(this);
        JPanel panel = new JPanel(new FlowLayout());
        panel.setSize(new Dimension(350, 50));
        panel.add(lbMonth); panel.add(txtMonth); panel.add(lbDay); panel.add(txtDay); panel.add(lbYear); panel.add(txtYear);
        panel.add(lbHour); panel.add(txtHour); panel.add(lbMin); panel.add(txtMin); panel.add(lbSec); panel.add(txtSec);
        panel.add(btnCalc);
        setContentPane(panel); setModal(true); setTitle("DATE"); setResizable(false);
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE); pack(); setVisible(false);
        // Must come after the fields are created, because julianToGregorian writes into them.
        initialize();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnCalc) {
            // Converts the typed fields to a JD, then back again, so the fields, fitsdate and
            // mpcdate hold normalised values; 61 minutes comes back as the next hour plus one
            // minute.
            initialize(getJD(txtMonth.getDouble(), txtDay.getDouble(), txtYear.getDouble(), txtHour.getDouble(), txtMin.getDouble(), txtSec.getDouble()));
            // Only the FITS string goes to the supplied field; the other forms are read through
            // the getters.
            datefield.setText(fitsdate); setVisible(false);
        }
    }

    /**
     * Returns the number of milliseconds since January 1, 1970, 00:00:00 GMT.
     */
    public long getMilliseconds() {
        // Rounds to the nearest millisecond first; the floor only turns the value into a long.
        return (long)Math.floor(round(millis, 0));
    }

    public double getJulianDate() {
        return JD;
    }

    public String getMpcDate() {
        return mpcdate;
    }

    public String getFitsDate() {
        return fitsdate;
    }

    /**
     * Set the date to the current time of the host system
     */
    public void initialize() {
        millis = System.currentTimeMillis();
        // 2440587.5 is the JD of 1970-01-01 00:00 UTC and a day is 86,400,000 ms, so millis 0
        // gives 2440587.5 and 43,200,000 gives 2440588.0.
        JD = 2440587.5d + (millis / (86.4d * java.lang.Math.pow(10, 6)));
        julianToGregorian(JD);
    }

    /**
     * Calculates the Gregorian date and assigns to the text fields in the dialog
     * @param JD Julian Date
     */
    public void initialize(double JD) {
        this.JD = JD;
        julianToGregorian(JD);
        // Inverse of the conversion in initialize(); the fields are refreshed from the JD, not
        // from millis.
        this.millis = (JD - 2440587.5d) * (86.4d * java.lang.Math.pow(10, 6));
    }

    /**
     * Calculate Julian day given a date
     * @return Julian day number JD
     */
    public double getJD(double month, double day, double year, double hour, double min, double sec) {
        double b = 0;
        double a = 0;
        // dateNum packs the date as YYYYMMDD plus time fractions, so 1582 Oct 15 is 15821015. It
        // uses the month and year as entered, before the Jan/Feb shift below.
        final double gregNum = 15821015.0;
        // Formulate date number from Year, month, day to test if after 1582 Oct 15
        final double dateNum = year * 10000.0 + month * 100.0 + day + hour / 100.0 + min / 10000.0 + sec / 1000000.0;
        // Correct decimal part of day
        final double x = (sec / 60 + min) / 60.0;
        // y is the time of day as a fraction of a day; 18:00:00 adds 0.75 to day.
        final double y = (x + hour) / 24.0;
        day += y;
        // If month is Jan or Feb, redefine month
        if (month == 1 || (month == 2)) {
            // January and February count as months 13 and 14 of the previous year, so a leap day
            // falls at the end of the counted year.
            year = year - 1;
            month = month + 12;
        }
        // Switch on date of `today' in formulated date-num form
        if (dateNum >= gregNum) {
            // `Today' is in Gregorian calendar
            a = Math.floor(year / 100);
            // For 2000 Jan 1 the shifted year is 1999, giving a = 19 and b = 2 - 19 + 4 = -13.
            b = 2 - a + Math.floor(a / 4);
        } else {
            // `Today' is in Julian calendar - set B to zero
            b = 0;
        }
        double c, dd;
        if (year < 0) {
            // Year -1 gives floor(-365.25 - 0.75) = -366.
            c = Math.floor((365.25 * year) - 0.75);
        } else {
            c = Math.floor(365.25 * year);
        }
        dd = Math.floor(30.6001 * (month + 1));
        // 2000 Jan 1 12:00:00 gives -13 + 730134 + 428 + 1.5 + 1720994.5 = 2451545.0.
        final double d = b + c + dd + day + 1720994.5;
        return d;
    }

    /**
     * Convert the supplied JD to Gregorian Date
     * @param JD double Julian Day number
     */
    private void julianToGregorian(double JD) {
        final DecimalFormat df = new DecimalFormat("00");
        final DecimalFormat yf = new DecimalFormat("0000");
        final DecimalFormat dd = new DecimalFormat("00.00000");
        final DecimalFormat ds = new DecimalFormat("00.000");
        // A JD day starts at noon; adding 0.5 makes Z the civil day number and F the fraction
        // since midnight.
        JD = JD + 0.5;
        double A = 0;
        final double Z = Math.floor(JD);
        final double F = JD - Z;
        // alpha is only used from JD 2299161 on, the first day of the Gregorian calendar, 1582 Oct
        // 15.
        final double alpha = Math.floor((Z - 1867216.25) / 36524.25);
        // Dates before the Gregorian calendar reform need no correction
        if (Z < 2299161) {
            A = Z;
        } else {
            A = Z + 1 + alpha - Math.floor(alpha / 4);
        }
        final double B = A + 1524;
        final double C = Math.floor((B - 122.1) / 365.25);
        final double D = Math.floor(365.25 * C);
        final double E = Math.floor((B - D) / 30.6001);
        int day = (int)Math.floor(B - D - Math.floor(30.6001 * E) + F);
        int month = 0;
        int year = 0;
        // E of 14 or 15 means January or February, which fall in the year after C's March-based
        // year, hence 4715 rather than 4716.
        if (E < 14.0) {
            month = (int)Math.floor(E - 1);
        } else if (E == 14 || (E == 15.0)) {
            month = (int)Math.floor(E - 13);
        }
        if (month > 2) {
            year = (int)Math.floor(C - 4716);
        } else if ((month == 1) || (month == 2)) {
            year = (int)Math.floor(C - 4715);
        }
        // The day fraction is rounded to the millisecond first, so a whole minute does not fall
        // one short. Seconds are kept to three decimals to match the FITS ss.sss field.
        final long ms = Math.round(F * 86400000.0);
        final int hour = (int)(ms / 3600000);
        final int min = (int)(ms / 60000 % 60);
        final double sec = (ms % 60000) / 1000.0;
        // Convert date into decimal day
        final double decday = day + ((hour + (min / 60.0) + (sec / 3600.0)) / 24.0);
        // The MPC form carries the time in the day fraction to five decimals, so noon on 2000 Jan
        // 1 gives 2000 01 01.50000.
        mpcdate = yf.format(year) + " " + df.format(month) + " " + dd.format(decday) + " ";
        // FITS time string: CCYY-MM-DDTHH:mm:ss.sss
        fitsdate = yf.format(year) + "-" + df.format(month) + "-" + df.format(day) + "T" + df.format(hour) + ":" + df.format(min) + ":" + ds.format(sec);
        // Assign to text fields
        txtMonth.setValue(month); txtDay.setValue(day); txtYear.setValue(year);
        txtHour.setValue(hour); txtMin.setValue(min); txtSec.setValue(sec);
    }

    /**
     * round(12.3456, 3) gives 12.346.
     */
    private double round(double num, int dp) {
        return Math.round(num * Math.pow(10, dp)) / Math.pow(10, dp);
    }


}
