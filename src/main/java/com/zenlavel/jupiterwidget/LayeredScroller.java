/*
 * A JLayeredPane that, when it sits directly inside a JViewport, can move that viewport to a given
 * point.
 */
package com.zenlavel.jupiterwidget;

import java.awt.Point;

import javax.swing.JLayeredPane;
import javax.swing.JViewport;

/**
 * Layered pane shown in a scroll pane, which can scroll its own view.
 */
public class LayeredScroller extends JLayeredPane
{
	/**
	 * Scrolls the enclosing viewport so p is the top-left corner of the view.
	 */
	public void setPosition(Point p)
	{
		// If the parent is not a JViewport, the call has no effect.
		if (getParent() instanceof JViewport)
			((JViewport)getParent()).setViewPosition(p);
	}
}
