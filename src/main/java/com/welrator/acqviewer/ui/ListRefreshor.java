/*
 * Runnable refresh task that can also be asked to stop refreshing.
 */
package com.welrator.acqviewer.ui;

public interface ListRefreshor extends Runnable
{
	public void stopRefresh();
}
