/*
 * Holds a frame title made of a fixed initial title plus an optional subtitle, and calls
 * registered listeners after each change.
 */
package com.welrator.xlroiviewer.ui;

import java.util.ArrayList;

public class FrameTitleModel {
	public FrameTitleModel(String title) {
		initialTitle = title;
		this.title = title;
		// No listener can be registered yet, so this call reaches no one.
		fireTitleChanged();
	}

	public void setTitle(String subTitle) {
		// Replaces any earlier subtitle: "A" then "x" gives "A - x".
		title = initialTitle+" - "+subTitle;
		fireTitleChanged();
	}
	
	public String getTitle() {
		return title;
	}
	
	public final String initialTitle;
	private String title;
	
	private ArrayList<TitleListener> listeners = new ArrayList<TitleListener>();
	public void addTitleListener(TitleListener l) {
		listeners.add(l);
	}
	public void removeTitleListener(TitleListener l) {
		listeners.remove(l);
	}
	protected void fireTitleChanged() {
		for (TitleListener l : listeners) {
			l.titleChanged();
		}
	}
	
}
