/*
 * Transparent overlay label that draws one green, antialiased, 1-pixel line between two stored
 * points. createShape sets the points and turns drawing on; erase turns it off. Each call requests
 * a repaint.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import javax.swing.JLabel;

/**
 * Transparent label that draws a line between two points
 */
public class Trace extends JLabel {
  /**
   * Gates paint; when false nothing is drawn, so the label stays fully see-through.
   */
  private boolean draw=false;
  private Point2D.Float startpoint,endpoint;

  public Trace(int width, int height, Cursor cursor) {
    setOpaque(false);
    setBounds(0,0,width,height);
    setCursor(cursor);
    setVisible(true);
  }

  public void paint(Graphics g) {
    Graphics2D g2 = (Graphics2D)g;

    if (draw) {
      // One straight segment from startpoint to endpoint; with a single segment, the even-odd
      // winding rule makes no difference.
      GeneralPath shape = new GeneralPath(GeneralPath.WIND_EVEN_ODD,2);
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

      g2.setStroke(new BasicStroke(1.0f));
      g2.setColor(Color.green);
      shape.moveTo((float) startpoint.getX(),(float)startpoint.getY());
      shape.lineTo((float) endpoint.getX(),(float)endpoint.getY());
      g2.draw(shape);

      g2.dispose();
    }
    else { g2.setColor(g2.getBackground()); }
  }

  public void erase() {
    draw=false;
    repaint();
  }

  /**
   * Keeps the given point objects themselves, so changing them later moves the line at the next
   * repaint.
   */
  public void createShape(Point2D.Float startpoint, Point2D.Float endpoint) {
    this.startpoint=startpoint;
    this.endpoint = endpoint;
    draw=true;
    repaint();
  }
}
