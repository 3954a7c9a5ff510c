/*
 * Checked exception carrying a JMS failure message from ConsumerConnection.
 */
package com.welrator.acqviewer.notif;

@SuppressWarnings("serial")
public class ConnectionException extends Exception {
	
	ConnectionException() {}

	ConnectionException(String msg) { super(msg); }	
	
}
