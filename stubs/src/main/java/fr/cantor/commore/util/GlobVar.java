package fr.cantor.commore.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Commore global variables: keeps the values that the program sets.
 */
public class GlobVar {

	private static final Map<String, Integer> VALUES = new HashMap<String, Integer>();

	public static synchronized void setInt(String section, String name, int value) {
		VALUES.put(section + "." + name, value);
	}
}
