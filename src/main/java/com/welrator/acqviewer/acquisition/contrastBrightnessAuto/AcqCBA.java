/*
 * Tracks a contrast/brightness auto run from XM_HMX messages. doReceiveMessage checks the
 * component and dispatches on the message ID to one of three executors. CBA_START and CBA_STOP
 * toggle the stopped state and fire start or stop events. CBA_IMAGE records the size, converts the
 * pixel bytes and writes them into the one live image context that the list model exposes.
 */
package com.welrator.acqviewer.acquisition.contrastBrightnessAuto;

import com.welrator.acqviewer.acquisition.Executor;
import com.welrator.acqviewer.acquisition.InvalidAcquisitionInstanceException;
import com.welrator.acqviewer.acquisition.MultiImageAcquisition;
import com.welrator.acqviewer.acquisition.live.ImageContextLive;
import com.welrator.acqviewer.notif.MessageData;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;

public class AcqCBA  extends MultiImageAcquisition
{
	public static final String TYPE = "ACQ_CBA";
	public static final String VIDEO_IMAGE_NAME = "video";
	public static final String PROPERTY_ACQUISITION_DIMENSION = "ACQ_DIMENSION";
	
	private ArrayList<ImageContextLive> images = new ArrayList<ImageContextLive>();
	private HashMap<String, Executor> m_dispatcher = new HashMap<String, Executor>();
	private Dimension m_size = new Dimension(0, 0);
	
	/**
	 * Starts false, so a CBA_START received before any stop changes nothing.
	 */
	boolean m_isStopped = false;
	
	public AcqCBA(long timestampBegin)
	{
		super(timestampBegin);
		constructExecutorDispatcher();
	}
	
	private void constructExecutorDispatcher()
	{
		m_dispatcher.put("CBA_START", new Executor(){
			@Override
			public void execute(MessageData data)
			{
				if(m_isStopped)
				{
					m_isStopped = false;
					setEndTimeStamp(0);
					fireAcquisitionStarted(); // reset the elapsed time
				}
			}
		});
		m_dispatcher.put("CBA_STOP", new Executor(){
			@Override
			public void execute(MessageData data)
			{
				if(!m_isStopped)
				{
					stop(data.timestamp);
				}
			}
		});
		m_dispatcher.put("CBA_IMAGE", new Executor(){
			@Override
			public void execute(MessageData data)
			{
				int width = Integer.parseInt(data.properties.get("WIDTH").toString());
				int height = Integer.parseInt(data.properties.get("HEIGHT").toString());
				int contrast = Integer.parseInt(data.properties.get("CONTRAST").toString());
				int brightness = Integer.parseInt(data.properties.get("BRIGHTNESS").toString());
				
				// The size is taken only from the first image, while height is still 0; later
				// images with other dimensions do not change it.
				if(m_size.height == 0)
				{
					m_size.height = height;
					m_size.width = width;
					firePropertyChanged(PROPERTY_ACQUISITION_DIMENSION);
				}
				
				// The title is used only when the context is created, so it always reads as image
				// 1 with the first image's values, e.g. image 1 [ c:50 - b:30 ].
				StringBuilder sbTitle = new StringBuilder();
				sbTitle.append("image ").append(images.size() + 1).append(" [ c:").append(contrast)
					.append(" - b:").append(brightness).append(" ]");
				
				ImageContextLive context;
				// The list holds at most one context: the first image creates it and announces
				// index 0, and every later image overwrites that same context.
				if(images.size() > 0)
				{
					context = images.get(0);
				}
				else
				{
					context = new ImageContextLive(width, height, 0, sbTitle.toString(), true);
					images.add(context);
					fireIntervalAdded(AcqCBA.this, images.size() - 1, images.size() - 1);
				}
			
				// translate data
				int[] values = new int[data.data.length / 2];
				for (int i = 0; i < values.length; i++)
				{
					values[i] = byteToUnsignedInt(data.data[i*2]);
				}
				
				context.setData(0, values, false);
				
				
				// An image arriving after a stop restarts the acquisition and clears the end time,
				// as CBA_START does.
				if(m_isStopped)
				{
					m_isStopped = false;
					setEndTimeStamp(0);
					fireAcquisitionStarted(); // reset the elapsed time
				}
			}
			
			private int byteToUnsignedInt(byte c) 
			{
			      // Maps a signed byte to 0..255, e.g. -1 becomes 255.
			      return c < 0? (256+c): c;
		    }
			
		});
	}

	@Override
	public String getName()
	{
		return "CBA";
	}

	@Override
	public String getType()
	{
		return TYPE;
	}

	@Override
	public void doReceiveMessage(MessageData data) throws InvalidAcquisitionInstanceException
	{
		if(!this.checkIsValidAcquisition(data))
		{
			throw new InvalidAcquisitionInstanceException();
		}

		String id = data.properties.get("ID");
		// IDs with no executor are ignored without error.
		if(m_dispatcher.containsKey(id))
		{
			m_dispatcher.get(id).execute(data);
		}		
	}

	@Override
	public Object getElementAt(int index)
	{
		return this.images.get(index);
	}

	@Override
	public int getSize()
	{
		return this.images.size();
	}
	
	@Override
	public boolean isStopped()
	{
		return m_isStopped;
	}

	@Override
	public BufferedImage getLastVideoImage()
	{
		// Throws IndexOutOfBoundsException before the first image has arrived.
		return this.images.get(this.images.size()-1).getImage();
	}

	@Override
	public boolean checkIsValidAcquisition(MessageData data)
	{
		if(data == null)
			return false;
		
		if(!data.properties.get("COMPONENT").equals("XM_HMX"))
			return false;
			
		return true;
	}

	@Override
	public Dimension getAcquisitionSize()
	{
		return this.m_size;
	}

	@Override
	public void stop(long endTimestamp)
	{
		setEndTimeStamp(endTimestamp);
		m_isStopped = true;
		fireAcquisitionStopped();
	}
}
