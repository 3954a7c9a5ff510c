package fr.cantor.tools.config;

import java.io.Serializable;

/**
 * Stand-in: the host and port of a connection.
 */
@SuppressWarnings("serial")
public class ConnectionConfiguration implements Serializable {

	private final String host;
	private final int port;

	public ConnectionConfiguration(String host, int port) {
		this.host = host;
		this.port = port;
	}
}
