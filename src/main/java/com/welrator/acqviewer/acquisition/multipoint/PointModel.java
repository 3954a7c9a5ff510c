/*
 * Holds one beam point: its coordinates, whether it has been acquired, and its spectrum as a
 * histogram dataset. PointListener objects are told whenever it is marked acquired.
 */
package com.welrator.acqviewer.acquisition.multipoint;

import com.welrator.acqviewer.chart.MyHistoDataSet;

import java.util.ArrayList;

public class PointModel
{

	private int x;
	private int y;
	private boolean isAcquired;
	private MyHistoDataSet spectrum;

	public PointModel(int x, int y)
	{
		this.x = x;
		this.y = y;
		isAcquired = false;
		spectrum= new MyHistoDataSet();
		// Creates series 0 as a one-entry placeholder, because setSpectre always writes series 0.
		spectrum.addSeries("", new Integer[1], 0.0, 0.0);
	}

	public void acquired()
	{
		isAcquired = true;
		// Fires on every call, even if the point was already acquired.
		fireIsAcquireChanged();
	}

	public int getXCoord()
	{
		return x;
	}

	public int getYCoord()
	{
		return y;
	}

	public boolean isAcquired()
	{

		return isAcquired;
	}

	public void setSpectre(Double[] spectre, int nbEvCh)
	{
		// The x range runs from 0 to the channel count times nbEvCh; 1024 channels with nbEvCh 10
		// give 0 to 10240.
		spectrum.setSeries(0, "", spectre, 0.0, spectre.length*nbEvCh);

	}

	public MyHistoDataSet getSpectre()
	{
		return spectrum;
	}

	private ArrayList<PointListener> listeners = new ArrayList<PointListener>();

	public void addPointListener(PointListener l)
	{
		listeners.add(l);
	}

	public void removePointListener(PointListener l)
	{
		listeners.remove(l);
	}

	protected void fireIsAcquireChanged()
	{
		for (PointListener l : listeners)
			l.isAcquiredChanged();
	}

}
