/*
 * Holds the five probe settings given at construction and returns them unchanged through its
 * getters.
 */
package fr.cantor.tools;

/**
 * Stand-in: the probe configuration, as ConfigHelper reads it.
 */
public class ConfigBean {

	private final String notificationHost;
	private final int notificationPort;
	private final String applicationHost;
	private final int commandPort;
	private final boolean commTimeoutDisabled;

	public ConfigBean(String notificationHost, int notificationPort, String applicationHost, int commandPort,
			boolean commTimeoutDisabled) {
		this.notificationHost = notificationHost;
		this.notificationPort = notificationPort;
		this.applicationHost = applicationHost;
		this.commandPort = commandPort;
		this.commTimeoutDisabled = commTimeoutDisabled;
	}

	public String getNotificationHost() {
		return notificationHost;
	}

	public int getNotificationPort() {
		return notificationPort;
	}

	public String getApplicationHost() {
		return applicationHost;
	}

	public int getCommandPort() {
		return commandPort;
	}

	public boolean isCommTimeoutDisabled() {
		return commTimeoutDisabled;
	}
}
