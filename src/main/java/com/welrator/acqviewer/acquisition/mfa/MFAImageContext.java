/*
 * Ties an existing ImageContext to a stage point and a live acquisition so it can sit in a
 * multi-field list. Every image, size, histogram and listener call is passed straight to the
 * wrapped context. Only the title differs: it is prefixed with the stage point's name.
 */
package com.welrator.acqviewer.acquisition.mfa;

import com.welrator.acqviewer.acquisition.Acquisition;
import com.welrator.acqviewer.acquisition.ContextChangedListener;
import com.welrator.acqviewer.acquisition.ImageContext;
import com.welrator.acqviewer.acquisition.live.AcqLive;

import java.awt.image.BufferedImage;

import org.jfree.data.xy.IntervalXYDataset;

public class MFAImageContext implements MFAElement, ImageContext {

	
	private ImageContext m_context;

	private StagePoint m_stagePoint;

	private AcqLive m_acq;

	public MFAImageContext(ImageContext img, StagePoint stagePoint, AcqLive acq) {
		m_acq = acq;
		m_context = img;
		m_stagePoint = stagePoint;
	}
	
	@Override
	public StagePoint getStagePoint() {
		return m_stagePoint;
	}
	
	@Override
	public void addContextChangedListener(ContextChangedListener l) {
		m_context.addContextChangedListener(l);
	}
	
	@Override
	public int getHeight() {
		return m_context.getHeight();
	}
	@Override
	public BufferedImage getImage() {
		return m_context.getImage();
	}
	@Override
	public String getTitle() {
		// Example: a point named "P1" and a context titled "Video" give "P1 - Video".
		return m_stagePoint.getName() + " - " + m_context.getTitle();
	}
	
	@Override
	public int getWidth() {
		return m_context.getWidth();
	}
	@Override
	public void removeContextChangedListener(ContextChangedListener l) {
		m_context.removeContextChangedListener(l);
	}

	@Override
	public Acquisition getAcquisition() {
		return m_acq;
	}
	
	@Override
	public IntervalXYDataset getHistogram() {
		return m_context.getHistogram();
	}
	
}
