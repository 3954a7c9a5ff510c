package com.welrator.acqviewer.acquisition;

import java.awt.image.BufferedImage;

import org.jfree.data.xy.IntervalXYDataset;

public interface ImageContext
{
	/** get the representing image */
	BufferedImage getImage();

	/** get the image title or description */
	String getTitle();
	
	/**
	 * Histogram as a JFreeChart interval dataset.
	 */
	IntervalXYDataset getHistogram();
	
	int getHeight();
	int getWidth();
	
	void addContextChangedListener(ContextChangedListener l);
	void removeContextChangedListener(ContextChangedListener l);
}
