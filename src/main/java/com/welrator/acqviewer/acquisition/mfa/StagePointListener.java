/*
 * Callback fired when a stage point's video acquisition stops.
 */
package com.welrator.acqviewer.acquisition.mfa;

public interface StagePointListener
{
	public void videoAcquired();

}
