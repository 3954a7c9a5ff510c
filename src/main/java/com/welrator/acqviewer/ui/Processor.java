package com.welrator.acqviewer.ui;

/**
 * Interface pour appeler du code externe
 *
 */
public interface Processor {
	/**
	 * The callback takes no arguments and returns nothing, so needed state must be held by the
	 * implementation.
	 */
	void process();

}
