/*
 * Keeps the single shared Swing list model of acquisitions, with the newest at index 0 and the
 * list capped at a configurable size. Incoming messages pass through doReceiveMessage. It creates
 * the first acquisition, starts a new one when the current one rejects a message, and forwards
 * each accepted message to the front acquisition. A shared listener on every held acquisition
 * turns name changes into list change events.
 */
package com.welrator.acqviewer.ui;

import com.welrator.acqviewer.acquisition.Acquisition;
import com.welrator.acqviewer.acquisition.AcquisitionFactory;
import com.welrator.acqviewer.acquisition.AcquisitionListener;
import com.welrator.acqviewer.acquisition.InvalidAcquisitionInstanceException;
import com.welrator.acqviewer.notif.MessageData;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.AbstractListModel;

/*
 * Singleton Model
 */
public class AcqListModel extends AbstractListModel
{	
	private static final AcqListModel THE_INSTANCE = new AcqListModel();
	
	public static AcqListModel getInstance(){
		return THE_INSTANCE;
	}
	
	private AcqListModel(){}
	
	/**
	 * Read from Config once, when the singleton is built; setMaxAcquisition changes only this
	 * in-memory value.
	 */
	private int maxAcquisition = Integer.parseInt(Config.getInstance().getPropertie(Config.MAX_ACQUISITION));
	private ArrayList<Acquisition> m_acquisitions = new ArrayList<Acquisition>();
	
	/**
	 * Added to every acquisition that enters the list and removed from each one that is evicted,
	 * so only held acquisitions trigger row refreshes.
	 */
	private AcquisitionListener m_nameListener = new AcquisitionListener() {
		public void acquisitionStarted() {}
		public void acquisitionStopped() {}
		public void propertyChanged(String propertyChanged){}
		
		public void nameChanged(Acquisition acq) {
			int index = m_acquisitions.indexOf(acq);
			fireContentsChanged(AcqListModel.this, index, index);
		}
	};
	
	public BufferedImage getLastVideoImage() {
		// Index 0 is the newest acquisition, so the image comes from the current one.
		if(0 >= m_acquisitions.size()){
			throw new IllegalStateException("no acquisition, no video mage");
		}else{
			return m_acquisitions.get(0).getLastVideoImage();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.ListModel#getElementAt(int)
	 */
	public Object getElementAt(int index) {
		return m_acquisitions.get(index);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.ListModel#getSize()
	 */
	public int getSize() {
		return m_acquisitions.size();
	}
	
	public int getMaxAcquisition(){
		return maxAcquisition;
	}
	
	public void setMaxAcquisition(int max){
		maxAcquisition = max;
	}
	
	public void doReceiveMessage(MessageData msg) throws InvalidAcquisitionInstanceException{
		String componentName = msg.properties.get("COMPONENT");
		
		if(false == AcquisitionFactory.isAcquisitionType(componentName)){
			return;
		}
		
		// On the first message the list is seeded only if the factory accepts it; otherwise the
		// message is dropped and the list stays empty.
		if(m_acquisitions.isEmpty()){
			if (!AcquisitionFactory.canCreate(msg)) {
				return;
			}
			
			Acquisition newAcq = AcquisitionFactory.createAcquisition(componentName, msg.timestamp );
			m_acquisitions.add(newAcq);
			newAcq.addAcquisitionListener(m_nameListener);
			fireIntervalAdded(this, 0, 0);
		}
		
		Acquisition currentAcq = m_acquisitions.get(0);
		
		// if acquisition changed
		if(false == currentAcq.checkIsValidAcquisition(msg)){
			// if we can't create an acquisition with the msg, the msg is ignored
			if (!AcquisitionFactory.canCreate(msg)) {
				return;
			}

			// set stop date to current acquisition
			currentAcq.stop(msg.timestamp);
			
			// create the new acquisition and add it to the acqList front
			currentAcq = AcquisitionFactory.createAcquisition(componentName, msg.timestamp);
			// Inserting at 0 shifts older entries down, which is why the added interval is always
			// row 0.
			m_acquisitions.add(0,currentAcq);
			currentAcq.addAcquisitionListener(m_nameListener);
			fireIntervalAdded(this, 0, 0);
			
			// remove last if necessary
			if(this.m_acquisitions.size() > maxAcquisition){
				int indexToRemove = this.m_acquisitions.size() -1;
				Acquisition acqRemoved = m_acquisitions.get(indexToRemove);
				// Detached before removal so the evicted acquisition no longer fires name events
				// into this model.
				acqRemoved.removeAcquisitionListener(m_nameListener);
				m_acquisitions.remove(indexToRemove);
				
				fireIntervalRemoved(this, indexToRemove, indexToRemove);
			}	
		}

		// Runs for both an existing and a freshly created acquisition, so the message that opened
		// a new acquisition is also delivered to it.
		currentAcq.doReceiveMessage(msg);
	}
}
