/*
 * Shows astronomical FITS frames and ordinary PNG, JPEG or GIF images in a scrollable Swing
 * window. It adds a live pointer readout, a 4x magnified patch and display-stretch controls, and,
 * when the FITS buffer reports a world coordinate system, sky coordinates, centroids and drag
 * measurements of separation and position angle. Files come in through showDialog, openQuickly or
 * the Open menu item: FITS files are rendered by FitsBuffer and the others by ImageIO, and the
 * result goes into the shared image field and becomes the icon of lbBase, the label that receives
 * the mouse and key events. Mouse handlers write the pointer position into currentx and currenty,
 * which the key handler and the right-click menu actions read; a freeze state, set by a
 * measurement drag or the Freeze menu item, pins that position. The flags isfits and haswcs are
 * set during loading and cleared by resetViewer, and they decide which readouts, menu items and
 * FITS calls run.
 */
package com.zenlavel.imgviewer;

import com.zenlavel.mpc.ObsDialog;
import com.zenlavel.search.Simbad;
import com.zenlavel.wcs.Astrometric;
import com.zenlavel.wcs.FitsBuffer;
import com.zenlavel.wcs.PngFits;
import com.zenlavel.wcs.Utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.text.DecimalFormat;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class ViewFits extends JFrame implements MouseListener, MouseMotionListener, ActionListener, AdjustmentListener {
    /**
     * Base folder for the target cursor icon and for the header text file that getFitsDate reads.
     */
    private final String userdir = System.getProperty("user.dir");
    /**
     * Starting folder for the file choosers until a file has been opened.
     */
    private final String userhome = System.getProperty("user.home");
    /**
     * Checked by createImageCursor, where only names starting with Mac OS get the custom target
     * cursor.
     */
    private final String osName = System.getProperty("os.name");
    private final Font font = new Font("Courier", Font.PLAIN, 12);
    /**
     * Pads pixel positions to four digits in the readout without WCS, so x = 42 shows as 0042.
     */
    private final DecimalFormat f = new DecimalFormat("0000");
    private JLayeredPane layeredPane;
    private JLayeredPane layers;
    private JScrollPane scroll;
    private JLabel lbBase;
    private Trace tracer;
    private JLabel lbInfo;
    JLabel lbInfo2;
    private JLabel lbZoom;
    private Centermark centermark;
    private JScrollBar  rslider;
    private JScrollBar  bslider;
    private JCheckBox chkMinMax;
    private JCheckBox chkLinear;
    /**
     * Image size in pixels. It starts at a default and is overwritten by every load, and
     * resizeWindow uses it to size the layers pane and lbBase.
     */
    private int width    = 765;
    private int height   = 510;
    /**
     * The window size is derived once, when the field is initialised, from the default size:
     * 765+20 = 785 wide and 510+39 = 549 high. Later changes to width and height do not update it.
     */
    private int appwidth = width+20;
    private int appheight= height+39;
    /**
     * Pointer position in image pixels, shared by the mouse handlers, the C key handler and the
     * menu actions. While freeze is true, each mouse handler loads it from freezex and freezey
     * instead of from the event.
     */
    int currentx = 0;
    int currenty = 0;
    private int freezex  = 0;
    private int freezey  = 0;
    /**
     * Screen points of a left-button measurement drag, set in mousePressed and in mouseDragged or
     * mouseReleased.
     */
    private Point2D.Double starting = new Point2D.Double();
    private Point2D.Double ending = new Point2D.Double();
    /**
     * Sky positions of those two points from fits.pix2wcs. They feed the angular separation and
     * position angle calculations.
     */
    private Point2D.Double startcoord = new Point2D.Double();
    private Point2D.Double endcoord = new Point2D.Double();
    FitsBuffer fits;
    Utilities utils = new Utilities();
    private Astrometric astrometry = new Astrometric();
    private PngFits pngfits = new PngFits();
    private ObsDialog obsdialog = new ObsDialog();
    private Simbad simbad = new Simbad();
    private BufferedImage image;
    private Cursor imgcursor;
    /**
     * isfits becomes true only at the end of a successful FITS load in openQuickly. It gates
     * pixel-value reads, the centroid key, the stretch controls, addCards and writeFits. haswcs
     * comes from fits.isWCS().
     */
    boolean isfits = false;
    boolean haswcs = false;
    /**
     * Picks the branch in saveFileAs: true exports the displayed image as PNG, false copies the
     * source file's bytes. The menu handler sets it just before the call.
     */
    private boolean savepng = false;
    /**
     * Mirrors the selection of mFreeze. It is set by the menu handler, by mousePressed and
     * mouseReleased, and by resets.
     */
    private boolean freeze  = false;
    /**
     * The file last shown. It is the default chooser location, the source of Copy Image To, and
     * the file reloaded when a stretch checkbox is unticked.
     */
    private File current = new File(userhome);
    /**
     * The same name is handed to FitsBuffer and used by getFitsDate as a file name under userdir.
     */
    private String headername = "imgheader";
    private JPopupMenu popup;
    private JMenuItem mQuit;
    private JMenuItem mOpen;
    private JMenuItem mCopy;
    private JMenuItem mSimbad;
    private JMenuItem mHeader;
    private JMenuItem mClear;
    private JMenuItem mSaveAs;
    private JMenuItem mPNG;
    private JMenuItem mFITS;
    private JMenuItem mMPC;
    private JCheckBoxMenuItem mFreeze;

    public ViewFits() {
        fits = new FitsBuffer(headername);
        Image target = loadImage(new File(userdir+"/assets/icons/target.png"));
        // The popup must exist before any reset or load, because resetViewer, resizeWindow and
        // openQuickly enable and disable its items.
        popup = createMenu();
        layeredPane = new JLayeredPane();
        // The top strip is 120 pixels tall. JLayeredPane has no layout manager, so every child
        // below is placed with absolute bounds inside it.
        layeredPane.setPreferredSize(new Dimension(appwidth, 120));
        layeredPane.setOpaque(true);
        layeredPane.setBackground(Color.black);
        lbInfo = new JLabel();
        lbInfo.setBounds(0, 0, appwidth, 20);
        lbInfo.setOpaque(true);
        lbInfo.setBackground(Color.black);
        lbInfo.setForeground(Color.yellow);
        lbInfo.setFont(font);
        lbInfo.setVisible(true);
        lbInfo2 = new JLabel();
        // The second info line sits at y = 100, to the right of the 100-pixel zoom box.
        lbInfo2.setBounds(120, 100, appwidth-120, 20);
        lbInfo2.setOpaque(true);
        lbInfo2.setBackground(Color.black);
        lbInfo2.setForeground(Color.yellow);
        lbInfo2.setFont(font);
        lbInfo2.setVisible(true);
        lbBase = new JLabel();
        // lbBase holds the image icon and receives the mouse events. resizeWindow keeps its bounds
        // equal to the image size, so event coordinates serve as pixel positions.
        lbBase.setBounds(0, 0, width, height);
        lbBase.setOpaque(false);
        lbBase.setVisible(true);
        lbBase.addMouseListener(this);
        lbBase.addMouseMotionListener(this);
        createImageCursor(lbBase, target);
        // Overlay that draws the measurement line. It is stacked above lbBase on layer 1, and on
        // non-Mac systems it receives a null cursor.
        tracer = new Trace(width, height, imgcursor);
        layers = new JLayeredPane();
        layers.setPreferredSize(new Dimension(width, height));
        layers.setOpaque(true);
        layers.setBackground(Color.black);
        layers.add(lbBase, Integer.valueOf(0), 0);
        layers.add(tracer, Integer.valueOf(1), 0);
        // The scroll pane scrolls the layers pane whenever the image is larger than the viewport.
        scroll = new JScrollPane(layers);
        scroll.setOpaque(true);
        scroll.setBackground(Color.black);
        scroll.setPreferredSize(new Dimension(appwidth, appheight-19));
        scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroll.getVerticalScrollBar().setUnitIncrement(25);
        scroll.getVerticalScrollBar().setBlockIncrement(100);
        scroll.getHorizontalScrollBar().setUnitIncrement(25);
        scroll.getHorizontalScrollBar().setBlockIncrement(100);
        lbZoom = new JLabel();
        lbZoom.setBounds(10, 20, 100, 100);
        lbZoom.setOpaque(false);
        lbZoom.setVisible(true);
        // The centermark shares the zoom label's 100x100 box at (10, 20) and sits on a higher
        // layer, so it is drawn over the magnified patch.
        centermark = new Centermark(10, 20, 100, 100);
        centermark.setVisible(true);
        //---- range scrollbar ----
        JLabel rlabel = new JLabel("Range");
        rlabel.setBounds(120, 30, 100, 20);
        rlabel.setOpaque(false);
        rlabel.setFont(font);
        rlabel.setForeground(Color.green);
        // Moving this bar calls fits.setRange through adjustmentValueChanged. With JScrollBar's
        // default visible amount of 10, the highest value a user can reach is 65525, not 65535.
        rslider = new JScrollBar();
        rslider.setToolTipText("Change image range.");
        rslider.setOpaque(false);
        rslider.setVisible(true);
        rslider.setMinimum(0);
        rslider.setMaximum(65535);
        rslider.setBlockIncrement(100);
        // An arrow click moves the bar by 1000 and a click in the track moves it by 100.
        rslider.setUnitIncrement(1000);
        rslider.setValue(0);
        rslider.setOrientation(JScrollBar.HORIZONTAL);
        rslider.setBounds(225, 30, 400, 20);
        rslider.addAdjustmentListener(this);
        rslider.setEnabled(true);
        //---- background scrollbar ----
        JLabel blabel = new JLabel("Background");
        blabel.setBounds(120, 50, 100, 20);
        blabel.setOpaque(false);
        blabel.setFont(font);
        blabel.setForeground(Color.green);
        // Same setup as the range bar, but it drives fits.setBackground.
        bslider = new JScrollBar();
        bslider.setToolTipText("Change image background.");
        bslider.setOpaque(false);
        bslider.setVisible(true);
        bslider.setMinimum(0);
        bslider.setMaximum(65535);
        bslider.setBlockIncrement(100);
        bslider.setUnitIncrement(1000);
        bslider.setValue(0);
        bslider.setOrientation(JScrollBar.HORIZONTAL);
        bslider.setBounds(225, 50, 400, 20);
        bslider.addAdjustmentListener(this);
        bslider.setEnabled(true);
        //---- MinMax checkbox ----
        chkMinMax = new JCheckBox("Min/Max");
        chkMinMax.setOpaque(false);
        chkMinMax.setFont(font);
        chkMinMax.setForeground(Color.green);
        chkMinMax.setBounds(650, 30, 100, 20);
        chkMinMax.addActionListener(this);
        //---- Linear Mean checkbox ----
        chkLinear = new JCheckBox("Linear Mean");
        chkLinear.setOpaque(false);
        chkLinear.setFont(font);
        chkLinear.setForeground(Color.green);
        chkLinear.setBounds(650, 50, 150, 20);
        chkLinear.addActionListener(this);
        //---- add all components to layered panel ----
        layeredPane.add(lbInfo,      Integer.valueOf(0), 0);
        layeredPane.add(lbInfo2,     Integer.valueOf(0), 1);
        layeredPane.add(lbZoom,      Integer.valueOf(1), 0);
        layeredPane.add(centermark,  Integer.valueOf(2), 0);
        layeredPane.add(rlabel,      Integer.valueOf(3), 0);
        layeredPane.add(rslider,     Integer.valueOf(3), 1);
        layeredPane.add(blabel,          Integer.valueOf(4), 0);
        layeredPane.add(bslider,  Integer.valueOf(4), 1);
        layeredPane.add(chkMinMax,   Integer.valueOf(5), 0);
        layeredPane.add(chkLinear,   Integer.valueOf(5), 1);
        //---- put everything on a panel ----
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(layeredPane, "North");
        panel.add(scroll, "Center");
        // Only fires while lbBase has keyboard focus, which resizeWindow requests and the stretch
        // checkbox handlers restore with grabFocus.
        lbBase.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                int c = e.getKeyCode();
                if (c == KeyEvent.VK_C) {
                    if (isfits) {
                        // FitsBuffer computes a centroid around the current pointer pixel. With
                        // WCS, the RA is divided by 15 before strRa formats it, so 150 degrees
                        // becomes 10 hours.
                        Point2D.Double centroid = fits.getCentroid(new Point(currentx, currenty));
                        if (haswcs) {
                            Point2D.Double p = fits.pix2wcs(centroid.getX(), centroid.getY());
                            lbInfo2.setText("Coords: "+utils.strRa(p.getX()/15.0)+" "+utils.strDec(p.getY())+
                                              "  Centroid: "+round(centroid.getX(),3)+"  "+round(centroid.getY(),3));
                        }
                        else {
                            lbInfo2.setText("Centroid: "+round(centroid.getX(),3)+"  "+round(centroid.getY(),3));
                        }
                    }
                }
            }
            public void keyTyped(KeyEvent e) { }
            public void keyReleased(KeyEvent e) {}
        });
        setContentPane(panel);
        setResizable(true);
        setTitle("FITS VIEWER");
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        pack();
        setVisible(false);
    }

    /**
     * The checks are independent if statements, one per source. Each menu action reads currentx
     * and currenty as left by the last mouse event, or the frozen point.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == mQuit) {
            setVisible(false);
        }
        if (e.getSource() == mOpen) {
            openFile();
        }
        // With WCS the clipboard gets RA, Dec, pixel x, pixel y and the count rounded to two
        // places, for example "... 120.0 80.0 512.37". Without WCS it gets only the two positions.
        // Any exception leaves the clipboard empty.
        if (e.getSource() == mCopy) {
            try {
                if (haswcs) {
                    double pixval = fits.getPixelValue(currentx, currenty);
                    Point2D.Double p = fits.pix2wcs((currentx)*1.0, (currenty)*1.0);
                    String coords = ((currentx)*1.0)+" "+((currenty)*1.0)+" "+round(pixval, 2);
                    setClipboard(utils.strRa(p.getX()/15.0)+" "+utils.strDec(p.getY())+" "+coords);
                }
                else {
                    String coords = ((currentx)*1.0)+" "+((currenty)*1.0);
                    setClipboard(coords);
                }
            }
            catch (Exception exception) { setClipboard(""); }
        }
        // Ticking records the current pointer as the frozen point. Unticking erases the
        // measurement line and clears the second info line.
        if (e.getSource() == mFreeze) {
            freeze = mFreeze.isSelected();
            if (freeze) {
                freezex = currentx;
                freezey = currenty;
            }
            else {
                tracer.erase();
                lbInfo2.setText("");
            }
        }
        // Searches around the sky position under the pointer. Nothing is sent without WCS, and on
        // an exception the clipboard is cleared.
        if (e.getSource() == mSimbad) {
            try {
                if (haswcs) {
                    Point2D.Double p = fits.pix2wcs((currentx)*1.0, (currenty)*1.0);
                    simbad.saoSearch(utils.strRa(p.getX()/15.0)+" "+utils.strDec(p.getY()));
                 }
            }
            catch (Exception exception) { setClipboard(""); }
        }
        if (e.getSource() == mHeader) {
            printHeader();
        }
        if (e.getSource() == mClear) {
            resetViewer();
        }
        if (e.getSource() == mSaveAs) {
            savepng = false;
            saveFileAs();
        }
        if (e.getSource() == mPNG) {
            savepng = true;
            saveFileAs();
        }
        if (e.getSource() == mFITS) {
            convertToFITS();
        }
        // With WCS, the dialog is prefilled with the header date and the coordinates under the
        // pointer. The dialog is shown in either case.
        if (e.getSource() == mMPC) {
            if (haswcs) {
                double pixval = fits.getPixelValue(currentx, currenty);
                Point2D.Double p = fits.pix2wcs((currentx)*1.0, (currenty)*1.0);
                String rastr = utils.strRa(p.getX()/15.0);
                String decstr = utils.strDec(p.getY());
                String datestr = getFitsDate();
                obsdialog.setObjectFields(datestr, rastr, decstr);
            }
            obsdialog.setVisible(true);
        }
        // Ticking renders the min/max stretch. Unticking reloads the file through openQuickly,
        // which also unticks both boxes and sets the sliders to the file's stretch.
        if (e.getSource() == chkMinMax) {
            try {
                if (isfits) {
                    if (chkMinMax.isSelected()) {
                        chkLinear.setSelected(false);
                        image = fits.getMinMaxImage();
                    }
                    else {
                        openQuickly(current);
                    }
                    // setValue fires adjustmentValueChanged when the value changes, and with
                    // isfits true that re-renders through fits.setRange and fits.setBackground.
                    rslider.setValue(fits.getRange());
                    bslider.setValue(fits.getBackground());
                    lbBase.setIcon(new ImageIcon(image));
                    // Returns keyboard focus from the checkbox to lbBase so the C key works again.
                    lbBase.grabFocus();
                }
            }
            catch (Exception exception) {}
        };
        // Mirror of the Min/Max branch, using the mean stretch.
        if (e.getSource() == chkLinear) {
            try {
                if (isfits) {
                    if (chkLinear.isSelected()) {
                        chkMinMax.setSelected(false);
                        image = fits.getMeanImage();
                    }
                    else {
                        openQuickly(current);
                    }
                    rslider.setValue(fits.getRange());
                    bslider.setValue(fits.getBackground());
                    lbBase.setIcon(new ImageIcon(image));
                    lbBase.grabFocus();
                }
            }
            catch (Exception exception) {}
        };
    }

    /**
     * Each bar re-renders through FitsBuffer and replaces the displayed icon. Nothing happens when
     * the current image is not FITS, and errors are swallowed.
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        if (e.getSource() == rslider) {
            try {
                if (isfits) {
                    int pos = rslider.getValue();
                    image = fits.setRange(pos);
                    lbBase.setIcon(new ImageIcon(image));
                }
            }
            catch (Exception exception) { }
        }
        if (e.getSource() == bslider) {
            try {
                if (isfits) {
                    int pos = bslider.getValue();
                    image = fits.setBackground(pos);
                    lbBase.setIcon(new ImageIcon(image));
                }
            }
            catch (Exception exception) { }
        }
    }

    /**
     * Public entry point: it clears the viewer, then opens the file. PNG and JPEG are decoded
     * here; every other name, FITS and GIF included, goes to openQuickly.
     */
    public void showDialog(File file, String title)  {
        resetViewer();
        // current must be set before resizeWindow, which checks its extension to decide whether
        // Convert To Fits is enabled.
        current = file;
        String path = file.getPath().toLowerCase();
        if ( (path.endsWith("png")) || (path.endsWith("jpg")) || (path.endsWith("jpeg")) ) {
            Image loaded = loadImage(file);
            // A file that cannot be decoded loads nothing, and the window is still shown.
            if (loaded == null) { setVisible(true); return; }
            image = toBufferedImage(loaded);
            width = image.getWidth(null);
            height= image.getHeight(null);
            resizeWindow();
        }
        else {
            openQuickly(file);
        }
        setVisible(true);
    }

    /**
     * The loaded image width.
     */
    public int getImageWidth() {
        return width;
    }

    /**
     * The loaded image height.
     */
    public int getImageHeight() {
        return height;
    }

    //--------------------- GET PLATE CENTER COORDINATES STRING
    public String getPlateCenter() {
        if (isfits) {
            return (fits.getObjectRa()+" "+fits.getObjectDec());
        }
        return null;
    }

    //--------------------- GET FITS FORMAT DATE FOR MPC REPORT
    public String getFitsDate() {
        char squot = '\'';
        char colon = ':';
        int count  = 0;
        String datestr = "";
        // Scans the header text file from the start and keeps the first line beginning with
        // DATE-OBS.
        try (RandomAccessFile raf = new RandomAccessFile(new File(userdir+"/"+headername), "r")) {
            raf.seek(0);
            while (raf.getFilePointer() < raf.length()) {
                String line = raf.readLine();
                if (line.startsWith("DATE-OBS")) { datestr = line.trim(); break; }
            }
            // The value is taken from between the quotes of the card found.
            if (datestr.length() > 0) {
                // pos1 is the index just after the first single quote and pos2 the index of the
                // next one.
                int pos1 = datestr.indexOf(squot)+1;
                int pos2 = datestr.indexOf(squot, pos1);
                datestr = datestr.substring(pos1, pos2).trim();
                for (int i=0;i<datestr.length(); i++) {
                    char c = datestr.charAt(i);
                    if (c == colon) { count++; }
                }
                // A time with only hours and minutes has one colon, so seconds are added. For
                // example, a value ending in T10:30 becomes T10:30:00. A bare date is kept as is.
                if (datestr.indexOf("T") != -1 && count < 2) { datestr += ":00"; }
            }
            // Returns an empty string when no DATE-OBS line exists or the file cannot be read.
            return datestr;
        }
        catch (IOException ioe) { return ""; }
    }

     //--------------------- ADD FITS HEADER CARDS
     public boolean addCards(String[] hdrcard) {
         if (isfits) {
             for (int i=0; i<hdrcard.length; i++) {
                 fits.addHeaderCard(hdrcard[i].trim());
             }
             return true;
         }
         return false;
     }

     //--------------------- WRITE FITS
     public boolean writeFits(File file) {
         if (isfits) {
             return fits.writeFitsImage(file);
         }
         return false;
     }

    //--------------------- OPEN IMAGE FILE
    private void openFile() {
        try {
            JFileChooser chooser = new JFileChooser();
            chooser.setDialogTitle("OPEN IMAGE");
            chooser.setCurrentDirectory(current);
            int returnVal = chooser.showOpenDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                isfits = false;
                current = chooser.getSelectedFile();
                resetViewer();
                openQuickly(current);
            }
        }
        catch (Exception e) {}
    }

    //--------------------- OPEN IMAGE
    public void openQuickly(File file) {
        // Exceptions are swallowed. Since setVisible is inside the try, a failed load does not
        // show the window.
        try {
            isfits = false;
            current = file;
            String smallpath = file.getPath().toLowerCase();
            // Unticking the boxes and zeroing the sliders happens while isfits is false, so these
            // setValue calls trigger no re-render.
            chkMinMax.setSelected(false);
            chkLinear.setSelected(false);
            rslider.setValue(0);
            bslider.setValue(0);
            // A name with none of the recognised extensions falls through both branches. The image
            // is then left as it was, and the window is only shown.
            if ( (!smallpath.endsWith("png")) && (!smallpath.endsWith("jpg")) && (!smallpath.endsWith("jpeg")) && (!smallpath.endsWith("gif")) ) {
                if ( (smallpath.endsWith("fit")) || (smallpath.endsWith("fits")) ) {
                    // The sliders are set from the file's own stretch before isfits becomes true,
                    // so adjustmentValueChanged ignores these changes.
                    image = fits.loadImage(file.getPath(), 1);
                    width = fits.getWidth();
                    height = fits.getHeight();
                    haswcs = fits.isWCS();
                    rslider.setValue(fits.getRange());
                    bslider.setValue(fits.getBackground());
                    resizeWindow();
                    lbBase.setIcon(new ImageIcon(image));
                    mHeader.setEnabled(true);
                    isfits = true;
                    // Copy Header is enabled for any FITS file; Simbad search only when WCS is
                    // present.
                    if (haswcs) { mSimbad.setEnabled(true); }
                }
            }
            else {
                // PNG, JPEG and GIF are decoded by ImageIO and copied into an RGB buffer, which
                // also sets width and height.
                image = toBufferedImage(loadImage(current));
                resizeWindow();
            }
            setVisible(true);
        }
        catch (Exception e) {}
    }

    //--------------------- SAVE IMAGE FILE AS
    private void saveFileAs() {
        // The two modes write different things: PNG export writes the displayed image, including
        // any stretch, while the other mode copies the original file byte for byte.
        String extension = "";
        try {
            JFileChooser chooser = new JFileChooser() ;
            chooser.setDialogTitle("SAVE IMAGE AS");
            chooser.setCurrentDirectory(current);
            chooser.setSelectedFile(current);
            int returnVal = chooser.showSaveDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                String smallpath = current.getName().trim().toLowerCase();
                File filepath = chooser.getSelectedFile();
                String savepath = filepath.toString().trim().toLowerCase();
                if (savepng) {
                    extension = ".png";
                    String deststr = filepath.toString();
                    // The extension test uses the lowercased path, so OUT.PNG is kept and "out"
                    // becomes "out.png". Write errors are ignored.
                    if (!savepath.endsWith("png")) {
                        deststr += extension;
                    }
                    try {
                        ImageIO.write(image, "png", new File(deststr));
                    }
                    catch (IOException ioe) {}
                    savepng = false;
                }
                else {
                    //---- determine current file extension ----
                    if ( (smallpath.endsWith("fit")) || (smallpath.endsWith("fits")) ) {
                        extension = ".fit";
                    }
                    if ( (smallpath.endsWith("jpg")) || (smallpath.endsWith("jpeg")) ) {
                        extension = ".jpg";
                    }
                    if (smallpath.endsWith("png")) {
                        extension = ".png";
                    }
                    //---- add file extension, if needed ----
                    String deststr = filepath.toString();
                    if (extension.equals(".fit") ) {
                        if (!savepath.endsWith("fit") && !savepath.endsWith("fits"))       { deststr += extension; }
                    }
                    else if (extension.equals(".jpg")) {
                        if (!savepath.endsWith("jpg") && !savepath.endsWith("jpeg"))       { deststr += extension; }
                    }
                    else if (extension.equals(".png")) {
                        if (!savepath.endsWith("png"))                                     { deststr += extension; }
                    }
                    File src = current;
                    File dst = new File(deststr);
                    copy(src, dst);
                }
            }
        }
        catch (Exception e) {}
    }

    //--------------------- CONVERT TO FITS THEN OPEN AS FITS
    private void convertToFITS() {
        // Writes the displayed image as FITS and, if that succeeds, reopens it, so the FITS
        // controls become available.
        try {
            JFileChooser chooser = new JFileChooser() ;
            chooser.setDialogTitle("SAVE IMAGE AS");
            chooser.setCurrentDirectory(current);
            chooser.setSelectedFile(current);
            int returnVal = chooser.showSaveDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File converted = chooser.getSelectedFile();
                String savepath = converted.getPath().toLowerCase();
                // Any name not ending in fit or fits gets .fit appended, so choosing "frame.png"
                // writes frame.png.fit.
                if (! (savepath.endsWith("fit") || (savepath.endsWith("fits"))) ) {
                    converted = new File(converted.getPath()+".fit");
                }
                boolean written = pngfits.writePngToFits(image, converted);
                if (written) openQuickly(converted);
            }
        }
        catch (Exception e) {}
    }

    //--------------------- COPY IMAGE
    private boolean copy(File src, File dst) {
        // Copies in 1 KB chunks until read returns -1 at end of file. Returns false and logs the
        // source path on an I/O error.
        try {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) { out.write(buf, 0, len); }
            in.close();
            out.close();
            return true;
        }
        catch (IOException ioe) {
            System.out.println("Copy failed --> "+src.getPath());
            return false;
        }
    }

    //--------------------- FIT VIEW TO IMAGE SIZE
    private void resizeWindow() {
        // Brings the scrollable area and lbBase to the new image size so that event coordinates
        // match pixels.
        layers.setPreferredSize(new Dimension(width, height));
        lbBase.setBounds(0, 0, width, height);
        lbBase.setIcon(new ImageIcon(image));
        lbBase.requestFocusInWindow();
        // Clears the clipboard, enables saving, unfreezes, and enables Convert To Fits only when
        // the current file is not already FITS.
        setClipboard("");
        mSaveAs.setEnabled(true);
        mPNG.setEnabled(true);
        mFreeze.setSelected(false);
        freeze = false;
        String path = current.getPath().toLowerCase();
        if (path.endsWith("fit") || path.endsWith("fits") ) { mFITS.setEnabled(false); }
        else { mFITS.setEnabled(true); }
    }

    //--------------------- WINDOW RESET
    private boolean resetViewer() {
        // Returns the viewer to its empty state: sliders at zero, both flags cleared,
        // image-dependent menu items disabled, icons, texts and trace cleared, and the stretch
        // boxes unticked. It returns true.
        rslider.setValue(0);
        bslider.setValue(0);
        haswcs = false;
        isfits = false;
        lbInfo.setText("");
        mSimbad.setEnabled(false);
        mHeader.setEnabled(false);
        mSaveAs.setEnabled(false);
        mPNG.setEnabled(false);
        mFITS.setEnabled(false);
        image = null;
        lbBase.setIcon(null);
        lbZoom.setIcon(null);
        mFreeze.setSelected(false);
        freeze = false;
        tracer.erase();
        lbInfo2.setText("");
        chkMinMax.setSelected(false);
        chkLinear.setSelected(false);
        return true;
    }

    //--------------------- CREATE CURSOR
    private void createImageCursor(Component component, Image target) {
        // On Mac OS the target image becomes a custom cursor with its hot spot at (9, 9).
        // Elsewhere the default cursor is used and imgcursor stays null.
        if (osName.startsWith("Mac OS")) {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            imgcursor = toolkit.createCustomCursor(target, new Point(9, 9), "dsscursor");
            component.setCursor(imgcursor);
        }
        else { component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); }
    }

    //--------------------- MOUSE LISTENER
    public void mouseMoved(MouseEvent e) {
        if (freeze) {
            currentx = freezex;
            currenty = freezey;
        }
        else  {
            currentx = e.getX();
            currenty = e.getY();
        }
        double pixval = 0;
        if (e.getSource() == lbBase) {
            try {
                // The text readout stops while frozen, so a measurement result stays on screen,
                // but the zoom below still follows the resolved position.
                if (!mFreeze.isSelected()) {
                    if (haswcs) {
                        pixval = fits.getPixelValue(currentx, currenty);
                        String currentcoords = " "+fits.wcsToString(fits.pix2wcs((currentx)*1.0, (currenty)*1.0), true);
                        String coords = "   ("+currentx+", "+currenty+")";
                        coords = coords+"   Counts = "+round(pixval, 2);
                        lbInfo.setText(currentcoords+coords);
                    }
                    else {
                        String coords = "  x "+f.format(currentx)+"    y "+f.format(currenty);
                        if (isfits) {
                            pixval = fits.getPixelValue(currentx, currenty);
                            coords = coords+"   Counts = "+round(pixval, 2);
                        }
                        lbInfo.setText(coords);
                    }
                }
                // Takes a 25x25 patch centred on the pixel (12 on each side) and scales it to
                // 100x100, a 4x zoom. Near an edge, for example at x = 5 where the patch would
                // start at -7, getSubimage throws, the exception is caught, and the previous patch
                // stays.
                BufferedImage zoomimg = image.getSubimage(currentx-12, currenty-12, 25, 25);
                lbZoom.setIcon(new ImageIcon(zoomimg.getScaledInstance(100, 100, Image.SCALE_AREA_AVERAGING)));
            }
            catch (Exception exception) {}
        }
    }

    public void mouseClicked(MouseEvent e) {
        if (freeze) {
            currentx = freezex;
            currenty = freezey;
        }
        else  {
            currentx = e.getX();
            currenty = e.getY();
        }
        if (e.getSource() == lbBase) {
            if ( ( e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 )  {   //  left mouse
                if (haswcs) {
                    double pixval = fits.getPixelValue(currentx, currenty);
                    Point2D.Double p = fits.pix2wcs((currentx)*1.0, (currenty)*1.0);
                    String rastr = utils.strRa(p.getX()/15.0);
                    rastr = rastr.replaceAll(":", " ");
                    String decstr = utils.strDec(p.getY());
                    decstr = decstr.replaceAll(":", " ");
                }
                else {
                }
            }
            // The popup opens at the click point after currentx and currenty have been updated, so
            // Copy Position, Simbad and MPC Report refer to the clicked pixel or to the frozen
            // point.
            if ( ( e.getModifiers() & InputEvent.BUTTON3_MASK) != 0 )  { //  right mouse
                popup.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    /**
     * A left drag with WCS redraws the line from the press point to the pointer and shows both sky
     * positions, the count, the angular separation and the position angle. Without WCS only the
     * zoom updates.
     */
    public void mouseDragged(MouseEvent e) {
        if (freeze) {
            currentx = freezex;
            currenty = freezey;
        }
        else  {
            currentx = e.getX();
            currenty = e.getY();
        }
        if (e.getSource() == lbBase) {
            //---- position info -----
            if ( ( e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 )  { //  left mouse button
                try {
                    if (haswcs) {
                        Point p = e.getPoint();
                        ending.setLocation(p.getX(), p.getY());
                        // endcoord is taken from the raw event point, while startcoord was set in
                        // mousePressed. A drag that began before WCS was available has no
                        // meaningful start.
                        endcoord = fits.pix2wcs(p.getX(), p.getY());
                        tracer.createShape(starting, ending);
                        double angsep = astrometry.angularSeparation(startcoord, endcoord);
                        double posang = astrometry.positionAngle(startcoord, endcoord);
                        double pixval = fits.getPixelValue(currentx, currenty);
                        String currentcoords = " "+fits.wcsToString(startcoord, true)+"  "+fits.wcsToString(endcoord, true);
                        currentcoords = currentcoords+"   ("+currentx+", "+currenty+")";
                        currentcoords = currentcoords+"   Counts = "+round(pixval, 2);
                        String angtext = "Angular Separation "+utils.strAngular(angsep)+"  Position Angle "+utils.strAngular(posang);
                        lbInfo.setText(currentcoords);
                        lbInfo2.setText(angtext);
                    }
                    BufferedImage zoomimg = image.getSubimage(currentx-12, currenty-12, 25, 25);
                    lbZoom.setIcon(new ImageIcon(zoomimg.getScaledInstance(100, 100, Image.SCALE_AREA_AVERAGING)));
                }
                catch (Exception exception) {}
            }
        }
    }

    /**
     * Starts a measurement: it unfreezes so the readouts follow the drag, and records the press
     * point in pixels and sky coordinates.
     */
    public void mousePressed(MouseEvent e) {
        if (e.getSource() == lbBase) {
            if ( ( e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 )  { //  left mouse
                if (haswcs) {
                    mFreeze.setSelected(false);
                    freeze = false;
                    Point p = e.getPoint();
                    starting.setLocation(p.getX(), p.getY());
                    startcoord = fits.pix2wcs(p.getX(), p.getY());
                }
            }
        }
    }

    /**
     * Ends a measurement: it freezes at the release point so later pointer moves do not overwrite
     * the result, then draws the final line and values. Unticking Freeze in the menu erases them.
     */
    public void mouseReleased(MouseEvent e) {
        if (freeze) {
            currentx = freezex;
            currenty = freezey;
        }
        else  {
            currentx = e.getX();
            currenty = e.getY();
        }
        if (e.getSource() == lbBase) {
            if ( ( e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 )  { //  left mouse
                try {
                    if (haswcs) {
                        mFreeze.setSelected(true);
                        freeze = true;
                        freezex = currentx;
                        freezey = currenty;
                        Point p = e.getPoint();
                        ending.setLocation(p.getX(), p.getY());
                        endcoord = fits.pix2wcs(p.getX(), p.getY());
                        tracer.createShape(starting, ending);
                        double angsep = astrometry.angularSeparation(startcoord, endcoord);
                        double posang = astrometry.positionAngle(startcoord, endcoord);
                        double pixval = fits.getPixelValue(currentx, currenty);
                        String currentcoords = " "+fits.wcsToString(startcoord, true)+"  "+fits.wcsToString(endcoord, true);
                        currentcoords = currentcoords+"   ("+currentx+", "+currenty+")";
                        currentcoords = currentcoords+"   Counts = "+round(pixval, 2);
                        String angtext = "Angular Separation "+utils.strAngular(angsep)+"  Position Angle "+utils.strAngular(posang);
                        lbInfo.setText(currentcoords);
                        lbInfo2.setText(angtext);
                    }
                }
                catch (Exception exception) {}
            }
        }
    }

    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}

    //--------------------- CLIPBOARD
    public static void setClipboard(String str) {
        StringSelection ss = new StringSelection(str);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);
    }

    //--------------------- COPY FITS HEADER TO CLIPBOARD
    private void printHeader() {
        String[] header = fits.getHeader();
        String hdrstr = "";
        for (int i=0; i<header.length; i++) {
            hdrstr = hdrstr+header[i]+"\n";
        }
        setClipboard(hdrstr);
    }

    //--------------------- GET IMAGE
    private Image loadImage(File file) {
        Image image = null;
        try {
            image = ImageIO.read(file);
        }
        catch (IOException e){}
        return image;
    }

    //--------------------- GET IMAGE
    private Image loadImage(String ImageName) {
        URL url = ViewFits.class.getResource(ImageName);
        Image theImage = Toolkit.getDefaultToolkit().getImage(url);
        while (theImage.getWidth(null) < 0) {}
        return theImage;
    }

    //--------------------- ROUNDER
    final double round(double num, int dp) {
        return Math.round(num*Math.pow(10,dp))/Math.pow(10,dp);
    }

    //--------------------- CREATE RIGHT-CLICK MENU
    private JPopupMenu createMenu() {
        // The menu order follows the add calls. Simbad, header and save items start disabled until
        // a load enables them.
        JPopupMenu popupmenu  = new JPopupMenu();
        mOpen = new JMenuItem("Open");
        mOpen.addActionListener(this);
        popupmenu.add(mOpen);
        mCopy = new JMenuItem("Copy Position");
        mCopy.addActionListener(this);
        popupmenu.add(mCopy);
        mFreeze = new JCheckBoxMenuItem("Freeze Position");
        mFreeze.addActionListener(this);
        popupmenu.add(mFreeze);
        mSimbad = new JMenuItem("Search Simbad");
        mSimbad.addActionListener(this);
        mSimbad.setEnabled(false);
        popupmenu.add(mSimbad);
        mHeader = new JMenuItem("Copy Header");
        mHeader.addActionListener(this);
        mHeader.setEnabled(false);
        popupmenu.add(mHeader);
        mClear = new JMenuItem("Reset Viewer");
        mClear.addActionListener(this);
        popupmenu.add(mClear);
        mSaveAs = new JMenuItem("Copy Image To...");
        mSaveAs.addActionListener(this);
        mSaveAs.setEnabled(false);
        popupmenu.add(mSaveAs);
        mPNG = new JMenuItem("Save As PNG...");
        mPNG.addActionListener(this);
        mPNG.setEnabled(false);
        popupmenu.add(mPNG);
        mFITS = new JMenuItem("Convert To Fits...");
        mFITS.addActionListener(this);
        mFITS.setEnabled(false);
        popupmenu.add(mFITS);
        mMPC = new JMenuItem("MPC Report");
        mMPC.addActionListener(this);
        popupmenu.add(mMPC);
        mQuit = new JMenuItem("Hide");
        mQuit.addActionListener(this);
        popupmenu.add(mQuit);
        return popupmenu;
    }

    //--------------------- CONVERT TO BUFFERED IMAGE
    private BufferedImage toBufferedImage(Image img) {
        width = img.getWidth(null);
        height = img.getHeight(null);
        BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = bufferedImage.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.drawImage(img, 0, 0, width, height, null);
        g2.dispose();
        return bufferedImage;
    }
}
