/*
 * Groups one stage point's live video acquisition with the sequence of phases started there, and
 * exposes both as a single list model. Video frames arriving through the live acquisition are
 * wrapped and appended to an element list. Phase messages append Phase objects. List indices place
 * all video elements first and the phases after them. Incoming messages are routed by their
 * COMPONENT property to either the newest phase or the video acquisition. Phase listeners hear
 * about new phases, and stage point listeners hear when the video acquisition stops.
 */
package com.welrator.acqviewer.acquisition.mfa;

import com.welrator.acqviewer.acquisition.Acquisition;
import com.welrator.acqviewer.acquisition.AcquisitionListener;
import com.welrator.acqviewer.acquisition.InvalidAcquisitionInstanceException;
import com.welrator.acqviewer.acquisition.MultiImageAcquisition;
import com.welrator.acqviewer.acquisition.live.AcqLive;
import com.welrator.acqviewer.acquisition.live.ImageContextLive;
import com.welrator.acqviewer.notif.MessageData;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class StagePoint extends MultiImageAcquisition {

	private static final long serialVersionUID = -632514357750705739L;

	private int m_x;
	private int m_y;
	/**
	 * Zero-based; the names and titles shown to users add one to it.
	 */
	private int m_number;
	private boolean m_isStopped;

	private ArrayList<Phase> m_phases;

	/**
	 * Wrapped video frames, one added per intervalAdded event from the video acquisition;
	 * getElementAt indexes them before the phases.
	 */
	private ArrayList<MFAElement> m_elements;

	private AcqLive m_videoAcq;
	private BufferedImage m_defaultVideoImage;

	public StagePoint(int number, int x, int y, long timestampBegin) {
		super(timestampBegin);
		m_phases = new ArrayList<Phase>();
		m_elements = new ArrayList<MFAElement>();
		m_x = x;
		m_y = y;
		m_number = number;
		m_isStopped = false;
		m_videoAcq = new AcqLive(timestampBegin);
		m_videoAcq.addListDataListener(new ListDataListener() {
			
			@Override
			public void intervalRemoved(ListDataEvent e) {
				fireIntervalRemoved(e.getSource(), e.getIndex0(), e.getIndex1());
			}
			
			@Override
			public void intervalAdded(ListDataEvent e) {
				// The wrapper is appended before the event is forwarded, so a listener reacting to
				// it can already fetch the new index through getElementAt.
				ImageContextLive img = (ImageContextLive) m_videoAcq.getElementAt(e.getIndex0());
				MFAImageContext element = new MFAImageContext(img, StagePoint.this, m_videoAcq);
				m_elements.add(element);
				StagePoint.this.fireIntervalAdded(e.getSource(), e.getIndex0(), e.getIndex1());
			}
			
			@Override
			public void contentsChanged(ListDataEvent e) {
				StagePoint.this.fireContentsChanged(e.getSource(), e.getIndex0(), e.getIndex1());
			}
		});
		m_videoAcq.addAcquisitionListener(new AcquisitionListener() {

			@Override
			public void propertyChanged(String propertyName) {
			}

			@Override
			public void nameChanged(Acquisition acq) {
			}

			@Override
			public void acquisitionStopped() {
				// Only the stop of the video acquisition is passed on; the other acquisition
				// events are ignored here.
				fireVideoAcquired();
			}

			@Override
			public void acquisitionStarted() {
			}
		});
		// A new BufferedImage is zero-filled, so this is a black frame handed to phases created
		// before any video frame exists.
		m_defaultVideoImage = new BufferedImage(AcqMFA.DEFAULT_IMAGE_DIMENSION, AcqMFA.DEFAULT_IMAGE_DIMENSION,
				BufferedImage.TYPE_3BYTE_BGR);
	}

	public int getX() {
		return m_x;
	}

	public int getY() {
		return m_y;
	}

	public int getNumber() {
		return m_number;
	}

	public int getPhaseCount() {
		return m_phases.size();
	}

	public void addPhase(MessageData data) {
		int nPhase = Integer.parseInt(data.properties.get("PHASE").toString());
		if (!m_phases.isEmpty()) {
			Phase lastPhase = m_phases.get(m_phases.size() - 1);
			// A message repeating the current phase number for a stage point with this number is a
			// duplicate and is dropped. Any other phase closes the previous one at the message's
			// timestamp.
			if (lastPhase.getNumber() != nPhase ||
					lastPhase.getStagePoint().getNumber() != this.getNumber())
			{
				lastPhase.stop(data.timestamp);
			} else
				return;
		}
		// These properties must hold integers, since Integer.parseInt throws NumberFormatException
		// otherwise; any nonzero EDS value turns the flag on.
		int nMin = Integer.parseInt(data.properties.get("MIN").toString());
		int nMax = Integer.parseInt(data.properties.get("MAX").toString());
		int nEds = Integer.parseInt(data.properties.get("EDS").toString());
		boolean isEDS = nEds != 0;
		Phase phase = new Phase(this, nPhase, nMin, nMax, isEDS, data.timestamp);
		BufferedImage img;
		if (getLastVideoImage() == null)
			img = m_defaultVideoImage;
		else
			img = getLastVideoImage();
		phase.setVideoImage(img);
		// Numbers are zero-based, so point 0 with phase 2 is titled "Pt 1 - Pha 3".
		phase.setTitle("Pt " + (this.m_number + 1) + " - Pha " + (nPhase + 1));
		m_phases.add(phase);
		firePhaseAdded();
		// The new phase is the last entry of the combined list; with 2 video elements and 3 phases
		// it sits at index 4.
		int index = this.getImageCount() - 1;
		fireIntervalAdded(this, index, index);
	}

	public int getImageCount() {
		return m_phases.size() + m_elements.size();
	}

	@Override
	public Object getElementAt(int index) {
		// Split by the video acquisition's size: with 2 live frames, indices 0 and 1 return video
		// elements and index 2 returns the first phase.
		int liveSize = m_videoAcq.getSize();
		if (index < liveSize) {
			return m_elements.get(index);
		}
		else
		return m_phases.get(index - liveSize);
	}

	private ArrayList<PhaseListener> listeners = new ArrayList<PhaseListener>();

	protected void firePhaseAdded() {
		for (PhaseListener l : listeners)
			l.phaseAdded();
	}

	public void addPhaseListener(PhaseListener l) {
		listeners.add(l);
	}

	public void removePhaseListener(PhaseListener l) {
		listeners.remove(l);
	}

	@Override
	public final void doReceiveMessage(MessageData data)
			throws InvalidAcquisitionInstanceException {
		// Components other than these two are ignored. An ACQ_MULTI_POINTS message goes to the
		// newest phase, so at least one phase must already exist.
		String strComponent = data.properties.get("COMPONENT");
		if (strComponent.equals("ACQ_MULTI_POINTS"))
			m_phases.get(m_phases.size() - 1).doReceiveMessage(data);
		if (strComponent.equals("MV_ACQ"))
			m_videoAcq.doReceiveMessage(data);
	}

	@Override
	public void stop(long timestamp) {
		// Closes only the newest phase, because addPhase already closed each earlier phase when
		// its successor was added.
		m_isStopped = true;
		if (!m_phases.isEmpty())
			m_phases.get(m_phases.size() - 1).stop(timestamp);
	}

	@Override
	public boolean checkIsValidAcquisition(MessageData data) {
		String strComponent = data.properties.get("COMPONENT");
		if (strComponent.equals("ACQ_MULTI_POINTS"))
			return m_phases.get(m_phases.size() - 1).checkIsValidAcquisition(data);
		if (strComponent.equals("MV_ACQ"))
			return m_videoAcq.checkIsValidAcquisition(data);
		return false;
	}

	@Override
	public Dimension getAcquisitionSize() {
		return null;
	}

	@Override
	public BufferedImage getLastVideoImage() {
		return m_videoAcq.getLastVideoImage();
	}

	@Override
	public String getName() {
		return "Pt " + (this.m_number + 1);
	}

	@Override
	public String getType() {
		return "STAGE_POINT";
	}

	@Override
	public boolean isStopped() {
		return m_isStopped;
	}

	@Override
	public int getSize() {
		return getImageCount();
	}

	private ArrayList<StagePointListener> m_SPListeners = new ArrayList<StagePointListener>();

	protected void fireVideoAcquired() {
		for (StagePointListener l : m_SPListeners)
			l.videoAcquired();
	}

	public void addStagePointListener(StagePointListener l) {
		m_SPListeners.add(l);
	}

	public void removeStagePointListener(StagePointListener l) {
		m_SPListeners.remove(l);
	}
}
