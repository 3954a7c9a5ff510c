/*
 * Holds one ROI request behind getters only, along with static helpers that build its title,
 * colour, XLD path and line name. It also holds the process-wide deque through which requests
 * reach the rendering worker.
 */
package com.welrator.xlroiviewer;

import com.samx.xmas.service.ServiceAccess;

import fr.cantor.commore.util.Out;

import java.awt.Color;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public class ROIInfo {
	
	/**
	 * Unbounded and shared between the producers and the worker in Main; LinkedBlockingDeque lets
	 * addLast and take run on different threads without extra locking.
	 */
	private static final BlockingDeque<ROIInfo> blockingDeque = new LinkedBlockingDeque<ROIInfo>();
	private String XLProjectPath;
	private int pointNumber;
	private int NRA;
	private String line;
	private String label;
	private int channelStart;
	private int channelCount;
	private Color color;
	private String XLDPath;
	
	public static BlockingDeque<ROIInfo> getBlockingdeque() {
		return blockingDeque;
	}

	public ROIInfo(String XLProjectPath, int pointNumber, int NRA, String line, String label, int channelStart, int channelCount, Color color, String XLDPath) {
		super();
		this.XLProjectPath = XLProjectPath;
		this.pointNumber = pointNumber;
		this.NRA = NRA;
		this.line = line;
		this.label = label;
		this.channelStart = channelStart;
		this.channelCount = channelCount;
		this.color = color;
		this.XLDPath = XLDPath;
	}

	public String getXLProjectPath() {
		return XLProjectPath;
	}

	public int getPointNumber() {
		return pointNumber;
	}

	public int getNRA() {
		return NRA;
	}

	public String getLine() {
		return line;
	}

	public String getLabel() {
		return label;
	}

	public int getChannelStart() {
		return channelStart;
	}

	public int getChannelCount() {
		return channelCount;
	}

	public Color getColor() {
		return color;
	}

	public String getXLDPath() {
		return XLDPath;
	}

	/**
	 * Keeps the text after the last backslash and shows the point 1-based, so C:\p\a.xlp, point 0
	 * and energies 1.5 and 2.0 give "a.xlp - Pt1 - [1.5keV - 2.0keV]". A path without a backslash
	 * is used whole.
	 */
	public static String buildTitle(String xlprojectPath, int pointNumber, double nrjLow, double nrjHigh) {
		return xlprojectPath.substring(xlprojectPath.lastIndexOf('\\')+1) + " - Pt" + (pointNumber+1) + " - [" + nrjLow + "keV - " + nrjHigh + "keV]";
	}

	/**
	 * The server returns the colour as BGR with red in the low byte, so 0x0000FF yields pure red.
	 * Any failure in either call returns white instead.
	 */
	public static Color getElementColor(int NRA) {
		Color refColor;
		try {
			Out<String> name = new Out<>();
			Out<Integer> bgr = new Out<>();
			Out<Boolean> b = new Out<>();
			ServiceAccess.getDbLocal().XmasGrfGetROIColor("", NRA, bgr, b);
			int bgrColor = bgr.get();
			refColor = new Color(bgrColor & 0xff , (bgrColor>>8) & 0xff , (bgrColor>>16) & 0xff);
			ServiceAccess.getPxmLib().cmrXmasElementSymbol(NRA, name);
		} catch (Exception e) {
			refColor = Color.WHITE;
			e.printStackTrace();
		}
		return refColor;
	}

	/**
	 * Keeps the directory with its trailing backslash and appends Pt, the point as given, and
	 * \Main, so C:\p\a.xlp and point 0 give C:\p\Pt0\Main.
	 */
	public static String buildXLDFilePath(String xlprojectPath, int pointNumber) {
		String xlprojectDirectory = xlprojectPath.substring(0, xlprojectPath.lastIndexOf('\\')+1);
		return xlprojectDirectory + "Pt" + pointNumber + "\\Main";
	}

	/**
	 * Index 0 to 5 maps to the K, L and M alpha and beta lines in that order; any other index
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static String getLineName(int line) {
		String[] aLines = {
				 "K\u03B1"
				 , "K\u03B2"
				 , "L\u03B1"
				 , "L\u03B2"
				 , "M\u03B1"
				 , "M\u03B2" 
				 };
		return aLines[line];
	}

	
	
}
