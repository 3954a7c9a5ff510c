package com.welrator.acqviewer.ui.live;

import com.welrator.acqviewer.acquisition.Acquisition;
import com.welrator.acqviewer.acquisition.live.AcqLive;
import com.welrator.acqviewer.ui.InformationPanel;
import com.welrator.acqviewer.ui.Processor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.HashMap;

import javax.swing.JLabel;

/**
 * Information panel of the live mode. Display information about the current
 * acquisition.
 * 
 *
 */
@SuppressWarnings("serial")
public class InformationPanelLive extends InformationPanel
{
    /** Text of the frame count label. */
    private static final String FRAME_COUNT_LABEL = " Frame count : ";

    /** Text of the pixel average label. */
    private static final String PIXEL_AVG_LABEL = " Pixel average : ";

    /** Text of the pixel time label. */
    private static final String PIXEL_TIME_LABEL = " Pixel time (\u00b5s) : ";

    /** Text of the size label. */
    private static final String SIZE_LABEL = " Size : ";

    /** The set of processors that update the information UI. */
    private HashMap<String, Processor> updaters =
            new HashMap<String, Processor>();

    /** The frame count label component. */
    private JLabel frameCountLabel = new JLabel(FRAME_COUNT_LABEL);

    /** The frame count value in the UI. */
    private JLabel frameCountValue = new JLabel();

    /** The pixel average label component. */
    private JLabel pixelAvgLabel = new JLabel(PIXEL_AVG_LABEL);

    /** The pixel average value in the UI. */
    private JLabel pixelAvgValue = new JLabel();

    /** The pixel time label component. */
    private JLabel pixelTimeLabel = new JLabel(PIXEL_TIME_LABEL);

    /** The pixel time value in the UI. */
    private JLabel pixelTimeValue = new JLabel();

    /** The size information label component. */
    private JLabel sizeLabel = new JLabel(SIZE_LABEL);

    /** The size information value component. */
    private JLabel sizeValue = new JLabel();

    /**
     * Default constructor. Create the UI and the processors that update the
     * information.
     */
    public InformationPanelLive()
    {
        super(true);

        // Creation of the panel
        GridBagConstraints gbc = new GridBagConstraints();

        // Size label
        gbc.anchor = GridBagConstraints.WEST;
        // Each row is a label with width 1 and a left inset, followed by a value with REMAINDER
        // that ends the row. Rows appear in the order they are added. The same constraints object
        // is reused, so every field that differs between label and value must be set again before
        // each add.
        gbc.gridwidth = 1;
        gbc.insets.left = 5;
        gbc.insets.right = 0;
        this.add(sizeLabel, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets.left = 0;
        gbc.insets.right = 5;
        this.add(sizeValue, gbc);

        // Frame count label
        gbc.gridwidth = 1;
        gbc.insets.left = 5;
        gbc.insets.right = 0;
        this.add(frameCountLabel, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets.left = 0;
        gbc.insets.right = 5;
        this.add(frameCountValue, gbc);

        // Pixel average label
        gbc.gridwidth = 1;
        gbc.insets.left = 5;
        gbc.insets.right = 0;
        this.add(pixelAvgLabel, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets.left = 0;
        gbc.insets.right = 5;
        this.add(pixelAvgValue, gbc);

        // Pixel time label
        gbc.gridwidth = 1;
        gbc.insets.left = 5;
        gbc.insets.right = 0;
        this.add(pixelTimeLabel, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets.left = 0;
        gbc.insets.right = 5;
        this.add(pixelTimeValue, gbc);

        // Init the information
        sizeValue.setText("N/A x N/A");

        // Each value shows N/A until its matching processor first runs.
        frameCountValue.setText("N/A");

        pixelAvgValue.setText("N/A");

        pixelTimeValue.setText("N/A");

        // Create a the set of Processors

        // When the acquisition size is available
        updaters.put("ACQ_DIMENSION", new Processor()
        {
            /**
             * Update information when the acquisition size is available.
             */
            public void process()
            {
                updateSize();
            }
        });

        // When the frame count is available
        updaters.put("FRAME_COUNT", new Processor()
        {
            /**
             * Update information when the frame count is available.
             */
            public void process()
            {
                // Processors assume the acquisition is an AcqLive; any other type makes this cast
                // throw ClassCastException.
                AcqLive acqLive = (AcqLive) m_acq;
                // -1 marks a value not yet known and is shown as N/A. Every other value, including
                // other negatives, is printed as it is.
                String strFrameCount =
                    acqLive.getFrameCount() == -1 ? "N/A"
                            : String.valueOf(acqLive.getFrameCount());

                frameCountValue.setText(strFrameCount);
            }
        });

        // When the pixel time is available
        updaters.put("PIXEL_TIME", new Processor()
        {
            /**
             * Update information when the pixel time is available.
             */
            public void process()
            {
                AcqLive acqLive = (AcqLive) m_acq;
                String strPixelTime =
                    acqLive.getPixelTime() == -1 ? "N/A"
                            : String.valueOf(acqLive.getPixelTime());

                pixelTimeValue.setText(strPixelTime);
            }
        });

        // When the pixel average is available
        updaters.put("PIXEL_AVERAGE", new Processor()
        {
            /**
             * Update information when the pixel average is available.
             */
            public void process()
            {
                AcqLive acqLive = (AcqLive) m_acq;
                String strPixelAvg =
                    acqLive.getPixelAverage() == -1 ? "N/A"
                            : String.valueOf(acqLive.getPixelAverage());

                pixelAvgValue.setText(strPixelAvg);
            }
        });
    }

    /**
     * Set the model to use Update the information in the UI.
     * 
     * @param acq
     *            The model to use
     */
    public void setAcquisition(Acquisition acq)
    {
        // Runs after super.setAcquisition because the processors read m_acq. This shows every
        // value of this acquisition at once instead of waiting for its update.
        super.setAcquisition(acq);
        for (Processor p : updaters.values())
        {
            p.process();
        }
    }

    /**
     * Update the information in the UI using the processor in the
     * <code>updaters</code> map according to the given value name.
     * 
     * @param propertyName
     *            the name of the property that has changed.
     * 
     * @throws IllegalStateException
     *             if no model has been defined.
     */
    protected void updateInformation(String propertyName)
    {
        // Checked before dispatch, since every processor dereferences m_acq.
        if (m_acq == null)
        {
            throw new IllegalStateException(
                    "Information panel must have a model");
        }

        // Only names that are keys of updaters have any effect. Other names, including ones
        // differing only in case, are ignored silently.
        if (updaters.containsKey(propertyName))
        {
            updaters.get(propertyName).process();
        }
    }

    /**
     * Update the size information using the model properties.
     */
    private void updateSize()
    {
        Dimension acquisitionSize = m_acq.getAcquisitionSize();

        // Width and height each fall back to N/A when not positive, so a size of 512 by 0 shows
        // "512 x N/A". Fractional values are truncated by the int cast.
        String strWidth =
            acquisitionSize.getWidth() > 0 ? String
                    .valueOf((int) acquisitionSize.getWidth()) : "N/A";

        String strHeight =
            acquisitionSize.getHeight() > 0 ? String
                    .valueOf((int) acquisitionSize.getHeight()) : "N/A";

        sizeValue.setText(strWidth + " x " + strHeight);
    }
}
