/*
 * Shows the current multipoint acquisition's image size, the selected point as a 1-based number
 * with its coordinates, and the point count. setAcquisition moves two listeners from the old
 * acquisition to the new one and then refreshes every field. After that, point add and remove
 * events update the count, and selection changes update the point and coordinate labels. Property
 * changes reach updateInformation, which runs the matching Processor from the updaters map.
 */
package com.welrator.acqviewer.ui.mp;

import com.welrator.acqviewer.acquisition.Acquisition;
import com.welrator.acqviewer.acquisition.multipoint.AcqMultiPoint;
import com.welrator.acqviewer.acquisition.multipoint.MultiPointListener;
import com.welrator.acqviewer.acquisition.multipoint.PointModel;
import com.welrator.acqviewer.ui.InformationPanel;
import com.welrator.acqviewer.ui.Processor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

@SuppressWarnings("serial")
public class InformationPanelMP extends InformationPanel {
	private static final String SIZE_LABEL = " Size : ";
	private static final String POINT_LABEL = " Point : ";
	private static final String COORD_LABEL = " Coordinate : "; 

	/**
	 * Maps a property name to the refresh run for it. Only "ACQ_DIMENSION" is registered, and
	 * setAcquisition runs every entry.
	 */
	private HashMap<String, Processor> updaters = new HashMap<String, Processor>();
	private JLabel sizeLabel;
	private JLabel sizeValue;
	private JLabel pointLabel;
	private JLabel pointSeparatorLabel;
	private JLabel pointValue;
	private JLabel pointCountValue;
	private JLabel coordinateLabel;
	private JLabel XCoordinateValue;
	private JLabel YCoordinateValue;
	/**
	 * Kept in a field so that unregister removes the same instance that register added.
	 */
	private MultiPointListener listener = new MultiPointListener() {

		@Override
		public void pointAdded() {
			updatePointCount();
		}
		
		@Override
		public void pointRemoved() {
			updatePointCount();
		}

		@Override
		public void pointsChanged(int pointIndex) {}};
	
	private ListSelectionListener selectionListener = new ListSelectionListener() {
			
		@Override
		public void valueChanged(ListSelectionEvent e) {
			updateSelectedPoint();
		}
	};

	/**
	 * Builds a GridBag grid of rows: size, then point "n / count", then the coordinate heading,
	 * then X and Y on their own row.
	 */
	public InformationPanelMP() {
		super(true);

		sizeLabel = new JLabel(SIZE_LABEL);
		sizeValue = new JLabel();
		pointLabel = new JLabel(POINT_LABEL);
		pointSeparatorLabel = new JLabel(" / ");
		pointValue = new JLabel();
		pointCountValue = new JLabel();
		coordinateLabel = new JLabel(COORD_LABEL);
		XCoordinateValue = new JLabel();
		YCoordinateValue = new JLabel();
		
		// A single constraints object is reused and changed between add calls, so each add uses
		// the values set just before it.
		final GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.anchor = GridBagConstraints.WEST;
		gbc_label.gridwidth = 1;
		gbc_label.insets.left = 5;
		gbc_label.insets.right = 15;
		add(sizeLabel, gbc_label);
		
		// REMAINDER ends the row after this cell.
		gbc_label.gridwidth = GridBagConstraints.REMAINDER;
		gbc_label.insets.left = 0;
		add(sizeValue, gbc_label);
		
		gbc_label.gridwidth = 1;
		gbc_label.insets.left = 5;
		add(pointLabel, gbc_label);
		gbc_label.insets.right = 5;
		gbc_label.insets.left = 0;
		add(pointValue, gbc_label);
		add(pointSeparatorLabel, gbc_label);
		gbc_label.gridwidth = GridBagConstraints.REMAINDER;
		gbc_label.insets.left = 0;
		add(pointCountValue, gbc_label);

		gbc_label.insets.right = 15;
		// The coordinate label closes its row, and the X and Y values start the next one.
		gbc_label.gridwidth = GridBagConstraints.REMAINDER;
		gbc_label.insets.left = 5;
		add(coordinateLabel, gbc_label);
		
		gbc_label.gridwidth = 1;
		gbc_label.insets.left = 0;
		add(XCoordinateValue, gbc_label);

		gbc_label.gridwidth = GridBagConstraints.REMAINDER;
		gbc_label.insets.left = 5;
		add(YCoordinateValue, gbc_label);

		sizeValue.setText("0 x 0");
		
		pointValue.setText("N/A");

		pointCountValue.setText("N/A");
		
		XCoordinateValue.setText(" X : N/A");
		YCoordinateValue.setText(" Y : N/A");
		
		updaters.put("ACQ_DIMENSION", new Processor() {
			@Override
			public void process() {
				updateSize();
			}
		});
	}

	@Override
	protected void updateInformation(final String propertyName) {
		// Updates are only valid once an acquisition is set; otherwise this throws instead of
		// failing on a null model later.
		if (m_acq == null)
			throw new IllegalStateException("Information panel must have a model");
		// Properties with no registered Processor are ignored.
		if(updaters.containsKey(propertyName))
			updaters.get(propertyName).process();			
	}
	
	@Override
	public void setAcquisition(Acquisition acq) {
		// Unregistering before super replaces the model takes the listeners off the old
		// acquisition, so it no longer updates this panel.
		unregister();
		super.setAcquisition(acq);
		// register casts the new model to AcqMultiPoint, so any other Acquisition type throws
		// ClassCastException here.
		register();
		
		updateSelectedPoint();
		updatePointCount();
		
		for(Processor p : updaters.values()) {
			p.process();
		}
	}

	private void unregister() {
		if(m_acq==null) return;
		AcqMultiPoint acqMP = (AcqMultiPoint) m_acq;
		acqMP.removeMultiPointListener(listener);
		acqMP.getSelectionModel().removeListSelectionListener(selectionListener);
	}

	private void register() {
		AcqMultiPoint acqMP = (AcqMultiPoint) m_acq;
		acqMP.addMultiPointListener(listener);
		acqMP.getSelectionModel().addListSelectionListener(selectionListener);
	}
	
	private void updateSelectedPoint() {
		AcqMultiPoint acqMP = (AcqMultiPoint) m_acq;
		// An index of -1 means nothing is selected, and every field shows "N/A". Otherwise the
		// index is shown 1-based: index 2 displays as "3".
		int selectedIndex = acqMP.getSelectedPointIndex();
		String strSelectedPoint = (selectedIndex == -1) ? "N/A" : String
				.valueOf(selectedIndex + 1);
		pointValue.setText(strSelectedPoint);

		String strXCoordinate = "N/A";
		String strYCoordinate = "N/A";
		if (selectedIndex >= 0) {
			PointModel selectedPoint = acqMP.getPoints().get(
					selectedIndex);
			strXCoordinate = String.valueOf(selectedPoint.getXCoord());
			strYCoordinate = String.valueOf(selectedPoint.getYCoord());
		}
		XCoordinateValue.setText("X : " + strXCoordinate);
		YCoordinateValue.setText("Y : " + strYCoordinate);
	}
	
	private void updatePointCount() {
		AcqMultiPoint acqMP = (AcqMultiPoint) m_acq;
		String strPointCount = String.valueOf(acqMP.getPointCount());
		pointCountValue.setText(strPointCount);
	}

	private void updateSize() {
		Dimension acquisitionSize = m_acq.getAcquisitionSize();
		
		// Each side that is not positive shows "N/A" on its own: 512x0 displays "512 x N/A".
		final String strWidth = (acquisitionSize.getWidth() > 0) ? String.valueOf((int)acquisitionSize.getWidth()) : "N/A";
		final String strHeight = (acquisitionSize.getHeight() > 0) ? String.valueOf((int)acquisitionSize.getHeight()) : "N/A";
		sizeValue.setText(strWidth + " x " + strHeight);
	}
}
