package fr.cantor.commore;

/**
 * Stand-in for the Commore transport's exception: the XMAS server could not be reached.
 */
@SuppressWarnings("serial")
public class CommoreInternalException extends Exception {

	public CommoreInternalException(String message) {
		super(message);
	}
}
