package com.welrator.acqviewer.acquisition;

import com.welrator.acqviewer.notif.MessageData;

/** handle a command significance and execute it */
public interface Executor
{
	/**
	 * Handles one message ID; acquisitions map ID values to executors and run only the matching
	 * one.
	 */
	void execute(MessageData data);
}
