/*
 * Shows a thin green line on a transparent label that spans from 0,0 to the given size and carries
 * the given cursor. createShape stores the end points and sets the draw flag, erase clears it, and
 * both call repaint, so paint draws the line only while the flag is set.
 */
package com.zenlavel.imgviewer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import javax.swing.JLabel;

public class Trace extends JLabel {

    /**
     * Stays false until createShape runs, so paint never reads end points that are still unset.
     */
    private boolean draw = false;
    private Point2D.Double startpoint, endpoint;
    
	public Trace(int width, int height, Cursor cursor) {
		super();

		setOpaque(false);
		setBounds(0, 0, width, height);
		setCursor(cursor);
		setVisible(true);
	}
	
	public void paint(Graphics g) {
		Graphics2D g2=(Graphics2D) g;
		if (draw) {
			Line2D.Double l=new Line2D.Double();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setStroke(new BasicStroke((float)0.75));
			g2.setColor(Color.green);
			l.setLine(startpoint, endpoint);
			g2.draw(l);
			g2.dispose();
		}
		else g2.setColor(g2.getBackground());
	}
	
	// delete the line
	public void erase() {
		draw = false;
		this.repaint();
	}
	
	// set the end points of the line and redraw it
	public void createShape (Point2D.Double startpoint, Point2D.Double endpoint) {
		this.startpoint = startpoint;
		this.endpoint = endpoint;
		draw = true;
		this.repaint();
	}
}
