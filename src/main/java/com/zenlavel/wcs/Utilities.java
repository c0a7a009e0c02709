/*
 * Stateless helpers for sky coordinates: parsing and formatting sexagesimal RA, Dec and angles,
 * folding angles, and computing spherical separation and position angle between RA/Dec points
 * given in degrees.
 */
package com.zenlavel.wcs;

import java.text.DecimalFormat;

public class Utilities {

        /**
         * Degree-to-radian and radian-to-degree factors used by separation and positionAngle.
         */
        private final double rads = Math.PI/180.0;
        private final double degs = 180.0/Math.PI;
        public Utilities(){}

        /**
         * Folds an angle in degrees, from -360 up to 360, into 0 to 90 as its smallest angle from
         * the horizontal axis. For example -30 becomes 330 and then 30, 200 becomes 20, and 120
         * becomes 60.
         */
        public double getIncrementAngle(double x){
                if (x<0) x=x+360;

                if (x>=270) x=360-x;
                if (x>=180) x=x-180;
                if (x>=90) x=180-x;

                return x;
        }

        /**
         * Parses colon- or single-space-separated text to decimal and returns 0.0 if a part is not
         * a number. The sign is taken from the first part's text, so "-00:30:00" gives -0.5.
         */
        public double toDecimal(String coord){
                double v=0.0;
		try {
					coord = coord.trim().replaceAll(":"," ");
					String[] parts = coord.split(" ");
					double h = Double.parseDouble(parts[0].trim());
					double m = Double.parseDouble(parts[1].trim());
					double s = Double.parseDouble(parts[2].trim());
					double sign = 1;
					if (parts[0].trim().startsWith("-")) sign=-1;
					double v1 = Math.abs(h);
					v = sign * (v1 + (m / 60) + (s / 3600));
		} catch (NumberFormatException nfe){
			return 0.0;
		}
		return v;
        }

        public boolean isNumeric(String num){
                try {
                        Double.parseDouble(num.trim());
                } catch (NumberFormatException nfe) {return false;}
                return true;
        }


	/**
	 * Formats decimal hours as HH:MM:SS.sss. When the seconds would print as 60, the minutes go up
	 * by one and the seconds print as 00.00 with two decimals, so 1.0166666 gives 01:01:00.00
	 * instead of 01:00:60.000.
	 */
	public String strRa(double x){
		DecimalFormat df = new DecimalFormat("00.000");
		DecimalFormat nf = new DecimalFormat("00");

		double tmp = x - Math.floor(x);
		double m = Math.floor(tmp*60);
		double s = ((tmp*60) - m)*60;
		int hr = (int) Math.floor(x);
		int min = (int) m;

		String arcsec = df.format(s);
		String arcmin = "";

                if (arcsec.startsWith("60")) {
                        arcmin = nf.format(min+1);
                        arcsec="00.00";
                } else {
                        arcmin = nf.format(min);
                }

		return nf.format(hr) + ":" + arcmin + ":" + arcsec;
	}

	/**
	 * Formats decimal degrees as signed DD:MM:SS.sss, using + for zero and positive values, and
	 * splits the magnitude as strRa does, including the 60-second carry.
	 */
	public String strDec(double x){
		String prefix = "";

		DecimalFormat df = new DecimalFormat("00.000");
		DecimalFormat nf = new DecimalFormat("00");

		if (x<0) {
			x = Math.abs(x);
                        prefix = "-";
		} else {
                        prefix = "+";
		}

		double tmp = x - Math.floor(x);
		double m = Math.floor(tmp*60);
		double s = ((tmp*60) - m)*60;
		int hr = (int) Math.floor(x);
		int min = (int) m;

		String arcsec = df.format(s);
		String arcmin = "";

                if (arcsec.startsWith("60")) {
                        arcmin = nf.format(min+1);
                        arcsec="00.00";
                } else {
                        arcmin = nf.format(min);
                }

		String formatted = nf.format(hr) + ":" + arcmin + ":" + arcsec;
		return prefix + formatted;
	}

	/**
	 * Same as strRa(double), but uses spaces as separators when usecolon is false.
	 */
	public String strRa(double x, boolean usecolon){
		DecimalFormat df = new DecimalFormat("00.000");
		DecimalFormat nf = new DecimalFormat("00");

		double tmp = x - Math.floor(x);
		double m = Math.floor(tmp*60);
		double s = ((tmp*60) - m)*60;
		int hr = (int) Math.floor(x);
		int min = (int) m;

		String arcsec = df.format(s);
		String arcmin = "";

                if (arcsec.startsWith("60")) {
                        arcmin = nf.format(min+1);
                        arcsec="00.00";
                } else {
                        arcmin = nf.format(min);
                }

		if (usecolon) {
			return (nf.format(hr) + ":" + arcmin + ":" + arcsec).trim();
		} else {
			return (nf.format(hr) + " " + arcmin + " " + arcsec).trim();
		}

	}

	/**
	 * Signed like strDec(double), but the seconds have two decimals and usecolon chooses the
	 * separator.
	 */
	public String strDec(double x, boolean usecolon){
		String prefix = "";

		DecimalFormat df = new DecimalFormat("00.00");
		DecimalFormat nf = new DecimalFormat("00");

		if (x<0) {
			x = Math.abs(x);
                        prefix = "-";
		} else {
                        prefix = "+";
		}

		double tmp = x - Math.floor(x);
		double m = Math.floor(tmp*60);
		double s = ((tmp*60) - m)*60;
		int hr = (int) Math.floor(x);
		int min = (int) m;

		String arcsec = df.format(s);
		String arcmin = "";

                if (arcsec.startsWith("60")) {
                        arcmin = nf.format(min+1);
                        arcsec="00.00";
                } else {
                        arcmin = nf.format(min);
                }


		if (usecolon) {
			return (prefix + nf.format(hr) + ":" + arcmin + ":" + arcsec).trim();
		} else {
			return (prefix + nf.format(hr) + " " + arcmin + " " + arcsec).trim();
		}
	}

	/**
	 * Formats the absolute value of an angle as degrees, arcminutes and arcseconds with degree,
	 * apostrophe and double-quote marks, so 1.5 gives 01° 30' 00.000".
	 */
	public String strAngular(double x){
		char deg = 176;
		char quote = 34;

		x = Math.abs(x);

		double tmp = x - Math.floor(x);
		double m = Math.floor(tmp*60);
		double s = ((tmp*60) - m)*60;
		int hr = (int) Math.floor(x);
		int min = (int) m;

		DecimalFormat df = new DecimalFormat("00.000");
		DecimalFormat nf = new DecimalFormat("00");

		return nf.format(hr) + deg + " " + nf.format(min) + "' " + df.format(s) + quote;
	}

	/**
	 * Formats decimal hours as HH:MM:SS with the seconds rounded to whole numbers, so 2.5 gives
	 * 02:30:00.
	 */
	public String strTimeFormat(double x){
		double tmp = x - Math.floor(x);
		double m = Math.floor(tmp*60);
		double s = ((tmp*60) - m)*60;
		int hr = (int) Math.floor(x);
		int min = (int) m;

		DecimalFormat nf = new DecimalFormat("00");

		return nf.format(hr) + ":" + nf.format(min) + ":" + nf.format(s);
	}

        /**
         * Angular distance in degrees between two RA/Dec points given in degrees, using an atan2
         * form of the great-circle formula that stays accurate for very small separations and for
         * those near 180. For example (0,0) and (0,90) give 90.
         */
        public double separation(double Alpha1, double Delta1, double Alpha2, double Delta2){
                Delta1*=rads;
                Delta2*=rads;
                Alpha1*=rads;
                Alpha2*=rads;
                double x = (Math.cos(Delta1)*Math.sin(Delta2) - Math.sin(Delta1)*Math.cos(Delta2)*Math.cos(Alpha2 - Alpha1));
                double y = (Math.cos(Delta2)*Math.sin(Alpha2 - Alpha1));
                double z = (Math.sin(Delta1)*Math.sin(Delta2) + Math.cos(Delta1)*Math.cos(Delta2)*Math.cos(Alpha2 - Alpha1));

                double value = Math.atan2(Math.sqrt(x*x+y*y),z);

                value *=degs;
                if (value<0) value+=180.0;

                return value;
        }

        /**
         * Bearing in degrees from point 1 to point 2, measured from north toward increasing RA and
         * normalised to 0 up to 360. For example (0,0) to (10,0) gives atan2(sin 10, 0), which is
         * 90.
         */
        public double positionAngle(double Alpha1, double Delta1, double Alpha2, double Delta2){
                Delta1*=rads;
                Delta2*=rads;
                Alpha1*=rads;
                Alpha2*=rads;
                double DeltaAlpha = Alpha2 - Alpha1;
                // The bearing of point 2 from point 1, so (0,10) to (0,0) gives 180, due south.
                double value = Math.atan2(Math.sin(DeltaAlpha), Math.cos(Delta1)*Math.tan(Delta2) - Math.sin(Delta1)*Math.cos(DeltaAlpha));
                value = value * degs;
                if (value<0) value += 360.0;
                if (value > 360) value -=360.0;
                return value;
        }

        /**
         * Rounds half up to dp decimals, the same way as StarGuide's round.
         */
        public double round(double num, int dp) {
                return Math.round(num * Math.pow(10, dp)) / Math.pow(10, dp);
        }
}
