package com.welrator.acqviewer.notif;

import com.welrator.acqviewer.acquisition.Executor;
import com.welrator.acqviewer.acquisition.InvalidAcquisitionInstanceException;
import com.welrator.acqviewer.ui.AcqListModel;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;

/**
 * Receives the notifications and dispatches them either to the executor
 * registered for the command ID, or to the acquisition list model.
 */
public class NotifListener implements MessageListener {

	AcqListModel acquisitionListModel;
	/**
	 * Kept by reference, not copied, so the caller's later changes to the map affect dispatching.
	 */
	Map<String, Executor> m_dispatcher;
	
	public NotifListener(AcqListModel listModel, HashMap<String, Executor> dispatcher) {
		acquisitionListModel = listModel;
		m_dispatcher = dispatcher;
	}
	
	/**
	 * Without a list model, every message is dispatched by its ID.
	 */
	public NotifListener(Map<String, Executor> dispatcher) {
		m_dispatcher = dispatcher;
	}
	
	/**
	 * The message is read and dispatched on the Swing event thread, since the list model and the
	 * executors change Swing components; ActiveMQ's thread waits for it, so the order is kept.
	 * Any message other than a BytesMessage throws ClassCastException, which is not caught here
	 * and reaches ActiveMQ inside a RuntimeException.
	 */
	@Override
	public void onMessage(final Message msg) {
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					dispatch(msg);
				}
			});
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		}
	}

	private void dispatch(Message msg) {
		
		try {
			// Read the new message
			MessageData data = MessageData.fromBytesMessage((BytesMessage)msg);
			String dstApp = data.properties.get(NotifConstants.DST_APP);
			// StringUtils.equals accepts null, so messages without DST_APP go to the list model, if
			// there is one.
			if (acquisitionListModel == null || StringUtils.equals(dstApp, NotifConstants.APP_NAME)) {
				
				// ID is used to dispatch the message
 				String id = data.properties.get(NotifConstants.ID);
 				// A message without ID looks up a null key, and unless a null key is registered it
 				// is reported as "Unknown command null".
 				Executor executor = m_dispatcher.get(id);
 				if (executor != null)
 					executor.execute(data);
 				else
 					System.err.println("Unknown command " + id);
				
 			} else {
				// Send message to acquisition list model
				acquisitionListModel.doReceiveMessage(data);
			}
		} catch (JMSException e) {
			// The error is printed and the message dropped; the listener keeps receiving later
			// messages.
			e.printStackTrace();
		} catch (InvalidAcquisitionInstanceException e) {
			e.printStackTrace();
		}
	}
}
