/*
 * Draws each list cell as a panel with a scaled thumbnail above a title, reusing one panel for
 * every cell. Each call fits the ImageContext's image within 64 pixels and takes colors from the
 * installed look and feel's list keys.
 */
package com.welrator.acqviewer.ui;

import com.welrator.acqviewer.acquisition.ImageContext;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public class MiniatureListRenderer extends JPanel implements ListCellRenderer {

	public static final Dimension CELL_PREFERRED_SIZE = new Dimension(80, 95);
	public static final int MAX_IMG_SIZE = 64;

	private BackgroundImagePanel imagePanel;
	private JLabel title;

	public MiniatureListRenderer() {

		super(new GridBagLayout());
		imagePanel = new BackgroundImagePanel();
		title = new JLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		// REMAINDER makes each added component end its row, so the image sits above the title.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		add(imagePanel, gbc);
		add(title, gbc);
		setPreferredSize(CELL_PREFERRED_SIZE);

	}

	@Override public Component
		getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean hasFocus) {

		ImageContext context = (ImageContext) value;
		// This is height over width. A 200 wide, 100 high image gives 0.5 and is drawn at 64x32,
		// while 100 wide, 200 high gives 2.0 and 32x64.
		double fRatio = ((double) context.getImage().getHeight())
							/ context.getImage().getWidth();
		boolean bVertical = fRatio > 1.0f;

		int width = (int) (bVertical ? MAX_IMG_SIZE / fRatio : MAX_IMG_SIZE);
		int height = (int) (bVertical ? MAX_IMG_SIZE : MAX_IMG_SIZE * fRatio);
		imagePanel.setPreferredSize(new Dimension(width, height));
		imagePanel.setMinimumSize(new Dimension(width, height));
		imagePanel.setImage(context.getImage());

		title.setText(context.getTitle());

		Color bgColor, fgColor;

		if (isSelected) {
			bgColor = UIManager.getColor("List.selectionBackground");
			fgColor = UIManager.getColor("List.selectionForeground");
		} else {
			bgColor = UIManager.getColor("List.background");
			fgColor = UIManager.getColor("List.foreground");
		}

		setBackground(bgColor);
		title.setForeground(fgColor);

		// The same panel serves every cell, so each call must reset all of its size, image, text
		// and colors.
		return this;

	}

}
