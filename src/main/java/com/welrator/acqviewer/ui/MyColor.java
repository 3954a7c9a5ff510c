package com.welrator.acqviewer.ui;

import java.awt.Color;

/**
 * A colour whose components are given as shares of 255, so that a 0..255 value multiplied by one
 * of them gives that component of the colour at this intensity.
 */
public class MyColor {

	private double r;
	private double g;
	private double b;

	public MyColor(Color color) {
		r = color.getRed() / 255.0;
		g = color.getGreen() / 255.0;
		b = color.getBlue() / 255.0;
	}

	public double getR() {
		return r;
	}

	public double getG() {
		return g;
	}

	public double getB() {
		return b;
	}
}
