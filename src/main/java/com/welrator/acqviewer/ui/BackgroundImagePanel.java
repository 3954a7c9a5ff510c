/*
 * Draws an optional image scaled to fit and centred in a transparent bordered panel, keeping its
 * aspect ratio; setImage swaps the image and requests a repaint.
 */
package com.welrator.acqviewer.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class BackgroundImagePanel extends JPanel {
	private static final long serialVersionUID = 8132933883393080409L;

	private Image image = null;

	public BackgroundImagePanel() {
		this.setOpaque(false);
		this.setBorder(BorderFactory.createLineBorder(Color.BLACK));
    }

	public void setImage(Image image) {
		this.image = image;
		repaint();
	}
	
	@Override
	public void paint(Graphics g) {
		// Dessine l'image centree en conservant son rapport largeur/hauteur
		if (image != null) {
			float imageRatio = (float)image.getHeight(this)/(float)image.getWidth(this);
			float parentRatio = (float)getHeight()/(float)getWidth();
			
			int bestWidth = getWidth();
			// If the image is relatively taller than the panel, the width shrinks: e.g. a 400x200
			// panel (ratio 0.5) with a 100x100 image (ratio 1) gives width 200, drawn at x 100, y
			// 0.
			if (imageRatio > parentRatio)
				bestWidth = (int)(getWidth()*(parentRatio/imageRatio));
			
			g.drawImage(image, (getWidth()-bestWidth)/2, (int)(((float)getHeight()-(float)bestWidth*imageRatio)/2.f),
					bestWidth, (int)(bestWidth*imageRatio), this);
		}
		
		// Painted after the image so the border and children stay on top.
		super.paint(g);
    }
}
