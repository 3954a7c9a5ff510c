/*
 * Maps acquisition type names to the view and the information panel that display them, and uses a
 * DEFAULT pair for any unknown name. All views and panels are built once in the constructor, so
 * repeated lookups for a name return the same instance.
 */
package com.welrator.acqviewer.ui;

import com.welrator.acqviewer.ui.live.InformationPanelLive;
import com.welrator.acqviewer.ui.live.LiveUI;
import com.welrator.acqviewer.ui.mfa.InformationPanelMFA;
import com.welrator.acqviewer.ui.mfa.MFAUI;
import com.welrator.acqviewer.ui.mp.InformationPanelMP;
import com.welrator.acqviewer.ui.mp.MultiPointUI;

import java.util.HashMap;

public class AcquisitionUIManager {
	
	public static String DEFAULT = "DEFAULT";
	
	private HashMap<String,AcqUI> map = new HashMap<String, AcqUI>();
	private HashMap<String,InformationPanel> panelMap = new HashMap<String, InformationPanel>();

	public AcquisitionUIManager(){
		
		map.put(DEFAULT, new NoAcquisitionUI());
		// ACQ_LIVE and ACQ_CBA each get their own LiveUI instance, but ACQ_CBA pairs with the
		// default information panel.
		map.put("ACQ_LIVE", new LiveUI());
		map.put("MULTI_POINTS", new MultiPointUI());
		map.put("ACQ_CBA", new LiveUI());
		
		panelMap.put(DEFAULT, new DefaultInformationPanel());
		panelMap.put("ACQ_LIVE", new InformationPanelLive());
		panelMap.put("MULTI_POINTS", new InformationPanelMP());
		panelMap.put("ACQ_CBA", new DefaultInformationPanel());
		
		// Built first because the batch information panel is wired to this view's selection model.
		MFAUI mfaUI = new MFAUI();		
		map.put("MV_ACQ_BATCH",mfaUI);
		panelMap.put("MV_ACQ_BATCH",new InformationPanelMFA(mfaUI.getSelectionModel()));
		
	}
	
	public AcqUI getUI(String acqName){
		if(!map.containsKey(acqName)){
			return map.get(DEFAULT);
		}else{
			return map.get(acqName);
		}
	}
	
	public InformationPanel getInformationPanel(String acqName){
		if(!panelMap.containsKey(acqName)){
			return panelMap.get(DEFAULT);
		}else{
			return panelMap.get(acqName);
		}
	}
}
