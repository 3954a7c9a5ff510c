/*
 * Callbacks for points being added, removed or changed at an index.
 */
package com.welrator.acqviewer.acquisition.multipoint;

public interface MultiPointListener
{
	public void pointAdded();

	public void pointRemoved();

	public void pointsChanged(int index);
}
