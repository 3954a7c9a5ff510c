/*
 * A multi-point acquisition tagged with its stage point, phase number, min and max bounds, and EDS
 * flag. These values are fixed at construction and only read afterwards. As an MFAElement it
 * reports itself as its own acquisition.
 */
package com.welrator.acqviewer.acquisition.mfa;

import com.welrator.acqviewer.acquisition.Acquisition;
import com.welrator.acqviewer.acquisition.multipoint.AcqMultiPoint;

public class Phase extends AcqMultiPoint implements MFAElement {

	private int m_min;

	private int m_max;

	private int m_number;

	private boolean m_isEDS;

	private StagePoint m_stagePoint;

	public Phase(StagePoint stagePoint, int number, int min, int max, boolean isEDS, long timestamp) {
		super(timestamp);
		m_isEDS = isEDS;
		m_min = min;
		m_max = max;
		m_number = number;
		m_stagePoint = stagePoint;
	}

	public int getMin() {
		return m_min;
	}

	public int getMax() {
		return m_max;
	}

	public int getNumber() {
		return m_number;
	}

	public boolean isEDS() {
		return m_isEDS;
	}

	@Override
	public StagePoint getStagePoint() {
		return m_stagePoint;
	}
	
	@Override
	public Acquisition getAcquisition() {
		return this;
	}
}
