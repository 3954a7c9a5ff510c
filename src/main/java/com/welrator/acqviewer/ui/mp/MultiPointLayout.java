/*
 * Places the children of the image panel. Each JPoint is positioned from its beam coordinates and
 * centred on its 20x20 bounds. Any other component, such as the waiting label, is centred in the
 * panel. Minimum and preferred sizes are a shared zero Dimension, so the parent's own size
 * constraints decide the panel size.
 */
package com.welrator.acqviewer.ui.mp;

import com.welrator.acqviewer.acquisition.multipoint.AcqMultiPoint;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;

public class MultiPointLayout implements LayoutManager {

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void layoutContainer(Container parent) {
		int n = parent.getComponentCount();
		for (int i = 0; i < n; i++) {
			try {
				JPoint point = (JPoint) parent.getComponent(i);
				Point beamPos = point.getPosition();
				double maxSize = Math.max(parent.getWidth(), parent.getHeight());
				Rectangle r = point.getBounds();
				// map beam coordinates (0..4095) onto the panel, centred on the point
				int x = (int) (beamPos.x * parent.getWidth() / (AcqMultiPoint.MAX_BEAM * (parent.getWidth() / maxSize)));
				x = x - r.width / 2;
				int y = (int) (beamPos.y * parent.getHeight() / (AcqMultiPoint.MAX_BEAM * (parent.getHeight() / maxSize)));
				y = y - r.height / 2;
				point.setBounds(new Rectangle(x, y, r.width, r.height));
			} catch (ClassCastException e) {
				Component comp = parent.getComponent(i);
				Rectangle r = comp.getBounds();
				int x = (parent.getWidth() / 2) - (r.width / 2);
				int y = (parent.getHeight() / 2) - (r.height / 2);
				comp.setBounds(new Rectangle(x, y, r.width, r.height));
			}
		}

	}

	Dimension d = new Dimension(0, 0);

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return d;
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return d;
	}

	@Override
	public void removeLayoutComponent(Component comp) {

	}

}
