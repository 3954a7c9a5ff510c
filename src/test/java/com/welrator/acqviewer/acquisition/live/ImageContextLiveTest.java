/*
 * Checks that a live image context counts each value written into it in a histogram and colours
 * its pixels by scaling the values to a maximum. An element image uses the element's colour and a
 * maximum taken from its own values. A video image keeps grey levels on a fixed 0..255 range.
 */
package com.welrator.acqviewer.acquisition.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welrator.acqviewer.ui.Config;
import com.samx.xmas.service.ServiceAccess;

import fr.cantor.commore.util.Out;

import java.awt.Color;

import org.jfree.data.xy.IntervalXYDataset;
import org.junit.Test;

public class ImageContextLiveTest {

	@Test
	public void elementImageCountsItsValuesAndScalesToTheBestMaximum() throws Exception {
		ImageContextLive context = new ImageContextLive(4, 1, 26, "[EDS] Fe", false);
		context.setData(0, new int[] { 0, 100, 200, 400 }, true);
		IntervalXYDataset histogram = context.getHistogram();
		// 401 bins, one for each value from 0 up to the largest written, 400; the values 200 and
		// 400 are counted once each.
		assertEquals(401, histogram.getItemCount(0));
		assertEquals(1, histogram.getYValue(0, 200), 0);
		assertEquals(1, histogram.getYValue(0, 400), 0);

		Out<Integer> bgr = new Out<Integer>();
		ServiceAccess.getDbLocal().XmasGrfGetROIColor("", 26, bgr, new Out<Boolean>());
		// The pixel holding the maximum, 400, is expected to match the colour the local database
		// gives for element 26, within one step per channel to allow for rounding.
		Color element = Config.BGRColorToJavaColor(bgr.get());
		Color brightest = new Color(context.getImage().getRGB(3, 0));
		assertEquals(element.getRed(), brightest.getRed(), 1);
		assertEquals(element.getGreen(), brightest.getGreen(), 1);
		assertEquals(element.getBlue(), brightest.getBlue(), 1);
		assertEquals(Color.BLACK.getRGB(), context.getImage().getRGB(0, 0));

		// a full image: the value written over is taken out of the histogram
		context.setData(2, new int[] { 50 }, true);
		assertEquals(0, context.getHistogram().getYValue(0, 200), 0);
		assertEquals(1, context.getHistogram().getYValue(0, 50), 0);
		assertTrue(new Color(context.getImage().getRGB(2, 0)).getRed() < brightest.getRed() / 4 + 2);

		// values past the end of the image are dropped
		context.setData(3, new int[] { 1, 2 }, true);
		// Only one value fits at offset 3 of a four-pixel image, so the second value, 2, is
		// dropped, and the value 1 is written over by it neither.
		assertEquals(0, context.getHistogram().getYValue(0, 1), 0);
	}

	@Test
	public void videoImageKeepsTheScaleOf255() {
		// A two by one video image, with no element.
		ImageContextLive video = new ImageContextLive(2, 1, 0, "video", true);
		video.setData(0, new int[] { 51, 102 }, true);
		// 51 is drawn as grey 51 because the scale stays at 255, whatever the data; the histogram
		// keeps 256 bins for 0..255.
		assertEquals(new Color(51, 51, 51).getRGB(), video.getImage().getRGB(0, 0));
		assertEquals(256, video.getHistogram().getItemCount(0));
	}
}
