/*
 * A transparent overlay label that, when enabled, paints a translucent grey bar 8 pixels wide and
 * 232 tall at a stored offset, marking a text column over an editor. setPosition moves the bar,
 * toggles visibility and repaints.
 */
package com.zenlavel.mpc;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

public class Column extends JLabel
{
  /**
   * Alpha 50 of 255 keeps the text beneath the bar readable.
   */
  private final Color color = new Color(100,100,100,50);
  private int x=2;
  private int y=1;
  private boolean draw=false;
  public Column(int x, int y, int width, int height)
  {
    this.setOpaque(false);
    this.setBounds(x,y,width,height);
    this.setVisible(false);
  }
  public void paint (Graphics g)
  {
    Graphics2D g2 = (Graphics2D)g;
    if (draw)
    {
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
      g2.setStroke(new BasicStroke(1f));
      g2.setColor(color);
      g2.fillRect(x, y, 8, 232);
      g2.dispose();
    }
    else
    {
      Color c = g2.getBackground();
      g2.setBackground(c);
    }
  }
  public void setPosition(int x, int y, boolean draw)
  {
    this.x=x;
    this.y=y;
    this.draw=draw;
    this.setVisible(draw);
    repaint();
  }
}
