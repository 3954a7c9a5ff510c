/*
 * Base for acquisitions that keeps the begin and end timestamps and a list of AcquisitionListener
 * objects, which subclasses notify through the protected fire methods. The begin time comes from
 * the constructor and may be moved later; the end time stays 0 until setEndTimeStamp is called.
 */
package com.welrator.acqviewer.acquisition;

import java.util.ArrayList;

public abstract class AbstractAcquisition implements Acquisition
{
	private long beginTimestamp;
	private long endTimestamp;
	
	public AbstractAcquisition(long timestamp)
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
		// Listeners are called in registration order on the caller's thread, and a listener added
		// twice is called twice.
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
	
	protected void setBeginTimestamp(long beginTimestamp) {
		this.beginTimestamp = beginTimestamp;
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
	
	protected void setEndTimeStamp(long endTimestamp)
	{ 
		this.endTimestamp = endTimestamp;
	}
}
