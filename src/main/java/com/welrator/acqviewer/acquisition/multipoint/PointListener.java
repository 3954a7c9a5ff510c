/*
 * Callback fired each time a point is marked acquired.
 */
package com.welrator.acqviewer.acquisition.multipoint;

public interface PointListener
{
	public void isAcquiredChanged();
}
