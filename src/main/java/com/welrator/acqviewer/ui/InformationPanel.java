/*
 * Base panel that describes one acquisition: a bracketed title, its run status, and its begin and
 * end times. A listener follows whichever acquisition is currently set and keeps these refreshed.
 * setAcquisition moves that listener from the old acquisition to the new one and redraws the
 * common labels. Subclasses react to individual property changes through updateInformation. The
 * status and date rows are laid out only when the constructor asks for them.
 */
package com.welrator.acqviewer.ui;

import com.welrator.acqviewer.acquisition.Acquisition;
import com.welrator.acqviewer.acquisition.AcquisitionListener;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class InformationPanel extends JPanel
{
	private Dimension m_preferredDimension = new Dimension(150, 150);
	
	/**
	 * Null until the first setAcquisition; the listener is registered only after this is assigned.
	 */
	protected Acquisition m_acq;
	
	public final static String DEFAULT_VALUE = "N/A";
	private final static String STATUS_LABEL = " Status : ";
	private final static String BEGIN_LABEL = " Begin : ";
	private final static String END_LABEL = " End : ";
	
	private JLabel titleLabel = new JLabel("[TITLE]");
	private JLabel statusLabel = new JLabel(STATUS_LABEL); 
	private JLabel statusValue = new JLabel(); 
	private JLabel beginLabel = new JLabel(BEGIN_LABEL); 
	private JLabel beginValue = new JLabel();
	private JLabel endLabel = new JLabel(END_LABEL); 
	private JLabel endValue = new JLabel();
	
	/**
	 * Start and stop refresh the shared status rows, property changes go to the subclass, and name
	 * changes rewrite the title.
	 */
	private AcquisitionListener listener = new AcquisitionListener() {
		public void acquisitionStarted() {
			updateStatutAndDate();
		}

		public void acquisitionStopped() {
			updateStatutAndDate();
		}

		public void propertyChanged(String propertyName) {
			InformationPanel.this.updateInformation(propertyName);
		}
		
		public void nameChanged(Acquisition acq) {
			InformationPanel.this.updateTitle();
		}
	};

	/**
	 * With false, the title and status rows are never added, although setAcquisition still updates
	 * their labels.
	 */
	public InformationPanel(boolean withStatusAndDateLabel){
		super(new GridBagLayout());
		
		setBorder(BorderFactory.createLineBorder(Config.BORDER_COLOR));
		if(withStatusAndDateLabel){
			createStatusAndDateLabel();
		}
	}
	
	public void setAcquisition(Acquisition acq){
		
		// Rejected before unregistering, so a null argument leaves the current acquisition and its
		// listener in place.
		if (acq == null){
			throw new IllegalArgumentException("Acquisition can't be null");
		}
		
		// Unregister previous acqusition
		unregister();

		// set current acquisition
		m_acq = acq;

		// init new acquisition
		updateTitle();
		updateStatutAndDate();

		// Register for datas change of the new acquisition
		register();
	}

	/*
	 * Private util methods
	 */
	
	private void register(){
		m_acq.addAcquisitionListener(listener);
	}

	private void unregister(){
		if (m_acq != null) {
			m_acq.removeAcquisitionListener(listener);
		}
	}

	private void createStatusAndDateLabel(){
		GridBagConstraints gbc = new GridBagConstraints();

		// The title spans the whole row; each later row pairs a one-cell caption with a value that
		// ends the row.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets.bottom = 5;

		add(titleLabel,gbc);

		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets.bottom = 0;
		gbc.gridwidth = 1;
		gbc.insets.left = 5;
		gbc.insets.right = 0;

		add(statusLabel, gbc);

		gbc.insets.left = 0;
		gbc.insets.right = 5;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		add(statusValue, gbc);

		gbc.gridwidth = 1;
		gbc.insets.left = 5;
		gbc.insets.right = 0;
		add(beginLabel, gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets.left = 0;
		gbc.insets.right = 5;
		add(beginValue, gbc);

		gbc.gridwidth = 1;
		gbc.insets.left = 5;
		gbc.insets.right = 0;
		add(endLabel, gbc);
		gbc.insets.left = 0;
		gbc.insets.right = 5;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		add(endValue, gbc);

		// set default values
		statusValue.setText(DEFAULT_VALUE);
		// Until an acquisition is set, every value label reads DEFAULT_VALUE.
		endValue.setText(DEFAULT_VALUE);
		beginValue.setText(DEFAULT_VALUE);
	}

	private void updateTitle(){
		titleLabel.setText("[" + m_acq.getName() + "]");
	}

	private void updateStatutAndDate(){
		String strStatus = m_acq.isStopped() ? "STOPPED" : "RUNNING";
		statusValue.setText(strStatus);

		String strBegin = Config.timestampToString(m_acq.getBeginTimestamp());
		beginValue.setText(strBegin);

		// A running acquisition shows "-" instead of an end time.
		String strEnd = m_acq.isStopped() ? Config.timestampToString(m_acq.getEndTimestamp()) : "-";
		endValue.setText(strEnd);

	}
	
	/*
	 * Abstract
	 */
	
	protected abstract void updateInformation(String propertyName);
	
	/*
	 * (no-javadoc)
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	public Dimension getPreferredSize(){
		// Always 150 by 150, whatever the content.
		return m_preferredDimension;
	}
}
