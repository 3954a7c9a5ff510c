/*
 * Acquisition that is also a Swing list model, so its images can be shown in a list. Subclasses
 * supply getSize and getElementAt and call the inherited fireInterval methods when images are
 * added. It keeps its own listener list and timestamps, which behave as in AbstractAcquisition,
 * but the begin time cannot change after construction.
 */
package com.welrator.acqviewer.acquisition;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

public abstract class MultiImageAcquisition extends AbstractListModel implements Acquisition
{
	private long endTimestamp = 0;
	private long beginTimestamp;
	
	public MultiImageAcquisition(long timestamp)
	{
		this.beginTimestamp = timestamp;
	}
	
	
	// listeners
	private ArrayList<AcquisitionListener> listeners = new ArrayList<AcquisitionListener>();
	
	public void addAcquisitionListener(AcquisitionListener l) 
	{
		this.listeners.add(l);
	}

	public void removeAcquisitionListener(AcquisitionListener l) 
	{
		this.listeners.remove(l);
	}
	
	protected void fireAcquisitionStarted()
	{
		for(AcquisitionListener l : this.listeners)
			l.acquisitionStarted();
	}
	
	protected void fireAcquisitionStopped()
	{
		for(AcquisitionListener l : this.listeners)
			l.acquisitionStopped();
	}
	
	protected void fireNameChanged()
	{
		for(AcquisitionListener l : this.listeners)
			l.nameChanged(this);
	}

	protected void firePropertyChanged(String propertyName)
	{
		for(AcquisitionListener l : this.listeners)
			l.propertyChanged(propertyName);
	}
	
	@Override
	public long getBeginTimestamp()
	{
		return beginTimestamp;
	}
	
	@Override
	public long getEndTimestamp()
	{
		return endTimestamp;
	}
	
	/**
	 * Subclasses reset this to 0 when an acquisition restarts.
	 */
	protected void setEndTimeStamp(long endTimestamp)
	{
		this.endTimestamp = endTimestamp;
	}
}
