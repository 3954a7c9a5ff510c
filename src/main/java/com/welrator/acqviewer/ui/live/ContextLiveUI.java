package com.welrator.acqviewer.ui.live;

import com.welrator.acqviewer.acquisition.ContextChangedListener;
import com.welrator.acqviewer.acquisition.ImageContext;
import com.welrator.acqviewer.chart.HistogramFactory;
import com.welrator.acqviewer.ui.BackgroundImagePanel;

import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;

/**
 * GUI for the image context of the live mode acquisitions.
 */
@SuppressWarnings("serial")
public class ContextLiveUI extends JPanel {
    // Constants

    /** Top margin of the image panel. */
    public static final int TOP_MARGIN = 15;

    /** Bottom margin of the image panel. */
    public static final int BOTTOM_MARGIN = 15;

    /** Left margin of the image panel. */
    public static final int LEFT_MARGIN = 15;

    // Components

    /**
     * Model of the panel
     */
    private final ContextLiveModel model;

    /**
     * Panel showing an image
     */
    private BackgroundImagePanel imagePanel = new BackgroundImagePanel();

    /**
     * Title label.
     */
    private JLabel titleLabel = new JLabel();

    /**
     * Label shown when there is no context.
     */
    private JLabel noSelectionLabel = new JLabel("Waiting for acquistion");

    /**
     * Panel for the histogram chart.
     */
    private ChartPanel chartPanel = new ChartPanel(null);

    /**
     * Listener that update the UI with the model information when the model
     * change.
     */
    private ContextChangedListener listener = new ContextChangedListener() {
        // Runs on each model change. With a context it shows the chart, image and title; without
        // one it shows only the waiting label.
        public void contextChanged() {
            try {
                ImageContext context = model.getImageContext();

                // Update the histogram chart
                chartPanel.setChart(HistogramFactory.createHistogramChart(context
                        .getHistogram()));
                chartPanel.invalidate();
                // Update image
                imagePanel.setImage(context.getImage());
                // Must follow setImage, since the fit is computed from the new image's dimensions.
                resizeImage();
                // Show image and chart and hide other label
                chartPanel.setVisible(true);
                imagePanel.setVisible(true);
                titleLabel.setVisible(true);
                noSelectionLabel.setVisible(false);
                // Title
                titleLabel.setText(context.getTitle());
            } catch (NoSelectionException e) {
                // Hide image and chart and show other label
                chartPanel.setVisible(false);
                imagePanel.setVisible(false);
                titleLabel.setVisible(false);
                noSelectionLabel.setVisible(true);
            }
            // Force redraw of components
            revalidate();
        }
    };

    /**
     * Default constructor of the panel.
     * 
     * @param model
     *            Model to display
     */
    public ContextLiveUI(ContextLiveModel model) {
        super();

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);

        GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();
        // Horizontally, the chart, image and title share one centered column beside the waiting
        // label. GroupLayout skips invisible components by default, so only the visible set takes
        // space.
        hGroup.addGroup(layout
                .createParallelGroup()
                .addComponent(chartPanel,GroupLayout.Alignment.CENTER)
                .addComponent(imagePanel,GroupLayout.Alignment.CENTER)
                .addComponent(titleLabel,GroupLayout.Alignment.CENTER))
                .addComponent(noSelectionLabel);
        layout.setHorizontalGroup(hGroup);

        GroupLayout.ParallelGroup vGroup = layout.createParallelGroup();
        // Vertically, the chart sits above the image, which sits above the title.
        vGroup.addGroup(layout.createSequentialGroup()
            .addComponent(chartPanel)
            .addComponent(imagePanel)
            .addComponent(titleLabel))
            .addComponent(noSelectionLabel);
        layout.setVerticalGroup(vGroup);

        this.model = model;
        this.model.addContextChangedListener(listener);

        this.addComponentListener(new ComponentListener() {
            public void componentHidden(ComponentEvent e) {
            }

            public void componentMoved(ComponentEvent e) {
            }

            public void componentResized(ComponentEvent e) {
                // Refit the image whenever the panel size changes.
                resizeImage();
            }

            public void componentShown(ComponentEvent e) {
            }
        });
    }

    /**
     * Resize the image to fit the available space.
     */
    private void resizeImage() {
        // With no context there is nothing to fit, and the sizes are left as they were.
        try {
            ImageContext context = model.getImageContext();
            // Resize to fit the panel
            int maxHeight = (int) ((this.getHeight() - TOP_MARGIN - BOTTOM_MARGIN - titleLabel
                    .getHeight()) * 0.75); // Maximum height of the image

            // LEFT_MARGIN is applied on both sides.
            int maxWidth = this.getWidth() - 2 * LEFT_MARGIN; // Maximum width of
                                                                // the image

            double fRatioHeight = (double) maxHeight
                    / context.getImage().getHeight();
            double fRatioWidth = (double) maxWidth
                    / context.getImage().getWidth();
            // Scaling by the tighter of the two ratios keeps the aspect ratio. For example, with a
            // panel of 800x600, a title 20 high and an image of 1024x768, maxHeight is
            // (600-30-20)*0.75 = 412 and maxWidth is 770. The ratios are 0.536 and 0.752, so the
            // image becomes 549x412.
            double fRatio = Math.min(fRatioHeight, fRatioWidth);

            int height = (int) (fRatio * context.getImage().getHeight());
            int width = (int) (fRatio * context.getImage().getWidth());

            // Force height and width to be at minimum of 1
            height = Math.max(height, 1);
            // Before the panel is laid out its size is 0, which makes the limits negative; this
            // keeps the image at least 1x1.
            width = Math.max(width, 1);

            // The chart gets a third of maxHeight plus whatever height the image leaves unused. In
            // the example above that is 412/3 + 412 - 412 = 137.
            chartPanel.setMinimumSize(new Dimension(maxWidth,maxHeight/3+maxHeight-height));
            // Equal minimum and maximum sizes pin the size GroupLayout gives each component.
            imagePanel.setMinimumSize(new Dimension(width,height));
            chartPanel.setMaximumSize(new Dimension(maxWidth,maxHeight/3+maxHeight-height));
            imagePanel.setMaximumSize(new Dimension(width,height));

            chartPanel.revalidate();
            imagePanel.revalidate();
        } catch (NoSelectionException e) {
        }
    }
}
