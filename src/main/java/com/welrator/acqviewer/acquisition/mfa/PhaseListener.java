/*
 * Callback interface whose single method signals that a phase was added.
 */
package com.welrator.acqviewer.acquisition.mfa;

public interface PhaseListener {
	
	public void phaseAdded();

}
