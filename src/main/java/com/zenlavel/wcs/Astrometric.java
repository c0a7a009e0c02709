/*
 * Performs an astrometric plate reduction. Reference stars are held as three index-aligned arrays:
 * catalogue RA/Dec, pixel position and proper motion. They are filled through the setters, addStar
 * or removeStar. Both solve methods shift each star by proper motion, project it onto the tangent
 * plane about the plate centre, fit six linear plate constants by least squares, and map a target
 * pixel position back to RA/Dec. getAstrometricSolution also fills the pltsln strings, the target
 * strings and a text report. calculatePlateScale stores a mean arcsec-per-pixel scale, its spread
 * and the pair count for getCatalog, and spherical helpers give position angle and separation.
 */
package com.zenlavel.wcs;

import java.awt.geom.Point2D;
import java.lang.reflect.Array;

public class Astrometric
{
    /**
     * Supplies toDecimal for parsing coordinate strings and strRa/strDec for formatting results.
     */
    private final Utilities utils = new Utilities();
    /**
     * Degrees-to-radians factor, the reciprocal of degs; RA in hours is turned into radians by
     * multiplying by 15*dr.
     */
    private final double dr = 0.017453292519943295;
    private final double degs = 180.0/Math.PI;
    /**
     * Eleven header strings rewritten by getAstrometricSolution: entries 0-4 record the inputs and
     * sin/cos of the centre Dec, entries 5-10 the constants a to f.
     */
    private String[] pltsln = new String[11];

    /**
     * Report text, reset to an empty string at the start of every solve and filled only by a
     * complete getAstrometricSolution run.
     */
    private String output = null;
    private double focallength;
    private double equinox;
    private double epoch;
    /**
     * X is RA in hours and y is Dec in degrees, as the solvers multiply x by 15*dr and y by dr.
     */
    private Point2D.Double platecenter;

    /**
     * Index j in radec, xy and pm describes the same star; the solvers read pm[j] and xy[j] for
     * every j below radec.length, so the other two must be at least that long.
     */
    private Point2D.Double[] radec = new Point2D.Double[0];
    private Point2D.Double[] xy = new Point2D.Double[0];
    private Point2D.Double[] pm = new Point2D.Double[0];
    private Point2D.Double xyt;
    private String targetra;
    private String targetdec;
    /**
     * Set only by calculatePlateScale and read by getCatalog and getStandardDeviation; until then
     * they stay 0.
     */
    private double stddev = 0.0;
    private double pltscale = 0.0;
    private int pairs = 0;

    public Astrometric ()
    {
    }

    /**
     * Stores the caller's array itself, so later edits to it are seen here; replacing one of the
     * three arrays alone can break their index alignment.
     */
    public void setCoordinateDB(Point2D.Double[] radec)
    {
        this.radec = radec;
    }

    public void setPixelDB(Point2D.Double[] xy)
    {
        this.xy = xy;
    }

    public void setProperMotionDB(Point2D.Double[] pm)
    {
        this.pm = pm;
    }

    public Point2D.Double[] getCoordinateDB()
    {
        return radec;
    }

    public Point2D.Double[] getPixelDB()
    {
        return xy;
    }

    public Point2D.Double[] getProperMotionDB()
    {
        return pm;
    }

    public Point2D.Double getPlateCenter()
    {
        return this.platecenter;
    }


    public boolean setFocalLength(double focallength)
    {
        this.focallength = focallength;
        return true;
    }

    /**
     * Expects two space-separated numbers, e.g. "2000.0 2020.5" gives equinox 2000.0 and epoch
     * 2020.5; a missing or non-numeric field throws instead of returning false.
     */
    public boolean setEquinoxEpoch(String strtm)
    {
        Point2D.Double vals = getXY(strtm);
        this.equinox = vals.getX();
        this.epoch = vals.getY();
        return true;
    }

    public boolean setEquinox(double equinox)
    {
        this.equinox = equinox;
        return true;
    }

    public boolean setEpoch(double epoch)
    {
        this.epoch = epoch;
        return true;
    }

    /**
     * Without a colon the string must hold six space-separated fields for getRaDec; with one, the
     * first two fields go to utils.toDecimal. Parse errors propagate to the caller.
     */
    public boolean setPlateCenter(String strcenter)
    {
        if (strcenter.indexOf(":") == -1)
        {
            this.platecenter = getRaDec(strcenter);
        }
        else
        {
            String[] parts = strcenter.trim().split(" ");
            this.platecenter = new Point2D.Double(utils.toDecimal(parts[0].trim()),utils.toDecimal(parts[1].trim()));
        }
        return true;
    }

    public boolean setXYT(Point2D.Double xyt)
    {
        this.xyt = xyt;
        return true;
    }

    /**
     * Each string passes through convertToPoint, so an unparsable value is stored as (0,0) rather
     * than rejected, and the star is still added to all three arrays.
     */
    public boolean addStar(String coord, String position, String propermotion)
    {
        radec = incrementArray(radec,coord);
        xy = incrementArray(xy,position);
        pm = incrementArray(pm,propermotion);
        return true;
    }

    public boolean addStar(Point2D.Double coord, Point2D.Double position, Point2D.Double propermotion)
    {
        radec = incrementArray(radec,coord);
        xy = incrementArray(xy,position);
        pm = incrementArray(pm,propermotion);
        return true;
    }

    /**
     * Allocates a new array one longer on every call, so building n stars costs O(n²) copying;
     * callers must keep the returned array.
     */
    public Point2D.Double[] incrementArray(Point2D.Double[] pointarray, String value)
    {
        pointarray = (Point2D.Double[])arrayExpand(pointarray);
        pointarray[pointarray.length-1] = convertToPoint(value);
        return pointarray;
    }

    public Point2D.Double[] incrementArray(Point2D.Double[] pointarray, Point2D.Double value)
    {
        pointarray = (Point2D.Double[])arrayExpand(pointarray);
        pointarray[pointarray.length-1] = value;
        return pointarray;
    }

    /**
     * Rebuilds all three arrays by re-adding every star except the one at index. An index outside
     * the range keeps every star and still returns true; only an empty coordinate array returns
     * false.
     */
    public boolean removeStar(int index)
    {
        if (radec.length > 0)
        {
            Point2D.Double[] coord = radec;
            Point2D.Double[] position = xy;
            Point2D.Double[] propermotion = pm;
            radec = new Point2D.Double[0];
            xy = new Point2D.Double[0];
            pm = new Point2D.Double[0];

            for (int i = 0; i < coord.length; i++)
                if (i != index)
                {
                    addStar(coord[i], position[i], propermotion[i]);
                }
            return true;
        }
        else
            return false;
    }

    public boolean resetArrays()
    {
        radec = new Point2D.Double[0];
        xy = new Point2D.Double[0];
        pm = new Point2D.Double[0];
        return true;
    }

    /**
     * Splits on single spaces, so doubled spaces produce empty fields and change the count. For
     * example "00 36 54.500 +38 33 46.00" has six parts and no colon, so getRaDec gives
     * (0.6151389, 38.5627778). A colon with other than two parts, or any parse error, yields
     * (0,0).
     */
    private Point2D.Double convertToPoint(String strpoint)
    {
        strpoint = strpoint.trim();
        String[] parts = strpoint.split(" ");
        try
        {
            if (strpoint.indexOf(":") != -1 && parts.length == 2)
            {
                return new Point2D.Double(utils.toDecimal(parts[0].trim()),utils.toDecimal(parts[1].trim()));
            }
            else if (strpoint.indexOf(":") == -1 && parts.length == 2)
            {
                return new Point2D.Double(utils.toDecimal(parts[0].trim()),utils.toDecimal(parts[1].trim()));
            }
            else if (strpoint.indexOf(":") == -1 && parts.length > 2)
            {
                return this.getRaDec(strpoint);
            }
            else
            {
                return new Point2D.Double(0,0);
            }
        }
        catch (Exception e)
        {
            return new Point2D.Double(0,0);
        }
    }

    /**
     * Fits six plate constants to the reference stars, then projects xyt back onto the sky.
     * Returns the same pltsln array on every call, or null when the reduction throws.
     */
    public String[] getAstrometricSolution()
    {

        try
        {
            output = "";

            // Working arrays hold one entry per reference star.
            double[] x =  new double[radec.length];
            double[] y =  new double[radec.length];
            double[] x1 = new double[radec.length];
            double[] y1 = new double[radec.length];
            double[] a =  new double[radec.length];
            double[] d =  new double[radec.length];
            double[][] r = new double[radec.length][9];
            double[] ra = new double[radec.length];
            double[] rd = new double[radec.length];

            double FL = this.focallength;
            Point2D.Double result = this.platecenter;

            // When epoch equals equinox, Tm becomes 1, so the proper motions are still applied
            // once.
            double Tm = (this.epoch - this.equinox);

            if (Tm == 0)
                Tm = 1;

            double nRA = (result.getX());
            double a0 = nRA*15*dr;

            double nDec = (result.getY());
            double d0 = nDec*dr;

            double sd = Math.sin(d0);
            double cd = Math.cos(d0);

            int n = radec.length;

            // These header strings are filled before the fit; if a later step throws, the method
            // returns null but pltsln keeps these new entries beside the previous constants.
            pltsln[0] = "PLTSLN1 = '" + this.focallength + "'";
            pltsln[1] = "PLTSLN2 = '" + utils.strRa(this.platecenter.getX(),false) + " " + utils.strDec(this.platecenter.getY(),false) + "'";
            pltsln[2] = "PLTSLN3 = '" + this.equinox + " " + this.epoch + "'";
            pltsln[3] = "PLTSLN4 = " + sd;
            pltsln[4] = "PLTSLN5 = " + cd;


            Point2D.Double motion;

            // Standard coordinates of each reference star, corrected for proper motion
            for (int j = 0; j < n; j++)
            {
                motion = pm[j];
                result = radec[j];
                // Each motion component is divided by 3600 and scaled by Tm, then added to RA in
                // hours or Dec in degrees before conversion to radians.
                a[j] = (result.getX()+Tm*(motion.getX()/3600.0))*15*this.dr;
                d[j] = (result.getY()+Tm*(motion.getY()/3600.0))*this.dr;

                result = xy[j];
                x[j] = result.getX();
                y[j] = result.getY();

                double sj = Math.sin(d[j]);
                double cj = Math.cos(d[j]);
                // hh is the cosine of the star's distance from the plate centre and divides both
                // tangent-plane coordinates; a star 90 degrees away makes it zero.
                double hh = (sj * sd + cj * cd * Math.cos(a[j]-a0));
                // X1 and y1 are the star's standard coordinates on the plane tangent at the plate
                // centre, in radians-like units; x/FL is compared with them, so FL must share the
                // pixel units of x and y.
                x1[j] = cj * Math.sin(a[j] - a0) / hh;
                y1[j] = (sj * cd - cj * sd * Math.cos(a[j]-a0)) / hh;
            }

            double r1 = 0; double r2 = 0; double r3 = 0;  double r7 = 0; double r8 = 0;
            double r9 = 0;  double xs = 0; double ys = 0;

            // Least-squares solution for the plate constants
            for (int j = 0; j < n; j++)
            {
                // Accumulates the 3x3 normal-equation sums: Σx², Σy², Σxy, Σx, Σy and n, plus the
                // right-hand sums for the Dec axis. The per-star terms in r are kept, but only the
                // sums feed the solution.
                xs += x[j]; ys += y[j];
                r[j][0] = x[j] * x[j]; r1 += r[j][0];
                r[j][1] = y[j] * y[j]; r2 += r[j][1];
                r[j][2] = x[j] * y[j]; r3 += r[j][2];
                r[j][6] = y1[j] - y[j] / FL; r7 += r[j][6];
                r[j][7] = r[j][6] * x[j]; r8 += r[j][7];
                r[j][8] = r[j][6] * y[j]; r9 += r[j][8];
            }

            // Dd is the determinant of the normal matrix [[Σx², Σxy, Σx], [Σxy, Σy², Σy], [Σx, Σy,
            // n]]. Ddd, eee and fff are Cramer's-rule numerators, each replacing one column with
            // the right-hand sums.
            double dd = r1*(r2*n-ys*ys)-r3*(r3*n-xs*ys)+xs*(r3*ys-xs*r2);
            double ddd = r8*(r2*n-ys*ys)-r3*(r9*n-r7*ys)+xs*(r9*ys-r7*r2);
            double eee = r1*(r9*n-r7*ys)-r8*(r3*n-xs*ys)+xs*(r3*r7-xs*r9);
            double fff = r1*(r2*r7-ys*r9)-r3*(r3*r7-xs*r9)+r8*(r3*ys-xs*r2);

            // With fewer than three stars, or all pixel positions on one line, dd is zero; double
            // division then gives infinite or NaN constants rather than an exception.
            ddd = ddd/dd; eee = eee/dd; fff = fff/dd;

            double r4 = 0; double r5 = 0; double r6 = 0;

            for (int j = 0; j < n; j++)
            {
                // Same fit for the RA axis: x1 - x/FL ≈ a*x + b*y + c, solved below with the same
                // dd.
                r[j][3] = x1[j]-x[j]/FL; r4 += r[j][3];
                r[j][4] = r[j][3]*x[j]; r5 += r[j][4];
                r[j][5] = r[j][3]*y[j]; r6 += r[j][5];
            }

            double aaa = r5*(r2*n-ys*ys)-r3*(r6*n-r4*ys)+xs*(r6*ys-r4*r2);
            double bbb = r1*(r6*n-r4*ys)-r5*(r3*n-xs*ys)+xs*(r3*r4-xs*r6);
            double ccc = r1*(r2*r4-ys*r6)-r3*(r3*r4-xs*r6)+r5*(r3*ys-xs*r2);

            aaa = aaa/dd;bbb = bbb/dd;ccc = ccc/dd;


            pltsln[5] = "PLTSLN6 = " + aaa;
            pltsln[6] = "PLTSLN7 = " + bbb;
            pltsln[7] = "PLTSLN8 = " + ccc;
            pltsln[8] = "PLTSLN9 = " + ddd;
            pltsln[9] = "PLTSLN10= " + eee;
            pltsln[10] = "PLTSLN11= " + fff;

            // RMS residuals of the fit
            double as = 0; double ds = 0; double res2 = 0;

            for (int j = 0; j < n; j++)
            {
                // Residuals are in pixel units: a perfect fit gives x1 - fit = x/FL, so FL times
                // that returns x and the residual is zero.
                ra[j] = x[j] - FL*(x1[j] - (aaa*x[j] + bbb*y[j] + ccc));
                rd[j] = y[j] - FL*(y1[j] - (ddd*x[j] + eee*y[j] + fff));
                as += Math.pow(ra[j],2);
                ds += Math.pow(rd[j],2);
                res2 = res2 + Math.pow(ra[j],2) + Math.pow(rd[j],2);
            }

            // Divides by n-3 because three constants are fitted per axis; with exactly three stars
            // this is a division by zero and yields infinity.
            double sigma1 = Math.sqrt(as/(n-3));
            double sigma2 = Math.sqrt(ds/(n-3));
            // Sigma/FL is an angle in radians; /dr gives degrees, *3600 arcseconds, /15 seconds of
            // time, and /cd rescales RA by the cosine of the centre Dec.
            double sigma3 = sigma1/FL*3600.0/(15*dr*cd);
            double sigma4 = sigma2/FL*3600.0/dr;
            double sigma5 = Math.sqrt(res2/(n-3));
            double sigma6 = sigma5/FL*3600.0/dr;

            // Sky coordinates of the target position
            result = xyt;
            double xt = result.getX(); double yt = result.getY();
            // Applies the fitted constants to the target pixel to get its tangent-plane
            // coordinates xx, yy.
            double xx = aaa*xt + bbb*yt + ccc + xt/FL;
            double yy = ddd*xt + eee*yt + fff + yt/FL;
            double b5 = cd - yy*sd;
            double g = Math.sqrt(xx*xx + b5*b5);
            // Atan alone returns only -90..90 degrees, so a negative denominator adds π to reach
            // the correct half-circle. Example: xx = yy = 0 gives b5 = cd, a5 = 0 and, below, d6 =
            // d0, i.e. the plate centre itself.
            double a5 = Math.atan(xx/b5);

            if (b5 < 0)
                a5 += Math.PI;

            double a6 = a5 + a0;

            // Folds the RA angle into 0..2π before converting to hours.
            if (a6 > (2*Math.PI))
                a6 -= (2*Math.PI);

            if (a6 < 0)
                a6 += (2*Math.PI);

            // Dividing by 15*dr turns radians into hours of RA.
            double v = a6/(15*dr);
            targetra = utils.strRa(v);

            double d6 = Math.atan((sd + yy*cd)/g);

            v = d6/dr;
            targetdec = utils.strDec(v);


            output = "# ASTROMETRIC REDUCTION CALCULATOR\n\n";
            output += "# True Plate Center: \n"+targetra+" "+targetdec+"\n\n";
            output += "# Number of Stars Used (RA DEC :: X Y): \n"+n+"\n";
            for (int j = 0; j < n; j++)
            {
                // Uses Point2D.Double's toString, which prints the class name with the x, y values
                // in brackets.
                output += radec[j] + " :: ";
                output += xy[j] + "\n";
            }

            output += "\n# Plate Constants: \n";
            output +="# a\n"+aaa+"\n";
            output +="# b\n"+bbb+"\n";
            output +="# c\n"+ccc+"\n";
            output +="# d\n"+ddd+"\n";
            output +="# e\n"+eee+"\n";
            output +="# f\n"+fff+"\n\n";

            output += "# RMS Residual in RA: \n";
            output += sigma3+"\n\n";

            output += "# RMS Residual in DEC: \n";
            output += sigma4+"\n\n";

            output += "# RMS Residual in Arcseconds: \n";
            output += sigma6+"\n\n";

            output += "# Image Position of Target Object: \n";
            output += xyt.getX()+" "+xyt.getY()+"\n\n";

            output += "# Coordinates of Target Object:\n";
            output += "# RA\n"+targetra+"\n";
            output += "# DEC\n"+targetdec+"\n\n\n";
            output += "# Based on code (BASIC) written by Alex Porter and\n# published in July, 1990 issue of 'Sky & Telescope'.\n";

        }
        catch (Exception except)
        {
            // Any exception, e.g. a null plate centre, xyt or proper-motion entry, ends the run
            // with null after printing the exception.
            System.out.println(except.toString());
            return null;
        }

        return pltsln;
    }

    /**
     * Repeats the fit of getAstrometricSolution for the given pixel position and returns RA and
     * Dec both in degrees. It also stores xyt and leaves output empty, but does not touch pltsln
     * or the target strings.
     */
    public Point2D.Double getSolution(Point2D.Double xyt)
    {
        this.xyt = xyt;

        try
        {
            output = "";

            double[] x =  new double[radec.length];
            double[] y =  new double[radec.length];
            double[] x1 = new double[radec.length];
            double[] y1 = new double[radec.length];
            double[] a =  new double[radec.length];
            double[] d =  new double[radec.length];
            double[][] r = new double[radec.length][9];

            double FL = this.focallength;
            Point2D.Double result = this.platecenter;

            double Tm = (this.epoch - this.equinox);

            if (Tm == 0)
                Tm = 1;

            double nRA = (result.getX());
            double a0 = nRA*15*dr;

            double nDec = (result.getY());
            double d0 = nDec*dr;

            double sd = Math.sin(d0);
            double cd = Math.cos(d0);

            int n = radec.length;

            // Standard coordinates of each reference star, corrected for proper motion
            Point2D.Double motion;
            for (int j = 0; j < n; j++)
            {
                motion = pm[j];
                result = radec[j];
                a[j] = (result.getX()+Tm*(motion.getX()/3600.0))*15*this.dr;
                d[j] = (result.getY()+Tm*(motion.getY()/3600.0))*this.dr;

                result = xy[j];
                x[j] = result.getX();
                y[j] = result.getY();

                double sj = Math.sin(d[j]);
                double cj = Math.cos(d[j]);
                double hh = (sj * sd + cj * cd * Math.cos(a[j]-a0));
                x1[j] = cj * Math.sin(a[j] - a0) / hh;
                y1[j] = (sj * cd - cj * sd * Math.cos(a[j]-a0)) / hh;
            }

            double r1 = 0; double r2 = 0; double r3 = 0;  double r7 = 0; double r8 = 0;
            double r9 = 0;  double xs = 0; double ys = 0;

            // Least-squares solution for the plate constants
            for (int j = 0; j < n; j++)
            {
                xs += x[j]; ys += y[j];
                r[j][0] = x[j] * x[j]; r1 += r[j][0];
                r[j][1] = y[j] * y[j]; r2 += r[j][1];
                r[j][2] = x[j] * y[j]; r3 += r[j][2];
                r[j][6] = y1[j] - y[j] / FL; r7 += r[j][6];
                r[j][7] = r[j][6] * x[j]; r8 += r[j][7];
                r[j][8] = r[j][6] * y[j]; r9 += r[j][8];
            }

            double dd = r1*(r2*n-ys*ys)-r3*(r3*n-xs*ys)+xs*(r3*ys-xs*r2);
            double ddd = r8*(r2*n-ys*ys)-r3*(r9*n-r7*ys)+xs*(r9*ys-r7*r2);
            double eee = r1*(r9*n-r7*ys)-r8*(r3*n-xs*ys)+xs*(r3*r7-xs*r9);
            double fff = r1*(r2*r7-ys*r9)-r3*(r3*r7-xs*r9)+r8*(r3*ys-xs*r2);

            ddd = ddd/dd; eee = eee/dd; fff = fff/dd;

            double r4 = 0; double r5 = 0; double r6 = 0;

            for (int j = 0; j < n; j++)
            {
                r[j][3] = x1[j]-x[j]/FL; r4 += r[j][3];
                r[j][4] = r[j][3]*x[j]; r5 += r[j][4];
                r[j][5] = r[j][3]*y[j]; r6 += r[j][5];
            }

            double aaa = r5*(r2*n-ys*ys)-r3*(r6*n-r4*ys)+xs*(r6*ys-r4*r2);
            double bbb = r1*(r6*n-r4*ys)-r5*(r3*n-xs*ys)+xs*(r3*r4-xs*r6);
            double ccc = r1*(r2*r4-ys*r6)-r3*(r3*r4-xs*r6)+r5*(r3*ys-xs*r2);

            aaa = aaa/dd;bbb = bbb/dd;ccc = ccc/dd;

            // Sky coordinates of the target position
            result = xyt;
            double xt = result.getX(); double yt = result.getY();
            double xx = aaa*xt + bbb*yt + ccc + xt/FL;
            double yy = ddd*xt + eee*yt + fff + yt/FL;
            // Bbb is reused here as the inverse-projection denominator; the constant has already
            // been applied on the line above.
            bbb = cd - yy*sd;
            double g = Math.sqrt(xx*xx + bbb*bbb);
            double a5 = Math.atan(xx/bbb);

            if (bbb < 0)
                a5 += Math.PI;

            double a6 = a5 + a0;

            if (a6 > (2*Math.PI))
                a6 -= (2*Math.PI);

            if (a6 < 0)
                a6 += (2*Math.PI);

            double rightascension = a6/(15*dr);


            double d6 = Math.atan((sd + yy*cd)/g);

            double declination = d6/dr;

            // RA hours times 15 gives degrees, matching the units positionAngle and
            // angularSeparation take.
            return new Point2D.Double(rightascension*15.0,declination);

        }
        catch (Exception e)
        {
            // A failure returns (0,0), which cannot be told apart from a real solution at RA 0,
            // Dec 0.
            return new Point2D.Double(0,0);
        }
    }

    public String getOutput()
    {
        return output;
    }

    /**
     * Before a successful getAstrometricSolution both fields are null, and string concatenation
     * yields "null null".
     */
    public String getTarget()
    {
        return (targetra+" "+targetdec).trim();
    }

    public double getEquinox()
    {
        return equinox;
    }

    public double getEpoch()
    {
        return epoch;
    }


    /**
     * Takes the sign from h with copySign so a negative zero keeps its sign. Example: parsed
     * "-00", 30, 0 gives -(0 + 0.5) = -0.5.
     */
    private double decimal(double h, double m, double s)
    {
        double sign = 1.0;
        if (Math.copySign(1.0, h) < 0)
        {
            sign = -1.0;
        }
        double v1 = Math.abs(h);
        return sign*(v1+m/60.0+s/3600.0);
    }

    /**
     * Needs exactly six space-separated numeric fields; fewer throws an index exception and an
     * empty field from doubled spaces throws a NumberFormatException.
     */
    private Point2D.Double getRaDec(String inputString)
    {
        //inputString = 00 36 54.500 +38 33 46.00

        String tmp = inputString.trim();
        String[] parts = tmp.split(" ");

        double h = Double.parseDouble(parts[0]);
        double m = Double.parseDouble(parts[1]);
        double s = Double.parseDouble(parts[2]);
        double d = Double.parseDouble(parts[3]);
        double am = Double.parseDouble(parts[4]);
        double as = Double.parseDouble(parts[5]);

        double xval = decimal(h,m,s);
        double yval = decimal(d,am,as);

        return new Point2D.Double(xval,yval);
    }

    private Point2D.Double getXY(String inputString)
    {
        String tmp = inputString.trim();
        String[] parts = tmp.split(" ");

        double x = Double.parseDouble(parts[0].trim());
        double y = Double.parseDouble(parts[1].trim());

        return new Point2D.Double(x,y);
    }

    /**
     * Centerdec is in degrees, converted by the cos helper below. The results are stored in
     * pltscale, stddev and pairs for getCatalog, not only returned.
     */
    public double calculatePlateScale(double centerdec)
    {
        double sum = 0.0;
        int index = 0;
        double cosdec = this.cos(centerdec);
        // Equals n(n-1)/2, the number of unordered star pairs; for 4 stars (4*5/2) - 4 = 6.
        this.pairs = (xy.length * (xy.length+1)/2) - xy.length;
        double[] population = new double[pairs];
        for (int i = 0; i < xy.length-1; i++)
        {
            for (int j = i+1; j < xy.length; j++)
            {
                // RA hours times 15 gives degrees, and cos(dec) shrinks RA differences to true
                // angular length on the sky.
                double cx1 = (radec[i].getX())*15.0*cosdec;
                double cx2 = (radec[j].getX())*15.0*cosdec;

                double cy1 = radec[i].getY();
                double cy2 = radec[j].getY();

                // Pixel positions are floored, so sub-pixel parts are dropped before the distance
                // is taken; two stars in the same pixel give a zero distance and an infinite
                // ratio.
                double px1 = Math.floor(xy[i].getX());
                double px2 = Math.floor(xy[j].getX());
                double py1 = Math.floor(xy[i].getY());
                double py2 = Math.floor(xy[j].getY());

                double pixdiff = getPointDistance(px1,px2,py1,py2);
                double coorddiff = getPointDistance(cx1,cx2,cy1,cy2)*3600.0;
                // Ratio in arcseconds per pixel. Example: two stars 0.01 degrees apart (36 arcsec)
                // and 20 pixels apart give 1.8.
                population[index] = (coorddiff/pixdiff);
                sum += population[index];
                index++;
            }
        }
        this.stddev = standard_deviation(population);
        // With fewer than two stars no pairs exist and this is 0/0, giving NaN.
        this.pltscale = (sum/(index*1.0));

        return pltscale;
    }

    private double getPointDistance(double x1,double x2,double y1,double y2)
    {
        return Math.sqrt(Math.pow((x1-x2),2)+Math.pow((y1-y2),2));
    }

    /**
     * All four inputs are in degrees, including RA. The result is the bearing of point 2 from
     * point 1, folded into 0..360.
     */
    public double positionAngle(double Alpha1,double Delta1, double Alpha2, double Delta2)
    {
        Delta1 = Delta1*dr;
        Delta2 = Delta2*dr;
        Alpha1 = Alpha1*dr;
        Alpha2 = Alpha2*dr;

        double DeltaAlpha = Alpha2-Alpha1;

        // Atan2 keeps the correct quadrant and returns -π..π, so after conversion only the
        // negative branch below changes the value. Example: equal alpha with Delta2 above Delta1
        // gives 0, due north.
        double value = Math.atan2(Math.sin(DeltaAlpha),
                (Math.cos(Delta1)*Math.tan(Delta2)-Math.sin(Delta1)* Math.cos(DeltaAlpha)));

        value = value*degs;

        if (value < 0.0)
            value += 360.0;

        if (value > 360.0)
            value -= 360.0;

        return value;
    }

    public double positionAngle(Point2D.Double coord1,Point2D.Double coord2)
    {
        return positionAngle(coord1.getX(), coord1.getY(), coord2.getX(), coord2.getY());
    }

    /**
     * Inputs are all in degrees, RA included, and the result lies in 0..180. Example: both at Dec
     * 0 with alphas 90 apart give x=0, y=1, z=0, hence 90.
     */
    public double angularSeparation(double Alpha1, double Delta1, double Alpha2,double Delta2)
    {
        Delta1 = Delta1*dr;
        Delta2 = Delta2*dr;
        Alpha1 = Alpha1*dr;
        Alpha2 = Alpha2*dr;

        double x = Math.cos(Delta1)*Math.sin(Delta2)-Math.sin(Delta1)*Math.cos(Delta2)*Math.cos(Alpha2-Alpha1);
        double y = Math.cos(Delta2)*Math.sin(Alpha2-Alpha1);
        double z = Math.sin(Delta1)*Math.sin(Delta2)+Math.cos(Delta1)*Math.cos(Delta2)*Math.cos(Alpha2-Alpha1);

        // The atan2 form stays accurate for very small and near-180 separations, where an arccos
        // of z would lose precision.
        double value = Math.atan2(Math.sqrt(x*x+y*y),z);

        value = value*degs;

        if (value < 0.0)
            value += 180.0;

        return value;

    }

    /**
     * Same calculation as the four-argument version, with x as RA and y as Dec, both in degrees.
     */
    public double angularSeparation(Point2D.Double coord1, Point2D.Double coord2)
    {
        double Delta1 = coord1.getY()*dr;
        double Delta2 = coord2.getY()*dr;
        double Alpha1 = coord1.getX()*dr;
        double Alpha2 = coord2.getX()*dr;

        double x = Math.cos(Delta1)*Math.sin(Delta2)-Math.sin(Delta1)*Math.cos(Delta2)*Math.cos(Alpha2-Alpha1);
        double y = Math.cos(Delta2)*Math.sin(Alpha2-Alpha1);
        double z = Math.sin(Delta1)*Math.sin(Delta2)+Math.cos(Delta1)*Math.cos(Delta2)*Math.cos(Alpha2-Alpha1);

        double value = Math.atan2(Math.sqrt(x*x+y*y),z);

        value = value*degs;

        if (value < 0.0)
            value += 180.0;

        return value;

    }

    /**
     * Steps by whole turns until the value lies in 0..360; 360 itself is kept, -30 becomes 330 and
     * 400 becomes 40. Very large magnitudes take proportionally many iterations.
     */
    public double in360(double num)
    {
        while (num < 0)
            num += 360;

        while (num > 360)
            num -= 360;

        return num;
    }

	/**
	 * Cosine of an angle given in degrees.
	 */
	private double cos(double x)
	{
		return Math.cos(x * (Math.PI/180));
	}

    /**
     * Example: round(1.234567, 2) scales to 123.4567, rounds to 123, and divides back to 1.23.
     */
    private double round(double num, int dp)
    {
        return Math.round(num*Math.pow(10,dp))/Math.pow(10,dp);
    }

    /**
     * Reports the values left by the last calculatePlateScale call; before any call they read 0.0
     * and 0 pairs.
     */
    public String getCatalog()
    {
        String catalog = "\nPlate Scale = "+round(pltscale,8)+" arcsec/pix"+"\n";
        catalog += "σ = "+round(this.getStandardDeviation(),8)+"\n";
        catalog += "n pairs used in calculation = "+pairs+"\n";

        return catalog;
    }

    public double getStandardDeviation()
    {
        return this.stddev;
    }


    /**
     * Welford's running mean and sum of squares, then the sample variance with n-1. Example: {1,
     * 3} gives mean 2, s = 2 and variance 2/1 = 2.
     */
    private double variance(double[] population)
    {
         long n = 0;
         double mean = 0;
         double s = 0.0;

         for (int i = 0; i < population.length; i++)
         {
            double x = population[i];
            n++;
            double delta = x-mean;
            mean += delta/n;
            s += delta*(x-mean);
         }

         // One value gives 0/0, NaN; an empty array gives 0/-1.
         return (s/(n-1));
    }

    private double standard_deviation(double[] population)
    {
        return Math.sqrt(variance(population));
    }

    /**
     * Builds a new array of the same component type, one slot longer, holding the old elements;
     * the last slot is null until the caller fills it. A non-array argument returns null.
     */
    private Object arrayExpand(Object a)
    {
      Class cl = a.getClass ();

      if (!cl.isArray ()) return null;

      int length = Array.getLength (a);

      int newLength = length + 1;

      Class componentType = a.getClass ().getComponentType ();

      Object newArray = Array.newInstance (componentType, newLength);

      // The minimum is always the old length, since newLength is one larger.
      System.arraycopy (a, 0, newArray, 0, Math.min(length, newLength));

      return newArray;
      }

}// Astrometric
