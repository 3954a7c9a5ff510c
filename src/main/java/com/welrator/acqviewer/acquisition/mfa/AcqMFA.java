/*
 * Runs a multi-field acquisition. It takes notification messages and sends each one either to the
 * newest stage point or to a handler looked up by the message ID. It also shows every stage-point
 * image as one flat list model, with an optional mosaic at index 0. A START_STAGE_POINT message
 * creates a stage point, drops the oldest one when MAX_POINT are held, and attaches a listener
 * that re-indexes that point's list events into this list. In mosaic mode, each video the newest
 * point acquires is placed into a shared MosaicImage. After STOP, checkIsValidAcquisition rejects
 * all further messages, so doReceiveMessage throws.
 */
package com.welrator.acqviewer.acquisition.mfa;

import com.welrator.acqviewer.acquisition.Executor;
import com.welrator.acqviewer.acquisition.InvalidAcquisitionInstanceException;
import com.welrator.acqviewer.acquisition.MultiImageAcquisition;
import com.welrator.acqviewer.notif.MessageData;
import com.samx.xmas.service.ServiceAccess;

import fr.cantor.commore.CommoreExecutionException;
import fr.cantor.commore.CommoreInternalException;
import fr.cantor.commore.util.Out;
import fr.cantor.tools.RegistryHelper;
import fr.cantor.tools.exceptions.RegistryAccessException;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class AcqMFA extends MultiImageAcquisition {

	private static final long serialVersionUID = 4919078893236243446L;
	/**
	 * Compared with the COMPONENT property; messages carrying it are handled through the
	 * dispatcher by their ID.
	 */
	public final static String TYPE = "MV_ACQ_BATCH";

	public final static String PROPERTY_STAGE_POINT_COUNT = "STAGE_POINT_COUNT";

	public final static String PROPERTY_ACQUISITION_DIMENSION = "ACQ_DIMENSION";

	public static final int DEFAULT_IMAGE_DIMENSION = 256;

	/**
	 * Caps the number of stage points held: when a new point starts and five are already held, the
	 * oldest is removed first.
	 */
	public static final int MAX_POINT = 5;

	/**
	 * Filled once by the constructor; doReceiveMessage ignores any ID that has no handler here.
	 */
	private HashMap<String, Executor> m_dispatcher = new HashMap<String, Executor>();

	private boolean m_isStopped;

	/**
	 * The forwarding listener most recently attached to m_lastStagePoint.
	 */
	private ListDataListener m_lastListDataListener;

	/**
	 * A blank image of the default size, created in the constructor and never reassigned in this
	 * class; getLastVideoImage returns it.
	 */
	private BufferedImage m_lastImage;
	private StagePoint m_lastStagePoint;
	/**
	 * Counts started stage points rather than held ones, so it keeps growing after eviction; PHASE
	 * can also set it to the message's point number plus one.
	 */
	private int m_stagePointCount = 0;

	/**
	 * Stays 0 by 0 until the first START_STAGE_POINT; that handler uses the zero height to record
	 * the size only once.
	 */
	private Dimension m_size = new Dimension(0, 0);

	private ArrayList<StagePoint> m_stagePoints = new ArrayList<StagePoint>();

	/**
	 * Once set it never goes back to false; while it is true, list index 0 is the mosaic and every
	 * stage-point image shifts up by one.
	 */
	private boolean m_bIsMosaic;

	private MosaicImage m_mosaicImage;

	/**
	 * Stage position of the mosaic's origin; it starts at the first mosaic point and is moved
	 * after each field is placed.
	 */
	private Point m_mosaicPosition;

	private String m_anaKey;

	public AcqMFA(long startTimestamp) {
		super(startTimestamp);
		m_isStopped = false;
		m_bIsMosaic = false;
		m_lastImage = new BufferedImage(DEFAULT_IMAGE_DIMENSION, DEFAULT_IMAGE_DIMENSION, BufferedImage.TYPE_INT_RGB);
		constructDispatcher();
	}

	private void constructDispatcher() {
		m_dispatcher.put("STOP", new Executor() {

			@Override
			public void execute(MessageData data) {
				stop(data.timestamp);

			}
		});

		m_dispatcher.put("START_STAGE_POINT", new Executor() {

			@Override
			public void execute(MessageData data) {
				final int width = Integer.parseInt(data.properties.get("ACQ_WIDTH").toString());
				final int height = Integer.parseInt(data.properties.get("ACQ_HEIGHT").toString());
				// Only the first start message records the size and fires
				// PROPERTY_ACQUISITION_DIMENSION; later width and height values still size the
				// mosaic and scale the placement.
				if (m_size.height == 0) {
					m_size = new Dimension(width, height);
					firePropertyChanged(PROPERTY_ACQUISITION_DIMENSION);
				}
				final int nPoint = Integer.parseInt(data.properties.get("POINT").toString());
				final int nStageX = Integer.parseInt(data.properties.get("STAGEX").toString());
				final int nStageY = Integer.parseInt(data.properties.get("STAGEY").toString());
				// The first message with a non-zero MOSAIC turns mosaic mode on; the interval
				// event at 0..0 announces the new mosaic element.
				if (!m_bIsMosaic) {
					int nIsMosaic = Integer.parseInt(data.properties.get("MOSAIC"));
					if (nIsMosaic != 0) {
						m_bIsMosaic = true;
						m_mosaicImage = new MosaicImage(width, height, "Mosaic");
						m_mosaicPosition = new Point(nStageX, nStageY);
						m_anaKey = data.properties.get("ANAKEY");
						fireIntervalAdded(AcqMFA.this, 0, 0);
					}
				}

				// The removal event is fired after the list shrinks. Example: in mosaic mode, with
				// an oldest point holding 3 images, nbRemoved becomes 4 and indices 1..3 are
				// reported; without the mosaic it would be 0..2.
				if (m_stagePoints.size() >= MAX_POINT) {
					StagePoint mostAncientPoint = m_stagePoints.get(0);

					int nbRemoved = mostAncientPoint.getImageCount();
					m_stagePoints.remove(0);
					
					m_lastStagePoint.removeListDataListener(m_lastListDataListener);
					int beginIndex = 0;
					// the mosaic occupies index 0, so the removed images start after it
					if (m_bIsMosaic) {
						beginIndex = 1;
						nbRemoved++;
					}
					fireIntervalRemoved(AcqMFA.this, beginIndex, nbRemoved - 1);
				}

				// The flat index where this point's first image will land, captured by the
				// listener below to offset its local indices.
				final int beginIndex = getSize();

				m_lastStagePoint = new StagePoint(nPoint, nStageX, nStageY, data.timestamp);
				m_stagePoints.add(m_lastStagePoint);

				// Turns the new point's local indices into flat indices; intervalAdded ignores the
				// event's own indices and reports the current last flat index.
				m_lastListDataListener = new ListDataListener() {

					@Override
					public void intervalRemoved(ListDataEvent e) {
						fireIntervalRemoved(AcqMFA.this, beginIndex + e.getIndex0(), beginIndex + e.getIndex1());
					}

					@Override
					public void intervalAdded(ListDataEvent e) {
						fireIntervalAdded(AcqMFA.this, getSize() - 1, getSize() - 1);
					}

					@Override
					public void contentsChanged(ListDataEvent e) {
						fireContentsChanged(AcqMFA.this, beginIndex + e.getIndex0(), beginIndex + e.getIndex1());
					}
				};
				m_lastStagePoint.addListDataListener(m_lastListDataListener);
				
				if (m_bIsMosaic) {
					// Places each new field in the mosaic. Field size in µm is Mag1000 times 1000
					// divided by the magnification, and the offset from the mosaic origin is
					// scaled by size_px over that size. Example: 512x384 gives size_px 512;
					// XMag1000 100 and magnification 200 give 500 µm; a 250 µm offset gives posX
					// 256.
					StagePointListener spListener = new StagePointListener() {
					
						@Override
						public void videoAcquired() {
							int stageX_um = m_lastStagePoint.getX();
							int stageY_um = m_lastStagePoint.getY();
							int nIndex = 0;
							Out<Float> XMag1000 = new Out<>();
							Out<Float> YMag1000 = new Out<>();
							try {
								ServiceAccess.getDb().XmasDbGetImageMag1000Factors(m_anaKey, nPoint, nIndex, XMag1000, YMag1000);
								Out<Float> nMag = new Out<>();
								Out<Float> nAccVol = new Out<>();
								Out<Float> nBeamCur = new Out<>();
								ServiceAccess.getDb().XmasDbGetSpectrumMicroscopeParams(m_anaKey, nPoint, nIndex, nMag, nAccVol, nBeamCur);
								int size_px = Math.max(width, height);
								float sizeX_um = XMag1000.get() * 1000f / nMag.get();
								float sizeY_um = YMag1000.get() * 1000f / nMag.get();
								boolean isXInvert = false;
								boolean isYInvert = false;
								// If the registry cannot be read, both axes stay not inverted.
								try {
									isXInvert = (RegistryHelper.getIntValue(RegistryHelper.RegistryPaths.MAXVIEW_SETTING_PATH, RegistryHelper.RegistryKeys.INVERT_X_AXIS)) != 0;
									isYInvert = (RegistryHelper.getIntValue(RegistryHelper.RegistryPaths.MAXVIEW_SETTING_PATH, RegistryHelper.RegistryKeys.INVERT_Y_AXIS)) != 0;
								} catch (RegistryAccessException e) {
									e.printStackTrace();
								}
								double x, y;
								// For an inverted axis, the offset is measured the other way and
								// the origin keeps the larger coordinate; otherwise it keeps the
								// smaller one. The origin is updated only after addImage succeeds.
								if (isXInvert) {
									stageX_um = (int) (m_mosaicPosition.getX() - stageX_um);
									x = Math.max(m_mosaicPosition.getX(), m_lastStagePoint.getX());
								}
								else {
									stageX_um = (int) (stageX_um - m_mosaicPosition.getX());
									x = Math.min(m_mosaicPosition.getX(), m_lastStagePoint.getX());
								}
								if (isYInvert) {
									stageY_um = (int) (m_mosaicPosition.getY() - stageY_um);
									y = Math.max(m_mosaicPosition.getY(), m_lastStagePoint.getY());
								}
								else {
									stageY_um = (int) (stageY_um - m_mosaicPosition.getY());
									y = Math.min(m_mosaicPosition.getY(), m_lastStagePoint.getY());
								}
								int posX = (int)(stageX_um * size_px / sizeX_um);
								int posY = (int)(stageY_um * size_px / sizeY_um);
								m_mosaicImage.addImage(m_lastStagePoint.getLastVideoImage(), posX, posY);
								m_mosaicPosition.setLocation(x, y);
							} catch (CommoreInternalException e) {
								e.printStackTrace();
							} catch (CommoreExecutionException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
					};
					m_lastStagePoint.addStagePointListener(spListener);
				}
				
				m_stagePointCount++;
				firePropertyChanged(PROPERTY_STAGE_POINT_COUNT);
			}
		});

		m_dispatcher.put("PHASE", new Executor() {

			@Override
			public void execute(MessageData data) {
				// A PHASE message with no stage point yet creates one at stage 0,0 from the
				// message's point number; no forwarding listener is attached to it.
				if (m_lastStagePoint == null) {
					int nPoint = Integer.parseInt(data.properties.get("POINT").toString());
					m_lastStagePoint = new StagePoint(nPoint, 0, 0, data.timestamp);
					m_stagePointCount = nPoint + 1;
					m_stagePoints.add(m_lastStagePoint);
					firePropertyChanged(PROPERTY_STAGE_POINT_COUNT);
				}
				m_lastStagePoint.addPhase(data);

			}
		});
	}

	@Override
	public final boolean checkIsValidAcquisition(MessageData data) {
		if (m_isStopped)
			return false;
		// Own-type and XM_HMX messages are always accepted; ACQ_MULTI_POINTS and MV_ACQ are
		// accepted only if a stage point exists and the newest one accepts them.
		if (data.properties.get("COMPONENT").equals(TYPE)) {
			return true;
		} else if (data.properties.get("COMPONENT").equals("ACQ_MULTI_POINTS")) {
			return !m_stagePoints.isEmpty() && m_stagePoints.get(m_stagePoints.size() - 1).checkIsValidAcquisition(data);
		} else if (data.properties.get("COMPONENT").equals("MV_ACQ")) {
			return !m_stagePoints.isEmpty() && m_stagePoints.get(m_stagePoints.size() - 1).checkIsValidAcquisition(data);
		} else if (data.properties.get("COMPONENT").equals("XM_HMX")) {
			return true;
		}

		return false;
	}

	@Override
	public final void doReceiveMessage(MessageData data) throws InvalidAcquisitionInstanceException {
		if (!checkIsValidAcquisition(data)) {
			throw new InvalidAcquisitionInstanceException();
		}
		String strComponent = data.properties.get("COMPONENT");
		// Sub-acquisition messages go to the newest stage point and skip the dispatcher.
		if (strComponent.equals("ACQ_MULTI_POINTS")) {
			m_stagePoints.get(m_stagePoints.size() - 1).doReceiveMessage(data);
			return;
		} else if (strComponent.equals("MV_ACQ")) {
			m_stagePoints.get(m_stagePoints.size() - 1).doReceiveMessage(data);
			return;
		}
		String id = data.properties.get("ID");
		if (m_dispatcher.containsKey(id)) {
			m_dispatcher.get(id).execute(data);
		}
	}

	@Override
	public final Dimension getAcquisitionSize() {
		return m_size;
	}

	@Override
	public final BufferedImage getLastVideoImage() {
		return m_lastImage;
	}

	@Override
	public final String getName() {
		return "MULTI-FIELDS";
	}

	@Override
	public final String getType() {
		return TYPE;
	}

	@Override
	public final boolean isStopped() {
		return m_isStopped;
	}

	@Override
	public final void stop(long endTimestamp) {
		// The end time is set, the flag raised and only the newest stage point stopped, all before
		// listeners are told.
		setEndTimeStamp(endTimestamp);
		m_isStopped = true;
		if (!m_stagePoints.isEmpty()) {
			m_stagePoints.get(m_stagePoints.size() - 1).stop(endTimestamp);
		}
		fireAcquisitionStopped();

	}

	@Override
	public final Object getElementAt(int index) {
		// Maps a flat index by subtracting each point's image count in turn. Example: with the
		// mosaic and points holding 2 and 3 images, index 4 becomes 3, then 1, which returns the
		// second point's element 1.
		if (index >= getSize())
			throw new ArrayIndexOutOfBoundsException();
		int index2 = index;
		
		// the mosaic, when present, is the first element
		if(this.m_bIsMosaic){
			if(index2 == 0){
				return m_mosaicImage;
			}
			index2--;
		}
		
		for (StagePoint sp : m_stagePoints) {
			if(index2 < sp.getImageCount()){
				return sp.getElementAt(index2);
			}
			index2 = index2 - sp.getImageCount();
		}
		return null;
	}

	@Override
	public final int getSize() {
		// Recomputed on each call by summing every held point's image count, plus one for the
		// mosaic.
		int nb = 0;
		if(m_bIsMosaic){
			nb = 1;
		}
		for (StagePoint sp : m_stagePoints) {
			nb += sp.getImageCount();
		}
		return nb;
	}

	public final int getStagePointCount() {
		// Returns the counter, not the number of held points, which never exceeds MAX_POINT.
		return m_stagePointCount;
	}

}
