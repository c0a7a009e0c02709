/*
 * A Swing window that draws Saturn for a chosen date and time and lists ephemeris text for that
 * moment below the picture. The date and time fields feed a shared AADate. The Update button reads
 * the fields into it, asks SatView for an image and Ephemeris for text at its Julian date, and
 * shows both. Popup menu items change display flags and then click Update so the view redraws. An
 * optional one-second timer keeps the fields at the current time and triggers Update every
 * sixtieth tick. The popup is built in a field initializer, so its items exist before the
 * constructor body runs, and stopTimer can rely on mTimer.
 */
package com.zenlavel.saturnwidget;

import com.zenlavel.Meeus.AADate;
import com.zenlavel.jupiterwidget.LayeredScroller;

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

/*******************************************************************************
 * Saturn Widget
 *
 ******************************************************************************/
public class Saturn extends JFrame implements ActionListener, FocusListener, MouseListener
{

  /**
   * Base directory under the working directory, given to SatView when it is constructed.
   */
  private final String userdir = new StringBuffer().append(System.getProperty("user.dir")).append("/assets/solarsystem").toString();
  /**
   * Home directory, used as the folder of the default file name in saveFileAs.
   */
  private final String userhome = System.getProperty("user.home");
  private final SatView satview = new SatView(userdir);
  private final Ephemeris ephem = new Ephemeris();
  private final Font font = new Font("Courier", Font.PLAIN, 12);
  private final Font txtfont = new Font("Serif", Font.PLAIN, 12);

  private LayeredScroller saturnpane;
  JLabel lbSaturn;
  JTextArea txtHeader;

  private JScrollPane scroll;
  private JScrollPane imgscroll;
  private JNumberField txtMonth,txtDay,txtYear,txtHour,txtMin,txtSec,txtJD;
  private JButton btnCalc,btnNow;

  /**
   * Size of the layered pane and the label that holds the image. It is twice the 1000x250 viewport
   * of imgscroll in each direction.
   */
  private int width = 2000;
  private int height = 500;
  /**
   * Counts one-second timer ticks. It reaches 60 about once a minute, then resets to zero and
   * triggers an Update.
   */
  private int timecount = 0;
  private boolean flipx = false, flipy = false;
  /**
   * Shared date model. The fields, the timer, Now, the JD field and the renderers all read or
   * write this one object.
   */
  private AADate date = new AADate();
  /**
   * Runs createMenu before the constructor body, which assigns the menu item fields declared
   * below.
   */
  private JPopupMenu popup = createMenu();
  /**
   * These fields have no initializers, so the values createMenu assigned during the earlier
   * initializer are not overwritten.
   */
  private JMenuItem mQuit, mSave, mReset;
  private JCheckBoxMenuItem mTimer, mFlipX, mFlipY, mShowNames, mGrid, mPa;
  private Timer timer;
  /**
   * Last rendered image, written to disk by saveFileAs. It is null until the first render.
   */
  private BufferedImage satimage;
  private String ephemtext;

  /****************************************************************************
   * Constructor
   *
   ***************************************************************************/
  public Saturn(String title)
  {
    // Every field gets this frame as focus listener, so focusGained selects its text and focusLost
    // re-reads the date.
    txtMonth = new JNumberField(50,20,2);
    txtMonth.addFocusListener(this);
    txtDay = new JNumberField(50,20,2);
    txtDay.addFocusListener(this);
    txtYear = new JNumberField(50,20,4);
    txtYear.addFocusListener(this);
    txtHour = new JNumberField(50,20,2);
    txtHour.addFocusListener(this);
    txtMin = new JNumberField(50,20,2);
    txtMin.addFocusListener(this);
    txtSec = new JNumberField(50,20,2);
    txtSec.addFocusListener(this);
    txtJD = new JNumberField(150,20,-1); // -1 = double
    txtJD.addFocusListener(this);
    // Only the JD field has an action listener, so pressing Enter there converts the Julian date
    // into calendar fields.
    txtJD.addActionListener(this);

    btnCalc = new JButton("Update");
    btnCalc.setPreferredSize(new Dimension(100,25));
    btnCalc.setFont(txtfont);
    btnCalc.setEnabled(true);
    btnCalc.addActionListener(this);

    btnNow = new JButton("Now");
    btnNow.setPreferredSize(new Dimension(75,25));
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

    lbSaturn = new JLabel( );
    lbSaturn.setBounds(0,0,width,height);
    lbSaturn.setOpaque(false); // do this to allow lbSaturn to be transparent, background will show through.
    lbSaturn.setVisible(true);

    saturnpane = new LayeredScroller();
    saturnpane.setPreferredSize(new Dimension(width,height));
    saturnpane.setOpaque(true);
    saturnpane.setBackground(Color.black);
    // The image label goes on layer 0 of the layered pane, at index 0.
    saturnpane.add(lbSaturn,Integer.valueOf(0),0);
    // Clicks on the image area go to mouseClicked, which opens the popup on a right click.
    saturnpane.addMouseListener(this);

    imgscroll = new JScrollPane(saturnpane);
    imgscroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    imgscroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    imgscroll.setPreferredSize(new Dimension(1000,250));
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
    scroll.setPreferredSize(new Dimension(1000,300));
    scroll.getVerticalScrollBar().setUnitIncrement(25);
    scroll.getVerticalScrollBar().setBlockIncrement(50);
    scroll.getHorizontalScrollBar().setUnitIncrement(25);
    scroll.getHorizontalScrollBar().setBlockIncrement(50);

    // MAIN PANEL:
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(datepanel,BorderLayout.NORTH);
    panel.add(imgscroll,BorderLayout.CENTER);
    panel.add(scroll,BorderLayout.SOUTH);

    // FRAME:
    this.setTitle(title);
    this.setContentPane(panel);
    this.setResizable(false);
    // Closing stops the timer and drops the image and text. With the default close operation the
    // frame is only hidden; main switches it to exit instead.
    this.addWindowListener(new WindowAdapter(){public void windowClosing(WindowEvent e){stopTimer();lbSaturn.setIcon(null);txtHeader.setText(null);}});
    this.pack();
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    // Centers the frame on screen. This comes after pack so that getSize returns the real size.
    this.setLocation((d.width - this.getSize().width) / 2,(d.height - this.getSize().height) / 2);
    // The frame stays hidden until showWidget is called.
    this.setVisible(false);

    timer = new Timer(1000,
      new ActionListener(){
      public void actionPerformed(ActionEvent evt)
      {
        // Each tick resets the date to the current time and refreshes the fields. Only every
        // sixtieth tick redraws, through Update.
        date.initialize();
        setDateFields();
        timecount += 1;
        if(timecount >= 60)
        {
          timecount = 0;
          btnCalc.doClick();
        }
      }});

  }//ctor

  /****************************************************************************
   * Action Performed
   *
   ***************************************************************************/
  public void actionPerformed(ActionEvent e)
  {
    // The branches are separate if statements, but each compares a different source, so one event
    // runs at most one of them.
    if(e.getSource() == btnCalc)
    {
      // Field values replace the shared date before anything is drawn, so hand edits take effect
      // here.
      date.set(txtMonth.getInt(),txtDay.getInt(),txtYear.getInt(),txtHour.getInt(),txtMin.getInt(),txtSec.getInt());
      this.satimage = satview.initialize(date.getJulianDate(),flipx,flipy);
      this.lbSaturn.setIcon(new ImageIcon(this.satimage));
      // (500,125) equals ((2000-1000)/2, (500-250)/2), the offset of a 1000x250 view centered on
      // the 2000x500 pane.
      this.saturnpane.setPosition(new Point(500,125));
      ephemtext = reformatText(ephem.initialize(date.getJulianDate()));
      txtHeader.setText(ephemtext);
      // Clearing the selection at position 0 leaves the caret at the start of the new text.
      txtHeader.setSelectionStart(0);
      txtHeader.setSelectionEnd(0);
      txtMonth.grabFocus();
    }

    if(e.getSource() == btnNow)
    {
      date.initialize();
      setDateFields();
      btnCalc.grabFocus();
    }

    // Enter in the JD field sets the date from it and rewrites the calendar fields. Nothing is
    // redrawn until Update is pressed.
    if(e.getSource() == txtJD)
    {
      date.initialize(txtJD.getDouble());
      setDateFields();
      btnCalc.grabFocus();
    }

    // Hide only stops the timer and hides the frame.
    if(e.getSource() == mQuit)
    {
      stopTimer();
      this.setVisible(false);
    }

    if(e.getSource() == mTimer)
    {
      // Starting with timecount at 60 makes the first tick reach 61, which is at least 60, so a
      // redraw follows about one second later rather than a minute.
      if(mTimer.isSelected()){timecount = 60;startTimer();}
      else stopTimer();
    }

    if(e.getSource() == mSave) {saveFileAs();}

    if(e.getSource() == mShowNames)
    {
      // Each display toggle stores its flag and then clicks Update. That redraw also re-reads the
      // date fields.
      satview.showNames(mShowNames.isSelected());
      btnCalc.doClick();
    }

    if(e.getSource() == mFlipX)
    {
      flipx = mFlipX.isSelected();
      btnCalc.doClick();
    }

    if(e.getSource() == mFlipY)
    {
      flipy = mFlipY.isSelected();
      btnCalc.doClick();
    }

    if(e.getSource() == mGrid)
    {
      satview.showGrid(mGrid.isSelected());
      btnCalc.doClick();
    }

    if(e.getSource() == mPa)
    {
      satview.showPositionAngle(mPa.isSelected());
      btnCalc.doClick();
    }

    if(e.getSource() == mReset)
    {
      // Reset restores the same defaults createMenu sets: names and position angle on, grid and
      // flips off, timer stopped. showWidget then sets the date to now and redraws.
      satview.showNames(true);
      satview.showGrid(false);
      satview.showPositionAngle(true);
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

  }//actionPerformed()

  public static void main(String[] args)
  {
    // The frame starts hidden; showWidget makes it visible and draws the first image.
    Saturn saturn = new Saturn("SATURN");
    saturn.setDefaultCloseOperation(EXIT_ON_CLOSE);
    saturn.showWidget();
  }

  /****************************************************************************
   * Method to show widget (launch) and set current date
   *
   ***************************************************************************/
  public void showWidget()
  {
    // Order matters: the date is set to now before rendering, and the fields are filled from that
    // same date afterwards.
    this.setVisible(true);
    date.initialize();
    initialize();
    setDateFields();
  }//showWidget()

  /****************************************************************************
   * Initialize
   *
   ***************************************************************************/
  public void initialize()
  {
    // Same rendering as the Update branch, but it uses the date as it stands rather than reading
    // the fields, and it does not move focus.
    this.satimage = satview.initialize(date.getJulianDate(),flipx,flipy);
    this.lbSaturn.setIcon(new ImageIcon(this.satimage));
    this.saturnpane.setPosition(new Point(500,125));
    ephemtext = reformatText(ephem.initialize(date.getJulianDate()));
    txtHeader.setText(ephemtext);
    txtHeader.setSelectionStart(0);
    txtHeader.setSelectionEnd(0);
  }

  /****************************************************************************
   * Method to set the date fields:
   *
   ***************************************************************************/
  private void setDateFields()
  {
    txtMonth.setValue(date.getMonth());
    txtDay.setValue(date.getDay());
    txtYear.setValue(date.getYear());
    txtHour.setValue(date.getHour());
    txtMin.setValue(date.getMinute());
    txtSec.setValue(date.getSecond());
    // The JD field is filled from the date too, so calendar fields and JD stay in step after each
    // refresh.
    txtJD.setValue(date.getJulianDate());
  }//setDateFields()

  /****************************************************************************
   * Event handler for text fields gaining focus:
   * We want to select all of the text in the field for easy editing
   *
   ***************************************************************************/
  public void focusGained(FocusEvent e)
  {
    // The cast holds because this frame is registered as focus listener only on the JNumberFields.
    JNumberField jnf = (JNumberField)e.getSource();
    jnf.selectAll();
  }//focusGained()

  /****************************************************************************
   * Event handler for text fields losing focus:
   * Sets the date from the date/time fields and refreshes all fields.
   ***************************************************************************/
  public void focusLost(FocusEvent e)
  {
    // Leaving any calendar field re-reads all six and rewrites every field from the date. The JD
    // field is skipped; its value is applied only through Enter.
    if(e.getSource() != txtJD)
    {
      date.set(txtMonth.getInt(),txtDay.getInt(),txtYear.getInt(),txtHour.getInt(),txtMin.getInt(),txtSec.getInt());
      setDateFields();
    }

  }//focusLost()

  /****************************************************************************
   * mouseClicked
   *
   ***************************************************************************/
  public void mouseClicked(MouseEvent e)
  {
    if(e.getSource() == saturnpane)
    {
      // A left click does nothing.
      if((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0){;}
      // A right click opens the popup at the click point within the image pane.
      if((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
        popup.show(e.getComponent(),e.getX(),e.getY());

    }

  }//mouseClicked()

  public void mousePressed(MouseEvent e){;}
  public void mouseReleased(MouseEvent e){;}
  public void mouseEntered(MouseEvent e){;}
  public void mouseExited(MouseEvent e){;}

  /****************************************************************************
   * startTimer
   *
   ***************************************************************************/
  private void startTimer()
  {
    // Keeps the menu check mark in step with the timer. The isRunning guard avoids restarting a
    // timer that is already running.
    mTimer.setSelected(true);
    if(!timer.isRunning())
      timer.start();
  }//startTimer()

  /****************************************************************************
   * stopTimer
   *
   ***************************************************************************/
  final void stopTimer()
  {
    // Clears the tick count and the check mark. It is also called from the close handler, Hide and
    // Reset.
    timecount = 0;
    mTimer.setSelected(false);
    if(timer.isRunning())
      timer.stop();
  }//stopTimer()

  /****************************************************************************
   * isNumber
   *
   ***************************************************************************/
  private boolean isNumber(String val)
  {
    try
    {
      // Returns true when the trimmed text parses as a double. A null argument throws
      // NullPointerException from trim, which the catch does not handle.
      Double.parseDouble(val.trim());
      return(true);
    }
    catch(NumberFormatException nfe){return(false);}

  }//isNumber()

  /****************************************************************************
   * method to reformat text to add padding at the start of each non-empty line
   * and add a newline at the end:
   *
   ***************************************************************************/
  private String reformatText(String text)
  {
    // Example: "a\n\nb" splits to ["a","","b"] and becomes "\n  a\n\n  b\n". split drops trailing
    // empty strings, so blank lines at the end are not kept.
    String[] lines = text.split("\n");
    String out = "\n";
    for(int i=0;i<lines.length;i++)
    {
      if(!lines[i].equals("")) out += "  " + lines[i] + "\n";
      else out += "\n";
    }
    return(out);
  }//reformatText()

  /****************************************************************************
   * Method to save calculated Saturn image locally as a .png
   *
   ***************************************************************************/
  private void saveFileAs()
  {
    try
    {
      JFileChooser chooser = new JFileChooser();
      chooser.setDialogTitle("SAVE IMAGE AS");
      // Suggests saturn.png in the home directory as the starting file name.
      chooser.setSelectedFile(new File(new StringBuffer().append(userhome).append("/saturn.png").toString()));

      int returnVal = chooser.showSaveDialog(this);
      if(returnVal == JFileChooser.APPROVE_OPTION)
      {
        File file = chooser.getSelectedFile();
        String name = file.getName();

        // Only an exact ".png" or ".PNG" suffix is kept; for example "img.Png" becomes
        // "img.Png.png".
        if(!name.endsWith(".png") && !name.endsWith(".PNG")) name = new StringBuffer().append(name).append(".png").toString();
        file = new File(new StringBuffer().append(file.getParent()).append("/").append(name).toString());

        // Any exception ends the method without writing a file, including a null image before the
        // first render or a failed write.
        ImageIO.write(this.satimage,"png",file);
      }
    }
    catch(Exception e){;}

  }//saveFileAs()

  /****************************************************************************
   * Create popup menu
   *
   ***************************************************************************/
  private JPopupMenu createMenu()
  {
    // Show Names and Show Position Angle start checked, matching the defaults that Reset restores.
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

    mGrid = new JCheckBoxMenuItem("Saturn As Grid");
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

    return(popupmenu);
  }//createMenu()

}//class Saturn
