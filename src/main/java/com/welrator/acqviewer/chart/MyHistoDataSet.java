/*
 * Histogram dataset whose series are evenly spaced bins. Each Series keeps its values, a start
 * position and a bin width derived from the inclusive first and last positions. The X getters
 * compute bar edges from these, and getY returns the stored value. Both Y bounds are 0. addSeries
 * and setSeries fire a change event so attached charts redraw.
 */
package com.welrator.acqviewer.chart;

import java.util.ArrayList;

import org.jfree.data.xy.AbstractIntervalXYDataset;

/**
 * Une dataset d'histogramme.
 * 
 * 
 *
 */
public class MyHistoDataSet extends AbstractIntervalXYDataset {

	/**
	 * One series of bins; bin i runs from begin + i * interval to begin + (i + 1) * interval.
	 */
	private class Series{
		
		//le tableau des donnees
		private Number[] values;
		
		//l'etendue des valuer
		//allant du premier au dernier element
		private double begin;
		
		//l'interval entre chaque elements
		private double interval;
		
		private int fieldsCount;
		
		private String key;
		
		public Series(String key,Number[] values,double begin, double end){
			this.key = key;
			// Rejects a last position below the first; equal positions are allowed and give one
			// unit spread over all values.
			if(end - begin < 0){
				throw new IllegalArgumentException();
			}
			this.begin    = begin;
			this.fieldsCount = values.length;
			// The +1 makes end inclusive: begin 0, end 1023 and 1024 values give width 1.0, and
			// begin 0, end 9 and 5 values give width 2.0.
			this.interval = (end + 1 - begin)/fieldsCount;
			
			// The caller's array is kept without copying, so later writes to it show up in the
			// dataset.
			this.values = values;
		}
	}
	
	private ArrayList<Series> series = new ArrayList<>();
		
	public int addSeries(String key, Number[] values,double begin, double end){
		series.add(new Series(key, values, begin, end));
		fireDatasetChanged();
		// The new series is appended, so its index is the last one.
		return series.size()-1;
	}
	
	public void setSeries(int seriesIndex, String key,Number[] values,double begin, double end){
		// seriesIndex must already exist; ArrayList.set throws IndexOutOfBoundsException
		// otherwise.
		series.set(seriesIndex, new Series(key, values, begin, end));
		fireDatasetChanged();
	}
	
	@Override
	public int getSeriesCount() {
		return series.size();
	}

	@Override
	public String getSeriesKey(int seriesIndex) {
		return series.get(seriesIndex).key;
	}

	@Override
	public int getItemCount(int seriesIndex) {
		return series.get(seriesIndex).fieldsCount;
	}

	@Override
	public Number getX(int seriesIndex, int item) {
		Series s = series.get(seriesIndex);
		// Same as getStartX: the left edge of the bin.
		return new Double(s.begin + s.interval * item);
	}

	@Override
	public Number getY(int seriesIndex, int item) {
		Series s = series.get(seriesIndex);
		return s.values[item];
	}

	@Override
	public Number getEndX(int seriesIndex, int item) {
		Series s = series.get(seriesIndex);
		// Right edge of the bin, for example item 3 with begin 0 and width 1 gives 4.
		return new Double(s.begin + s.interval * (item + 1));
	}

	@Override
	public Number getEndY(int series, int item) {
		return new Double(0);
	}

	@Override
	public Number getStartX(int seriesIndex, int item) {
		Series s = series.get(seriesIndex);
		return new Double(s.begin + s.interval * item);
	}

	@Override
	public Number getStartY(int series, int item) {
		return new Double(0);
	}

}
