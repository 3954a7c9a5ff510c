/*
 * Wraps the platform's system look and feel, created by reflection from its class name. It
 * forwards the description, ID, name and support flags, and adds a "PointUI" entry to its
 * defaults.
 */
package com.welrator.acqviewer.ui;

import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/*
 * Look and feel du système, complété par l'UI par défaut des points.
 */
public class MySystemLookAndFeel extends javax.swing.LookAndFeel {
	
	LookAndFeel systemLookAndFeel ;

	@SuppressWarnings("unchecked")
	public MySystemLookAndFeel() throws ClassNotFoundException, InstantiationException, IllegalAccessException 
	{	
		Class<LookAndFeel> lookAndFeelClass =
			(Class<LookAndFeel>) Class.forName(UIManager.getSystemLookAndFeelClassName());
		// Construction fails with the declared checked exceptions if the system class cannot be
		// loaded or instantiated.
		systemLookAndFeel = lookAndFeelClass.newInstance();
	}
	
	@Override
	public String getDescription() {
		return systemLookAndFeel.getDescription();
	}

	@Override
	public String getID() {
		
		return systemLookAndFeel.getID();
	}

	@Override
	public String getName() {
		
		return systemLookAndFeel.getName();
	}

	@Override
	public boolean isNativeLookAndFeel() {
		
		return systemLookAndFeel.isNativeLookAndFeel();
	}

	@Override
	public boolean isSupportedLookAndFeel() {
	
		return systemLookAndFeel.isSupportedLookAndFeel();
	}
	
	
	@Override
	public UIDefaults getDefaults()
	{
		UIDefaults	defaults = systemLookAndFeel.getDefaults();
		// Maps the "PointUI" ID to DefaultPointUI so UIManager lookups for that ID resolve to it.
		defaults.put("PointUI", "com.welrator.acqviewer.ui.mp.DefaultPointUI");
		return defaults;
	}
	
	
	
}
