package com.welrator.acqviewer.acquisition;

import com.welrator.acqviewer.notif.MessageData;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * describe an acquisition
 */
public interface Acquisition
{
	/** get acquisition type */
	String getType();
	
	/** get acquisition name */
	String getName();

	/** receive a specific message and execute the command */
	void doReceiveMessage(MessageData data) throws InvalidAcquisitionInstanceException;

	/**
	 * True after stop(); AcqCBA clears it again when new data arrives.
	 */
	boolean isStopped();
	/**
	 * False for messages of another acquisition; doReceiveMessage rejects those with
	 * InvalidAcquisitionInstanceException.
	 */
	boolean checkIsValidAcquisition(MessageData data);

	void addAcquisitionListener(AcquisitionListener l);
	void removeAcquisitionListener(AcquisitionListener l);
	
	/** get acquisition's dimension */
	Dimension getAcquisitionSize();
	long getBeginTimestamp();
	long getEndTimestamp();
	
	/** get the last recorded live image */
	BufferedImage getLastVideoImage();
	
	/**
	 * The timestamp is stored as the end timestamp.
	 */
	void stop(long timestamp);
}
