/*
 * Callback run when an image context's content changes.
 */
package com.welrator.acqviewer.acquisition;

public interface ContextChangedListener
{
	void contextChanged();
}
