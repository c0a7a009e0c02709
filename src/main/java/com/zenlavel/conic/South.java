/*
 * Shows a southern-sky conic chart image in a scrollable window, with boundary, grid, meridian,
 * Messier and Caldwell layers stacked above it in a layered pane. Moving the mouse over the base
 * image turns the pixel into right ascension and declination through SouthGrid.reversePoints and
 * writes them to a yellow info bar. A right-click opens a popup whose items act on the last
 * recorded pixel: chart stars there, convert it to ecliptic, horizon and galactic coordinates, ask
 * the CCD model for an exposure, or switch layers on and off. The freeze flag, set by the
 * conversion and cleared by Clear, holds both the pixel and the info text until released.
 */
package com.zenlavel.conic;

import com.zenlavel.Meeus.AA2DCoordinate;
import com.zenlavel.Meeus.AACoordinateTransformation;
import com.zenlavel.Meeus.AAHorizon;
import com.zenlavel.common.Boundaries;
import com.zenlavel.common.Meridian;
import com.zenlavel.common.Preferences;
import com.zenlavel.saochart.StarPlot;
import com.zenlavel.wcs.Telescope;
import com.zenlavel.wcs.Utilities;
import com.zenlavel.wcs.WCCD;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;

/**
 * This class displays and manages the Southern Conic DSS Chart.
 */
public class South extends JFrame implements MouseListener, MouseMotionListener, ActionListener {
    private final String userdir = System.getProperty("user.dir");
    private final Font font = new Font("Arial", Font.BOLD, 11);
    private final AACoordinateTransformation transform = new AACoordinateTransformation();
    private final AAHorizon horizontransform = new AAHorizon();
    private final WCCD wccd;
    private Preferences prefs;
    private JLayeredPane layeredPane;
    private JScrollPane scroll;
    private JLabel lbBase;
    private JLabel lbInfo;
    private Messier lbMessier;
    private Messier lbCaldwell;
    private SouthGrid lbGrid;
    private Meridian lbMeridian;
    private Boundaries lbBoundary;
    private Utilities utils = new Utilities();
    private int width = 800;
    private int height = 800;
    private int imgwidth = 1089;
    private int imgheight = 1089;
    private int currentx;
    /**
     * Last pointer position reported to this listener; the menu actions convert this stored pair,
     * not the position at the moment an item is chosen.
     */
    private int currenty;
    private double originx = 0.0;
    /**
     * Origin handed to every layer built with one and to each reversePoints call; with originy at
     * 90 the offset inv_x_dst in reversePoints works out to about zero, so the pole falls at pixel
     * (radius, radius), the image centre.
     */
    private double originy = 90.0;
    /**
     * Field initializers run in order, so this uses imgwidth 1089 and gives 544.5 pixels; the same
     * value goes to the layers and to every reversePoints call, so they share one pixel scale.
     */
    private double radius = imgwidth/2.0;
    /**
     * Read from prefs only when the meridian is switched on; the timer redraws with this stored
     * value, so a changed longitude shows only after the meridian is toggled off and on again.
     */
    private double longitude;
    /**
     * While true, mouse moves and clicks leave currentx, currenty and the info text alone, so the
     * menu keeps working on the frozen point.
     */
    private boolean freeze = false;
    /**
     * Filled by createImageCursor; the last call wins, and that cursor is the one handed to the
     * Messier, Caldwell and Meridian layers.
     */
    private Cursor imgcursor;
    private StarPlot saoplot;
    private Timer southtimer;
    private JPopupMenu southpopup;
    private JMenuItem mSao;
    private JMenuItem mConvert;
    private JMenuItem mClear;
    private JMenuItem mImage;
    JCheckBoxMenuItem mMeridian;
    private JCheckBoxMenuItem mMessier;
    private JCheckBoxMenuItem mCaldwell;
    private JCheckBoxMenuItem mBoundary;

    /**
     * Builds every layer, the info bar and the popup, then sizes and centres the frame but leaves
     * it hidden, so the caller must show it; the meridian timer is created here but not started.
     */
    public South(StarPlot saoplot, WCCD wccd, Preferences prefs) {
        this.saoplot = saoplot;
        this.prefs = prefs;
        this.wccd = wccd;

        layeredPane = new JLayeredPane();
        layeredPane.setPreferredSize(new Dimension(imgwidth, imgheight));
        layeredPane.setOpaque(true);
        layeredPane.setBackground(new Color(75, 75, 75));
        lbBase = new JLabel();
        lbBase.setBounds(0, 0, imgwidth, imgheight);
        // The chart is read from a path under user.dir, so the program must run from the directory
        // holding the assets folder.
        lbBase.setIcon(new ImageIcon(loadImage(new File(userdir+"/assets/chartimages/south.gif"))));
        lbBase.setOpaque(false);
        lbBase.setVisible(true);
        // Only the base image gets a motion listener, so mouseMoved reports pixels in chart
        // coordinates.
        lbBase.addMouseListener(this);
        lbBase.addMouseMotionListener(this);
        lbBoundary = new Boundaries(userdir+"/assets/astronomy", imgwidth, imgheight, radius, originx, originy);
        createImageCursor(lbBoundary);
        lbGrid = new SouthGrid(imgwidth, imgheight);
        // Must run before the layers below are built, because they receive imgcursor as it stands
        // after this call.
        createImageCursor(lbGrid);
        lbMessier = new Messier(imgwidth, imgheight, radius, originx, originy, imgcursor);
        lbCaldwell = new Messier(imgwidth, imgheight, radius, originx, originy, imgcursor);
        lbMeridian = new Meridian(imgwidth, imgheight, radius, originx, originy, false, imgcursor);
        // Higher layer numbers paint above lower ones: image, boundaries, grid, meridian, then
        // Messier and Caldwell sharing layer 4, where position 0 puts Messier in front of
        // Caldwell.
        layeredPane.add(lbBase, Integer.valueOf(0), 0);
        layeredPane.add(lbBoundary, Integer.valueOf(1), 0);
        layeredPane.add(lbGrid, Integer.valueOf(2), 0);
        layeredPane.add(lbMeridian, Integer.valueOf(3), 0);
        layeredPane.add(lbMessier, Integer.valueOf(4), 0);
        layeredPane.add(lbCaldwell, Integer.valueOf(4), 1);

        scroll = new JScrollPane(layeredPane);
        scroll.setOpaque(true);
        scroll.setBackground(new Color(75,75,75));
        scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroll.setBounds(0, 20, width, height);
        // Scrolling moves 25 pixels per arrow step and 100 per page step on both axes.
        scroll.getVerticalScrollBar().setUnitIncrement(25);
        scroll.getVerticalScrollBar().setBlockIncrement(100);
        scroll.getHorizontalScrollBar().setUnitIncrement(25);
        scroll.getHorizontalScrollBar().setBlockIncrement(100);

        lbInfo = new JLabel();
        lbInfo.setPreferredSize(new Dimension(width, 20));
        lbInfo.setOpaque(true);
        lbInfo.setVisible(true);
        lbInfo.setFont(font);
        lbInfo.setBackground(Color.black);
        lbInfo.setForeground(Color.yellow);
        lbInfo.addMouseListener(this);

        JPanel mainpanel = new JPanel(new BorderLayout());
        // The extra 20 pixels hold the info bar placed at the top of the border layout.
        mainpanel.setPreferredSize(new Dimension(imgwidth, height+20));
        mainpanel.add(lbInfo,"North");
        mainpanel.add(scroll,"Center");

        // Created before the window listener and timer exist, since both read mMeridian when they
        // fire.
        southpopup = createPopupMenu();
        setTitle("SFA CHART - SOUTH");
        setContentPane(mainpanel);
        setResizable(true);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // doClick fires actionPerformed, which stops the timer and erases the meridian
                // before the frame is hidden; hiding rather than disposing keeps the frame and its
                // state for reuse.
                if (mMeridian.getState()) {
                    mMeridian.doClick();
                }
                setVisible(false);
            }
        });
        pack();
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // Runs after pack so getSize holds the packed size, which centres the window on screen.
        setLocation((d.width-getSize().width)/2, (d.height-getSize().height)/2);
        setVisible(false);

        // Redraws the meridian every minute while it is shown
        southtimer = new Timer(60000, new ActionListener() {
            // Only redraws; starting and stopping happen in actionPerformed when the Meridian item
            // is toggled.
            public void actionPerformed(ActionEvent evt) {
                if (mMeridian.getState()) {
                    lbMeridian.createPolarMeridian(longitude);
                }
            }
        });
   }

    /**
     * Runs the chart alone with fresh collaborators and exits the program when the window closes.
     */
    public static void main(String[] args) {
        South south = new South(new StarPlot(), new WCCD(), new Preferences(System.getProperty("user.dir")));
        south.setDefaultCloseOperation(EXIT_ON_CLOSE);
        south.setVisible(true);
    }

    /**
     * Each menu item is matched by source in its own test; the point actions convert currentx and
     * currenty, which yields right ascension in degrees and a negative declination.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == mSao) {
            Point2D.Double p = lbGrid.reversePoints(radius, currentx*1.000, currenty*1.000, originx, originy);
            saoplot.plotStars(p.getX(), p.getY());
        }

        if (e.getSource() == mConvert) {
            // Set first so later mouse moves cannot overwrite the conversion shown below until
            // Clear is chosen.
            freeze = true;
            Point2D.Double p = lbGrid.reversePoints(radius, currentx*1.000, currenty*1.000, originx, originy);
            // Right ascension is divided by 15 to turn degrees into hours, so 90 degrees shows as
            // 6 hours.
            String coords = "  Equatorial \u03b1 "+utils.strRa(p.getX()/15.0)+"  \u03b4 "+utils.strDec(p.getY());

            // Compute and display other coordinate systems
            Point2D.Double ecliptic = transformCoords(p.getX()/15.0, p.getY(), 0);
            coords = coords+"    Ecliptic \u03bb "+utils.strDec(ecliptic.getX())+"  \u03b2 "+utils.strDec(ecliptic.getY());

            // The ecliptic and galactic conversions receive right ascension in hours, while the
            // horizon conversion receives it in degrees; keep these units if transformCoords
            // changes.
            Point2D.Double horizon = transformCoords(p.getX(), p.getY(), 1);
            coords = coords+"    Horizon A "+utils.strDec(horizon.getX())+"  h "+utils.strDec(horizon.getY());

            Point2D.Double galactic = transformCoords(p.getX()/15.0, p.getY(), 2);
            coords = coords+"    Galactic l "+utils.strDec(galactic.getX())+"  b "+utils.strDec(galactic.getY());

            lbInfo.setText(coords);
        }

        if (e.getSource() == mClear) {
            freeze = false;
            // Unfreezes and blanks the bar; the next mouse move fills it again.
            lbInfo.setText(null);
        }

        if (e.getSource() == mImage) {
            Point2D.Double p = lbGrid.reversePoints(radius, currentx*1.000, currenty*1.000, originx, originy);
            expose(p);
        }

        if (e.getSource() == mMeridian) {
            if (mMeridian.getState()){
                // Longitude is reread from prefs each time the meridian is turned on; the
                // isRunning checks guard against starting or stopping the timer twice.
                longitude = prefs.getLongitude();
                lbMeridian.createPolarMeridian(longitude);
                if (!southtimer.isRunning()) {
                    southtimer.start();
                }
            } else {
                if (southtimer.isRunning()) {
                    southtimer.stop();
                }
                lbMeridian.erase();
            }
        }

        if (e.getSource() == mMessier) {
            if (mMessier.getState()) {
                lbMessier.southConical(true);
            } else {
                lbMessier.erase();
            }
        }

        if (e.getSource() == mCaldwell) {
            if (mCaldwell.getState()) {
                lbCaldwell.southConical(false);
            } else {
                lbCaldwell.erase();
            }
        }

        if (e.getSource() == mBoundary) {
            if (mBoundary.getState()) {
                lbBoundary.paintSouth();
            } else {
                // Boundaries are hidden by dropping the label's icon; checking the item again
                // repaints them.
                lbBoundary.setIcon(null);
            }
        }
    }

    public void mouseMoved(MouseEvent e) {
        if (!freeze) {
            currentx = e.getX();
            currenty = e.getY();
            Point2D.Double p;
            String coords;
            if (e.getSource() == lbBase) {
                // For example the centre point (544.5, 544.5) gives distance 0, latitude 90 and so
                // declination -90; points farther from the centre give smaller latitudes, so their
                // declinations lie closer to zero.
                p = lbGrid.reversePoints(radius, currentx*1.000, currenty*1.000, originx, originy);
                coords = "  \u03b1 "+utils.strRa(p.getX()/15.0)+"  \u03b4 "+utils.strDec(p.getY());
                lbInfo.setText(coords+"    ("+currentx+", "+currenty+")");
            }
        }
    }

    public void mouseClicked(MouseEvent e) {
        // When frozen the click position is ignored, yet the popup below still opens, so its items
        // act on the frozen point.
        if (!freeze) {
            currentx = e.getX();
            currenty = e.getY();
        }

        if (e.getSource() == lbBase) {
            if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
            }

            // The right button opens the popup at the click, in the base image's coordinates.
            if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0){
                southpopup.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    public void mouseDragged(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}

    /**
     * Transforms equatorial to non-equatorial coordinate systems.
     *
     * @param alpha right ascension
     * @param delta declination
     * @param type  system to compute
     * @return a point2d with the requested coordinates
     */
    private Point2D.Double transformCoords(double alpha, double delta, int type) {
        // Case 0 uses the fixed obliquity 23.4392911 degrees whatever the date; case 1 computes
        // local sidereal time from the preference longitude on each call and uses the preference
        // latitude; any other type returns the input unchanged.
        switch (type) {
            case 0 :
                // Uses fixed epsilon
                AA2DCoordinate ecliptic = transform.Equatorial2Ecliptic(alpha, delta, 23.4392911);
                return new Point2D.Double(ecliptic.X, ecliptic.Y);

            case 1 :
                double lst = horizontransform.localSiderialTime(prefs.getLongitude());
                return horizontransform.equatorial2Horizontal(alpha, delta, lst, prefs.getLatitude());

            case 2 :
                AA2DCoordinate galactic = transform.Equatorial2Galactic(alpha, delta);
                return new Point2D.Double(galactic.X, galactic.Y);
        }
        return new Point2D.Double(alpha, delta);
    }

    /**
     * Configures parameters for WCCD CCD exposure.
     *
     * @param centerpoint center point of image
     */
    private void expose(Point2D.Double centerpoint) {
        // The frame is 765 by 510 pixels at 2.4022841842 arcseconds each, about 1837.7 by 1225.2
        // arcseconds, or roughly 30.6 by 20.4 arcminutes, centred on the chosen chart point with
        // no rotation and equinox 2000.
        int naxis1 = 765;               // pixels
        int naxis2 = 510;               // pixels
        double crval1 = centerpoint.getX();
        double crval2 = centerpoint.getY();
        double xsecpix = 2.4022841842;  // arcseconds
        double ysecpix = 2.4022841842;  // arcseconds
        double rotate = 0.0;            // degrees
        double equinox = 2000.0;
        boolean lefthanded = true;

        // Set up telescope
        Telescope telescope = new Telescope();
        telescope.setFocalLength(9.0, 9.0, ysecpix, xsecpix, 1.0);

        wccd.setTelescope(telescope);
        // The telescope and the frame's screen position are set before getExposure, so the
        // exposure call sees both.
        wccd.setLocation(getLocation());
        wccd.getExposure(naxis1, naxis2, crval1, crval2, lefthanded, rotate, equinox, 1);
    }

    /**
     * Creates a custom cursor for Mac OS. Other systems use a standard crosshair cursor.
     *
     * @param component for which to set the cursor
     */
    private void createImageCursor(Component component) {
        String osName = System.getProperty("os.name");
        // Mac systems get the target image with its hotspot at (9, 9), and all others get the
        // standard crosshair; both branches store the cursor in imgcursor.
        if (osName.startsWith("Mac OS")) {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Image target = loadImage(new File(userdir+"/assets/chartimages/target.png"));
            imgcursor = toolkit.createCustomCursor(target, new Point(9, 9), "dsscursor");
            component.setCursor(imgcursor);
        } else {
            imgcursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
            component.setCursor(imgcursor);
        }
    }

    /**
     * Loads an image without an observer reference.
     *
     * @param ImageName name of the image
     * @return the image
     */
    private Image openImage(String ImageName) {
        URL url = (South.class).getResource(ImageName);
        Image theImage = Toolkit.getDefaultToolkit().getImage(url);
        // wait until the image width is known
        while (theImage.getWidth(null) < 0) {}
        return theImage;
    }

    /**
     * Loads an image without an observer reference.
     *
     * @param file name of the image
     * @return the image, or null if it could not be read
     */
    private Image loadImage(File file) {
        Image image = null;
        try {
            // ImageIO.read returns null when no reader fits the file, and a read failure is caught
            // here, so callers may receive null in either case.
            image = ImageIO.read(file);
        }catch(IOException ioe) {
        }
        return image;
    }

    /**
     * Creates some right-click context menu items.
     *
     * @return a JPopupMenu
     */
    private JPopupMenu createPopupMenu() {
        // All items report to actionPerformed, and the check items start unchecked, so the first
        // click on each turns its layer on.
        JPopupMenu popupmenu = new JPopupMenu();

        mClear = new JMenuItem("Clear");
        mClear.addActionListener(this);
        popupmenu.add(mClear);

        mSao = new JMenuItem("Chart Region");
        mSao.addActionListener(this);
        popupmenu.add(mSao);

        mImage = new JMenuItem("Image");
        mImage.setForeground(new Color(2, 73, 4));
        mImage.addActionListener(this);
        popupmenu.add(mImage);

        mConvert = new JMenuItem("Transform Coords");
        mConvert.addActionListener(this);
        popupmenu.add(mConvert);

        mMeridian = new JCheckBoxMenuItem("Meridian");
        mMeridian.addActionListener(this);
        mMeridian.setState(false);
        popupmenu.add(mMeridian);

        mMessier = new JCheckBoxMenuItem("Messier");
        mMessier.addActionListener(this);
        mMessier.setState(false);
        popupmenu.add(mMessier);

        mCaldwell = new JCheckBoxMenuItem("Caldwell");
        mCaldwell.addActionListener(this);
        mCaldwell.setState(false);
        popupmenu.add(mCaldwell);

        mBoundary = new JCheckBoxMenuItem("Const Boundaries");
        mBoundary.setState(false);
        mBoundary.addActionListener(this);
        popupmenu.add(mBoundary);

        return popupmenu;
    }
}
