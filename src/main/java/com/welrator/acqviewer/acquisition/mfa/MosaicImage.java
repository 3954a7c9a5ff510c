/*
 * Stitches video fields into one growing 3-byte BGR image and keeps a 256-bin histogram of its
 * first band. addImage enlarges the canvas when a field falls outside it, copying the old content
 * shifted by any negative offset. It then paints the field, recounts the histogram over the whole
 * image and fires a content change.
 */
package com.welrator.acqviewer.acquisition.mfa;

import com.welrator.acqviewer.acquisition.AbstractImageContext;
import com.welrator.acqviewer.chart.MyHistoDataSet;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;

import org.jfree.data.xy.IntervalXYDataset;

public class MosaicImage extends AbstractImageContext {
	int m_height;
	int m_width;
	String m_title;
	BufferedImage m_img;
	private MyHistoDataSet m_dataSet;
	
	/**
	 * The canvas starts black at the given size, with an empty histogram series.
	 */
	public MosaicImage(int width, int height, String title) {
		m_img = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
		m_title = title;
		m_height = height;
		m_width = width;
		m_dataSet = new MyHistoDataSet();
		m_dataSet.addSeries(title, new Integer[0], 0, 0);
	}
	
	@Override
	public int getHeight() {
		return m_height;
	}

	@Override
	public BufferedImage getImage() {
		return m_img;
	}

	@Override
	public String getTitle() {
		return m_title;
	}

	@Override
	public int getWidth() {
		return m_width;
	}

	public void addImage(BufferedImage newField, int posX, int posY) {
		int width = newField.getWidth();
		int height = newField.getHeight();
		int offset = 0;
		int[] array = new int[width * height];
		// grow the mosaic when the new field falls outside of it
		if(posX < 0 || posY < 0 || posX + width > m_img.getWidth() || posY + height > m_img.getHeight()){
			int newWidth = Math.max(posX + width, m_img.getWidth());
			int newHeight = Math.max(posY + height, m_img.getHeight());
			int startX = 0;
			int startY = 0;
			if(posX < 0){
				startX = -posX;
				posX = 0;
				newWidth = newWidth + startX;
			}
			if(posY < 0){
				startY = -posY;
				posY = 0;
				newHeight = newHeight + startY;
			}
			BufferedImage oldImg = m_img;
			m_img = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_3BYTE_BGR);
			m_width = newWidth;
			m_height = newHeight;
			int oldWidth = oldImg.getWidth();
			int oldHeight = oldImg.getHeight();
			int[] oldMosaic = new int[oldWidth * oldHeight];
			oldImg.getRGB(0, 0, oldWidth, oldHeight, oldMosaic, offset, oldWidth);
			m_img.setRGB(startX, startY, oldWidth, oldHeight, oldMosaic, offset, oldWidth);
		}
		newField.getRGB(0, 0, width, height, array, offset, width);
        // Field pixels overwrite whatever lies beneath them, so overlapping earlier fields lose
        // those pixels.
        m_img.setRGB(posX, posY, width, height,	array, offset, width);
        int imageWidth = m_img.getWidth();
        int imageHeight = m_img.getHeight();
        Integer[] histo = new Integer[256];
        for(int i = 0; i < 256; i++){
        	histo[i] = 0;
        }
        
        // Every pixel of band 0 is counted after each addition, so the cost grows with the mosaic
        // area; samples from this byte image stay within 0..255.
        Raster raster = m_img.getRaster();
        for(int i = 0; i < imageWidth; i++){
        	for(int j = 0; j < imageHeight; j++){
        		histo[raster.getSample(i, j, 0)]++;
        	}
        }
        // Replaces series 0 rather than adding a new one, so the dataset returned by getHistogram
        // stays the same object.
        m_dataSet.setSeries(0, m_title, histo, 0, 255);
		fireContentChanged();
	}

	@Override
	public IntervalXYDataset getHistogram() {
		return m_dataSet;
	}
}
