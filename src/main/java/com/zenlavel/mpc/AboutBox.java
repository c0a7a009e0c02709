/*
 * Shows a non-resizable information window of ten centred text lines, stacked in a single-column
 * grid: program title, version, the running JDK version, credits and a reference note. Closing the
 * window, or an action event delivered to it, only hides the frame, so the same instance can be
 * shown again with setVisible(true). Size and placement come from static fields shared by every
 * instance.
 */
package com.zenlavel.mpc;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class AboutBox extends JFrame implements ActionListener
{
  protected JLabel titleLabel;
  protected JLabel[] aboutLabel;
  /**
   * Must equal the number of labels filled in below, because the array is sized from it and the
   * layout loop reads every slot.
   */
  protected static int labelCount = 10;
  /**
   * Static and non-final, so changing these moves or resizes every AboutBox built afterwards.
   */
  protected static int aboutWidth = 400;
  protected static int aboutHeight = 350;
  protected static int aboutTop = 100;
  protected static int aboutLeft = 100;

  protected Font titleFont;
  protected Font titleFontSm;
  protected Font bodyFont;

  // Builds the about frame
  public AboutBox()
  {
    // Empty window title; the title text is carried by the labels instead.
    super("");
    setResizable( false );

    // When closing the About frame let the frame hide when the window is closed.
    SymWindow aSymWindow = new SymWindow(this);
    // Routes the close button to SymWindow, which hides the frame instead of disposing it.
    this.addWindowListener(aSymWindow);

    // Set Font
    titleFont = new Font("Lucida Grande", Font.BOLD, 14);
    if (titleFont == null) titleFont = new Font("SansSerif", Font.BOLD, 14);

    titleFontSm = new Font("Lucida Grande", Font.BOLD, 12);
    if (titleFontSm == null) titleFontSm = new Font("SansSerif", Font.BOLD, 12);

    bodyFont = new Font("Lucida Grande", Font.PLAIN, 10);
    if (bodyFont == null) bodyFont = new Font("SansSerif", Font.PLAIN, 10);

    // Set up a layout for rest of frame
    getContentPane().setLayout(new BorderLayout(12,12));

    // Sets the Labels
    aboutLabel = new JLabel[labelCount];
    // Empty labels at slots 0 and 7 act as vertical spacers in the grid.
    aboutLabel[0] = new JLabel("");
    aboutLabel[1] = new JLabel("PHYSICS OBSERVATORY REPORTING TOOL"); aboutLabel[1].setFont(titleFont);
    aboutLabel[2] = new JLabel( "Version 1.2.2"); aboutLabel[2].setFont(bodyFont);
    aboutLabel[3] = new JLabel("Physics Observatory");
    aboutLabel[4] = new JLabel("Example State University");
    // Read at runtime, so it shows the JVM actually running the program.
    aboutLabel[5] = new JLabel("JDK " + System.getProperty("java.version")); aboutLabel[5].setFont(bodyFont);
    aboutLabel[6] = new JLabel( "Created By Alex Sample" ); aboutLabel[6].setFont(bodyFont);
    aboutLabel[7] = new JLabel("");
    aboutLabel[8] = new JLabel( "Based on the Minor Planet Center" ); aboutLabel[8].setFont(titleFontSm);
    aboutLabel[9] = new JLabel( "Guide to Minor Body Astrometry" ); aboutLabel[9].setFont(bodyFont);

    // Build label panel
    Panel textPanel2 = new Panel( new GridLayout ( labelCount, 1) );
    // Each label gets centred text and one grid row, in array order from top to bottom.
    for (int i=0; i<labelCount; i++)
    {
      aboutLabel[i].setHorizontalAlignment(SwingConstants.CENTER);
      textPanel2.add(aboutLabel[i]);
    }
    getContentPane().add(textPanel2, BorderLayout.CENTER);

    // Size and place frame
    this.pack();
    setLocation(aboutLeft,aboutTop);
    setSize(aboutWidth, aboutHeight);
  }

  /**
   * Holds the frame it was built with so that closing hides that frame.
   */
  static class SymWindow extends WindowAdapter
  {
    private final AboutBox box;

    SymWindow(AboutBox box)
    {this.box = box; }

    public void windowClosing(WindowEvent event)
    {box.setVisible(false); }
  }

  /**
   * Hides the frame for any action event delivered to it.
   */
  public void actionPerformed(ActionEvent newEvent)
  {setVisible(false); }
}
