/*
 * Draws satellites onto a transparent overlay image the size of the map, and redraws it every ten
 * seconds from a Swing timer. plotSatellite builds a TLE and satellite model for each entry in the
 * visible array and evaluates it at the current Julian date. It maps the result to pixels with
 * forwardPoints and draws a shaded disc, a name and an icon when the point falls inside the image.
 * Reported entries also get an HTML summary written to the reporter label. setVisibleSatellites
 * must be called before the timer fires, and setReporter before any entry is reported.
 */
package com.zenlavel.satellite;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * Class for GUI plotting of TLE positions
 */
public class SatPlot extends JLabel {

    private final String userdir = System.getProperty("user.dir");
    private final double degs  = (180/Math.PI);
    private final double rads = (Math.PI/180);

    private final Font font = new Font("Times New Roman", Font.BOLD, 12);

    private JLabel reporter;

    private int width = 1000;
    private int height = 500;

    /**
     * Degrees per horizontal pixel: the overlay spans 360 degrees across its width, so a width of
     * 1000 gives 0.36 degrees per pixel.
     */
    private double hscale;
    /**
     * Degrees per vertical pixel over a 120-degree band, declination +60 to -60; a height of 500
     * gives 0.24.
     */
    private double vscale;

    private VisibleSat[] visible;
    private Cursor cursor;

    public Timer timer;

    /**
     * The timer is only created here with a 10000 ms period; the caller must start it before any
     * redraw happens.
     */
    public SatPlot(int width,int height, Cursor cursor) {
        this.width = width;
        this.height = height;
		this.hscale = ((360 * 1.0) / (1.0 * width));
		this.vscale = ((120 * 1.0) / (1.0 * height));
        this.cursor = cursor;
        setOpaque(false);
        setBounds(0,0,width,height);
        setCursor(cursor);
        setVisible(true);
        timer = new Timer(10000,
            new ActionListener()   {
                public void actionPerformed(ActionEvent evt) {
                    plotSatellite();
                }
            } // end ActionListener
        ); // end Timer
    }

    /**
     * The scales are recomputed together with the size, because forwardPoints divides by them and
     * plotSatellite allocates its image at width by height.
     */
    public void setPosition(int width,int height) {
        this.width = width;
        this.height = height;
		this.hscale = ((360 * 1.0) / (1.0 * width));
		this.vscale = ((120 * 1.0) / (1.0 * height));
        this.setBounds(0,0,width,height);
    }

    public boolean setVisibleSatellites(VisibleSat[] visible) {
        this.visible = null;
        this.visible = visible;
        return true;
    }

    /**
     * Stopping the timer first keeps a pending tick from redrawing and re-showing the label after
     * it has been cleared.
     */
    public void removeSatellites() {
        if(timer.isRunning())
            timer.stop();
        this.setIcon(null);
        this.setVisible(false);
    }

    public void plotSatellite() {
        Ellipse2D.Double ellipse = new Ellipse2D.Double();
        BufferedImage bimage = new BufferedImage(width,height,java.awt.image.BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = bimage.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        long millis = System.currentTimeMillis();
        // Julian date from epoch milliseconds: 2440587.5 is the Julian date of the Unix epoch and
        // 8.64e7 is the number of milliseconds in a day, so millis = 86400000 gives 2440588.5.
        double JD = 2440587.50000 + ((millis * 1.0) / (1.0 * (8.64 * Math.pow(10.0,7))));

        for (int i = 0; i < visible.length; i++) {

                String[] nasatle = visible[i].getTLE();
                Lugar l = visible[i].getObserver();
                TLE tle = new TLE(nasatle[0],nasatle[1],nasatle[2]);
                Satelite sat = new Satelite(tle);
                Sol sol = new Sol();

                // Every model is evaluated at the same JD so that the sun, observer and satellite
                // positions all refer to one instant.
                sol.calcularPosicion(JD);
                l.calcularPosicionSol(JD);

                sat.calcularVariables(JD);
                sat.calcularPosicionSatelite(l,JD);
                sat.calcularLatLonAlt(JD);

				// Right ascension is in hours, as strRa also assumes, and times 15 gives degrees
				// (24h × 15 = 360).
				Point2D.Double satpoints = forwardPoints((sat.rightascension * 15.0),sat.declination);

                // Half the icon size, used to centre the icon on the computed point.
                int xz = (int)Math.floor(visible[i].getIcon().getWidth(null) / 2);
                int yz = (int)Math.floor(visible[i].getIcon().getHeight(null) / 2);

                // The pixel position is stored for every satellite, including those that fall
                // outside the image.
                visible[i].setCurrentX((int)Math.floor(satpoints.getX()));
                visible[i].setCurrentY((int)Math.floor(satpoints.getY()));

                // Strict bounds: points exactly on an edge or beyond are not drawn.
                if ((satpoints.getX() > 0 && satpoints.getX() < width) && (satpoints.getY() > 0 && satpoints.getY() < height)) {
                    g2.setColor(new Color(0,0,0,25));

					// A 100-pixel disc centred on the point, filled black at alpha 25 of 255 so
					// the map shows through.
					ellipse.setFrame(((int)Math.floor(satpoints.getX()) - 50),
                                     ((int)Math.floor(satpoints.getY()) - 50),
                                          100,
                                          100);

                    
                    g2.fill(ellipse);
                    g2.setColor(Color.red);
                    g2.setFont(font);

                    // The name goes above the icon, left-aligned with it, 1.5 half-heights above
                    // the point.
                    g2.drawString(new String(tle.getNombreSatelite()).trim(), ((int)Math.floor(satpoints.getX()) - xz), ((int)Math.floor(satpoints.getY() - (yz * 1.5))));

					g2.drawImage(visible[i].getIcon(),
                                 ((int)Math.floor(satpoints.getX()) - xz),
                                 ((int)Math.floor(satpoints.getY()) - yz),
                                 null
                                 );

                    // Each reported satellite overwrites the reporter text, so the last reported,
                    // in-bounds entry in array order is the one shown.
                    if(visible[i].isReported())
                        buildInfoText(sat,millis,visible[i].getZoneID(),l);
    
                }

        }

        g2.dispose();
        // The whole icon is replaced on each tick; no earlier drawing carries over.
        this.setIcon(new ImageIcon(bimage));
        this.setVisible(true);
        bimage.flush();

    }

    /**
     * Maps right ascension to x so that 0 sits at the centre, values up to 180 go left and values
     * above 180 go right of centre. At width 1000, ra 90 becomes -90, giving x = -90/0.36 + 500 =
     * 250; ra 270 becomes 90, giving 750. y is 0 at dec +60, 250 at dec 0 (height 500) and lies
     * off the image beyond ±60.
     */
    private Point2D.Double forwardPoints(double ra, double dec) {
        double x = 0;
        double y = 0;
        if (ra <= 180)
            ra = -ra;
        else ra = 360 - ra;
        x = (ra / hscale) + (width / 2.0);
        y = ((60 - dec) / vscale);
        return new Point2D.Double(x, y);
    }

    private boolean buildInfoText(Satelite satel, long milliseconds, String zoneid, Lugar obzer) {

        // Velocity is treated as km per second: ×3600 gives km/h and ×1000 gives m/s.
        double velocitykph = satel.getVelocity() * 3600;
        double velocitymph = velocitykph * 0.621371192;
        double velocitymps = satel.getVelocity() * 1000;

        TimeZone tz = TimeZone.getTimeZone(zoneid);
        GregorianCalendar calendar = new GregorianCalendar(tz);
        calendar.setTimeInMillis(milliseconds);
        // Offset at this instant in ms, including daylight time. The hour part truncates toward
        // zero and the minute part uses the absolute value, so -19800000 ms gives hour -5 and min
        // 30, which prints "-05:30".
        int currentoffset = tz.getOffset(calendar.getTimeInMillis());
        int hour = (currentoffset / (3600 * 1000));
        int min =  (Math.abs(currentoffset / (60000)) % 60);

        String infostr;
        infostr = "<html>";
        infostr = infostr+"<head><title></title></head>";
        infostr = infostr+"<body>";
        infostr = infostr+"<pre>";

        infostr = infostr+"OBSVR: "+obzer.nombre+"  "+strGeo(obzer.latitud,true)+" "+strGeo(obzer.longitud,false)+"  "+ getFormattedDate(calendar)+"  GMT OFFSET "+Format(hour,"00")+":"+Format(min,"00")+"\n";
        infostr = infostr+"\n";
        // A nonzero ideep marks the satellite as deep-space in the header line.
        if(satel.ideep != 0) 
            infostr = infostr+""+satel.nombre.trim() +"  (Satellite Deep / Uses SDP4)"+"\n";
        else
            infostr = infostr+""+satel.nombre +"\n";
        infostr = infostr+"LAT: "+strGeo(satel.latitud,true) +"  LON: "+strGeo(satel.longitud,false)+"  ALT: "+round(satel.altitud,2) +" KM"+"\n";
        infostr = infostr+"AZ: "+strDec(satel.azimut) +"  EL: "+strDec(satel.elevacion) +"  RANGE: "+ round(satel.rango,2) +" KM"+"  "+ "\u0394" +"RANGE: "+ round(satel.ratioRango,2) +" KM/SEC" +"\n";
        infostr = infostr+"RA: "+strRa(satel.rightascension) +"  DEC: "+strDec(satel.declination) +"\n";
        infostr = infostr+"VELOCITY: "+round(velocitykph,2)+" KM/HR"+"    "+round(velocitymph,2)+" MILES/HR"+"    "+round(velocitymps,2)+" METERS/SEC" +"\n";

        infostr = infostr+"</pre>";
        infostr = infostr+"</body>";
        infostr = infostr+"</html>";

        reporter.setText(infostr);

        return true;
    }

    /**
     * Returns null when the read throws, because the IOException is swallowed.
     */
    private Image loadImage(File file) {
        Image image = null;
        try {
                image = ImageIO.read(file);
        } catch(IOException ioe) { }
        return image;
    }

    public void setReporter(JLabel rep) {
        this.reporter = rep;
    }

    // Format Geodetics...

    private String strGeo(double x, boolean islat) {
        // Converts decimal degrees to a hemisphere letter plus degrees, minutes and seconds; for
        // example, -33.5 as a latitude gives S 33° 30' 00.00".
        DecimalFormat df = new DecimalFormat("00.00");
        DecimalFormat nf = new DecimalFormat("00");

        char secstr = '"';
        char degstr = 176;

        String prefix = "";
        if (islat) {
            if (x < 0) prefix = "S ";
            else prefix = "N ";
        }
        else {
            if (x < 0) prefix = "W ";
            else prefix = "E ";
        }

        int sign = 1;

        if (x < 0) sign = -1;

        x = Math.abs(x);

        double hr = Math.floor(x);
        double tmp = x - hr;
        double m = Math.floor(tmp * 60);
        double s = (tmp * 60 - m) * 60;

        double min = m;
        String arcsec = df.format(s);
        String arcmin = "";
        // If the seconds round up to "60.00", one is added to the minutes and the seconds are
        // reset.
        if (arcsec.startsWith("60")) {
                arcmin = nf.format(min + 1);
                arcsec = "00.00";
        }
        else arcmin = nf.format(min);

        String formatted = new StringBuffer().append(nf.format(hr)).append((char)degstr).append(" ").append(arcmin).append("' ").append(arcsec).append((char)secstr).toString();

        return new String(prefix + formatted);
    }

    /**
     * x is in hours; 5.5 gives "05h 30m 00.000s", with the same 60-second carry as strGeo.
     */
    private static String strRa(double x) {
        DecimalFormat df = new DecimalFormat("00.000");
        DecimalFormat nf = new DecimalFormat("00");
        double tmp = (x - Math.floor(x));
        double m = Math.floor((tmp * 60));
        double s = ((tmp * 60) - m) * 60;

        int hr = (int)Math.floor(x);
        int min = ((int)m);
        String arcsec = df.format(s);
        String arcmin = "";
        if (arcsec.startsWith("60")) {
                arcmin = nf.format(min + 1);
                arcsec = "00.00";
        }
        else arcmin = nf.format(min);

        String formatted = new StringBuffer().append(nf.format(hr)).append("h ").append(arcmin).append("m ").append(arcsec).append("s").toString();

        return formatted;
    }

    /**
     * An explicit + or - prefix followed by the absolute value in degrees, minutes and seconds;
     * -12.25 gives -12° 15' 00.000".
     */
    private static String strDec(double x) {

        char secstr = '"';
        char degstr = 176;

        int minus = 1;
        String prefix = "";
        DecimalFormat df = new DecimalFormat("00.000");
        DecimalFormat nf = new DecimalFormat("00");

        if (x < 0) {
            x = Math.abs(x);
            minus = -1;
            prefix = "-";
        }
        else { minus = 1; prefix = "+"; }

        double tmp = (x - Math.floor(x));
        double m = Math.floor((tmp * 60));
        double s = ((tmp * 60) - m) * 60;

        int hr = (int)Math.floor(x);
        int min = ((int)m);
        String arcsec = df.format(s);
        String arcmin = "";
        if (arcsec.startsWith("60")) {
                arcmin = nf.format(min + 1);
                arcsec = "00.00";
        }
        else arcmin = nf.format(min);

        String formatted = new StringBuffer().append(nf.format(hr)).append((char)degstr).append(" ").append(arcmin).append("' ").append(arcsec).append((char)secstr).toString();

        return new String(prefix + formatted);
    }

    /**
     * Setting the calendar makes the formatter use the calendar's time zone, so the stamp and the
     * z field show the observer's zone.
     */
    private String getFormattedDate(Calendar mycal) {
        SimpleDateFormat simple = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss z");
        simple.setCalendar(mycal);
        Format formatter = simple;
        String stamp = formatter.format(mycal.getTime());
        return stamp;
    }

    private String Format(double x, String pattern) {
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(x);
    }

    // Math Functions

    private double square(double x) { return Math.pow(x, 2.0); };
    /**
     * Scales, rounds half up and scales back: round(3.14159, 2) = 314 / 100 = 3.14.
     */
    private double round(double num, int dp)     { return (Math.round((num * Math.pow(10, dp))) / Math.pow(10, dp)); }
    private double dsin(double x) { return Math.sin(rads * x); }
	private double dcos(double x) { return Math.cos(rads * x); }
    private double dasin(double x) { return degs * Math.asin(x); }
}
