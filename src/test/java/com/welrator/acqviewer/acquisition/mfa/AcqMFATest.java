/*
 * Drives a multi-fields batch directly with notifications built by the test helpers, without a
 * broker, and checks the single flat list it exposes: the mosaic first when asked for, then each
 * stage point's video image and phases in order. Helper methods send the message sequences for a
 * stage point start, a complete video acquisition and a phase, so each test can order them as the
 * acquisition service would. The tests also cover the cap on stage points, the default phase image
 * and how the mosaic grows when a field lands outside it.
 */
package com.welrator.acqviewer.acquisition.mfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welrator.TestSupport;
import com.welrator.acqviewer.acquisition.ImageContext;
import com.welrator.acqviewer.ui.AcqUI;
import com.welrator.acqviewer.ui.AcquisitionUIManager;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.Test;

/**
 * A multi-fields batch: its mosaic, stage points and phases, as one list.
 */
public class AcqMFATest {

	/**
	 * Each point gets a 2 x 2 field at stage x 60 times its number. MOSAIC=1 is sent only where a
	 * test expects a mosaic element.
	 */
	private static void startPoint(AcqMFA mfa, int point, int mosaic) throws Exception {
		mfa.doReceiveMessage(TestSupport.data("COMPONENT=MV_ACQ_BATCH", "ID=START_STAGE_POINT", "MOSAIC=" + mosaic,
				"ACQ_WIDTH=2", "ACQ_HEIGHT=2", "POINT=" + point, "STAGEX=" + 60 * point, "STAGEY=0", "ANAKEY=k"));
	}

	/**
	 * One complete 2 x 2 video frame: STARTED, then PIXELS with an empty ELEMENT so the values
	 * form the video image, then STOPPED.
	 */
	private static void video(AcqMFA mfa, int... values) throws Exception {
		mfa.doReceiveMessage(TestSupport.data("COMPONENT=MV_ACQ", "ID=STARTED", "FRAME_COUNT=1", "PIXEL_TIME=1",
				"PIXEL_AVG=1", "ACQ_WIDTH=2", "ACQ_HEIGHT=2"));
		mfa.doReceiveMessage(TestSupport.data(TestSupport.pixels(values), "COMPONENT=MV_ACQ", "ID=PIXELS",
				"ELEMENT=", "ACQ_WIDTH=2", "ACQ_HEIGHT=2", "OFFSET=0"));
		mfa.doReceiveMessage(TestSupport.data("COMPONENT=MV_ACQ", "ID=STOPPED"));
	}

	private static void phase(AcqMFA mfa, int point) throws Exception {
		// Phase 0 of the given point, with MIN 0, MAX 100 and EDS=1.
		mfa.doReceiveMessage(TestSupport.data("COMPONENT=MV_ACQ_BATCH", "ID=PHASE", "POINT=" + point, "PHASE=0",
				"MIN=0", "MAX=100", "EDS=1"));
	}

	private static String title(Object element) {
		return ((ImageContext) element).getTitle();
	}

	@Test
	public void batchThatStartsOnAMosaicShowsTheMosaic() throws Exception {
		AcquisitionUIManager uiManager = new AcquisitionUIManager();
		AcqMFA mfa = new AcqMFA(0);
		AcqUI ui = uiManager.getUI(mfa.getType());
		// The view and its panel are bound before any message arrives, so the mosaic that
		// START_STAGE_POINT creates must appear in a view that is already shown.
		ui.setCurrentAcquisition(mfa);
		uiManager.getInformationPanel(mfa.getType()).setAcquisition(mfa);
		startPoint(mfa, 0, 1);
		List<String> texts = TestSupport.texts(ui);
		assertTrue(texts.toString(), texts.contains("Mosaic"));
	}

	@Test
	public void phaseBeforeAnyVideoImageTakesTheDefaultImage() throws Exception {
		AcqMFA mfa = new AcqMFA(0);
		// a video message before any stage point is not the batch's
		assertFalse(mfa.checkIsValidAcquisition(TestSupport.data("COMPONENT=MV_ACQ", "ID=STARTED")));
		phase(mfa, 0);
		assertEquals(1, mfa.getSize());
		Phase phase = (Phase) mfa.getElementAt(0);
		assertEquals("Pt 1 - Pha 1", phase.getTitle());
		// With no video image yet, the phase is expected to use the default image, 256 pixels
		// wide. The phase alone still counts as one stage point.
		assertEquals(256, phase.getImage().getWidth());
		assertEquals(1, mfa.getStagePointCount());
	}

	@Test
	public void elementsAreIndexedAcrossMosaicStagePointsAndPhases() throws Exception {
		AcqMFA mfa = new AcqMFA(0);
		final List<int[]> removed = new ArrayList<int[]>();
		mfa.addListDataListener(new ListDataListener() {
			public void intervalRemoved(ListDataEvent e) {
				removed.add(new int[] { e.getIndex0(), e.getIndex1() });
			}

			public void intervalAdded(ListDataEvent e) {
			}

			public void contentsChanged(ListDataEvent e) {
			}
		});
		startPoint(mfa, 0, 1);
		video(mfa, 1, 2, 3, 4);
		phase(mfa, 0);
		// The second point does not ask for a mosaic, so the first point's mosaic stays at index
		// 0.
		startPoint(mfa, 1, 0);
		video(mfa, 5, 6, 7, 8);
		phase(mfa, 1);

		assertEquals(5, mfa.getSize());
		assertTrue(mfa.getElementAt(0) instanceof MosaicImage);
		// Titles number points from 1, so point 0 is "Pt 1".
		assertEquals("Pt 1 - video", title(mfa.getElementAt(1)));
		assertEquals("Pt 1 - Pha 1", title(mfa.getElementAt(2)));
		assertEquals("Pt 2 - video", title(mfa.getElementAt(3)));
		assertEquals("Pt 2 - Pha 1", title(mfa.getElementAt(4)));
		// The mosaic spans both 2 x 2 fields and is expected to be three pixels wide.
		assertEquals(3, ((MosaicImage) mfa.getElementAt(0)).getImage().getWidth());

		// Points 2 to MAX_POINT bring the stage point count to MAX_POINT + 1. A single removal
		// covering indices 1 to 2, the first point's video and phase, is expected. The newer
		// points add no elements because they get no video or phase.
		for (int point = 2; point <= AcqMFA.MAX_POINT; point++) {
			startPoint(mfa, point, 0);
		}
		assertEquals(1, removed.size());
		assertEquals(1, removed.get(0)[0]);
		assertEquals(2, removed.get(0)[1]);
		assertEquals(3, mfa.getSize());
		assertEquals("Pt 2 - video", title(mfa.getElementAt(1)));
		assertEquals(AcqMFA.MAX_POINT + 1, mfa.getStagePointCount());
	}

	@Test
	public void mosaicGrowsTowardFieldsOutsideIt() {
		// The mosaic starts at 2 x 2. The field at (1, 0) widens it to 3. The field at (-1, -1)
		// shifts the origin by one each way, giving 4 x 3.
		MosaicImage mosaic = new MosaicImage(2, 2, "Mosaic");
		BufferedImage field = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
		field.setRGB(1, 1, Color.WHITE.getRGB());
		mosaic.addImage(field, 1, 0);
		assertEquals(3, mosaic.getImage().getWidth());
		mosaic.addImage(field, -1, -1);
		BufferedImage image = mosaic.getImage();
		assertEquals(4, image.getWidth());
		assertEquals(3, image.getHeight());
		assertEquals(4, mosaic.getWidth());
		assertEquals(3, mosaic.getHeight());
		// the first field moved by one pixel each way, the second overwrote what it covers
		assertEquals(Color.WHITE.getRGB(), image.getRGB(3, 2));
		assertEquals(Color.WHITE.getRGB(), image.getRGB(1, 1));
		int count = 0;
		for (int i = 0; i < 256; i++) {
			count += mosaic.getHistogram().getY(0, i).intValue();
		}
		// The histogram over its 256 bins counts each of the 4 x 3 = 12 pixels of the grown mosaic
		// once.
		assertEquals(12, count);
	}
}
