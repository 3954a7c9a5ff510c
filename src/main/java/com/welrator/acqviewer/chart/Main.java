/*
 * Test window that shows a random 1024-channel histogram above an "ok" button. Each click swaps
 * series 0 for new random values, and the dataset's change event makes the chart redraw.
 */
package com.welrator.acqviewer.chart;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.ui.RefineryUtilities;

public class Main {
	
	private static final int CHANNEL_COUNT = 1024;

	
	public static void main(String[] args) {
		
		JFrame frame = new JFrame();
		frame.setSize(600,600);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setTitle("testage");
		
		frame.getContentPane().add(createContent());
		
		
		RefineryUtilities.centerFrameOnScreen(frame);
		frame.setVisible(true);
	}
	
	/**
	 * The chart of the random channels and its "ok" button, which draws new values.
	 */
	static JPanel createContent() {
		// Final so the button listener can capture it; this same instance backs the chart, which
		// is what lets setSeries below refresh the display.
		final MyHistoDataSet dataset = HistogramFactory.createRandomDataset(CHANNEL_COUNT,"point1");
		
		// Built with ChartFactory directly rather than HistogramFactory.createChart, so the plot
		// keeps the default renderer styling.
		final JFreeChart chart = ChartFactory.createHistogram(
				"",
				"canal",
				"e/canal",
				dataset, 
				PlotOrientation.VERTICAL, 
				false, 
				true, 
				false);
		
		ChartPanel chartPanel = new ChartPanel(chart);
		// Lets the mouse wheel zoom the chart.
		chartPanel.setMouseWheelEnabled(true);


		
		JPanel bigPanel = new JPanel();
		bigPanel.add(chartPanel, BorderLayout.NORTH);
		JButton ok = new JButton("ok");
		ok.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				Double[] values = new Double[CHANNEL_COUNT];
				Random random = new Random();
				for (int i = 0; i < CHANNEL_COUNT; i++) {
					values[i] = (double)random.nextInt(100);
				}
				
				int firstCanal = 0;
				int lastCanal = CHANNEL_COUNT - firstCanal - 1;
				// Replaces series 0 in place, renamed "Point 2", and fires a dataset change so the
				// chart repaints without being rebuilt.
				dataset.setSeries(0, "Point 2", values,firstCanal, lastCanal);
			}
		});
		bigPanel.add(ok, BorderLayout.SOUTH);
		return bigPanel;
	}
	
}
