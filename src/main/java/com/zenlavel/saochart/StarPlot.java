/*
 * Shows a star chart in an 800 by 800 window. plotStars asks Ortho to render the chart for a
 * centre given as RA and Dec in degrees, and keeps that centre in originx and originy. Moving the
 * mouse over the chart turns the pixel back into sky coordinates through OrthoMap.reversePoints
 * and shows them in the top bar. A left click recentres the chart on the clicked point. A right
 * click opens a menu that hides the window, toggles chart mode and redraws, or sends the last
 * mouse position to a Simbad search. The frame stays hidden until the first plotStars call.
 */
package com.zenlavel.saochart;

import com.zenlavel.search.Simbad;
import com.zenlavel.wcs.Utilities;

import java.awt.BasicStroke;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
* StarPlot uses the SAO catalog to display the background
* celestial sky within a projection window.
*/

public class StarPlot extends JFrame implements MouseListener, MouseMotionListener, ActionListener {
	/**
	 * Bold font for the yellow-on-black coordinate bar above the chart.
	 */
	private final Font  font = new Font("Arial", Font.BOLD, 11);

  private JLayeredPane  layeredpane;

  /**
   * ortho renders the chart image, and map turns a pixel back into RA and Dec; both are given the
   * same radius.
   */
  private Ortho         ortho = new Ortho();
  private OrthoMap      map = new OrthoMap();
	private Utilities     utils = new Utilities();
	private Simbad        simbad = new Simbad();

  /**
   * Holds the rendered chart as its icon and receives every mouse event that moves, recentres or
   * opens the menu.
   */
  JLabel    lbPlot;
  private JLabel    lbReporter;

  private int    width = 800;
  private int    height = 800;
  /**
   * Last mouse position on the chart, set by mouseMoved and mouseClicked; the Simbad menu item
   * reads it after the menu has closed.
   */
  private int    xpoint, ypoint;

  private double  radius = 1500.0;
  /**
   * Offset added to a pixel before reversing it: (1500 - 800) + 400 = 1100, so the window centre
   * 400 maps to 1500, which equals radius.
   */
  private double  scale  = (radius - width) + (width / 2.0);
  /**
   * Vertical offset equals the horizontal one because width and height are both 800.
   */
  private double  vscale = scale;

  /**
   * Chart centre in degrees (RA, Dec), set only by plotStars(double, double) and 0,0 before that
   * call.
   */
  private double  originx, originy;

  /**
   * Last image returned by buildChart; cleared when the window closes.
   */
  BufferedImage  saoimg;

  private Cursor imgcursor;


	private JPopupMenu menu;
	private JMenuItem  mHide, mSimbad;
	private JCheckBoxMenuItem mChart;

  /**
  * Class constructor.
  */
  public StarPlot() {
		//the star map is rendered on the jlabel object
    layeredpane = new JLayeredPane();
    layeredpane.setPreferredSize(new Dimension(width, height));
    layeredpane.setOpaque(false);

    lbPlot = new JLabel();
    lbPlot.setBounds(0, 0, width, height);
    lbPlot.setOpaque(false);
    lbPlot.setVisible(true); 
    lbPlot.addMouseListener(this);
    lbPlot.addMouseMotionListener(this);
    createImageCursor(lbPlot);

    lbReporter = new JLabel();
    lbReporter.setPreferredSize(new Dimension(width, 20));
    lbReporter.setOpaque(true);
    lbReporter.setVisible(true);
    lbReporter.setFont(font);
    lbReporter.setBackground(Color.black);
    lbReporter.setForeground(Color.yellow);
    // Clicks on the bar reach mouseClicked but are ignored there, because it acts only when the
    // source is lbPlot.
    lbReporter.addMouseListener(this);

    layeredpane.add(lbPlot, Integer.valueOf(0), 0);

    JPanel saopanel = new JPanel(new BorderLayout());
    // The 20 extra pixels make room for the 20-pixel coordinate bar above the chart.
    saopanel.setPreferredSize(new Dimension(width, height + 20));
    saopanel.add(lbReporter, BorderLayout.NORTH);
    saopanel.add(layeredpane, BorderLayout.CENTER);

		menu = createPopupMenu();

    setTitle("SAO VIEWER");
    setContentPane(saopanel);
    setResizable(true);
    addWindowListener (new WindowAdapter() {
      // Drops the chart image and icon to free memory; the next plotStars call rebuilds both.
      public void windowClosing(WindowEvent e) { saoimg = null; lbPlot.setIcon(null); }
    });  

    pack();

    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres the packed frame on the screen.
    setLocation((d.width - getSize().width) / 2, (d.height - getSize().height) / 2);

    setVisible(false);
  }

	/**
	* ActionListener for popup menu
	*/
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == mHide) {
			setVisible(false);
		}
		
		if(e.getSource() == mChart) {
			// Applies the checkbox state and redraws around the same centre, so the new mode shows
			// at once.
			ortho.setChartMode(mChart.getState());
			plotStars(originx, originy);
		}

		if(e.getSource() == mSimbad) {
			// Sends the plain form of the coordinates (no Greek labels), taken at the last
			// position recorded on the chart.
			simbad.saoSearch(getEquatorialAtCursor(xpoint, ypoint, false));
		}
	}

  /**
  * Starplot is based on ra and dec in decimal degrees
  */
  public void plotStars(double originx, double originy) {
    // Keeps the centre so plotStars(), getEquatorialAtCursor and recentring clicks can use it
    // later.
    this.originx = originx;
    this.originy = originy;

    ortho.setPosition(width, height, radius);

    //convert to image offscreen
    BufferedImage bimage = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
    Graphics2D g2 = bimage.createGraphics();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setStroke(new BasicStroke(0.75f));

    // The chart is drawn into a fresh ARGB buffer scaled to width by height, and that buffer then
    // becomes the label's icon.
    saoimg = ortho.buildChart(originx, originy);

    g2.drawImage(saoimg, 0, 0, width, height, null);

    g2.dispose();

    lbPlot.setIcon(new ImageIcon(bimage));
    bimage.flush();

    // Showing the frame here is what first makes a hidden window appear.
    this.setVisible(true);
  }

  /**
  * Replot based on the previous input coordinates
  */
  public void plotStars() {
    // Same steps as plotStars(double, double), but keeps the stored centre, for example after the
    // chart mode changes.
    ortho.setPosition(width, height, radius);

    //convert to image offscreen
    BufferedImage bimage = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
    Graphics2D g2 = bimage.createGraphics();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setStroke(new BasicStroke(0.75f));

    saoimg = ortho.buildChart(originx, originy);

    g2.drawImage(saoimg, 0, 0, width, height, null);

    g2.dispose();

    lbPlot.setIcon(new ImageIcon(bimage));
    bimage.flush();

    this.setVisible(true);
  }

  /**
  * Mouse Event Listeners
  */
  public void mouseMoved(MouseEvent e) {
    xpoint = e.getX();
    ypoint = e.getY();
 
    if(e.getSource() == lbPlot) {
      // Shows the labelled form with alpha and delta prefixes.
      lbReporter.setText(getEquatorialAtCursor(xpoint, ypoint, true));
    } 
  }

  public void mouseClicked(MouseEvent e) {
    Point2D.Double points;

    xpoint = e.getX();
    ypoint = e.getY();

    if(e.getSource() == lbPlot) {
			if((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
      	// A left click turns the clicked pixel into RA and Dec and makes that point the new chart
      	// centre.
      	points = map.reversePoints(radius, (xpoint * 1.0) + scale, (ypoint * 1.0) + vscale, originx, originy);
				plotStars(points.getX(), points.getY());
			}

			if((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
				// A right click opens the menu at the click; the recorded xpoint and ypoint are
				// what the Simbad item searches later.
				menu.show(e.getComponent(), xpoint , ypoint );
			}
    }
  }

  //unused
  public void mouseDragged(MouseEvent e) {
  }
  public void mouseEntered(MouseEvent e) {
  }
  public void mouseExited(MouseEvent e) {
  }
  public void mousePressed(MouseEvent e) {
  }
  public void mouseReleased(MouseEvent e) {
  }

  /**
  * Display RA and Dec equatorial coordinates at the mouse location
  */
  public String getEquatorialAtCursor(int xpixel, int ypixel, boolean annotate) {
    Point2D.Double points;
    String coordstr = "";

    // Pixel coordinates are shifted by scale and vscale so that they are measured in the same
    // frame as radius.
    points = map.reversePoints(radius, xpixel + scale, ypixel + vscale, originx, originy);

    if(!Double.isNaN(points.getX()) || !Double.isNaN(points.getY())) {
      //treat center of window as (ra, dec) of origin
      if((xpixel + scale) == radius && (ypixel + vscale) == radius) {
				if(annotate) {
        	// Chars 945 and 948 are the Greek letters alpha and delta; RA in degrees is divided by
        	// 15 to give hours for strRa.
        	coordstr = "  " + Character.toString((char)945) + " " + utils.strRa(originx / 15.0) + "  " + Character.toString((char)948) + " " + utils.strDec(originy);
				} else {
					coordstr = utils.strRa(originx / 15.0) + " " + utils.strDec(originy);
				}
      } else {
				if(annotate) {
        	coordstr = "  " + Character.toString((char)945) + " " + utils.strRa(points.getX() / 15.0) + "  " + Character.toString((char)948) + " " + utils.strDec(points.getY());
				} else {
					coordstr = utils.strRa(points.getX() / 15.0) + " " + utils.strDec(points.getY());
				}
      }
    }

    // Empty when the reverse projection gives NaN for both coordinates.
    return coordstr;
  }

  //square a value
  private double square(double x) {
    return Math.pow(x, 2.0);
  }

  //load an image 
  private Image openImage(String name) {
    Toolkit tk = Toolkit.getDefaultToolkit();
    // Looks up the resource relative to the StarPlot class, loading that Class once and caching it
    // in starPlotClass.
    URL      url = (starPlotClass == null ? (starPlotClass = loadClass("com.zenlavel.saochart.StarPlot")) : starPlotClass).getResource(name);
    Image image = tk.getImage(url);
    while(image.getWidth(null) < 0);

    return  image;
  }

  private Image loadImage(File file) {
		Image image = null;
		try{ 
			// Returns null if the file cannot be read; ImageIO also returns null when no reader
			// handles the format.
			image = ImageIO.read(file); 
		} catch (IOException ioe){}
    return  image;
  }

  //round a double
  private double round(double num, int dp) {
    // Example: round(1.23456, 2) gives 123.456, which rounds to 123, then 1.23.
    return Math.round(num *Math.pow(10, dp)) / Math.pow(10, dp);
  }

  //format a double string
  private String Format(double x, String pattern) {
    DecimalFormat df = new DecimalFormat(pattern);
    return df.format(x);
  }

	/**
	* Create popup menu with simbad menu item
	*/
	private JPopupMenu createPopupMenu() {
		// The menu items are kept in fields so that actionPerformed can identify the source by
		// reference.
		JPopupMenu popupmenu = new JPopupMenu();

		mHide = new JMenuItem("Hide");
		mHide.addActionListener(this);
		popupmenu.add(mHide);

		mChart = new JCheckBoxMenuItem("Chart Mode");
		mChart.setState(false);
		mChart.addActionListener(this);
		popupmenu.add(mChart);

		mSimbad = new JMenuItem("Search Simbad");
		mSimbad.addActionListener(this);
		popupmenu.add(mSimbad);

		return popupmenu;
	}

	/**
	* Custom cursor
	*/
	private void createImageCursor(Component component) {
		String osName = System.getProperty("os.name");
		// On Mac OS the cursor is target.png from the working directory's assets folder, with its
		// hotspot at (9, 9); other systems get the standard crosshair.
		if(osName.startsWith("Mac OS")) {
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			//use a gif or png since ico, bmp, etc aren't always supported
			Image target = loadImage(new File(System.getProperty("user.dir") + "/assets/chartimages/target.png"));
			imgcursor = toolkit.createCustomCursor(target, new Point(9, 9), "dsscursor"); 
			component.setCursor(imgcursor);
		} else {
			component.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		}
	}

	static Class starPlotClass; //StarPlot.class
	/**
	 * Turns a missing class into an Error, so callers such as openImage need no checked exception.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
