/*
 * Holds process-wide settings: connection endpoints taken from a probe configuration bean, and a
 * small set of tuning properties kept in an XML file in the executable directory that the service
 * reports. The properties load lazily on the first getPropertie call. That call fills any missing
 * keys with built-in defaults and writes them back to the file. Static helpers format timestamps,
 * show the connection error dialog and convert BGR colour integers.
 */
package com.welrator.acqviewer.ui;

import com.samx.xmas.service.ServiceAccess;

import fr.cantor.commore.CommoreExecutionException;
import fr.cantor.commore.CommoreInternalException;
import fr.cantor.commore.util.Out;
import fr.cantor.tools.ConfigBean;
import fr.cantor.tools.ConfigHelper;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Singleton class which init all constantes and stockage one instance 
 * of the properties for the AcqViewer ( maxAcquisition, ...)
 */
public class Config {

	public final static Color BORDER_COLOR = new Color(100,124,145);

	/**
	 * Property keys; each has a built-in default in defaultValues, used when the file lacks the
	 * key or cannot be read.
	 */
	public final static String MAX_ACQUISITION = "Max_Acquisition";		//
	public final static String MFA_MAX_POINT = "Max_Point_MFA";			// Properties
	public final static String UNIQUE_INSTANCE_PORT = "instance_port";	//
	
	private static final String DEFAULT_MAX_ACQUISITION = "5";
	private static final String DEFAULT_MFA_MAX_POINT = "5";
	private static final String DEFAULT_UNIQUE_INSTANCE_PORT = "12345";
	
	private Properties prop = new Properties();
	private HashMap<String, String> defaultValues = new HashMap<String, String>();
	
	private static final String PROPERTIES_NAME = "AcqViewerProperties.xml";
	
	/**
	 * Built at class initialisation, so the probe configuration is fetched as soon as Config is
	 * first used.
	 */
	private static final Config THE_INSTANCE = new Config();
	
	public static Config getInstance(){
		return THE_INSTANCE;
	}

	private boolean isPropertiesInit;
	private ConfigBean m_configBean;
	
	private Config(){
		
		isPropertiesInit = false;
		// This bean supplies the host and port values returned by the notification and application
		// server getters below.
		m_configBean = ConfigHelper.getProbeConfig();
		ConfigHelper.storeConfig(m_configBean);
	}
	
	/*
	 * Util
	 */
	
	public static String timestampToString(long timestamp) {
		StringBuilder builder = new StringBuilder();

		Calendar snd = new GregorianCalendar();
		// Timestamps are in seconds, hence the conversion to milliseconds; the fields are read in
		// the default time zone.
		snd.setTimeInMillis(timestamp * 1000);
		int sndH = snd.get(Calendar.HOUR_OF_DAY);
		int sndM = snd.get(Calendar.MINUTE);
		int sndS = snd.get(Calendar.SECOND);

		// Zero-pads each field; for example, hour 9, minute 5 and second 7 become "09:05:07".
		String strH = (sndH < 10) ? "0" + String.valueOf(sndH) : String.valueOf(sndH);
		String strM = (sndM < 10) ? "0" + String.valueOf(sndM) : String.valueOf(sndM);
		String strS = (sndS < 10) ? "0" + String.valueOf(sndS) : String.valueOf(sndS);

		builder.append(strH + ":" + strM + ":" + strS);
		return builder.toString();
	}
	
	/*
	 * properties
	 */
	
	public static String getSamXDirExe(){
		Out<String> out = new Out<String>();
		try{
			// Any failure to reach the service shows the connection dialog and ends the process
			// with status 1, so callers never continue without a directory.
			ServiceAccess.getConfig().XmasGetDirExe(out);
			
		}catch (CommoreInternalException e){
			CommoreErrorMessage(null);		
			System.exit(1);
		}catch (CommoreExecutionException e){
			CommoreErrorMessage(null);			
			System.exit(1);
		}catch  (Exception e){
			
			System.out.println(e);
			CommoreErrorMessage(null);			
			System.exit(1);		
		}
		return out.get();
	}
	
	private void checkInitProperties(){
		
		// The flag is set before loading, so an IOException is never retried; later lookups then
		// fall back to the defaults.
		if(isPropertiesInit) return;		
		isPropertiesInit = true;
		
		constructDefaultValues();
	
		try{
			File f = new File(getSamXDirExe() + "/" + PROPERTIES_NAME);
			
			// A missing file is created empty, so every default is then added and the file is
			// written.
			if(false == f.exists()){
				f.createNewFile();
				
			}else{
				FileInputStream inStream = new FileInputStream(f);			
				prop.loadFromXML(inStream);
			}
		
			boolean propertiesAdded = false;
			
			for(String key : defaultValues.keySet()){
				if(!prop.containsKey(key)){
					prop.setProperty(key, defaultValues.get(key));
					propertiesAdded = true;
				}
			}
			
			// The file is rewritten only when a key was missing, so a complete file is left
			// untouched.
			if(propertiesAdded){
				FileOutputStream oStream = new FileOutputStream(f);
				prop.storeToXML(oStream, "Properties fot AcqViewer");
				oStream.close();
			}
			
		}catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void constructDefaultValues(){
		defaultValues.put(MAX_ACQUISITION, DEFAULT_MAX_ACQUISITION);
		defaultValues.put(MFA_MAX_POINT, DEFAULT_MFA_MAX_POINT);
		defaultValues.put(UNIQUE_INSTANCE_PORT, DEFAULT_UNIQUE_INSTANCE_PORT);
	}
	
	public String getPropertie(String propertieName){
		checkInitProperties();
		
		// Also falls back to the built-in default, which covers keys that a failed load left
		// unset; a name with no default yields null.
		return prop.getProperty(propertieName, defaultValues.get(propertieName));
	}
	
	public static void CommoreErrorMessage(JFrame parent){
		JOptionPane.showMessageDialog(parent,
				"Unable to connect to Cmr Server.\nChek if CmrServer is started and retry to launche AcqViewer",
				"Connection Error", JOptionPane.ERROR_MESSAGE);
	}
	
	public String getActiveMQHost(){
			return m_configBean.getNotificationHost();
		}
	
	public int getActiveMQPort(){
		return m_configBean.getNotificationPort();
	}
	
	public String getXmasServerHost() {
		return m_configBean.getApplicationHost();
	}
	
	public int getXmasServerPort() {
		return m_configBean.getCommandPort();
	}
	
	public static Color BGRColorToJavaColor(int BGRColorNumber){
		// The lowest byte becomes red, the next green and the third blue; for example, 0xFF0000
		// gives pure blue.
		return new Color((BGRColorNumber & 0xFF) , (BGRColorNumber >> 8 & 0xFF), (BGRColorNumber >> 16 & 0xFF));
	}
}
