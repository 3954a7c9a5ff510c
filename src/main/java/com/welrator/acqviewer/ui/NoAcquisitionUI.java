/*
 * Placeholder panel that shows a centered waiting label and ignores any acquisition passed to it.
 */
package com.welrator.acqviewer.ui;

import com.welrator.acqviewer.acquisition.Acquisition;

import java.awt.GridBagLayout;

import javax.swing.JLabel;

public class NoAcquisitionUI extends AcqUI {

	public NoAcquisitionUI() {

		super(new GridBagLayout());
		add(new JLabel("Waiting for acquisiton") , null);

	}

	@Override public void setCurrentAcquisition(Acquisition acq) {
		//Nothing to do
	}

}
