/*
 * Reads the settings file into a ConfigBean, defaulting missing keys and a missing or unreadable
 * file, and writes a bean back, printing I/O errors instead of throwing them.
 */
package fr.cantor.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Stand-in for the probe configuration store. The settings live in a properties file, named by the
 * system property probe.config (default: probe.properties in the user's home); missing keys take
 * their defaults: notification.host=localhost, notification.port=61616, application.host=localhost,
 * command.port=4000, comm.timeout.disabled=false.
 */
public class ConfigHelper {

	private static File settingsFile() {
		return new File(System.getProperty("probe.config",
				System.getProperty("user.home") + File.separator + "probe.properties"));
	}

	public static ConfigBean getProbeConfig() {
		Properties settings = new Properties();
		File file = settingsFile();
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				settings.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return new ConfigBean(settings.getProperty("notification.host", "localhost"),
				Integer.parseInt(settings.getProperty("notification.port", "61616").trim()),
				settings.getProperty("application.host", "localhost"),
				Integer.parseInt(settings.getProperty("command.port", "4000").trim()),
				Boolean.parseBoolean(settings.getProperty("comm.timeout.disabled", "false").trim()));
	}

	public static void storeConfig(ConfigBean bean) {
		Properties settings = new Properties();
		settings.setProperty("notification.host", bean.getNotificationHost());
		settings.setProperty("notification.port", String.valueOf(bean.getNotificationPort()));
		settings.setProperty("application.host", bean.getApplicationHost());
		settings.setProperty("command.port", String.valueOf(bean.getCommandPort()));
		settings.setProperty("comm.timeout.disabled", String.valueOf(bean.isCommTimeoutDisabled()));
		File file = settingsFile();
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (OutputStream out = new FileOutputStream(file)) {
			settings.store(out, "probe configuration");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
