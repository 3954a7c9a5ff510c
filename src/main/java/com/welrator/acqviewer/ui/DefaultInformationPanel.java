/*
 * Placeholder information panel that shows only a "No acquisition" label; it ignores any
 * acquisition set on it and so never registers a listener.
 */
package com.welrator.acqviewer.ui;

import com.welrator.acqviewer.acquisition.Acquisition;

import javax.swing.JLabel;

public class DefaultInformationPanel extends InformationPanel{

	public DefaultInformationPanel(){
		super(false);
		
		JLabel label = new JLabel("No acquisition");
		add(label);
	}
	
	@Override
	public void setAcquisition(Acquisition acq) {}

	protected void updateInformation(String propertyName) { }
}
