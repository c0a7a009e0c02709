/*
 * Draws a small two-tone square mark on a transparent label placed at the given position and size;
 * paint draws only this mark.
 */
package com.zenlavel.imgviewer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import javax.swing.JLabel;

public class Centermark extends JLabel {
	
    
	public Centermark(int x, int y, int width, int height) {
		super();

		setOpaque(false);
		setBounds(x, y, width, height);
		setVisible(true);
	}
	public void paint(Graphics g) {
		Graphics2D g2=(Graphics2D) g;
		Rectangle2D.Double r=new Rectangle2D.Double();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setStroke(new BasicStroke((float)0.75));
		g2.setColor(Color.white);
		// Both outlines center on point 50,50 of the label: a white 6 by 6 square with a black 4
		// by 4 square just inside it.
		r.setRect(47.0, 47.0, 6.0, 6.0);
		g2.draw(r);
		g2.setColor(Color.black);
		r.setRect(48.0, 48.0, 4.0, 4.0);
		g2.draw(r);
		g2.dispose();
	}
}
