/*
 * Serializable record pairing a display name with a host and port, held as a
 * ConnectionConfiguration, and a flag marking the default connection. The fields have package
 * access, so classes in this package can read them without getters.
 */
package com.welrator.acqviewer.notif;

import fr.cantor.tools.config.ConnectionConfiguration;

import java.io.Serializable;

/**
 * Connection configuration for notifications
 * @see NotifConnectionConfigurations
 */
public class NotifConnectionConfiguration implements Serializable {
	private static final long serialVersionUID = -6650222766983697609L;
	String m_strName;
	ConnectionConfiguration m_ConnectionConfiguration;
	/**
	 * Starts false; NotifConnectionConfigurations sets it true for entries marked default in its
	 * file, and false for the local fallback.
	 */
	boolean defaultConnection = false;

	public NotifConnectionConfiguration(String aName, String aHost, int aPort) {
		this(aName, new ConnectionConfiguration(aHost, aPort));
		
	}

	public NotifConnectionConfiguration(String aName, ConnectionConfiguration aConnectionConfiguration) {
		m_strName = aName;
		m_ConnectionConfiguration = aConnectionConfiguration;
	}

	public void setDefaultConnection(boolean defaultConnection) {
		this.defaultConnection = defaultConnection;
	}
	
	public boolean isDefaultConnection() {
		return defaultConnection;
	}

}
