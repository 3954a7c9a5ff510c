/*
 * Callback ROIModel invokes after each update, on the updating thread.
 */
package com.welrator.xlroiviewer;

public interface ROIChangedListener {
	void contextChanged();
}
