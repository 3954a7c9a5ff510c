/*
 * Checks that Config writes its defaults into a missing XML properties file, adds only the missing
 * ones to a partial file while keeping its values, and keeps the defaults when the file does not
 * parse. Each step builds a new Config so the file is read again, with xmas.dir pointed at a fresh
 * folder.
 */
package com.welrator.acqviewer.ui;

import static org.junit.Assert.assertEquals;

import com.welrator.TestSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.Properties;

import org.junit.Test;

public class ConfigTest {

	/**
	 * Reaches the declared no-argument constructor whatever its access, so every call gives a
	 * separate Config rather than a shared one.
	 */
	private static Config newConfig() throws Exception {
		Constructor<Config> constructor = Config.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	private static Properties read(File file) throws Exception {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.loadFromXML(in);
		}
		return properties;
	}

	@Test
	public void propertiesFileGetsTheMissingDefaultsAndKeepsItsValues() throws Exception {
		String exeDir = System.getProperty("xmas.dir");
		File dir = TestSupport.mkdirs(exeDir + "/config");
		File file = new File(dir, "AcqViewerProperties.xml");
		// Starts without the file, so the first Config has to create it.
		file.delete();
		System.setProperty("xmas.dir", dir.getPath());
		try {
			assertEquals("5", newConfig().getPropertie(Config.MAX_ACQUISITION));
			Properties created = read(file);
			assertEquals(3, created.size());
			assertEquals("12345", created.getProperty(Config.UNIQUE_INSTANCE_PORT));
			assertEquals("5", created.getProperty(Config.MFA_MAX_POINT));

			// A file holding one key set to 9 checks that its value wins and that the two other
			// defaults are added back, giving 3 keys again.
			Properties own = new Properties();
			own.setProperty(Config.MAX_ACQUISITION, "9");
			try (OutputStream out = new FileOutputStream(file)) {
				own.storeToXML(out, null);
			}
			Config config = newConfig();
			assertEquals("9", config.getPropertie(Config.MAX_ACQUISITION));
			assertEquals("12345", config.getPropertie(Config.UNIQUE_INSTANCE_PORT));
			assertEquals("9", read(file).getProperty(Config.MAX_ACQUISITION));
			assertEquals(3, read(file).size());

			// a file that does not parse leaves the defaults
			try (OutputStream out = new FileOutputStream(file)) {
				out.write("not xml".getBytes());
			}
			assertEquals("5", newConfig().getPropertie(Config.MAX_ACQUISITION));
		} finally {
			// Restored in finally so later tests see the original directory even when an assertion
			// fails.
			System.setProperty("xmas.dir", exeDir);
		}
	}
}
