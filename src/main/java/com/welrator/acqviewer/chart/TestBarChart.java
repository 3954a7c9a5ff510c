/*
 * Category bar-chart test with one row, "h1", and 50 columns 0 to 49. It starts with random values
 * from 0 to 99, drawn by a layered renderer in red with no gaps between bars. Each click on "ok"
 * writes new values from 0 to 49 into the same cells. DefaultCategoryDataset fires change events,
 * so the chart redraws.
 */
package com.welrator.acqviewer.chart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LayeredBarRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.RefineryUtilities;

public class TestBarChart {

	private static CategoryDataset createDataset(){
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		Random random = new Random();
		for (int i = 0; i < 50; i++) {
			// Each column key is unique here, so this adds one cell per column.
			dataset.addValue(random.nextInt(100),
					"h1", new Integer(i));
		}
		return dataset;
	}
	private static JFreeChart createChart(CategoryDataset dataset){
		JFreeChart chart = ChartFactory.createBarChart(
				"un barChart de test",
				"canal",
				"e/canal",
				dataset,
				PlotOrientation.VERTICAL,
				false,
				true,
				false);
		CategoryPlot plot = (CategoryPlot)chart.getPlot();
		plot.setDomainGridlinesVisible(true);
		// The value axis can be panned by dragging.
		plot.setRangePannable(true);
		plot.setRangeZeroBaselineVisible(true);
		
		//rend l'axe des y numerique	
		NumberAxis rangeAxis = (NumberAxis)plot.getRangeAxis();
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

		// Replaces the renderer that createBarChart installed, so the outline and colour settings
		// must target this new object.
		LayeredBarRenderer renderer = new LayeredBarRenderer();
		renderer.setDrawBarOutline(false);
		
		plot.setRenderer(renderer);
		
		// Series 0 is the only row, "h1".
		renderer.setSeriesPaint(0, new Color(255,0,0));
		
				
		CategoryAxis axe = chart.getCategoryPlot().getDomainAxis();
		// With the lower, upper and between-category margins all zero, the bars fill the whole
		// axis and touch each other.
		axe.setLowerMargin(0.0);
		axe.setCategoryMargin(0.0);
		axe.setUpperMargin(0.0);
		return chart;
	}
	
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
	 * The bar chart of the random values and its "ok" button, which draws new values.
	 */
	static JPanel createContent() {
		// Final so the listener can reach it; the cast inside the listener relies on createDataset
		// returning a DefaultCategoryDataset.
		final CategoryDataset dataset = createDataset();
		JFreeChart chart = createChart(dataset);
		ChartPanel chartPanel = new ChartPanel(chart);
		chartPanel.setMouseWheelEnabled(true);
		JPanel bigPanel = new JPanel();
		bigPanel.add(chartPanel, BorderLayout.NORTH);
		JButton ok = new JButton("ok");
		ok.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				Random random = new Random();
				// addValue on an existing row and column replaces that value, so the chart keeps
				// 50 bars while their heights change.
				for (int i = 0; i < 50; i++) {
					((DefaultCategoryDataset)dataset).addValue(random.nextInt(50),
							"h1", new Integer(i));
				}
			}
		});
		bigPanel.add(ok, BorderLayout.SOUTH);
		return bigPanel;
	}
}
