package fr.cantor.tools;

import fr.cantor.tools.exceptions.RegistryAccessException;

/**
 * Stand-in for the Windows registry reader. A value is the system property "path.key"
 * (e.g. -Dmaxview.invert_x_axis=1); a missing one throws, as a missing registry value does.
 */
public class RegistryHelper {

	public static class RegistryPaths {
		public static final String MAXVIEW_SETTING_PATH = "maxview";
	}

	public static class RegistryKeys {
		public static final String INVERT_X_AXIS = "invert_x_axis";
		public static final String INVERT_Y_AXIS = "invert_y_axis";
	}

	public static int getIntValue(String path, String key) throws RegistryAccessException {
		String value = System.getProperty(path + "." + key);
		if (value == null) {
			throw new RegistryAccessException("no registry value " + path + "." + key);
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new RegistryAccessException("registry value " + path + "." + key + " is not a number: " + value);
		}
	}
}
