/*
 * Base for image contexts that keeps a list of ContextChangedListener objects guarded by one
 * ReentrantLock, so that registration and notification from different threads do not interleave.
 */
package com.welrator.acqviewer.acquisition;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AbstractImageContext implements ImageContext
{
	ReentrantLock lock = new ReentrantLock();
	private ArrayList<ContextChangedListener> listeners = new ArrayList<ContextChangedListener>();
	
	public void addContextChangedListener(ContextChangedListener l)
	{		
		this.lock.lock();
		try {
			this.listeners.add(l);
		} finally {
			this.lock.unlock();
		}
	}

	public void removeContextChangedListener(ContextChangedListener l)
	{
		this.lock.lock();
		try {
			this.listeners.remove(l);
		} finally {
			this.lock.unlock();
		}
	}

	protected void fireContentChanged()
	{
		// The lock is held while every listener runs, so a registration from another thread waits
		// until notification ends.
		this.lock.lock();
		try{
			for (ContextChangedListener l : this.listeners)
			{
				l.contextChanged();
			}
		}finally {
			this.lock.unlock();
		}
	}
}
