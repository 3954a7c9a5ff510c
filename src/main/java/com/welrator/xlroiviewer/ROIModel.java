/*
 * Turns a grid of 16-bit intensities into a tinted RGB image and notifies listeners. update builds
 * a histogram of the values and picks a display maximum that skips roughly the brightest 1% of
 * pixels. It then scales each pixel to 0 to 255 against that maximum and multiplies by the ROI
 * colour. The image and title are written by the updating thread and read back through the
 * getters.
 */
package com.welrator.xlroiviewer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class ROIModel {
	private BufferedImage image;
	
	private String title = "";

	private static final double BESTMAX_PERCENT = .01;
	private static final double MAX_COLOR = 255.d;
	private ArrayList<Integer> m_dynamiqueHisto;
	private int nbPixels;
	
	public ROIModel() {
		super();
		this.m_dynamiqueHisto = new ArrayList<>();
	}

	public BufferedImage getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}
	
	public void update(ROIInfo roiInfo, int[] values, int height, int width) {
		// The image buffer is reused when width and height match the previous call and is
		// reallocated otherwise.
		if (image == null || image.getWidth() != width || image.getHeight() != height) {
			image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		}
		
		title = roiInfo.getLabel();
		
		computeHisto(values);
		int bestMax = getBestMax();
		Color refColor = roiInfo.getColor();
		
		for (int i = 0, y = 0; y < height; y++) {
			for (int x = 0; x < width; x++, i++) {
				// Values at or above bestMax saturate at 255 before channels are scaled by /256;
				// value 50 with bestMax 100 gives 127, and red 200 then gives 127*200/256 = 99.
				// When bestMax is 0, zero pixels come out black, because NaN casts to 0, and all
				// others come out at full colour.
				int normalizedValue = (int) Math.min(MAX_COLOR, (values[i] * MAX_COLOR / bestMax));
				int r = (normalizedValue * refColor.getRed()) / 256;
				int g = (normalizedValue * refColor.getGreen()) / 256;
				int b = (normalizedValue * refColor.getBlue()) / 256;
				int rgb = new Color(r, g, b).getRGB();
				image.setRGB(x, y, rgb);
			}
		}
		
		
		
		fireContentChanged();
	}
	
	private void computeHisto(int[] values) {
		// Each bin index is a pixel value, so the list grows with zero counts up to the largest
		// value seen; values from the worker range from 0 to 65535.
		m_dynamiqueHisto = new ArrayList<>(m_dynamiqueHisto.size());
		nbPixels = values.length;
		for (int i = 0; i < values.length; i++) {
			int value = values[i];
			
			for(int j = m_dynamiqueHisto.size(); j <= value; j++)
				m_dynamiqueHisto.add(0);
			
			m_dynamiqueHisto.set(value, m_dynamiqueHisto.get(value)+1);
			
		}
	}
	
	// Return the "Best Maximum" value to nicely show the particles, so to ignore noise peaks
	// Compute the 1% of nPixelCountToIgnore pixels that can be ignored and get higher pixel value
	private int getBestMax() {
		// Walks bins from the top, subtracting counts until more pixels than the 1% allowance have
		// been passed. With 1000 pixels the allowance is 10, and top bins holding 5, 3 and 4
		// pixels end the walk at the third bin, which is returned.
		int nPixelCountToIgnore = (int) (nbPixels * BESTMAX_PERCENT), i;
		int max = 0;
		for (i = m_dynamiqueHisto.size() - 1; nPixelCountToIgnore >= 0 ; --i) {
			max = i;
			nPixelCountToIgnore -= m_dynamiqueHisto.get(i);
		}
		return max;
	}
	
	
	/**
	 * Guards the listener list, and fireContentChanged holds it while calling listeners, so an add
	 * or remove from another thread waits until every callback has returned.
	 */
	ReentrantLock lock = new ReentrantLock();
	private ArrayList<ROIChangedListener> listeners = new ArrayList<ROIChangedListener>();
	
	public void addROIChangedListener(ROIChangedListener l) {
		lock.lock();
		try {
			listeners.add(l);
		} finally {
			lock.unlock();
		}
	}
	
	public void removeROIChangedListener(ROIChangedListener l) {
		lock.lock();
		try {
			listeners.remove(l);
		} finally {
			lock.unlock();
		}
	}
	
	protected void fireContentChanged() {
		lock.lock();
		try {
			for (ROIChangedListener l : listeners) {
				l.contextChanged();
			}
		} finally {
			lock.unlock();
		}
	}
	
}
