/*
 * Lays out an MFA acquisition as a horizontal strip of miniatures along the bottom and a viewer in
 * the center. One selection model drives both: its lowest selected index picks an element, a Phase
 * goes to a multi-point view and any other element to a live view as an image context, and the two
 * views are swapped in the center as needed. Each selection change also rewrites the frame title.
 * setCurrentAcquisition must come before any selection, since the selection listener and title
 * code read the acquisition it stores.
 */
package com.welrator.acqviewer.ui.mfa;

import com.welrator.acqviewer.acquisition.Acquisition;
import com.welrator.acqviewer.acquisition.ImageContext;
import com.welrator.acqviewer.acquisition.mfa.AcqMFA;
import com.welrator.acqviewer.acquisition.mfa.Phase;
import com.welrator.acqviewer.ui.AcqUI;
import com.welrator.acqviewer.ui.Config;
import com.welrator.acqviewer.ui.FrameTitleModel;
import com.welrator.acqviewer.ui.MiniatureList;
import com.welrator.acqviewer.ui.MiniatureListModel;
import com.welrator.acqviewer.ui.live.ContextLiveModel;
import com.welrator.acqviewer.ui.live.ContextLiveUI;
import com.welrator.acqviewer.ui.mp.MultiPointUI;

import java.awt.BorderLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MFAUI extends AcqUI{
 
	private static final long serialVersionUID = 7424917930519122666L;
	
	private   MiniatureListModel miniatureModel ;	
	private   JList list;
	private   AcqMFA m_acq;
	
	private   MultiPointUI m_phaseUI = new MultiPointUI();
	private  ContextLiveModel m_liveModel = new ContextLiveModel();
	private  ListSelectionModel m_selectionModel = new DefaultListSelectionModel();
	private ContextLiveUI m_liveUI = new ContextLiveUI(m_liveModel);
	/**
	 * True while the live view fills the center; tells changeCurrentImage whether a swap is
	 * needed.
	 */
	private boolean isLive;
	
	
	public MFAUI(){
		super(new BorderLayout());
	
		// BorderLayout puts a component added without a constraint in the center, so the live view
		// starts there.
		add(m_liveUI);
		isLive = true;
		
		miniatureModel = new MiniatureListModel(m_selectionModel);
		list = new MiniatureList(miniatureModel);
	
		list.setSelectionModel(m_selectionModel);
		m_selectionModel.addListSelectionListener(new ListSelectionListener(){
	
			public void valueChanged(ListSelectionEvent e) {
					int selectedIndex = m_selectionModel.getMinSelectionIndex();				
					// With no selection both views lose their content, but whichever one is in the
					// center stays there.
					if( selectedIndex >= 0){
						changeCurrentImage(m_acq.getElementAt(selectedIndex));
					} else {
							m_phaseUI.setCurrentAcquisition(null);
							m_liveModel.setContext(null);
					}
					changeFrameTitle();
					
			}});	
	
		// Ajout d'un scroll
		final JScrollPane listScroll = new JScrollPane(list);
	 	list.addComponentListener(new ComponentListener(){
	     	int nbElement = 0;
	    	Acquisition acq = null;
	    	
	    	public void componentHidden(ComponentEvent e) {
	    		
	    	}
	
	    	public void componentMoved(ComponentEvent e) {
	    		
	    	}
	
	    	// A resize is taken as a change in element count. After a new acquisition the count is
	    	// only recorded; otherwise an equal or larger count scrolls to the right end (3
	    	// elements becoming 4 shows the newest), and a smaller count scrolls to the start when
	    	// the first element is selected.
	    	public void componentResized(ComponentEvent e) {
	    			if( acq != miniatureModel.getAcquisition()){
	    				acq = miniatureModel.getAcquisition();
	    				nbElement = miniatureModel.getSize();
	    				return;
	    			}
	    		int newSize = miniatureModel.getSize();
	    		if( nbElement <= newSize){
	    			BoundedRangeModel model = listScroll.getHorizontalScrollBar().getModel();
	    			int max = model.getMaximum();
	    			int extent = model.getExtent();
	    			model.setValue(max-extent);
	    			
	    		}else if( list.getSelectedIndex()==0){
	    			BoundedRangeModel model = listScroll.getHorizontalScrollBar().getModel();
	    			int min = model.getMinimum();
	    			model.setValue(min);
	    		}
	    		nbElement = newSize;
	    	}
	
	    	public void componentShown(ComponentEvent e) {
	    		
	    	}});
	 	listScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
	    add(listScroll, BorderLayout.SOUTH);
	    }
	    
	
	
	 private void changeCurrentImage(Object obj) {
					if( obj instanceof Phase){
					
						Phase acqMP = (Phase) obj;
						m_phaseUI.setCurrentAcquisition(acqMP);
						if(isLive){
							remove(m_liveUI);
							add(m_phaseUI, BorderLayout.CENTER);
							isLive = false;
							// Children were swapped, so the layout must be redone and the panel
							// redrawn.
							revalidate();
							repaint();
						}
						
					}else{
					
						// Every element that is not a Phase must be an ImageContext, or this cast
						// throws.
						ImageContext img = (ImageContext) obj;
						m_liveModel.setContext(img);
						if( ! isLive){
							remove(m_phaseUI);
							add(m_liveUI, BorderLayout.CENTER);
							isLive = true;
							revalidate();
							repaint();
						}
					
					}	
			}
		
	@Override
	public void setCurrentAcquisition(Acquisition acq){
		m_acq = (AcqMFA) acq;
		miniatureModel.setAcquisition(m_acq);
		if(m_acq.getSize()>0){
			// Selecting index 0 fires the listener only if the selection actually changes, so the
			// view and title are also set directly for the case where 0 was already selected.
			m_selectionModel.setSelectionInterval(0, 0);
			changeCurrentImage(m_acq.getElementAt(0));
			changeFrameTitle();
		}else {
			m_selectionModel.clearSelection();
		}
	}
	
	
	public ListSelectionModel getSelectionModel(){
		return m_selectionModel;
	}
	
	private void changeFrameTitle(){
		String strBeginTimestamp = Config.timestampToString(m_acq.getBeginTimestamp());
		String strSelectedPhase ="";
		int selectedIndex = m_selectionModel.getMinSelectionIndex();

		if(m_acq.getSize()>0 && selectedIndex >= 0){
					ImageContext img = (ImageContext) m_acq.getElementAt(selectedIndex);
					strSelectedPhase = " - " + img.getTitle();
		}
		// The title reads "[name] begin - title", with the part after the begin time left out when
		// nothing is selected.
		String frameTitle = "[" + m_acq.getName() + "] " +strBeginTimestamp + strSelectedPhase;
		FrameTitleModel.getInstance().setTitle(frameTitle);
	}

}
