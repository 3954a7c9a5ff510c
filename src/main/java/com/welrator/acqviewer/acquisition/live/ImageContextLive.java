/*
 * Holds one live image: its raw pixel values, an RGB image tinted with a reference colour, and a
 * histogram of the values exposed as a chart dataset. setData stores a chunk of values at an
 * offset and updates the histogram. It then picks a display maximum and repaints the chunk, or the
 * whole image when the maximum grows. Element images take their colour from the local database and
 * a maximum that ignores about the brightest 1% of pixels. Images with nra 0 are white and use the
 * chunk's plain maximum.
 */
package com.welrator.acqviewer.acquisition.live;

import com.welrator.acqviewer.acquisition.AbstractImageContext;
import com.welrator.acqviewer.chart.MyHistoDataSet;
import com.welrator.acqviewer.ui.Config;
import com.welrator.acqviewer.ui.MyColor;
import com.samx.xmas.service.ServiceAccess;

import fr.cantor.commore.CommoreExecutionException;
import fr.cantor.commore.CommoreInternalException;
import fr.cantor.commore.util.Out;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import org.jfree.data.xy.IntervalXYDataset;

public class ImageContextLive extends AbstractImageContext {
    /**
     * The fraction of set pixels allowed above the display maximum; e.g. 10000 set pixels allow
     * the 100 brightest to be ignored.
     */
    private static final double BESTMAX_PERCENT = 0.01;
    private static final double MAX_COLOR = 255;
    private BufferedImage img;
    private String title;
    private int width;
    private int height;
    private int[] m_values;
    /**
     * The scale used for normalising. It only grows; video images start it at 255.
     */
    private int m_max = 0;
    private MyColor refColor;
    /**
     * Counts pixel writes, capped at the pixel count.
     */
    private int m_nbPixelSet;
    private boolean m_isElement;
    /**
     * Holds the pixel count for each raw value, indexed by value; it grows as needed.
     */
    private ArrayList<Integer> m_dynamiqueHisto;
    private MyHistoDataSet m_dataSet;

    public ImageContextLive(int width, int height, int nra, String title, boolean isVideo) {
        img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        this.title = title;
        this.height = height;
        this.width = width;
        if(isVideo) {
            m_max = 255;
        }
        m_nbPixelSet = 0;
        m_values = new int[height * width];
        // nra 0 gets 256 fixed bins and white. Other values start with one bin and take the ROI
        // colour, falling back to white if the lookup throws.
        if(nra == 0) {
            m_dynamiqueHisto = new ArrayList<Integer>(256);
            for(int i = 0; i < 256; i++) {
                m_dynamiqueHisto.add(0);
            }

            refColor = new MyColor(Color.WHITE);
            m_isElement = false;
        } else {
            m_dynamiqueHisto = new ArrayList<Integer>();
            m_dynamiqueHisto.add(0);
            m_isElement = true;
            try {
                Out<Integer> bgr = new Out<Integer>();
                Out<Boolean> b = new Out<Boolean>();
                ServiceAccess.getDbLocal().XmasGrfGetROIColor("", nra, bgr, b);
                refColor = new MyColor(Config.BGRColorToJavaColor(bgr.get()));
            } catch (CommoreInternalException e) {
                refColor = new MyColor(Color.WHITE);
                e.printStackTrace();
            } catch (CommoreExecutionException e) {
                refColor = new MyColor(Color.WHITE);
                e.printStackTrace();
            } catch (Exception e) {
                refColor = new MyColor(Color.WHITE);
                e.printStackTrace();
            }
        }

        m_dataSet = new MyHistoDataSet();
        m_dataSet.addSeries(title, m_dynamiqueHisto.toArray(new Integer[0]), 0, m_dynamiqueHisto.size()-1);
    }

    /**
     * Each slot's initial 0 was never counted, so the old value is subtracted only once
     * m_nbPixelSet reaches the pixel count. The floor at 0 keeps a bin from going negative.
     */
    private void updateHisto(int newValue, int oldValue) {
        // Add values if needed
        for(int i = m_dynamiqueHisto.size(); i <= newValue; i++){
            m_dynamiqueHisto.add(0);
        }

        // Update histogram
        if(m_nbPixelSet == m_values.length) {
            // Remove older value
            m_dynamiqueHisto.set(oldValue, Math.max(0, m_dynamiqueHisto.get(oldValue) - 1));
        }
        m_dynamiqueHisto.set(newValue, m_dynamiqueHisto.get(newValue) + 1);
    }

    public BufferedImage getImage() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public int getHeight(){
        return height;
    }

    public int getWidth(){
        return width;
    }

    public void setData(int offset, int[] values, boolean bNormalize) {
        // A chunk that starts below 0 or runs past the end is dropped whole. For example, 100
        // values at offset 262100 in a 512x512 image are dropped, because 262200 is more than
        // 262144.
        if(offset < 0 || values.length > m_values.length - offset) {
            return;
        }
        int max;
        for(int i = 0; i < values.length; i++) {
            // The histogram is updated before the overwrite because it needs the value that is
            // being replaced.
            updateHisto(values[i], m_values[i + offset]);

            m_values[i + offset] = values[i];
            m_nbPixelSet = Math.min(m_nbPixelSet + 1, m_values.length);
        }
        m_dataSet.setSeries(0, title, m_dynamiqueHisto.toArray(new Integer[0]), 0, m_dynamiqueHisto.size()-1);
        max = getBestMax(values);

        int size;
        // A larger maximum changes the scale of every pixel, so the whole image is redrawn from 0;
        // otherwise only this chunk is redrawn.
        if(m_max < max){
            m_max = max;
            offset = 0;
            size = m_values.length;
        } else {
            size = values.length + offset;
        }

        for(int i = offset; i < size; i++) {
            // offset advances with i, so pixel 1030 of a 512-wide image maps to x 6, y 2.
            int y = offset / width;
            int x = offset - (y * width);

            int normalizedValue = m_values[i];
            if(bNormalize) {
                // Scales into 0..255 and caps at 255; e.g. value 600 with m_max 1200 gives 127.
                normalizedValue = (int) Math.min(MAX_COLOR, (m_values[i] * MAX_COLOR) / m_max);
            }

            int r = (int) (normalizedValue * refColor.getR());
            int g = (int) (normalizedValue * refColor.getG());
            int b = (int) (normalizedValue * refColor.getB());

            int rgb = new Color(r, g, b).getRGB();
            img.setRGB(x, y, rgb);
            offset++;
        }

        fireContentChanged();
    }

    /**
     * Non-element images use the chunk's own maximum. Element images walk the bins from the top,
     * subtracting each count from the number of pixels that may be ignored, and stop once that
     * number is negative. For example, with 1000 set pixels 10 may be ignored, and bins 900:4,
     * 899:0, 898:7 give 898.
     */
    private int getBestMax(int[] tab) {
        int max = 0;
        int i;
        if(!m_isElement) {
            for(i = 0; i < tab.length; i++)
                max = Math.max(max, tab[i]);
        } else {
            int nPixelCountToIgnore = (int)(m_nbPixelSet * BESTMAX_PERCENT);
            for(i = m_dynamiqueHisto.size() - 1; nPixelCountToIgnore >= 0; i--) {
                max = i;
                nPixelCountToIgnore -= m_dynamiqueHisto.get(i);
            }
        }
        return max;
    }

    /**
     * Returns the same dataset that setData updates in place.
     */
    public IntervalXYDataset getHistogram() {
        return m_dataSet;
    }
}
