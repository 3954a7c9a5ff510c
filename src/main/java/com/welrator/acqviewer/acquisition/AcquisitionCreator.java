/*
 * Callback that builds a new acquisition starting at the given time.
 */
package com.welrator.acqviewer.acquisition;

public interface AcquisitionCreator
{
	Acquisition createAcquisition(long beginTime);
}
