/*
 * A Swing window that turns a chosen date and time into a rendered image from JupView and a block
 * of ephemeris text from Ephemeris, both for the same Julian date. The shared AADate `date` holds
 * the moment in use: setDateFields copies it into the number fields, and focusLost or Enter in the
 * JD field writes edits back into it. The Update button redraws both outputs, and every popup-menu
 * toggle changes a view flag and then calls btnCalc.doClick, so all redraws share one path. A
 * one-second Swing Timer keeps `date` at the current clock time and triggers Update every 60
 * ticks.
 */
package com.zenlavel.jupiterwidget;

import com.zenlavel.Meeus.AADate;
import com.zenlavel.common.Preferences;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;

public class Jupiter extends JFrame implements ActionListener, FocusListener, MouseListener {

	/**
	 * The working directory is the base for the assets folder passed to JupView. The home
	 * directory is the default location offered when saving the image.
	 */
	private final String userdir = System.getProperty("user.dir");
	private final String userhome = System.getProperty("user.home");
	private final JupView jupview;
	private final Ephemeris ephem = new Ephemeris();

   private final Font font =  new Font("Courier", Font.PLAIN, 12);
   private final Font txtfont =  new Font("Serif", Font.PLAIN, 12);

   private LayeredScroller jupiterpane;
   private JLabel lbJupiter;

	private JTextArea txtHeader;

   private JScrollPane scroll;
	private JScrollPane imgscroll;
   private JNumberField txtMonth;
   private JNumberField txtDay;
   private JNumberField txtYear;
   private JNumberField txtHour;
   private JNumberField txtMin;
   private JNumberField txtSec;
   private JNumberField txtJD;
   private JButton btnCalc;
   private JButton btnNow;

	/**
	 * This value is overwritten by the constructor argument and passed to both JupView and
	 * Ephemeris.
	 */
	private double grslon = 127.21;
	/**
	 * The width and height size the label and the layered pane. The surrounding viewport is only
	 * 1000x250, so only part of the image is visible at a time.
	 */
	private int width = 2000;
	private int height = 500;
	/**
	 * Counts timer ticks since the last redraw. stopTimer resets it to 0, and enabling Auto Update
	 * sets it to 60 to force a redraw on the next tick.
	 */
	private int timecount = 0;
	private boolean flipx = false;
	private boolean flipy = false;
	private AADate date = new AADate();
	private JPopupMenu popup;

	private JMenuItem mQuit;
	private JMenuItem mSave;
	private JMenuItem mReset;
	private JCheckBoxMenuItem mTimer;
	private JCheckBoxMenuItem mFlipX;
	private JCheckBoxMenuItem mFlipY;
	private JCheckBoxMenuItem mShowNames;
	private JCheckBoxMenuItem mGrid;
	private JCheckBoxMenuItem mPa;

	private Timer timer;
	/**
	 * Holds the last rendered image, which saveFileAs writes out. It is null until the first
	 * render.
	 */
	private BufferedImage satimage;
	private String ephemtext;

	public Jupiter(String title, double grslon) {

		this.grslon = grslon;

		jupview = new JupView(userdir + "/assets/solarsystem", grslon);
		popup = createMenu();

      txtMonth = new JNumberField(50, 20, 2);
      txtMonth.addFocusListener(this);
      txtDay = new JNumberField(50, 20, 2);
      txtDay.addFocusListener(this);
      txtYear = new JNumberField(50, 20, 4);
      txtYear.addFocusListener(this);
      txtHour = new JNumberField(50, 20, 2);
      txtHour.addFocusListener(this);
      txtMin = new JNumberField(50, 20, 2);
      txtMin.addFocusListener(this);
      txtSec = new JNumberField(50, 20, 2);
      txtSec.addFocusListener(this);
      // Only the JD field gets an ActionListener, so pressing Enter there converts the typed
      // Julian date. The calendar fields commit only through focusLost.
      txtJD = new JNumberField(150, 20, -1);
      txtJD.addFocusListener(this);
      txtJD.addActionListener(this);

      btnCalc = new JButton("Update");
      btnCalc.setPreferredSize(new Dimension(100, 25));
      btnCalc.setFont(txtfont);
      btnCalc.setEnabled(true);
      btnCalc.addActionListener(this);
      
      btnNow = new JButton("Now");
      btnNow.setPreferredSize(new Dimension(75, 25));
      btnNow.setFont(txtfont);
      btnNow.setEnabled(true);
      btnNow.addActionListener(this);
      
		JPanel datepanel = new JPanel(new FlowLayout());
		datepanel.add(new JLabel("Month"));
		datepanel.add(txtMonth);
		datepanel.add(new JLabel(" Day"));
		datepanel.add(txtDay);
		datepanel.add(new JLabel(" Year"));
		datepanel.add(txtYear);
		datepanel.add(new JLabel(" Hour"));
		datepanel.add(txtHour);
		datepanel.add(new JLabel(" Minute"));
		datepanel.add(txtMin);
		datepanel.add(new JLabel(" Second"));
		datepanel.add(txtSec);
		datepanel.add(new JLabel(" JD"));
		datepanel.add(txtJD);
		datepanel.add(new JLabel("    "));
		datepanel.add(btnNow);
		datepanel.add(btnCalc);
		
		lbJupiter = new JLabel();
		lbJupiter.setBounds(0, 0, width, height);
		lbJupiter.setOpaque(false);
		lbJupiter.setVisible(true);
		
		jupiterpane = new LayeredScroller();
		jupiterpane.setPreferredSize(new Dimension(width, height));
		jupiterpane.setOpaque(true);
		jupiterpane.setBackground(Color.black);
		jupiterpane.add(lbJupiter,Integer.valueOf(0),0);
		jupiterpane.addMouseListener(this);
		
		imgscroll = new JScrollPane(jupiterpane);
		// Both scroll bars are hidden, so the visible region changes only through
		// jupiterpane.setPosition.
		imgscroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		imgscroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		imgscroll.setPreferredSize(new Dimension(1000, 250));
		imgscroll.getVerticalScrollBar().setUnitIncrement(25);
		imgscroll.getVerticalScrollBar().setBlockIncrement(50);
		imgscroll.getHorizontalScrollBar().setUnitIncrement(25);
		imgscroll.getHorizontalScrollBar().setBlockIncrement(50);		
		
		txtHeader = new JTextArea();
		txtHeader.setFont(font);
		txtHeader.setBackground(Color.black);
		txtHeader.setForeground(Color.white);
		txtHeader.setRows(100);
		txtHeader.setColumns(100);
		txtHeader.setLineWrap(true);
      scroll = new JScrollPane(txtHeader);
      scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      scroll.setPreferredSize(new Dimension(1000, 300));
      scroll.getVerticalScrollBar().setUnitIncrement(25);
		scroll.getVerticalScrollBar().setBlockIncrement(50);		
		scroll.getHorizontalScrollBar().setUnitIncrement(25);
		scroll.getHorizontalScrollBar().setBlockIncrement(50);		
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(datepanel,BorderLayout.NORTH);
		panel.add(imgscroll,BorderLayout.CENTER);
		panel.add(scroll,BorderLayout.SOUTH);
		
		this.setTitle(title);
		this.setContentPane(panel);
		this.setResizable(false);

		// Closing the window hides it and stops the timer instead of disposing it, so showWidget
		// can reopen it. main overrides this with EXIT_ON_CLOSE.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				stopTimer();
				setVisible(false);
			}
		});
		
      this.pack();
      Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
      // This centres the packed frame on the screen. For example, a 1920-pixel-wide screen and a
      // 1000-pixel-wide frame give x = 460.
      this.setLocation((d.width - this.getSize().width) / 2, (d.height - this.getSize().height) / 2);
		// The window stays hidden until one of the showWidget methods fills it and makes it
		// visible.
		this.setVisible(false);

		// javax.swing.Timer fires on the event thread, so it can update Swing fields directly.
		// Each tick resets `date` to the current time, so the fields show live time between
		// redraws.
		timer = new Timer(1000, new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				
				date.initialize();
				setDateFields();
				
				timecount++;
				
				// update once a minute
				if(timecount >= 60){
					timecount = 0;
					// doClick goes through actionPerformed, so a timed redraw behaves exactly like
					// pressing Update.
					btnCalc.doClick();
				}

			}
		});
	}

	/**
	 * Dispatches on the event source. Each branch is independent, and the menu branches end with
	 * btnCalc.doClick to redraw with the new setting.
	 */
	public void actionPerformed(ActionEvent e) {
		
		if(e.getSource() == btnCalc) {
			satimage = jupview.initialize(date.getJulianDate(), flipx, flipy);
			lbJupiter.setIcon(new ImageIcon(satimage));
			// The point (500, 125) is half the difference between the 2000x500 pane and the
			// 1000x250 viewport.
			jupiterpane.setPosition(new Point(500, 125));
			ephemtext = reformatText(ephem.initialize(date.getJulianDate(), grslon));
			txtHeader.setText(ephemtext);
			// Collapsing the selection to offset 0 keeps the text area scrolled to the top after
			// setText.
			txtHeader.setSelectionStart(0);
			txtHeader.setSelectionEnd(0);
			// Returning focus to the month field selects its contents through focusGained, ready
			// for the next edit.
			txtMonth.grabFocus();
		}

		if(e.getSource() == btnNow) {
			date.initialize();
			setDateFields();
			btnCalc.grabFocus();
		}

		if(e.getSource() == txtJD) {
			// The calendar fields are refreshed so they agree with the Julian date just typed.
			date.initialize(txtJD.getDouble());
			setDateFields();
			btnCalc.grabFocus();
		}

		if(e.getSource() == mQuit) {
			stopTimer();
			setVisible(false);
		}

		if(e.getSource() == mTimer) {
			if(mTimer.isSelected()) {
				// With timecount at 60, the first tick about one second later already passes the
				// >= 60 check and redraws.
				timecount = 60; /* update immediately */
				startTimer();
			} else {
				stopTimer();
			}
		}
		
		if(e.getSource() == mSave) {
			saveFileAs();
		}
		
		if(e.getSource() == mShowNames) {
			jupview.showNames(mShowNames.isSelected());
			btnCalc.doClick();
		}
		
		if(e.getSource() == mFlipX) {
			flipx = mFlipX.isSelected();
			btnCalc.doClick();
		}
		
		if(e.getSource() == mFlipY) {
			flipy = mFlipY.isSelected();
			btnCalc.doClick();
		}
		
		if(e.getSource() == mGrid) {
			jupview.showGrid(mGrid.isSelected());
			btnCalc.doClick();
		}
		
		if(e.getSource() == mPa) {
			jupview.showPositionAngle(mPa.isSelected());
			btnCalc.doClick();
		}
		
		// Reset restores the same checkbox states that createMenu sets initially, stops the timer,
		// and redraws through showWidget. That call also resets `date` to the current time.
		if(e.getSource() == mReset) {
			jupview.showNames(true);
			jupview.showGrid(false);
			jupview.showPositionAngle(true);
			flipx = false;
			flipy = false;

			mShowNames.setSelected(true);
			mPa.setSelected(true);
			mFlipX.setSelected(false);
			mFlipY.setSelected(false);
			mGrid.setSelected(false);
			mTimer.setSelected(false);

			stopTimer();
			showWidget();
		}
	}
	
	/*
	 *  Shows the widget for the current date using the given Great Red Spot longitude.
	 */
	public void showWidget(double grslon) {
		// Only the stored field changes here; jupview keeps the longitude it was built with unless
		// setLongitude is called.
		this.grslon = grslon;
		date.initialize();
		initialize();
		setDateFields();
		setVisible(true);
	}
	
	public static void main(String[] args) {
		// The longitude is read from Preferences built on the working directory.
		Jupiter jupiter = new Jupiter("JUPITER", new Preferences(System.getProperty("user.dir")).getGRS());
		jupiter.setDefaultCloseOperation(EXIT_ON_CLOSE);
		jupiter.showWidget();
	}

	/*
	 *  Shows the widget for the current date.
	 */
	public void showWidget() {
		date.initialize();
		initialize();
		setDateFields();
		setVisible(true);
	}
	
	/**
	 * Renders the same image and text as the Update branch, but is called directly rather than
	 * through an event.
	 */
	public void initialize() {
		satimage = jupview.initialize(date.getJulianDate(), flipx, flipy);
		lbJupiter.setIcon(new ImageIcon(satimage));
		jupiterpane.setPosition(new Point(500, 125));
		ephemtext = reformatText(ephem.initialize(date.getJulianDate(), grslon));
		txtHeader.setText(ephemtext);
		txtHeader.setSelectionStart(0);
		txtHeader.setSelectionEnd(0);
		txtMonth.grabFocus();
	}
	
   /**
    * Every component of `date`, including the Julian date, is written back, so the calendar fields
    * and the JD field always show the same moment.
    */
   private void setDateFields() {
   	txtMonth.setValue(date.getMonth());
   	txtDay.setValue(date.getDay());
   	txtYear.setValue(date.getYear());
   	txtHour.setValue(date.getHour());
   	txtMin.setValue(date.getMinute());
   	txtSec.setValue(date.getSecond());
		txtJD.setValue(date.getJulianDate());
   }
   
	/**
	 * Returns whatever jupview.setNewLongitude reports, and triggers no redraw itself.
	 */
	public boolean setLongitude(double grslon) {
		this.grslon = grslon;
		return jupview.setNewLongitude(grslon);
	}
	
	public void focusGained(FocusEvent e) {
		// The cast holds because this listener is registered only on JNumberField instances.
		JNumberField jnf = (JNumberField)e.getSource();
		jnf.selectAll();
	}
	
	public void focusLost(FocusEvent e) {
	
		// The JD field is skipped because its value is committed on Enter in actionPerformed. Any
		// other field rebuilds `date` from all six calendar fields and then rewrites them,
		// including JD, from the result.
		if(e.getSource() != txtJD) {
			/* recalculate the date from the date and time fields */
			date.set(
			txtMonth.getInt(), 
			txtDay.getInt(), 
			txtYear.getInt(), 
			txtHour.getInt(), 
			txtMin.getInt(), 
			txtSec.getInt()
			);
		
			setDateFields();
		}

	}
	
	public void mouseClicked(MouseEvent e) {
		if(e.getSource() == jupiterpane) {
			if(((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0)) {
			}
			// A right-click on the image pane opens the popup menu at the click point.
			if(((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)) {
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}
	
	public void mousePressed(MouseEvent e){}
	public void mouseReleased(MouseEvent e){} 
	public void mouseEntered(MouseEvent e){} 
	public void mouseExited(MouseEvent e){} 

	/**
	 * Selecting the checkbox keeps the menu in step when the timer is started from code. The
	 * isRunning guard avoids restarting a running timer.
	 */
	private void startTimer() {
		mTimer.setSelected(true);
		if(!timer.isRunning()) {
			timer.start();
		}
	}
	
	final void stopTimer() {
		timecount = 0;
		mTimer.setSelected(false);
		if(timer.isRunning()) {
			timer.stop();
		}
	}

	/**
	 * Returns true when the trimmed text parses as a double. For example, " 2.5 " gives true and
	 * "abc" gives false.
	 */
	private boolean isNumber(String val) {
	   try {
	     Double.parseDouble(val.trim()); 
	   } catch (NumberFormatException nfe) {
		   return false;
	   }
	   return true;
	}  
	
	/**
	 * Adds a leading newline and indents every non-empty line by two spaces. For example, "A\n\nB"
	 * splits into ["A", "", "B"] and becomes "\n  A\n\n  B\n".
	 */
	private String reformatText(String text) {
		String[] lines = text.split("\n");
		String out = "\n";
		for(int i = 0; i < lines.length; i++) {
			if(!lines[i].equals("")) {
				out += "  " + lines[i] + "\n";
			} else {
				out += "\n";
			}
		}
		return out;
	}
	
	private void saveFileAs() {

	   try {

		   JFileChooser chooser = new JFileChooser();
		   chooser.setDialogTitle("SAVE IMAGE AS");
		   chooser.setSelectedFile(new File(userhome+"/jupiter.png"));
		   
		   int returnVal = chooser.showSaveDialog(this);
		   if(returnVal == JFileChooser.APPROVE_OPTION) {

			   File file = chooser.getSelectedFile();
			   String name = file.getName();

			   // A missing extension is added, so "map" becomes "map.png", while "x.PNG" is kept
			   // as it is.
			   if(!name.endsWith(".png") && !name.endsWith(".PNG")) {
				   name = name+".png";
			   }

			   // The file is rebuilt in the chosen parent directory so the possibly extended name
			   // takes effect.
			   file = new File(file.getParent()+"/"+name);

			  ImageIO.write(satimage,"png",file);  
		   }
	   } catch(Exception e) {
	   }
	}
	
	private JPopupMenu createMenu() {
		JPopupMenu popupmenu = new JPopupMenu();
		
		mShowNames = new JCheckBoxMenuItem("Show Names");
		mShowNames.addActionListener(this);
		mShowNames.setSelected(true);
		popupmenu.add(mShowNames);

		mFlipX = new JCheckBoxMenuItem("Flip X-Axis");
		mFlipX.addActionListener(this);
		popupmenu.add(mFlipX);

		mFlipY = new JCheckBoxMenuItem("Flip Y-Axis");
		mFlipY.addActionListener(this);
		popupmenu.add(mFlipY);
		
		mGrid = new JCheckBoxMenuItem("Jupiter As Grid");
		mGrid.addActionListener(this);
		popupmenu.add(mGrid);

		mPa = new JCheckBoxMenuItem("Show Position Angle");
		mPa.setSelected(true);
		mPa.addActionListener(this);
		popupmenu.add(mPa);

		mTimer = new JCheckBoxMenuItem("Auto Update");
		mTimer.addActionListener(this);
		popupmenu.add(mTimer);
		
		mReset = new JMenuItem("Reset");
		mReset.addActionListener(this);
		popupmenu.add(mReset);
		
		mSave = new JMenuItem("Save Image...");
		mSave.addActionListener(this);
		popupmenu.add(mSave);

		mQuit = new JMenuItem("Hide");
		mQuit.addActionListener(this);
		popupmenu.add(mQuit);

		return popupmenu;
	}
	
}
