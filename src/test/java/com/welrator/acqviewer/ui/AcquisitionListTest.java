/*
 * Feeds notifications straight into the shared list model, without a broker, and checks four
 * things: which messages open a new acquisition at the head of the list, which are ignored, how
 * the previous acquisition is closed, and how the list keeps to its maximum size. It also walks
 * every message kind the factory accepts. For each acquisition type, it checks the view and
 * information panel the UI manager returns.
 */
package com.welrator.acqviewer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrator.TestSupport;
import com.welrator.acqviewer.acquisition.Acquisition;
import com.welrator.acqviewer.acquisition.AcquisitionFactory;
import com.welrator.acqviewer.acquisition.contrastBrightnessAuto.AcqCBA;
import com.welrator.acqviewer.acquisition.live.AcqLive;
import com.welrator.acqviewer.notif.MessageData;
import com.welrator.acqviewer.ui.live.InformationPanelLive;
import com.welrator.acqviewer.ui.live.LiveUI;
import com.welrator.acqviewer.ui.mfa.InformationPanelMFA;
import com.welrator.acqviewer.ui.mfa.MFAUI;
import com.welrator.acqviewer.ui.mp.InformationPanelMP;
import com.welrator.acqviewer.ui.mp.MultiPointUI;

import org.junit.Test;

/**
 * The list of acquisitions: which messages start one, replace the current one or are ignored, its
 * cap, and the view and panel of each type.
 */
public class AcquisitionListTest {

	/**
	 * Skips the broker and listener, so each message is handled on the test thread before the next
	 * line runs.
	 */
	private static void receive(MessageData data) throws Exception {
		AcqListModel.getInstance().doReceiveMessage(data);
	}

	private static Acquisition newest() {
		// Expects a non-empty list; each test sends a creating message first.
		return (Acquisition) AcqListModel.getInstance().getElementAt(0);
	}

	@Test
	public void creationReplacementAndCap() throws Exception {
		// A CBA image alone, without CBA_START, is expected to open a CBA acquisition.
		receive(TestSupport.data(TestSupport.pixels(7), "COMPONENT=XM_HMX", "ID=CBA_IMAGE", "WIDTH=1", "HEIGHT=1",
				"CONTRAST=1", "BRIGHTNESS=1"));
		AcqListModel listModel = AcqListModel.getInstance();
		Acquisition cba = newest();
		assertTrue(cba instanceof AcqCBA);
		int size = listModel.getSize();

		// Neither an unknown component nor a STOPPED for a component other than the current
		// acquisition's changes the head or the size of the list.
		receive(TestSupport.data("COMPONENT=OTHER", "ID=STARTED"));
		receive(TestSupport.data("COMPONENT=MV_ACQ", "ID=STOPPED"));
		assertSame(cba, newest());
		assertEquals(size, listModel.getSize());

		MessageData started = TestSupport.data("COMPONENT=MV_ACQ", "ID=STARTED", "FRAME_COUNT=1", "PIXEL_TIME=1",
				"PIXEL_AVG=1", "ACQ_WIDTH=1", "ACQ_HEIGHT=1");
		// STARTED opens a live acquisition. It stops the CBA acquisition with the new message's
		// timestamp as its end and moves it to index 1.
		receive(started);
		assertTrue(newest() instanceof AcqLive);
		assertSame(cba, listModel.getElementAt(1));
		assertTrue(cba.isStopped());
		assertEquals(started.timestamp, cba.getEndTimestamp());

		int max = listModel.getMaxAcquisition();
		int cap = listModel.getSize();
		// Setting the cap to the present size makes the next creation drop an entry. The finally
		// block restores the original maximum because the model is shared with other tests.
		listModel.setMaxAcquisition(cap);
		try {
			Object oldest = listModel.getElementAt(cap - 1);
			receive(TestSupport.data("COMPONENT=XM_HMX", "ID=CBA_START"));
			assertEquals(cap, listModel.getSize());
			assertEquals(AcqCBA.TYPE, newest().getType());
			// The size stays at the cap and the last slot changes, so the oldest entry was removed
			// and the new one was not refused.
			assertFalse(oldest == listModel.getElementAt(cap - 1));
			// Ends the CBA acquisition this test opened before the cap is restored.
			receive(TestSupport.data("COMPONENT=XM_HMX", "ID=CBA_STOP"));
		} finally {
			listModel.setMaxAcquisition(max);
		}
	}

	@Test
	public void eachTypeHasItsViewAndPanel() throws Exception {
		receive(TestSupport.data(TestSupport.pixels(1), "COMPONENT=MV_ACQ", "ID=PIXELS", "ELEMENT=", "ACQ_WIDTH=1",
				"ACQ_HEIGHT=1", "OFFSET=0"));
		// Each row gives a component, a message id, the expected view class and the expected panel
		// class. CBA acquisitions reuse the live view with the default panel.
		Object[][] types = {
				{ "MV_ACQ", "STARTED", LiveUI.class, InformationPanelLive.class },
				{ "MV_ACQ", "PIXELS", LiveUI.class, InformationPanelLive.class },
				{ "ACQ_MULTI_POINTS", "BEAM_POINT_POSITION", MultiPointUI.class, InformationPanelMP.class },
				{ "MV_ACQ_BATCH", "START_STAGE_POINT", MFAUI.class, InformationPanelMFA.class },
				{ "MV_ACQ_BATCH", "PHASE", MFAUI.class, InformationPanelMFA.class },
				{ "XM_HMX", "CBA_START", LiveUI.class, DefaultInformationPanel.class },
				{ "XM_HMX", "CBA_IMAGE", LiveUI.class, DefaultInformationPanel.class } };
		AcquisitionUIManager uiManager = new AcquisitionUIManager();
		for (Object[] type : types) {
			String component = (String) type[0];
			assertTrue(AcquisitionFactory.canCreate(TestSupport.data("COMPONENT=" + component, "ID=" + type[1])));
			// Creation takes only the component, so both message ids of a component give the same
			// type.
			Acquisition acq = AcquisitionFactory.createAcquisition(component, 0);
			assertEquals(type[2], uiManager.getUI(acq.getType()).getClass());
			assertEquals(type[3], uiManager.getInformationPanel(acq.getType()).getClass());
		}
		// STOPPED cannot start an acquisition, and a message with no COMPONENT is refused.
		assertFalse(AcquisitionFactory.canCreate(TestSupport.data("COMPONENT=MV_ACQ", "ID=STOPPED")));
		assertFalse(AcquisitionFactory.canCreate(TestSupport.data("ID=STARTED")));
		// An unknown type gets the empty view from the UI manager, while the factory throws
		// IllegalArgumentException for it.
		assertTrue(uiManager.getUI("OTHER") instanceof NoAcquisitionUI);
		try {
			AcquisitionFactory.createAcquisition("OTHER", 0);
			fail("created an unknown type");
		} catch (IllegalArgumentException e) {
		}
	}
}
