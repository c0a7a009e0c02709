/*
 * A text editor panel for 80-column records: a JTextArea in a scroll pane, a Column overlay
 * layered above it, and a status label. The caret listener keeps linenum and columnnum current;
 * the mouse and key handlers then call performSelection, which either moves the column bar
 * (unrestricted) or selects 80 characters from the current line's start and stores them for
 * getSelectedText (restricted). Key releases other than arrows first cut the current line back to
 * 80 characters.
 */
package com.zenlavel.mpc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class LineEditor extends JPanel implements MouseListener, KeyListener
{
  /**
   * The column bar arithmetic assumes each character of this font is 8 pixels wide.
   */
  private final Font font = new Font("Courier", Font.PLAIN, 13);
  private JTextArea editor;
  private JLabel lbStatus;
  private Column lbColumn;
  private JLayeredPane layeredpane;
  private JScrollPane scroll;
  private String stext = "";
  /**
   * Zero-based caret line and column, written by the caret listener and read by performSelection
   * and keyReleased.
   */
  private int linenum = 0;
  private int caretpos;
  private int columnnum = 0;
  private boolean restricted = false;

  public LineEditor(int width, int height)
  {
    super();
    this.setSize(width, height);
    this.setLayout(new BorderLayout());
    editor = new JTextArea();
    editor.setColumns(80);
    editor.setFont(font);
    editor.addMouseListener(this);
    editor.addKeyListener(this);
    editor.addCaretListener(new CaretListener()
    {
      public void caretUpdate(CaretEvent e)
      {
        JTextArea editArea = (JTextArea)e.getSource();
        try
        {
          caretpos = editArea.getCaretPosition();
          linenum = editArea.getLineOfOffset(caretpos);
          // Example: in "abc\ndef" with the caret at offset 5, the line is 1, its start is 4 and
          // the column is 1, so the status reads LINE: 2 COLUMN: 2.
          columnnum = caretpos - editArea.getLineStartOffset(linenum);
        }
        catch (Exception ex){}
        updateStatus(linenum, columnnum);
      }
    });

    scroll = new JScrollPane(editor);
    // JLayeredPane places children by explicit bounds, so the scroll pane and the overlay share
    // this 777 by 234 area.
    scroll.setBounds(0, 0, 777, 234);
    scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    scroll.getVerticalScrollBar().setUnitIncrement(25);
    scroll.getVerticalScrollBar().setBlockIncrement(50);

    scroll.getHorizontalScrollBar().setUnitIncrement(25);
    scroll.getHorizontalScrollBar().setBlockIncrement(50);

    lbColumn = new Column(0,0,777,234);

    layeredpane = new JLayeredPane();
    layeredpane.setPreferredSize(new Dimension(777, 254));
    layeredpane.setOpaque(false);
    // The scroll pane sits in layer 0 and the column bar in layer 1, so the bar is drawn over the
    // text.
    layeredpane.add(scroll, Integer.valueOf(0), 0);
    layeredpane.add(lbColumn, Integer.valueOf(1), 0);

    lbStatus = new JLabel();
    lbStatus.setOpaque(false);
    lbStatus.setFont(font);
    lbStatus.setForeground(Color.black);

    this.add(layeredpane, BorderLayout.CENTER);
    this.add(lbStatus,BorderLayout.SOUTH);

    updateStatus(0, 0);
    lbColumn.setPosition(2, 1, true);
  }

  public void setEditor(String text)
  {
    editor.setText(text);
  }
  public void setPosition(int pos)
  {
    editor.setCaretPosition(pos);
    // Two pixels of margin plus 8 per character, e.g. pos 10 gives x = 82.
    int xpos = 2 + (pos*8);
    lbColumn.setPosition(xpos,1,true);
  }
  public String getEditor()
  {
    return editor.getText();
  }
  public void setRestricted(boolean restricted)
  {
    this.restricted=restricted;
  }
  public boolean getRestricted()
  {
    return restricted;
  }
  public String getSelectedText()
  {
    return stext;
  }
  /**
   * Returns false when a line lookup or selection throws; the shown callers ignore the result.
   */
  private boolean performSelection()
  {
    try
    {
      if (restricted)
      {
        // The bar is hidden while restricted mode selects the whole record instead.
        lbColumn.setVisible(false);
        int start = editor.getLineStartOffset(linenum);
        editor.select(start, start+80);
        stext = editor.getSelectedText();
      }
      else
      {
        int xpos = 2 + (columnnum*8);
        lbColumn.setPosition(xpos,1,true);
      }
      return true;
    }
    catch (Exception e){return false;}
  }
  public void mouseClicked(MouseEvent e)
  {
    if (e.getSource()==editor)
    {
      performSelection();
    }
  }
  public void mousePressed(MouseEvent e){}
  public void mouseReleased(MouseEvent e)
  {
    if (e.getSource()==editor)
    {
      performSelection();
    }
  }
  public void mouseEntered(MouseEvent e){}
  public void mouseExited(MouseEvent e){}
  public void keyPressed(KeyEvent e){}
  public void keyTyped(KeyEvent e){}
  public void keyReleased(KeyEvent e)
  {
    int c = e.getKeyCode();
    if (e.getSource()==editor)
    {
      try
      {
        // Key codes 37 to 40 are the arrow keys, which only move the caret, so no truncation is
        // needed.
        if ((c==38)||(c==40)||(c==37)||(c==39))
        {
          performSelection();
        }
        else
        {
          int end = editor.getLineEndOffset(linenum);
          int start = editor.getLineStartOffset(linenum);
          // The span includes the line's trailing newline, so 81 means exactly 80 characters plus
          // newline.
          int diff = end - start;
          // Cut lines longer than 80 columns back to 80. The last line has no newline to count.
          boolean last = end == editor.getDocument().getLength();
          // Example: 85 characters plus newline gives diff 86, so the line is replaced by its
          // first 80 characters and a newline.
          if (diff>81 || (last && diff>80))
          {
            int cpos = editor.getCaretPosition();
            editor.select(start, start+80);
            String copy = editor.getSelectedText() + (last ? "" : "\n");
            editor.replaceRange(copy, start, end);
            // Restores the caret's earlier offset after the replacement.
            editor.setCaretPosition(cpos);
          }
          performSelection();
        }
      }
      catch (Exception exception){}
    }
  }
  private void updateStatus(int linenumber, int columnnumber)
  {
    // Adds one to show one-based numbers.
    lbStatus.setText("LINE: "+(linenumber+1)+" COLUMN: "+(columnnumber+1));
  }

  /**
   * Opens the editor alone in a 650 by 400 window that ends the program on close.
   */
  public static void main(String[] args)
  {
    JFrame frame = new JFrame();
    frame.setPreferredSize(new Dimension(650,400));
    frame.setResizable(false);
    frame.add(new LineEditor(650,400));
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.pack();
    frame.setVisible(true);
  }
}
