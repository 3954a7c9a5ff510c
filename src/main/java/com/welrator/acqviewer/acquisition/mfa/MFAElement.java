/*
 * Lets a multi-field element report its owning stage point and acquisition.
 */
package com.welrator.acqviewer.acquisition.mfa;

import com.welrator.acqviewer.acquisition.Acquisition;

public interface MFAElement {

	public StagePoint getStagePoint();
	
	public Acquisition getAcquisition();
}
