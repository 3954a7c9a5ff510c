/*
 * Draws each point marker as a thick cross in its foreground colour, and lets only a centred
 * circle take mouse hits when the marker is not opaque. Swing builds one instance per JPoint
 * through createUI.
 */
package com.welrator.acqviewer.ui.mp;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class DefaultPointUI extends PointUI {
	private JPoint point;
	
	public DefaultPointUI(JComponent c) {
		point = (JPoint) c;
	}

	public static ComponentUI createUI(JComponent c) {
		return new DefaultPointUI(c);
	}
	@Override
	public void paint(Graphics g, JComponent c) {
		// Painting on a copy keeps the 3-pixel stroke out of the caller's Graphics. The cross is
		// centred at (10,10), which fits JPoint's 20x20 bounds.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setColor(point.getForeground());
			BasicStroke s = new BasicStroke(3.0f);
			g2.setStroke(s);
			g2.drawLine(10,0,10,20);
			g2.drawLine(0,10,20,10);
		} finally {
			g2.dispose();
		}
	}
	
    /**
     * {@inheritDoc}
     */
	@Override
    public boolean contains(JComponent c, int x, int y) {
        if (c.isOpaque()) {
            return super.contains(c, x, y);
        } else {
            int w = c.getWidth();
            int h = c.getHeight();
            // The hit radius is half the smaller side, and at least 1. For a 20x20 marker it is
            // 10: (15,12) shifts to (5,2), and 29 < 100 is a hit, while the corner (0,0) gives 200
            // and misses.
            int radius = (w < h ? w/2 : h/2);
            if (radius < 1) {
                radius = 1;
            }

            x -= w/2;
            y -= h/2;
            return (x*x + y*y) < radius*radius;
        }
    }
}
