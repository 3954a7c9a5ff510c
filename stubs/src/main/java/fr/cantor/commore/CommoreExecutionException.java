package fr.cantor.commore;

/**
 * Stand-in for the Commore transport's exception: the XMAS server refused or failed a call.
 */
@SuppressWarnings("serial")
public class CommoreExecutionException extends Exception {

	public CommoreExecutionException(String message) {
		super(message);
	}
}
