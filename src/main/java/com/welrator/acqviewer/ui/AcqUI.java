/*
 * Abstract panel base for acquisition views; each subclass displays whatever acquisition
 * setCurrentAcquisition hands it.
 */
package com.welrator.acqviewer.ui;

import com.welrator.acqviewer.acquisition.Acquisition;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public abstract class AcqUI extends JPanel
{
	public AcqUI(LayoutManager lm){
		super(lm);
	}
	
	public AcqUI(){
	}
	
	public abstract void setCurrentAcquisition(Acquisition acq);
}
