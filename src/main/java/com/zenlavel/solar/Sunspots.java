package com.zenlavel.solar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/** 
 * SOHO Sunspot Image Viewer.
 * Allows user to select from a range of web-based screen images
 * from <A HREF="http://www.soho.nascom.nasa.gov/"> The Solar and
 * Heliospheric Observatory (SOHO)</A>.<br> Caches no images to disk,
 * only with transient memory.
 */
 
 public class Sunspots extends JFrame implements ActionListener{
	
/** Web locations of the SOHO images. */
	private final String Eit = "http://sohowww.nascom.nasa.gov/data/realtime/eit_304/512/latest.gif";
	/**
	 * Every selection fetches its URL again; images are held only by the label.
	 */
	private final String Mdi = "http://sohowww.nascom.nasa.gov/data/synoptic/sunspots/mdi_sunspots.jpg";	
	private final String Igr = "http://sohowww.nascom.nasa.gov/data/realtime/mdi_igr/512/latest.gif";
	private final String C2 =  "http://sohowww.nascom.nasa.gov/data/realtime/c2/512/latest.gif";
	private final String C3 =  "http://sohowww.nascom.nasa.gov/data/realtime/c3/512/latest.gif";

	private String userdir;

	private JLayeredPane layeredpane;
	JLabel lbSunspots;

	private JMenu mFile, mImage;
	private JMenuItem mHide, mEit, mMdi, mIgr, mC2, mC3;
	


/**
 *Main Constructor. The viewer starts hidden; call showViewer() to display it.
 *@param userdir directory holding the assets folder
 */

	public Sunspots(String userdir){

		this.userdir = userdir;
		layeredpane = new JLayeredPane();
		// 512x512 matches the /512/ images. setResizable(false) keeps the frame at this size.
		layeredpane.setPreferredSize(new Dimension(512, 512));
	
		lbSunspots = new JLabel();
		lbSunspots.setOpaque(false);
		// Explicit bounds are needed because JLayeredPane has no layout manager.
		lbSunspots.setBounds(0,0, 512, 512);
		lbSunspots.setVisible(true);
		layeredpane.add(lbSunspots, Integer.valueOf(0), 0);
		
		JPanel main = new JPanel(new BorderLayout());
		main.add(layeredpane, BorderLayout.CENTER);

		setContentPane(main);
		setJMenuBar(createMenuBar());

		setTitle("SOHO VIEWER");
		setResizable(false);
		addWindowListener(new WindowAdapter(){
			// The default close operation only hides the frame, so dropping the icon lets the
			// image be collected.
			public void windowClosing(WindowEvent e){lbSunspots.setIcon(null);}});
		
		pack();
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// pack() runs first so the size used for centering is known.
		setLocation((d.width - getSize().width)/2, ((d.height - getSize().height)/2));
		setVisible(false);


	}

	public void actionPerformed(ActionEvent e){

			// Sources are compared by identity with the items built in createMenuBar.
			if (e.getSource() == mMdi)
				getCurrentSunspots(Mdi);
			if (e.getSource() == mEit)
				getCurrentSunspots(Eit);
			if (e.getSource() == mIgr)
				getCurrentSunspots(Igr);
			if (e.getSource() == mC2)
				getCurrentSunspots(C2);
			if (e.getSource() == mC3)
				getCurrentSunspots(C3);
			if (e.getSource() == mHide)
				setVisible(false);
	}

	public static void main(String[] args){
		Sunspots sunspots = new Sunspots(System.getProperty("user.dir"));
		sunspots.setDefaultCloseOperation(EXIT_ON_CLOSE);
		sunspots.showViewer();
	}

	public void showViewer(){
		// Loads before showing, so the viewer opens with the current sunspot image. The caller
		// blocks while it downloads.
		getCurrentSunspots(Mdi);
		setVisible(true);
	}
			

	private void getCurrentSunspots(String web){
		Image image=null;
		try {
			// Any exception, network or decoding, shows the error image instead. A server that
			// stalls for 15 s counts as failed, so the window is not held up for long.
			java.net.URLConnection connection = new URL(web).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			image = ImageIO.read(connection.getInputStream());
			lbSunspots.setIcon(new ImageIcon(image));
		} catch (Exception e) { 
			reportError(); 
		}
	}

	/** Shows a local error image when the web image cannot be loaded.
	 * 	 If the local image cannot be loaded either, the label is cleared.
	 */
	private void reportError(){

		Image image = null;
		try {
			// Resolved against the directory passed to the constructor.
			image = ImageIO.read(new File(userdir + "/assets/icons/errorimg.png"));
			lbSunspots.setIcon(new ImageIcon(image));
			} catch (Exception e) { 
				lbSunspots.setIcon(null); 
			}
	}

	/**
	 * Assigns the menu item fields that actionPerformed matches against, so it must run before any
	 * event arrives.
	 */
	private JMenuBar createMenuBar(){


		JMenuBar menubar = new JMenuBar();

		mFile = new JMenu("File");
		mImage = new JMenu("Image");

		mMdi = new JMenuItem("Current Sunspot Image");
		mMdi.addActionListener(this);
		mEit = new JMenuItem("Latest EIT 304 Image");
		mEit.addActionListener(this);
		mIgr = new JMenuItem("Latest MDI Continuum Image");
		mIgr.addActionListener(this);
		mC2 = new JMenuItem("Latest LASCO C2 Image");
		mC2.addActionListener(this);
		mC3 = new JMenuItem("Latest LASCO C3 Image");
		mC3.addActionListener(this);

		mHide = new JMenuItem("Hide");
		mHide.addActionListener(this);

		mFile.add(mHide);
		mImage.add(mMdi);
		mImage.add(mEit);
		mImage.add(mIgr);
		mImage.add(mC2);
		mImage.add(mC3);


		menubar.add(mFile);
		menubar.add(mImage);

		return menubar;
	}
}
