/*
 * Singleton holding two maps from command name to Executor, both filled once in the private
 * constructor while the class initializes. In the application map, the close command ends the
 * process. In the general map, the ROI cursor command parses a message's properties, derives the
 * file path, colour, title and line name through ROIInfo helpers, and appends a new ROIInfo to
 * ROIInfo's shared deque.
 */
package com.welrator.xlroiviewer.notif;

import com.welrator.acqviewer.acquisition.Executor;
import com.welrator.acqviewer.notif.MessageData;
import com.welrator.xlroiviewer.ROIInfo;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public class NotifDispatcherFactory {

	private NotifDispatcherFactory() {
		// Field initializers run before this body, so the application map already exists here.
		applicationNotifDispatcher.put(LocalNotifConstants.CMD_CLOSE, new Executor() {
			public void execute(MessageData data) {
				System.exit(0);
			}
		});
		
		generalNotifDispatcher = new HashMap<String, Executor>();
		generalNotifDispatcher.put(LocalNotifConstants.CMD_DISPLAY_ROI, new Executor() {
			@Override
			public void execute(MessageData data) {
				// Each property must be a numeric String; otherwise the parse throws and no ROIInfo
				// is queued.
				String xlprojectPath = data.properties.get("XLPROJECT_PATH");
				int pointNumber = Integer.parseInt(data.properties.get("POINT_NUMBER"));
				int channelStart = Integer.parseInt(data.properties.get("CHANNEL_START"));
				int channelCount = Integer.parseInt(data.properties.get("CHANNEL_COUNT"));
				int NRA = Integer.parseInt(data.properties.get("NRA"));
				int line = Integer.parseInt(data.properties.get("LINE"));				
				double nrjLow = Double.parseDouble(data.properties.get("NRJ_LOW"));
				double nrjHigh = Double.parseDouble(data.properties.get("NRJ_HIGH"));
				
				String XLDFilePath = ROIInfo.buildXLDFilePath(xlprojectPath, pointNumber);
				Color refColor = ROIInfo.getElementColor(NRA);
				String newTitle = ROIInfo.buildTitle(xlprojectPath, pointNumber, nrjLow, nrjHigh);
				String lineName = ROIInfo.getLineName(line);

				// addLast puts this entry after any already queued, keeping messages in arrival
				// order.
				ROIInfo.getBlockingdeque().addLast(new ROIInfo(xlprojectPath, pointNumber, NRA,
						lineName, newTitle, channelStart, channelCount, refColor, XLDFilePath));
			}
		});
	}

	private final Map<String, Executor> applicationNotifDispatcher = new HashMap<String, Executor>();
	/**
	 * Returns the live map, so callers can add or replace handlers in it.
	 */
	public Map<String, Executor> getApplicationNotificationListener() {
		return applicationNotifDispatcher;
	}
	
	private final Map<String, Executor> generalNotifDispatcher;
	public Map<String, Executor> getGeneralNotificationListener() {
		return generalNotifDispatcher;
	}
	
	/**
	 * Created eagerly at class initialization, so both maps are filled before getInstance can
	 * return.
	 */
	private static NotifDispatcherFactory dispatcherFactory = new NotifDispatcherFactory();
	public static NotifDispatcherFactory getInstance() {
		return dispatcherFactory;
	}
}
