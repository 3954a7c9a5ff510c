package fr.cantor.tools.exceptions;

/**
 * Stand-in: a registry value could not be read.
 */
@SuppressWarnings("serial")
public class RegistryAccessException extends Exception {

	public RegistryAccessException(String message) {
		super(message);
	}
}
