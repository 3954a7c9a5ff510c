/*
 * Checks the ROI rules: how ROIModel scales an image to its best maximum, and how ROIInfo builds
 * titles, cube paths, line names and element colours.
 */
package com.welrator.xlroiviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welrator.acqviewer.ui.Config;
import com.samx.xmas.service.ServiceAccess;

import fr.cantor.commore.util.Out;

import java.awt.Color;

import org.junit.Test;

public class ROIRulesTest {

	private static int grey(int level) {
		return new Color(level, level, level).getRGB();
	}

	@Test
	public void bestMaximumLeavesOutTheBrightestPercent() {
		int[] values = new int[200];
		for (int i = 0; i < 199; i++) {
			values[i] = i;
		}
		values[199] = 10000;
		ROIModel model = new ROIModel();
		// The 200 values form an image 20 wide and 10 high, row by row: pixel (18,4) is value 98,
		// and 98*255/197 truncates to 126 before the white colour's 255/256 scaling.
		model.update(new ROIInfo("p", 0, 26, "K\u03B1", "title", 0, 1, Color.WHITE, "p"), values, 10, 20);
		// two pixels may be ignored: 10000 and 198, so 197 is the maximum
		assertEquals(grey(254), model.getImage().getRGB(19, 9));
		assertEquals(grey(254), model.getImage().getRGB(17, 9));
		assertEquals(grey(126 * 255 / 256), model.getImage().getRGB(18, 4));
		assertEquals("title", model.getTitle());
	}

	@Test
	public void titlePathLineAndColourOfAnRoi() throws Exception {
		// Point index 0 is shown as Pt1 in the title, but point 3 gives the folder Pt3 in the
		// path.
		assertEquals("a.xlp - Pt1 - [1.5keV - 2.0keV]", ROIInfo.buildTitle("C:\\p\\a.xlp", 0, 1.5, 2.0));
		assertEquals("C:\\p\\Pt3\\Main", ROIInfo.buildXLDFilePath("C:\\p\\a.xlp", 3));
		assertEquals("L\u03B1", ROIInfo.getLineName(2));
		try {
			ROIInfo.getLineName(6);
			fail("line 6");
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		Out<Integer> bgr = new Out<Integer>();
		ServiceAccess.getDbLocal().XmasGrfGetROIColor("", 29, bgr, new Out<Boolean>());
		assertEquals(Config.BGRColorToJavaColor(bgr.get()), ROIInfo.getElementColor(29));
	}
}
