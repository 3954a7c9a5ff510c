/*
 * Builds, at construction, the list of notification connections an acquisition can publish to.
 * Entries come from acqViewerConnectionConfig.xml when it exists and parses; otherwise the list
 * gets the default local entry. That entry is created once and shared by every instance. It takes
 * its host and port from the registry, or localhost and 33633 when the registry read fails. The
 * current configuration is chosen separately from the list, and adding or removing entries never
 * changes it.
 */
package com.welrator.acqviewer.notif;

import fr.cantor.acqviewer.notif.ParametersConnection;
import fr.cantor.acqviewer.notif.ParametersConnections;
import fr.cantor.commore.comm.ProtocolErrorException;
import fr.cantor.commore.tuple.Tuple;
import fr.cantor.commore.tuple.TupleReader;
import fr.cantor.tools.RegistryHelper;
import fr.cantor.tools.config.ConnectionConfiguration;
import fr.cantor.tools.exceptions.RegistryAccessException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * List of notification connection configurations to which an acquisition can publish messages or errors.
 *
 */
public class NotifConnectionConfigurations {
	private static final String DEFAULT_HOST = "localhost";
	private static final int DEFAULT_NOTIFICATION_PORT = 33633;	
	/**
	 * Built on the first getDefaultLocalConnection call and then reused, so each instance that
	 * falls back holds this same object.
	 */
	private static NotifConnectionConfiguration defaultLocalConnection = null;
	
	private List<NotifConnectionConfiguration> notifConnectionConfigurations;
	private NotifConnectionConfiguration currentConnectionConfiguration;
	
	public static NotifConnectionConfiguration getDefaultLocalConnection() {
		if (defaultLocalConnection == null) {
			try {
				// If either registry read throws, both values are dropped and the fixed host and
				// port are used instead.
				defaultLocalConnection = new NotifConnectionConfiguration("default local",
						RegistryHelper.getStringValue(RegistryHelper.RegistryPaths.ACTIVEMQ_PATH, RegistryHelper.RegistryKeys.SERVER_HOST_KEY), 
						RegistryHelper.getIntValue(RegistryHelper.RegistryPaths.ACTIVEMQ_PATH, RegistryHelper.RegistryKeys.SERVER_PORT_KEY));
			} catch (RegistryAccessException e) {
				e.printStackTrace();
				defaultLocalConnection = new NotifConnectionConfiguration("default local", NotifConnectionConfigurations.DEFAULT_HOST, NotifConnectionConfigurations.DEFAULT_NOTIFICATION_PORT);
			}
		}
		return defaultLocalConnection;
	}

	
	public NotifConnectionConfigurations() {
		// A relative name, so the file is looked up in the process's working directory.
		File configFile = new File("acqViewerConnectionConfig.xml");
		if (configFile.exists()) { 
			// Try-with-resources closes the stream on success and on each caught failure.
			try (FileInputStream inStream = new FileInputStream(configFile)) {
				TupleReader tupleReader = new TupleReader();
				tupleReader.fromStream(inStream);
				ParametersConnections parametersConnections = new ParametersConnections(tupleReader.readTuple());
				List<Tuple> connections = parametersConnections.getConnections();
				notifConnectionConfigurations = new ArrayList<NotifConnectionConfiguration>(connections.size());
				for (Tuple tuple : connections) {
					ParametersConnection connection = new ParametersConnection(tuple);
					NotifConnectionConfiguration notifConnectionConfiguration = new NotifConnectionConfiguration(connection.getName(), connection.getHost(), connection.getPort());
					notifConnectionConfigurations.add(notifConnectionConfiguration);
					// With several entries marked default, the last one becomes current and all
					// stay flagged true. With none marked, current stays null.
					if (connection.getIsDefaultConnection()) {
						currentConnectionConfiguration = notifConnectionConfiguration;
						currentConnectionConfiguration.setDefaultConnection(true);
					}
				}
			} catch (FileNotFoundException e) {
				// If parsing fails partway through, entries already read stay in the list. The
				// default local entry is appended after them and made current. For example, a
				// failure on the third tuple leaves two file entries plus the local one.
				initWithDefaultConnection();
			} catch (IOException e) {
				initWithDefaultConnection();
			} catch (ProtocolErrorException e) {
				initWithDefaultConnection();
			}
		} else {
			initWithDefaultConnection();
		}
		
	}
	
	/**
	 * Creates the list only when absent, so partial results from the constructor are kept.
	 */
	private void initWithDefaultConnection(){
		NotifConnectionConfiguration notifConnectionConfiguration =NotifConnectionConfigurations.getDefaultLocalConnection(); 
		if (notifConnectionConfigurations == null)
			notifConnectionConfigurations = new ArrayList<NotifConnectionConfiguration>();
		notifConnectionConfigurations.add(notifConnectionConfiguration);
		currentConnectionConfiguration = notifConnectionConfiguration;
		// The object is shared, so clearing its flag here clears it for every instance that holds
		// it.
		currentConnectionConfiguration.setDefaultConnection(false);
	}
	
	/**
	 * May be null when the file parsed but marked no entry as default.
	 */
	public NotifConnectionConfiguration getCurrentConnectionConfiguration() {
		return currentConnectionConfiguration;
	}

	/**
	 * The argument is not checked against the list, so it may be null or an entry that is not in
	 * the list.
	 */
	public void setCurrentConnectionConfiguration(
			NotifConnectionConfiguration currentConnectionConfiguration) {
		this.currentConnectionConfiguration = currentConnectionConfiguration;
	}
	
	/**
	 * Returns the live list, so callers' changes affect this object.
	 */
	public List<NotifConnectionConfiguration> getNotifConnectionConfigurations() {
		return notifConnectionConfigurations;
	}
	
	public void addNotifConnectionConfigurations(String aName, String aHost, int aPort) {
		addNotifConnectionConfigurations(new NotifConnectionConfiguration(aName, new ConnectionConfiguration(aHost, aPort)));
	}
	
	public void addNotifConnectionConfigurations(String aName, ConnectionConfiguration aConnectionConfiguration) {
		addNotifConnectionConfigurations(new NotifConnectionConfiguration(aName, aConnectionConfiguration));
	}
	
	/**
	 * All add overloads end here; they append without changing flags or the current configuration.
	 */
	public void addNotifConnectionConfigurations(NotifConnectionConfiguration notifConnectionConfiguration) {
		notifConnectionConfigurations.add(notifConnectionConfiguration);
	}
	
	/**
	 * Throws IndexOutOfBoundsException for a bad index. Removing the current entry leaves
	 * currentConnectionConfiguration pointing at it.
	 */
	public void removeNotifConnectionConfigurations(int index) {
		notifConnectionConfigurations.remove(index);
	}
}
