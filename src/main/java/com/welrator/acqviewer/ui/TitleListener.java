package com.welrator.acqviewer.ui;

/**
 * Notifie le changement d'un titre
 *
 */
public interface TitleListener {
	/**
	 * No value is passed; listeners read the new title from the model, as Main does.
	 */
	void titleChanged();

}
