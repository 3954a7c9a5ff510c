/*
 * Maps acquisition type names to creators and decides which incoming messages may start a new
 * acquisition. The static block registers one AcquisitionCreator per type and fills the list of
 * component-plus-ID keys. createAcquisition looks a type up and builds a fresh instance, while
 * canCreate tests a message against that list.
 */
package com.welrator.acqviewer.acquisition;

import com.welrator.acqviewer.acquisition.contrastBrightnessAuto.AcqCBA;
import com.welrator.acqviewer.acquisition.live.AcqLive;
import com.welrator.acqviewer.acquisition.mfa.AcqMFA;
import com.welrator.acqviewer.acquisition.multipoint.AcqMultiPoint;
import com.welrator.acqviewer.notif.MessageData;
import com.welrator.acqviewer.ui.AcqListModel;

import java.util.ArrayList;
import java.util.HashMap;

public class AcquisitionFactory
{
	private static final HashMap<String, AcquisitionCreator> creators = new HashMap<String, AcquisitionCreator>();
	private static ArrayList<String> messageCreator;
	
	static{
		// VIDEO ACQ
		creators.put("MV_ACQ", new AcquisitionCreator()
		{
			@Override
			public Acquisition createAcquisition(long beginTime)
			{
				return new AcqLive(beginTime);
			}
		});
		// MULTI POINT ACQ
		creators.put("ACQ_MULTI_POINTS", new AcquisitionCreator()
		{
			@Override
			public Acquisition createAcquisition(long beginTime)
			{
				AcqMultiPoint acq = new AcqMultiPoint(beginTime);
				
				try
				{
					// Seeds the new multi-point acquisition with the last video image; if the list
					// model throws IllegalStateException, the acquisition is still returned, just
					// without that image.
					acq.setVideoImage(AcqListModel.getInstance().getLastVideoImage());
					
				}
				catch(IllegalStateException e) {}
				
				return acq;
			}
		});
		// MFA ACQ
		creators.put("MV_ACQ_BATCH", new AcquisitionCreator()
		{
			@Override
			public Acquisition createAcquisition(long beginTime)
			{
				return new AcqMFA(beginTime);
			}
		});
		// CBA
		creators.put("XM_HMX", new AcquisitionCreator()
		{
			@Override
			public Acquisition createAcquisition(long beginTime)
			{
				return new AcqCBA(beginTime);
			}
		});
		
		// component + message id pairs that may start a new acquisition
		messageCreator = new ArrayList<String>();
		messageCreator.add("MV_ACQPIXELS");
		messageCreator.add("MV_ACQSTARTED");
		messageCreator.add("ACQ_MULTI_POINTSBEAM_POINT_POSITION");
		messageCreator.add("MV_ACQ_BATCHSTART_STAGE_POINT");
		messageCreator.add("MV_ACQ_BATCHPHASE");
		messageCreator.add("XM_HMXCBA_IMAGE");
		messageCreator.add("XM_HMXCBA_START");
	}
		
	public static Acquisition createAcquisition(String acqName, long beginTime) throws IllegalArgumentException
	{
		// Unknown type names, including null, raise IllegalArgumentException instead of returning
		// null.
		if(!creators.containsKey(acqName))
		{
			throw new IllegalArgumentException("this acquisition type doesn't exist");
		}
		
		return creators.get(acqName).createAcquisition(beginTime);
	}
	
	public static boolean isAcquisitionType(String acqName)
	{
		return creators.containsKey(acqName);
	}
	
	public static boolean canCreate(MessageData msg)
	{
		String id = msg.properties.get("ID");
		String name = msg.properties.get("COMPONENT");
		
		// Component and ID are joined with no separator. For example, COMPONENT XM_HMX and ID
		// CBA_START give XM_HMXCBA_START, which is listed, while a CBA_STOP message gives
		// XM_HMXCBA_STOP, which is not.
		return messageCreator.contains(name + id);
	}
}
