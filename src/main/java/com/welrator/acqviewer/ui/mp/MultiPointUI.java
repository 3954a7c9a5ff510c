/*
 * The multipoint acquisition view: a spectrum chart on top, the acquisition image with one JPoint
 * per point model, and the title below. setCurrentAcquisition rebuilds the markers so that
 * m_aPoints index i matches acquisition point i, then registers listeners. Clicks on a marker
 * select that point and show its spectrum, and resizeImage splits the vertical space between image
 * and chart on every resize.
 */
package com.welrator.acqviewer.ui.mp;

import com.welrator.acqviewer.acquisition.Acquisition;
import com.welrator.acqviewer.acquisition.ContextChangedListener;
import com.welrator.acqviewer.acquisition.multipoint.AcqMultiPoint;
import com.welrator.acqviewer.acquisition.multipoint.MultiPointListener;
import com.welrator.acqviewer.acquisition.multipoint.PointModel;
import com.welrator.acqviewer.chart.HistogramFactory;
import com.welrator.acqviewer.ui.AcqUI;
import com.welrator.acqviewer.ui.BackgroundImagePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jfree.chart.ChartPanel;

public class MultiPointUI extends AcqUI {

	public static final Color SELECTED_COLOR = Color.GREEN;
	public static final Color ACQUIRE_COLOR = Color.ORANGE;
	public static final Color DEFAULT_COLOR = Color.BLUE;

	private ChartPanel m_chartPanel = new ChartPanel(null);

	private BackgroundImagePanel m_imagePanel = new BackgroundImagePanel();

	private JLabel m_titleLabel = new JLabel();

	private AcqMultiPoint m_acq;

	/**
	 * Kept in the same order as m_acq.getPoints(); setColor, pointsChanged and the click handler
	 * all rely on these indexes matching.
	 */
	private ArrayList<JPoint> m_aPoints = new ArrayList<JPoint>();

	private ContextChangedListener m_contextListener = new ContextChangedListener() {

		@Override
		public void contextChanged() {
		}
	};

	private ListSelectionListener m_titleListener = new ListSelectionListener() {
		@Override
		public void valueChanged(ListSelectionEvent e) {
		}
	};

	private MultiPointListener m_multiPointListener = new MultiPointListener() {

		@Override
		public void pointAdded() {
			// The new model is taken to be the last one in the acquisition's list.
			int lastIndex = m_acq.getPoints().size() - 1;
			PointModel pointModel = m_acq.getPoints().get(lastIndex);
			JPoint point = new JPoint(pointModel);
			setColor(point, lastIndex);
			m_aPoints.add(point);
			m_imagePanel.add(point);
			// Revalidating makes MultiPointLayout run again, so the new marker gets its position.
			point.revalidate();
		}

		@Override
		public void pointRemoved() {
		}

		@Override
		public void pointsChanged(int pointIndex) {
			// Recolours the changed marker and shows that point's spectrum in the chart.
			setColor(m_aPoints.get(pointIndex), pointIndex);
			m_chartPanel.setChart(HistogramFactory
					.createSpectrumChart(m_acq.getPoints().get(pointIndex)
							.getSpectre()));
			m_chartPanel.invalidate();
		}
	};

	public MultiPointUI() {
		m_imagePanel.setLayout(new MultiPointLayout());

		m_imagePanel.addMouseListener(new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				
				// getComponentAt returns the panel itself when no child is hit, so only clicks on
				// a marker change the selection.
				Component c = m_imagePanel.getComponentAt(e.getPoint());
				if (c instanceof JPoint) {
					JPoint p = (JPoint) c;
					m_acq.setSelectedPointIndex(m_aPoints.indexOf(p));
					// The index is read back from the acquisition, not taken from indexOf, so the
					// chart follows whatever selection the model actually keeps. A negative value
					// leaves the chart as it is.
					int selected = m_acq.getSelectedPointIndex();
					if (selected >= 0) {
						m_chartPanel.setChart(HistogramFactory
								.createSpectrumChart(m_acq.getPoints()
										.get(selected).getSpectre()));
						m_chartPanel.invalidate();
					}
				}
			}
		});

		// create layout
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);

		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);

		// Horizontally, all three components are centred in one column. Vertically they stack
		// chart, image, title, and resizeImage pins the chart and image heights.
		GroupLayout.ParallelGroup hGroup = layout.createParallelGroup();
		hGroup.addComponent(m_chartPanel, GroupLayout.Alignment.CENTER)
				.addComponent(m_imagePanel, GroupLayout.Alignment.CENTER)
				.addComponent(m_titleLabel, GroupLayout.Alignment.CENTER);

		layout.setHorizontalGroup(hGroup);

		GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();
		vGroup.addComponent(m_chartPanel).addComponent(m_imagePanel)
				.addComponent(m_titleLabel);
		layout.setVerticalGroup(vGroup);

		addComponentListener(new ComponentListener() {

			@Override
			public void componentShown(ComponentEvent e) {

			}

			@Override
			public void componentResized(ComponentEvent e) {
				resizeImage();
			}

			@Override
			public void componentMoved(ComponentEvent e) {
			}

			@Override
			public void componentHidden(ComponentEvent e) {
			}
		});
	}

	@Override
	public void setCurrentAcquisition(Acquisition acq) {
		// Listeners come off the previous acquisition first, so its events no longer reach these
		// components.
		unregister();

		m_aPoints.clear();
		m_imagePanel.removeAll();

		if (acq == null) {
			m_imagePanel.setImage(null);
			// With no acquisition there are no markers, and MultiPointLayout centres this label.
			m_imagePanel.add(new JLabel("Waiting for acquisition"));
			m_titleLabel.setText("");
			return;
		} else {
			m_acq = (AcqMultiPoint) acq;
			m_imagePanel.setImage(m_acq.getImage());
			m_titleLabel.setText(m_acq.getTitle());

			int i=0;
			for (PointModel model : m_acq.getPoints()) {
				JPoint point = new JPoint(model);
				setColor(point, i);
				m_aPoints.add(point);
				m_imagePanel.add(point);
				i++;
			}

			// Listeners are added only after the markers exist, so events index into a complete
			// m_aPoints.
			register();

			resizeImage();
			repaint();
		}
	}

	private void unregister() {
		if (m_acq == null)
			return;

		m_acq.removeContextChangedListener(m_contextListener);
		m_acq.removeMultiPointListener(m_multiPointListener);
		m_acq.getSelectionModel().removeListSelectionListener(m_titleListener);
	}

	private void setColor(JPoint point, int index) {
		// Selected points are green. Otherwise acquired points use DEFAULT_COLOR (blue), and
		// points not yet acquired use ACQUIRE_COLOR (orange).
		if (m_acq.getSelectionModel().isSelectedIndex(index)) {
			point.setForeground(SELECTED_COLOR);
		}
		else {
			if (point.getModel().isAcquired())
				point.setForeground(DEFAULT_COLOR);
			else
				point.setForeground(ACQUIRE_COLOR);
		}
	}
	
	private void register() {
		m_acq.addContextChangedListener(m_contextListener);
		m_acq.addMultiPointListener(m_multiPointListener);
		m_acq.getSelectionModel().addListSelectionListener(m_titleListener);
	}

	protected void resizeImage() {
		if (m_acq == null)
			return;

		// 15 pixels of margin above and below, plus the title, are removed, and the image may take
		// 75% of what is left. The chart gets the other quarter, which is a third of maxHeight.
		int maxHeight = (int) ((getHeight() - 15 - 15 - m_titleLabel
				.getHeight()) * 0.75);
		int maxWidth = getWidth() - 30;

		double fRatioHeight = (double) maxHeight
				/ m_acq.getImage().getHeight();
		double fRatioWidth = (double) maxWidth
				/ m_acq.getImage().getWidth();
		// The smaller ratio keeps the image's aspect ratio. At 630x530 with a 20-pixel title,
		// maxHeight is 360 and maxWidth 600. An 800x600 image gives a ratio of 0.6, so 480x360,
		// and the chart is 120 high.
		double fRatio = Math.min(fRatioHeight, fRatioWidth);

		int height = (int) (fRatio * m_acq.getImage().getHeight());
		int width = (int) (fRatio * m_acq.getImage().getWidth());

		height = Math.max(height, 1);
		width = Math.max(width, 1);

		// Any height the image does not use goes to the chart. A 1200x400 image in the same space
		// is 600x200, so the chart becomes 120+160 = 280 high.
		m_chartPanel.setMinimumSize(new Dimension(maxWidth, maxHeight / 3
				+ maxHeight - height));
		m_imagePanel.setMinimumSize(new Dimension(width, height));
		m_chartPanel.setMaximumSize(new Dimension(maxWidth, maxHeight / 3
				+ maxHeight - height));
		// Equal minimum and maximum sizes fix these components in the GroupLayout.
		m_imagePanel.setMaximumSize(new Dimension(width, height));

		m_chartPanel.revalidate();
		m_imagePanel.revalidate();
	}
}
