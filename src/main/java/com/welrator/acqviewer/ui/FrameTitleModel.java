/*
 * Singleton holder of the window title that notifies registered title listeners whenever the title
 * is replaced.
 */
package com.welrator.acqviewer.ui;

import java.util.ArrayList;

public class FrameTitleModel {

	private static final FrameTitleModel THE_INSTANCE = new FrameTitleModel();
	
	public final static String BEGIN_TITLE = "MaxView AcqViewer";
	
	private String title;
	
	public static FrameTitleModel getInstance(){
		return THE_INSTANCE;
	}
	
	private FrameTitleModel() { 
		title = BEGIN_TITLE;
		// No listener can be registered yet at this point, so this call notifies nobody.
		fireTitleChanged();
	}
	
	public void setTitle(String title){
		// The argument is always appended to the fixed prefix; for example, "Run 3" becomes
		// BEGIN_TITLE followed by " - Run 3", and earlier suffixes are dropped.
		this.title = BEGIN_TITLE + " - " + title;
		fireTitleChanged();
	}
	
	public String getTitle(){
		return title;
	}
	
	/*
	 * Listener Managments
	 */
	
	private ArrayList<TitleListener> listeners = new ArrayList<TitleListener>();
	
	public void addTitleListener(TitleListener l){
		listeners.add(l);
	}
	
	public void removeTitleListener(TitleListener l){
		listeners.remove(l);
	}
	
	protected void fireTitleChanged(){
		for(TitleListener l :listeners) l.titleChanged();
	}
}
