/*
 * Shows its model's items as a single horizontal row of thumbnail cells drawn by
 * MiniatureListRenderer, with a size that grows with the item count.
 */
package com.welrator.acqviewer.ui;

import java.awt.Dimension;

import javax.swing.JList;

/**
 * JList étendu d'une imageAcquisition. Personalisable via son model.
 */
public class MiniatureList extends JList {

	public MiniatureList(MiniatureListModel model) {
		super(model);
		setCellRenderer(new MiniatureListRenderer());
		setVisibleRowCount(1);
		setLayoutOrientation(JList.HORIZONTAL_WRAP);
	}

	@Override public Dimension getPreferredSize() {
		// Preferred, minimum and maximum sizes all use the same rule: item count times the cell
		// width, by one cell height. With 5 items this gives 400x95, and an empty model gives
		// width 0.
		int width = getModel().getSize() * MiniatureListRenderer.CELL_PREFERRED_SIZE.width;
		int height = MiniatureListRenderer.CELL_PREFERRED_SIZE.height;
		return new Dimension(width, height);
	}

	@Override public Dimension getMinimumSize() {
		int width = getModel().getSize() * MiniatureListRenderer.CELL_PREFERRED_SIZE.width;
		int height = MiniatureListRenderer.CELL_PREFERRED_SIZE.height;
		return new Dimension(width, height);
	}

	@Override public Dimension getMaximumSize() {
		int width = getModel().getSize() * MiniatureListRenderer.CELL_PREFERRED_SIZE.width;
		int height = MiniatureListRenderer.CELL_PREFERRED_SIZE.height;
		return new Dimension(width, height);
	}
}
