/*
 * Single-image acquisition that is its own ImageContext. It adds an unlocked list of
 * ContextChangedListener objects to the timestamps and acquisition listeners of
 * AbstractAcquisition, and fireContentChanged notifies them in registration order.
 */
package com.welrator.acqviewer.acquisition;

import java.util.ArrayList;

public abstract class SimpleAcquisition extends AbstractAcquisition implements ImageContext
{
	public SimpleAcquisition(long timestamp)
	{
		super(timestamp);
	}
	
	// listeners
	private ArrayList<ContextChangedListener> listeners = new ArrayList<ContextChangedListener>();
	
	public void addContextChangedListener(ContextChangedListener l) 
	{
		this.listeners.add(l);
	}

	public void removeContextChangedListener(ContextChangedListener l) 
	{
		this.listeners.remove(l);
	}
	
	protected void fireContentChanged()
	{
		for(ContextChangedListener l : this.listeners)
			l.contextChanged();
	}
}
