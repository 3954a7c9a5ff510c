/*
 * Builds the content panels of the two demo chart windows. Each panel is expected to hold a chart
 * panel at index 0 and an ok button at index 1. The tests check the dataset's size and value range
 * and that clicking the button replaces the values in the same dataset object.
 */
package com.welrator.acqviewer.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.xy.XYDataset;
import org.junit.Test;

/**
 * The content of the two chart windows, as their main builds it; "ok" draws new random values.
 */
public class ChartWindowsTest {

	/**
	 * Reads series 0 in item order, so the lists taken before and after a click can be compared
	 * with equals.
	 */
	private static List<Number> values(XYDataset dataset) {
		List<Number> values = new ArrayList<Number>();
		for (int i = 0; i < dataset.getItemCount(0); i++) {
			values.add(dataset.getY(0, i));
		}
		return values;
	}

	/**
	 * Reads row 0 across every column, the only row checked here.
	 */
	private static List<Number> values(CategoryDataset dataset) {
		List<Number> values = new ArrayList<Number>();
		for (int i = 0; i < dataset.getColumnCount(); i++) {
			values.add(dataset.getValue(0, i));
		}
		return values;
	}

	@Test
	public void histogramOfRandomChannelsRedrawsOnOk() {
		JPanel content = Main.createContent();
		XYDataset dataset = ((ChartPanel) content.getComponent(0)).getChart().getXYPlot().getDataset();
		List<Number> before = values(dataset);
		assertEquals(1024, before.size());
		// X runs from 0 to 1023, one item per channel.
		assertEquals(1023.0, dataset.getXValue(0, 1023), 0);
		((JButton) content.getComponent(1)).doClick();
		List<Number> after = values(dataset);
		assertEquals(1024, after.size());
		// With 1024 random values, drawing the same list twice is not expected, so any redraw
		// shows up as a difference.
		assertFalse(before.equals(after));
		for (Number value : after) {
			assertTrue(value.intValue() >= 0 && value.intValue() < 100);
		}
	}

	@Test
	public void barChartOfRandomValuesRedrawsOnOk() {
		JPanel content = TestBarChart.createContent();
		CategoryDataset dataset = ((ChartPanel) content.getComponent(0)).getChart().getCategoryPlot().getDataset();
		List<Number> before = values(dataset);
		assertEquals(50, before.size());
		((JButton) content.getComponent(1)).doClick();
		List<Number> after = values(dataset);
		// The click keeps 50 columns, so the values are redrawn in place and not appended.
		assertEquals(50, dataset.getColumnCount());
		assertFalse(before.equals(after));
		for (Number value : after) {
			assertTrue(value.intValue() >= 0 && value.intValue() < 50);
		}
	}
}
