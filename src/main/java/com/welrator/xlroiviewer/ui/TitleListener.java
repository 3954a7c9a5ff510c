/*
 * Callback run, without arguments, after a FrameTitleModel title changes.
 */
package com.welrator.xlroiviewer.ui;

public interface TitleListener {
	void titleChanged();
}
