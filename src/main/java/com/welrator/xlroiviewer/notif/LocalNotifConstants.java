package com.welrator.xlroiviewer.notif;

/**
 * Constants only; the command values are the keys NotifDispatcherFactory maps executors by.
 */
public class LocalNotifConstants {
	private LocalNotifConstants() {
	}
	
	//Commande ROI EMITTER
	public static final String CMD_DISPLAY_ROI_EMITTER = "MAXVIEW";
	
	//Commande permettant d'afficher les ROI du curseur 
	public static final String CMD_DISPLAY_ROI = "ROI_CURSOR";
	
	//Commande de fermeture de l'application
	public static final String CMD_CLOSE = "CLOSE";
    
	//Nom de l'application
	public static final String APP_NAME = "XL_ROI_VIEWER";
}
