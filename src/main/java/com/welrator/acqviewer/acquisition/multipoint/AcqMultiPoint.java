/*
 * Models a multi-point acquisition as a list of beam points, each later marked acquired and given
 * a spectrum, plus one video image and a single-selection model over the points. Messages are
 * checked for validity and then dispatched by their ID to an executor registered in a map. A new
 * position closes the previous point, a stop message closes the last point and the acquisition,
 * and a spectrum message fills one point's data. Changes reach MultiPointListener objects, and the
 * selection moves to a just-acquired point when the point before it was selected.
 */
package com.welrator.acqviewer.acquisition.multipoint;

import com.welrator.acqviewer.acquisition.Executor;
import com.welrator.acqviewer.acquisition.InvalidAcquisitionInstanceException;
import com.welrator.acqviewer.acquisition.SimpleAcquisition;
import com.welrator.acqviewer.notif.MessageData;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jfree.data.xy.IntervalXYDataset;

public class AcqMultiPoint extends SimpleAcquisition
{

	public static final String PROPERTY_ACQUISITION_DIMENSION = "ACQ_DIMENSION";
	public static final String TYPE = "MULTI_POINTS";
	public static final int DEFAULT_IMAGE_DIMENSION = 256;
	public static final int MAX_BEAM = 4095;
	private boolean m_isStopped;
	private BufferedImage image;
	private ArrayList<PointModel> points;
	private String m_title;
	private Dimension m_size;
	private DefaultListSelectionModel m_selectionModel;

	/**
	 * Maps a message ID to its handler; doReceiveMessage ignores IDs with no entry.
	 */
	private HashMap<String, Executor> m_dispatcher = new HashMap<String, Executor>();

	public AcqMultiPoint(long timestamp)
	{
		super(timestamp);
		points = new ArrayList<PointModel>();
		m_title = TYPE;
		m_size = new Dimension(0, 0);
		m_selectionModel = new DefaultListSelectionModel();
		m_selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_isStopped = false;
		image = new BufferedImage(DEFAULT_IMAGE_DIMENSION,
				DEFAULT_IMAGE_DIMENSION, BufferedImage.TYPE_INT_RGB);
		constructDispatcherExecutor();
		m_selectionModel.addListSelectionListener(new ListSelectionListener()
		{

			@Override
			public void valueChanged(ListSelectionEvent e)
			{

				// Fires for both ends of the event's range, so the previously and newly selected
				// points are both refreshed.
				AcqMultiPoint.this.firePointChanged(e.getFirstIndex());
				AcqMultiPoint.this.firePointChanged(e.getLastIndex());

			}
		});
	}

	private void constructDispatcherExecutor()
	{
		m_dispatcher.put("BEAM_POINT_POSITION", new Executor()
		{
			@Override
			public void execute(MessageData data)
			{
				AcqMultiPoint.this.m_isStopped = false;
				int beamX = Integer.parseInt(data.properties.get("BEAMX"));
				int beamY = Integer.parseInt(data.properties.get("BEAMY"));

				// With nothing selected the anchor is -1, so when the very first point is acquired
				// (acquiredIndex 0) the selection jumps to it.
				int selectedIndex = m_selectionModel.getAnchorSelectionIndex();
				if (!points.isEmpty())
				{
					// A new position means the previously added point is finished; the newest
					// point is always the one still in progress.
					int acquiredIndex = points.size() - 1;
					points.get(acquiredIndex).acquired();
					// The selection follows acquisition only when it sits on the point just
					// before. With 3 points and point 1 selected, point 2 becomes selected; with
					// point 0 selected the selection stays and only point 2 is refreshed.
					if (selectedIndex == acquiredIndex - 1)
					{
						// The selection listener then fires the point change, so no direct call is
						// needed on this branch.
						m_selectionModel.setSelectionInterval(acquiredIndex,
								acquiredIndex);
					}
					else
					{
						firePointChanged(acquiredIndex);
					}
				}
				points.add(new PointModel(beamX, beamY));
				firePointAdded();
			}
		});
		m_dispatcher.put("STOPPED", new Executor()
		{
			@Override
			public void execute(MessageData data)
			{
				// Requires at least one point; the last point is marked acquired the same way as
				// when a new position arrives.
				int acquiredIndex = points.size() - 1;
				points.get(acquiredIndex).acquired();
				int selectedIndex = m_selectionModel.getAnchorSelectionIndex();
				if (selectedIndex == acquiredIndex - 1)
				{
					m_selectionModel.setSelectionInterval(acquiredIndex,
							acquiredIndex);
				}
				else
				{
					firePointChanged(acquiredIndex);
				}
				stop(data.timestamp);
			}
		});

		m_dispatcher.put("POINT_SPECTRUM", new Executor()
		{
			@Override
			public void execute(MessageData data)
			{
				int nPointIndex = Integer.parseInt(data.properties.get("INDEX"));
				int nbChannel = Integer.parseInt(data.properties.get("CHANNEL_COUNT"));
     			int nbEvCh    = Integer.parseInt(data.properties.get("EV_CH"));
                
				 // The payload is read as little-endian 32-bit floats; 4096 bytes give 1024
				 // values, and any trailing partial value is dropped.
				 FloatBuffer buffer = ByteBuffer
						.wrap(data.data)
						.order(ByteOrder.LITTLE_ENDIAN)
						.asFloatBuffer();

				 // Out-of-range indices are ignored silently, and so are channel counts larger
				 // than the payload, e.g. CHANNEL_COUNT 1025 with 1024 floats.
				 if (nPointIndex < 0 || nPointIndex >= points.size())
					 return;
				 if (nbChannel < 0 || nbChannel > buffer.remaining())
					 return;

				 Double[] spectrum= new Double[nbChannel];
				 for (int i = 0; i < nbChannel; i++)
		           {
		            spectrum[i] = (double) buffer.get();
		            }
				 
				 points.get(nPointIndex).setSpectre(spectrum, nbEvCh);

			}
		});
	}

	/**
	 * Width and height come from m_size, which stays 0x0 until this is called, whereas
	 * getAcquisitionSize reads the image itself (256x256 by default).
	 */
	public void setVideoImage(BufferedImage video)
	{
		image = video;
		fireContentChanged();
		// The content event fires before the size is updated, so listeners of that event still see
		// the old width and height.
		m_size = new Dimension(video.getWidth(), video.getHeight());
		firePropertyChanged(PROPERTY_ACQUISITION_DIMENSION);
	}

	@Override
	public void doReceiveMessage(MessageData data)
			throws InvalidAcquisitionInstanceException
	{

		// Throws for messages of other components, and for non-STATUS messages after the stop.
		if (!checkIsValidAcquisition(data))
			throw new InvalidAcquisitionInstanceException();

		String id = data.properties.get("ID");
		if (m_dispatcher.containsKey(id))
			m_dispatcher.get(id).execute(data);

	}

	@Override
	public String getType()
	{
		return TYPE;
	}

	public void setTitle(String title)
	{
		this.m_title = title;
	}

	@Override
	public boolean isStopped()
	{
		return m_isStopped;
	}

	@Override
	public int getHeight()
	{
		return (int) m_size.getHeight();
	}

	@Override
	public BufferedImage getImage()
	{
		return image;
	}

	@Override
	public String getTitle()
	{
		return m_title;
	}

	@Override
	public int getWidth()
	{
		return (int) m_size.getWidth();
	}

	@Override
	public String getName()
	{
		return "MULTI-POINTS";
	}

	@Override
	public BufferedImage getLastVideoImage()
	{
		return image;
	}

	@Override
	public boolean checkIsValidAcquisition(MessageData data)
	{
		if (!data.properties.get("COMPONENT").equals("ACQ_MULTI_POINTS"))
			return false;
		// STATUS messages stay valid even after the acquisition has stopped; every other ID is
		// rejected once stopped.
		if (data.properties.get("ID").equals("STATUS"))
			return true;
		if (m_isStopped)
			return false;
		return true;
	}

	@Override
	public void stop(long timestamp)
	{
		// From here on, only STATUS messages pass checkIsValidAcquisition.
		setEndTimeStamp(timestamp);
		m_isStopped = true;
		fireAcquisitionStopped();
	}

	public ArrayList<PointModel> getPoints()
	{
		// Returns the internal list itself, so changes made by callers alter this acquisition's
		// points.
		return points;
	}

	public DefaultListSelectionModel getSelectionModel()
	{
		return m_selectionModel;

	}

	public void setSelectedPointIndex(int index)
	{

		m_selectionModel.setSelectionInterval(index, index);
	}
	
	public int getSelectedPointIndex()
	{

		// The anchor index, which is -1 before any selection has been made.
		return m_selectionModel.getAnchorSelectionIndex();
	}
	public int getPointCount()
	{
		return points.size();
	}

	@Override
	public Dimension getAcquisitionSize()
	{
		return new Dimension(image.getWidth(), image.getHeight());
	}

	private ArrayList<MultiPointListener> multiPointListener = new ArrayList<MultiPointListener>();

	public void addMultiPointListener(MultiPointListener l)
	{
		multiPointListener.add(l);
	}

	public void removeMultiPointListener(MultiPointListener l)
	{
		multiPointListener.remove(l);
	}

	protected void firePointAdded()
	{
		for (MultiPointListener l : multiPointListener)
		{
			l.pointAdded();
		}
	}

	protected void firePointRemoved()
	{
		for (MultiPointListener l : multiPointListener)
		{
			l.pointRemoved();
		}

	}

	protected void firePointChanged(int index)
	{
		for (MultiPointListener l : multiPointListener)
		{
			l.pointsChanged(index);
		}

	}

	@Override
	public IntervalXYDataset getHistogram()
	{
		return null;
	}
}
