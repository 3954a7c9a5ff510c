/*
 * Callbacks for an acquisition's start, stop, renaming and property changes.
 */
package com.welrator.acqviewer.acquisition;

public interface AcquisitionListener 
{
	void acquisitionStarted();
	void acquisitionStopped();
	void nameChanged(Acquisition acq);
	void propertyChanged(String propertyName);
}
