/*
 * Shows details of an MFA acquisition and of the element picked in a list selection model, as a
 * grid of caption/value label rows that start out as "N/A". The acquisition arrives through
 * setAcquisition, which runs every updater in a map keyed by property name; updateInformation
 * reruns one updater by name. Each selection change makes the element at the lowest selected index
 * current, moves the stage-point, phase, acquisition, point and point-selection listeners from the
 * old element to it, and refreshes all element rows. Those listeners then keep the counts, status,
 * dates and selected point up to date while the element stays selected.
 */
package com.welrator.acqviewer.ui.mfa;

import com.welrator.acqviewer.acquisition.Acquisition;
import com.welrator.acqviewer.acquisition.AcquisitionListener;
import com.welrator.acqviewer.acquisition.mfa.AcqMFA;
import com.welrator.acqviewer.acquisition.mfa.MFAElement;
import com.welrator.acqviewer.acquisition.mfa.Phase;
import com.welrator.acqviewer.acquisition.mfa.PhaseListener;
import com.welrator.acqviewer.acquisition.mfa.StagePoint;
import com.welrator.acqviewer.acquisition.multipoint.AcqMultiPoint;
import com.welrator.acqviewer.acquisition.multipoint.MultiPointListener;
import com.welrator.acqviewer.acquisition.multipoint.PointModel;
import com.welrator.acqviewer.ui.Config;
import com.welrator.acqviewer.ui.InformationPanel;
import com.welrator.acqviewer.ui.Processor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class InformationPanelMFA extends InformationPanel {

	private static final long serialVersionUID = 427188460478350282L;
	 
	private static final String STAGE_POINT_LABEL = " Stage point : ";
	private static final String SEPARATOR_LABEL = " / ";
	private static final String SIZE_LABEL = " Size : ";
	private static final String POINT_LABEL = " Point : ";
	private static final String COORD_LABEL = " Coordinate : ";
	private static final String STATUT_LABEL = " Statut : ";
	private static final String BEGIN_LABEL = " Begin : ";
	private static final String END_LABEL = " End : ";
	private static final String PHASE_LABEL = " Phase : ";
	private static final String MIN_LABEL = " Min : ";
	private static final String MAX_LABEL = " Max : ";
	private static final String EDS_LABEL = " With EDS : ";

	
	 /**
	  * Maps a property name to the code that refreshes its rows; only the names filled in by
	  * constructUpdater are handled, and updateInformation skips any other name.
	  */
	 private HashMap<String,Processor> updaters = new HashMap<String, Processor>(); 

	 /**
	  * Its lowest selected index is the position, in the acquisition, of the element whose details
	  * are shown.
	  */
	 private ListSelectionModel m_selectionModel;
	 /**
	  * Element whose listeners are attached, or null when no MFAElement is selected; every update
	  * helper reads it, so it must change only between multiPointUnregister and
	  * multiPointRegister.
	  */
	 private MFAElement m_currentElement;
	 private JLabel sizeLabel = new JLabel(SIZE_LABEL);
	 private JLabel sizeValue = new JLabel();
	 
	 private JLabel stagePointLabel = new JLabel(STAGE_POINT_LABEL);
	 private JLabel stagePointValue = new JLabel();
	 private JLabel stagePointCount = new JLabel();

	 private JLabel stageCoordinateLabel = new JLabel(COORD_LABEL);
	 private JLabel XStageCoordinateValue = new JLabel();
	 private JLabel YStageCoordinateValue = new JLabel();
	 
	 private JLabel phaseStatusLabel = new JLabel(STATUT_LABEL);
	 private JLabel phaseStatusValue = new JLabel();

	 private JLabel phaseBeginLabel = new JLabel(BEGIN_LABEL);
	 private JLabel phaseBeginValue = new JLabel();

	 private JLabel phaseEndLabel = new JLabel(END_LABEL);
	 private JLabel phaseEndValue = new JLabel();

	 private JLabel phaseLabel = new JLabel(PHASE_LABEL);
	 private JLabel phaseNumber = new JLabel();
	 private JLabel phaseCount = new JLabel();

	 private JLabel minLabel = new JLabel(MIN_LABEL);
	 private JLabel minValue = new JLabel();

	 private JLabel maxLabel = new JLabel(MAX_LABEL);
	 private JLabel maxValue = new JLabel();

	 private JLabel edsLabel = new JLabel(EDS_LABEL);
	 private JLabel edsValue = new JLabel();

	 private JLabel pointLabel = new JLabel(POINT_LABEL);
	 private JLabel pointValue = new JLabel();
	 private JLabel pointCountValue = new JLabel();
	 
	 private JLabel coordinateLabel = new JLabel(COORD_LABEL);
	 private JLabel XCoordinateValue = new JLabel();
	 private JLabel YCoordinateValue = new JLabel();
	 
	 public InformationPanelMFA(ListSelectionModel selectionModel) {
		 super(true);
		 
		 m_selectionModel = selectionModel;
		 // Added once and never removed, so every selection change rebuilds the element rows for
		 // the lifetime of the panel.
		 selectionModel.addListSelectionListener(new ListSelectionListener(){

			public void valueChanged(ListSelectionEvent e) {
				changeSelectedMultiPoint();
				
			}
			 
		 });
		 
		 // One constraints object is reused for every add, so any field left unset carries over
		 // from the previous add; gridwidth 1 puts a component in the next cell and REMAINDER ends
		 // the row after it.
		 GridBagConstraints gbc = new GridBagConstraints();
		 gbc.anchor = GridBagConstraints.WEST;
		 
		 gbc.gridwidth = 1;
		 gbc.insets.left = 5;
		 gbc.insets.right = 15;
		 add(sizeLabel, gbc);
		 gbc.gridwidth = GridBagConstraints.REMAINDER;
		 gbc.insets.left = 0;
		 add(sizeValue, gbc);
		 

		 gbc.gridwidth = 1;
		 gbc.insets.left = 5;
		 gbc.insets.right = 15;
		 add(stagePointLabel, gbc);
		 gbc.insets.left = 0;
		 add(stagePointValue, gbc);
		 gbc.insets.right = 0;
		 gbc.insets.left = 0;
		 add(new JLabel(SEPARATOR_LABEL), gbc);
		 gbc.gridwidth = GridBagConstraints.REMAINDER;
		 gbc.insets.left = 0;
		 add(stagePointCount, gbc);
		 
		 // The coordinate caption takes a whole row, so its X and Y values sit together on the row
		 // below it.
		 gbc.insets.right = 15;
		 gbc.gridwidth = GridBagConstraints.REMAINDER;
		 gbc.insets.left = 5;
		 add(stageCoordinateLabel, gbc);
		 gbc.gridwidth = 1;
		 gbc.insets.right = 5;
		 gbc.insets.left = 0;
		 add(XStageCoordinateValue, gbc);
		 gbc.gridwidth = GridBagConstraints.REMAINDER;
		 gbc.insets.left = 5;
		 add(YStageCoordinateValue, gbc);
		 
		 sizeValue.setText("0 x 0");
		 stagePointValue.setText("N/A");
		 stagePointCount.setText("N/A");
		 XStageCoordinateValue.setText(" X : N/A");
		 YStageCoordinateValue.setText(" Y : N/A");
		 
		 
		 gbc.gridwidth = 1;
		 gbc.insets.left = 5;
		 gbc.insets.right = 0;
		 add(phaseStatusLabel, gbc);
		 gbc.insets.left = 0;
		 gbc.insets.right = 5;
		 gbc.gridwidth = GridBagConstraints.REMAINDER;
		 add(phaseStatusValue, gbc);

		 gbc.gridwidth = 1;
		 gbc.insets.left = 5;
		 gbc.insets.right = 0;
		 add(phaseBeginLabel, gbc);
		 gbc.gridwidth = GridBagConstraints.REMAINDER;
		 gbc.insets.left = 0;
		 gbc.insets.right = 5;
		 add(phaseBeginValue, gbc);
		 
		 gbc.gridwidth = 1;
		 gbc.insets.left = 5;
		 gbc.insets.right = 0;
		 add(phaseEndLabel, gbc);
		 gbc.insets.left = 0;
		 gbc.insets.right = 5;
		 gbc.gridwidth = GridBagConstraints.REMAINDER;
		 add(phaseEndValue, gbc);

		 
		 gbc.gridwidth = 1;
		 gbc.insets.left = 5;
		 gbc.insets.right = 15;
		 add(phaseLabel, gbc);
		 gbc.insets.left = 0;
		 add(phaseNumber, gbc);
		 gbc.insets.right = 0;
		 gbc.insets.left = 0;
		 add(new JLabel(SEPARATOR_LABEL), gbc);
		 gbc.gridwidth = GridBagConstraints.REMAINDER;
		 gbc.insets.left = 0;
		 add(phaseCount, gbc);

		 gbc.gridwidth = 1;
		 gbc.insets.left = 5;
		 gbc.insets.right = 0;
		 add(minLabel, gbc);
		 gbc.gridwidth = GridBagConstraints.REMAINDER;
		 gbc.insets.left = 0;
		 gbc.insets.right = 5;
		 add(minValue, gbc);
		 
		 gbc.gridwidth = 1;
		 gbc.insets.left = 5;
		 gbc.insets.right = 0;
		 add(maxLabel, gbc);
		 gbc.gridwidth = GridBagConstraints.REMAINDER;
		 gbc.insets.left = 0;
		 gbc.insets.right = 5;
		 add(maxValue, gbc);

		 gbc.gridwidth = 1;
		 gbc.insets.left = 5;
		 gbc.insets.right = 0;
		 add(edsLabel, gbc);
		 gbc.gridwidth = GridBagConstraints.REMAINDER;
		 gbc.insets.left = 0;
		 gbc.insets.right = 5;
		 add(edsValue, gbc);
		 
		 

		 phaseStatusValue.setText("N/A");
		 phaseEndValue.setText("N/A");
		 phaseBeginValue.setText("N/A");
		 phaseNumber.setText("N/A");
		 phaseCount.setText("N/A");
		 minValue.setText("N/A");
		 maxValue.setText("N/A");
		 edsValue.setText("N/A");
		 
		 
		 // insets.right is not reset here, so the point caption keeps the right inset of 5 left
		 // over from the EDS row.
		 gbc.gridwidth = 1;
		 gbc.insets.left = 5;
		 add(pointLabel, gbc);
		 gbc.insets.right = 0;
		 gbc.insets.left = 0;
		 add(pointValue, gbc);
		 add(new JLabel(SEPARATOR_LABEL), gbc);
		 gbc.gridwidth = GridBagConstraints.REMAINDER;
		 gbc.insets.left = 0;
		 add(pointCountValue, gbc);
		 
		 gbc.insets.right = 15;
		 gbc.gridwidth = GridBagConstraints.REMAINDER;
		 gbc.insets.left = 5;
		 add(coordinateLabel, gbc);
		 gbc.gridwidth = 1;
		 gbc.insets.left = 0;
		 add(XCoordinateValue, gbc);
		 gbc.gridwidth = GridBagConstraints.REMAINDER;
		 gbc.insets.left = 5;
		 add(YCoordinateValue, gbc);
		 

		 pointValue.setText("N/A");
		 pointCountValue.setText("N/A");
		 XCoordinateValue.setText(" X : N/A");
		 YCoordinateValue.setText(" Y : N/A");

		 
		 // Built last, once every label exists, since the updaters write into those labels.
		 constructUpdater();
		 
	 }
	 
	 private void constructUpdater() {
			updaters.put("ACQ_DIMENSION", new Processor(){

				public void process() {
					updateSize();
					
				}});

			updaters.put("STAGE_POINT_COUNT", new Processor(){

				public void process() {
					AcqMFA acqMFA= (AcqMFA) m_acq;
					// A stage point count of 0 is shown as "N/A" rather than as a number.
					String strStagePointCount = (acqMFA.getStagePointCount() == 0)?"N/A":String.valueOf(acqMFA.getStagePointCount());
					stagePointCount.setText(strStagePointCount);
					
				}});
}	

	 /**
	  * Unknown property names are skipped quietly, while a missing acquisition is an error because
	  * every updater reads it.
	  */
	 protected void updateInformation(String propertyName) {
			if( m_acq == null){
				throw new IllegalStateException("Information panel must have a model");
			}
			if(updaters.containsKey(propertyName)){
				updaters.get(propertyName).process();
			}
		}

	public void setAcquisition(Acquisition acq){
		// Listeners come off before the acquisition changes and go back on after the updaters run,
		// both against m_currentElement, which this method leaves unchanged.
		multiPointUnregister();
		super.setAcquisition(acq);
		for(Processor p: updaters.values()){
			p.process();
		}
		multiPointRegister();
	}
	
	private void changeSelectedMultiPoint() {
			
			// Only a cast here; once the selection is non-negative, getElementAt is called on it,
			// so setAcquisition must have supplied an AcqMFA before anything is selected.
			AcqMFA acqMFA = (AcqMFA) m_acq;
			int selectedIndex = m_selectionModel.getMinSelectionIndex();
			String strStageIndex = "N/A";
			String strStageX = "N/A";
			String strStageY = "N/A";
			String strPhaseNumber ="N/A";
			String strMin = "N/A";
			String strEDS = "N/A";
			String strMax = "N/A";
			// Detach before clearing: multiPointUnregister finds the listeners' owner through
			// m_currentElement, so clearing it first would leave the listeners attached to the old
			// element.
			multiPointUnregister();
			m_currentElement = null;
			
			// An empty selection gives -1, and an element that is not an MFAElement leaves every
			// element row at "N/A".
			if( selectedIndex >= 0 && acqMFA.getElementAt(selectedIndex) instanceof MFAElement) {
				
				
				m_currentElement = (MFAElement ) acqMFA.getElementAt(selectedIndex);
				multiPointRegister();
				StagePoint stagePoint = m_currentElement.getStagePoint();
				// Numbers are shown 1-based: a stage point numbered 0 displays as "1".
				strStageIndex = String.valueOf(stagePoint.getNumber()+1);
				strStageX = String.valueOf(stagePoint.getX());
				strStageY = String.valueOf(stagePoint.getY());
				
			
				// Phase number, min, max and EDS exist only for a Phase; for any other MFAElement
				// they stay "N/A".
				if(m_currentElement instanceof Phase){
					Phase p = (Phase) acqMFA.getElementAt(selectedIndex);
					strPhaseNumber = String.valueOf(p.getNumber()+1);
					strMin = String.valueOf(p.getMin());
					strMax = String.valueOf(p.getMax());
					strEDS = (p.isEDS())? "Yes" : "No";
					
				}
			}

			stagePointValue.setText(strStageIndex);
			XStageCoordinateValue.setText(" X : " + strStageX);
			YStageCoordinateValue.setText(" Y : " + strStageY);
			phaseNumber.setText(strPhaseNumber);
			minValue.setText(strMin);
			maxValue.setText(strMax);
			edsValue.setText(strEDS);
			// These helpers read m_currentElement, so they run after it is settled; each writes
			// "N/A" itself when it is null.
			updatePhaseCount();
			
			


			updatePointCount();
			updateSelectedPoint();
			updateStatutAndDate();

		}


	 /**
	  * Listeners are kept in fields so the same instances given to the add methods can later be
	  * passed to the remove methods.
	  */
	 private MultiPointListener MPListener= new MultiPointListener(){

		// Adding or removing a point changes only the point total, so only that row is refreshed.
		public void pointAdded() {
			updatePointCount();
			
		}

		public void pointRemoved() {
			updatePointCount();
			
		}

		public void pointsChanged(int pointIndex) {
			
		}};
	 /**
	  * Follows the current Phase's own point selection, not the panel's element selection, and
	  * refreshes only the point and coordinate rows.
	  */
	 private ListSelectionListener selectionListener = new ListSelectionListener(){

		public void valueChanged(ListSelectionEvent e) {
			updateSelectedPoint();
			
		}};

	 private AcquisitionListener acqListener = new AcquisitionListener() {
		
		public void propertyChanged(String propertyName) {
			
		}
		
		public void nameChanged(Acquisition acq) {
			
		}
		
		// Starting or stopping changes the status text and end date, so both events refresh them.
		public void acquisitionStopped() {
			updateStatutAndDate();
			
		}
		
		public void acquisitionStarted() {
			updateStatutAndDate();
			
		}
	};

	private PhaseListener phaseListener = new PhaseListener(){

		// A phase added to the current element's stage point changes the phase total shown after
		// the separator.
		public void phaseAdded() {
			updatePhaseCount();
		}};
		
	/**
	 * Does nothing without a current element. The phase listener is added to the stage point of
	 * any element; the acquisition, point and selection listeners are added only for a Phase.
	 * Calls must be paired with multiPointUnregister before the element changes.
	 */
	private void multiPointRegister() {
		if( m_currentElement == null){
			return;
		}
		m_currentElement.getStagePoint().addPhaseListener(phaseListener);
		
		if( ! (m_currentElement instanceof Phase)){
			return;
		}
			
		Phase p = (Phase) m_currentElement;
		p.addAcquisitionListener(acqListener);
		p.addMultiPointListener(MPListener);
		p.getSelectionModel().addListSelectionListener(selectionListener);
		}
		
		private void multiPointUnregister() {
			if( m_currentElement == null){
				return;
			}
			// Undoes multiPointRegister step by step, removing the same listener instances from
			// the same stage point and Phase.
			m_currentElement.getStagePoint().removePhaseListener(phaseListener);
			
			if( ! (m_currentElement instanceof Phase)){
				return;
		}

			Phase p = (Phase) m_currentElement;
			p.removeAcquisitionListener(acqListener);
			p.removeMultiPointListener(MPListener);
			p.getSelectionModel().removeListSelectionListener(selectionListener);
		}

	 
	 /**
	  * The end date shows "-" while the acquisition is still running. Shows "N/A" when no element
	  * is current.
	  */
	 private void updateStatutAndDate() {
		 if( m_currentElement == null){
			 phaseStatusValue.setText("N/A");
			 phaseBeginValue.setText("N/A");
			 phaseEndValue.setText("N/A");
			 return;
		 }
		 // Status and dates come from the element's own acquisition, not from the one given to
		 // setAcquisition.
		 Acquisition acq = m_currentElement.getAcquisition();
		 String strStatus = (acq.isStopped())?"STOPPED":"RUNNING";
		 phaseStatusValue.setText(strStatus);
		 String strBegin = Config.timestampToString(acq.getBeginTimestamp());
		 phaseBeginValue.setText(strBegin);
		 String strEnd = (acq.isStopped())? Config.timestampToString(acq.getEndTimestamp()):"-";
		 phaseEndValue.setText(strEnd);
		 
	 }
	 
	 /**
	  * Shows "N/A" when no element is current.
	  */
	 private void updatePhaseCount() {
		 if( m_currentElement == null){
			 phaseCount.setText("N/A");
			 return;
		 }
		 // Total phases of the current element's stage point, shown as a plain number even when it
		 // is zero.
		 phaseCount.setText(String.valueOf(m_currentElement.getStagePoint().getPhaseCount()));
		 
	 }
	 private Dimension m_preferredDimension = new Dimension(150,300);
	 /**
	  * Fixed at 150 x 300 whatever the labels hold.
	  */
	 public Dimension getPreferredSize() {
			return m_preferredDimension; 		
		
	}

	private void updateSelectedPoint() {
		 
		String strXCoordinate = "N/A";
		String strYCoordinate = "N/A";
		String strSelectedPoint = "N/A";
		
	
		 // Point rows apply only when the current element is an AcqMultiPoint; the selected index
		 // is shown 1-based, so index 2 displays as "3", and -1 leaves all three at "N/A".
		 if( m_currentElement instanceof AcqMultiPoint){
			 AcqMultiPoint acqMP = (AcqMultiPoint) m_currentElement;
			 int selectedIndex = acqMP.getSelectedPointIndex();
			 if( selectedIndex >= 0){
				 strSelectedPoint = String.valueOf(selectedIndex+1);
			
				 // The index from getSelectedPointIndex is used directly as a position in
				 // getPoints().
				 PointModel selectedPoint = acqMP.getPoints().get(selectedIndex);
				  strXCoordinate = String.valueOf(selectedPoint.getXCoord());
				  strYCoordinate = String.valueOf(selectedPoint.getYCoord());
			 } 
		 }
		 pointValue.setText(strSelectedPoint);
		 XCoordinateValue.setText(" X : " + strXCoordinate);
		 YCoordinateValue.setText(" Y : " + strYCoordinate);
		
	 }
	 
	 private void updatePointCount() {
		 if( m_currentElement instanceof AcqMultiPoint){
			 AcqMultiPoint acqMP= (AcqMultiPoint) m_currentElement;
			 // A point count of 0 shows "N/A", the same as having no multi-point element.
			 String strPointCount = ( acqMP.getPointCount() > 0)?String.valueOf(acqMP.getPointCount()):"N/A";
			 pointCountValue.setText(strPointCount);
		 }else{
			 pointCountValue.setText("N/A");
		 }
		
	 }
		
	 private void updateSize() {
		 Dimension acquisitionSize = m_acq.getAcquisitionSize();
		 // Each side shows as a truncated int when positive and as "N/A" otherwise: a size of
		 // 512.0 by 0 gives "512 x N/A".
		 String strWidth = (acquisitionSize.getWidth() > 0)?String.valueOf((int)acquisitionSize.getWidth()):"N/A";
		 String strHeight = (acquisitionSize.getHeight() > 0)?String.valueOf((int)acquisitionSize.getHeight()):"N/A";
		 
		 sizeValue.setText(strWidth +" x " + strHeight);
	 }
	 


}
