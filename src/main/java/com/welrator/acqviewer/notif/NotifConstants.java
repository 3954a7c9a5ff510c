package com.welrator.acqviewer.notif;

/**
 * Constants for the com.welrator.acqviewer.notif package.
 */
public class NotifConstants {
	
	// Destination application
	public static final String DST_APP = "DST_APP";

	// Producer properties
	public static final String COMPONENT = "COMPONENT";
	
	// Commands received
	public static final String ID = "ID";
	public static final String SUB_COMPONENT = "SUB_COMPONENT";
	
	// Commands received from GUI
	public static final String APP_NAME = "ACQVIEWER";
	/**
	 * Property values are compared as exact, case-sensitive strings.
	 */
	public static final String CMD_CLOSE = "CLOSE";
	
	// Commands received from live acquisition
	public static final String LIVE_NAME = "MV_ACQ";
	public static final String LIVE_STARTED = "STARTED";
	public static final String LIVE_PIXEL = "PIXELS";
	public static final String LIVE_ELEMENT_LIST_UPDATED = "ELEMENT_LIST_UPDATED";
	public static final String LIVE_STOPPED = "STOPPED";
	public static final String LIVE_STATUS = "STATUS";
	public static final String LIVE_VIDEO = "VIDEO_PARAMS";

	// Commands received from multi-points acq
	public static final String MP_NAME = "ACQ_MULTI_POINTS";
	public static final String MP_POINT = "BEAM_POINT_POSITION";
	/**
	 * Same string as LIVE_STOPPED, so a dispatcher keyed on ID alone maps both to one executor.
	 */
	public static final String MP_STOP = "STOPPED";
	public static final String MP_POINT_SPECTRUM = "POINT_SPECTRUM";
	
	// Commands received from part by part auto-focus acq
	public static final String MFA_NAME = "MV_ACQ_BATCH"; 
	public static final String MFA_START_POINT = "START_STAGE_POINT";
	public static final String MFA_PHASE = "PHASE"; 
	public static final String MFA_POINT_ACQUIRED = "STAGE_POINT_ACQUIRED";
	/**
	 * "STOP", unlike the "STOPPED" used by the other acquisitions.
	 */
	public static final String MFA_STOP = "STOP";
	
	// Commands received from  hybrid acq
	public static final String CBA_NAME = "XM_HMX"; 
	/**
	 * This ID value carries its own CBA_ prefix, unlike the other acquisitions' IDs.
	 */
	public static final String CBA_START = "CBA_START"; 
	public static final String CBA_IMAGE = "CBA_IMAGE";
	public static final String CBA_STOP = "CBA_STOP"; 
	
	/**
	 * Holds constants only and is never instantiated.
	 */
	private NotifConstants() {}
}
