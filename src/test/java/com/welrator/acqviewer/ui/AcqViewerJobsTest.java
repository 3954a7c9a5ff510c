/*
 * Runs end-to-end checks of AcqViewer's jobs. Messages go out through a test publisher on an
 * embedded broker and come back through the program's consumer connection and listener into the
 * shared acquisition list model, whose newest entry is at index 0. The list model is a singleton
 * kept across tests, so each test records the newest acquisition before it starts. awaitStopped
 * then waits for a different, stopped one of the wanted class, which lets tests publish in turn
 * without clearing the list. Views and information panels come from the UI manager and are read
 * back through their visible label texts.
 */
package com.welrator.acqviewer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welrator.TestSupport;
import com.welrator.TestSupport.Publisher;
import com.welrator.acqviewer.acquisition.Acquisition;
import com.welrator.acqviewer.acquisition.ImageContext;
import com.welrator.acqviewer.acquisition.contrastBrightnessAuto.AcqCBA;
import com.welrator.acqviewer.acquisition.live.AcqLive;
import com.welrator.acqviewer.acquisition.live.ImageContextLive;
import com.welrator.acqviewer.acquisition.mfa.AcqMFA;
import com.welrator.acqviewer.acquisition.mfa.MosaicImage;
import com.welrator.acqviewer.acquisition.mfa.Phase;
import com.welrator.acqviewer.acquisition.multipoint.AcqMultiPoint;
import com.welrator.acqviewer.notif.ConsumerConnection;
import com.welrator.acqviewer.notif.NotifListener;
import com.welrator.acqviewer.ui.live.ContextLiveModel;
import com.welrator.acqviewer.ui.live.LiveUI;
import com.welrator.acqviewer.ui.mp.JPoint;
import com.welrator.acqviewer.ui.mp.MultiPointUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.apache.activemq.broker.BrokerService;
import org.jfree.chart.ChartPanel;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * AcqViewer's jobs, with notifications published on a real broker and received by the program's
 * own connection, listener and list model, as its Main joins them.
 */
public class AcqViewerJobsTest {

	/**
	 * Started once for the class and stopped after every test. The publisher and the connection
	 * both use its port.
	 */
	private static BrokerService broker;
	private static ConsumerConnection connection;
	private static Publisher publisher;
	/**
	 * The same singleton the listener fills, so acquisitions made by earlier tests stay listed.
	 */
	private static final AcqListModel listModel = AcqListModel.getInstance();

	@BeforeClass
	public static void connect() throws Exception {
		// The program's look and feel is set before any view is built.
		UIManager.setLookAndFeel(new MySystemLookAndFeel());
		broker = TestSupport.startBroker();
		connection = new ConsumerConnection();
		connection.connect("localhost", TestSupport.port(broker), new NotifListener(listModel, Main.createDispatcher()));
		publisher = new Publisher(broker);
	}

	@AfterClass
	public static void disconnect() throws Exception {
		publisher.close();
		connection.disconnect();
		broker.stop();
	}

	private static Acquisition newest() {
		// Returns null on an empty list, so the first wait of a run does not fail on an empty
		// model.
		return listModel.getSize() == 0 ? null : (Acquisition) listModel.getElementAt(0);
	}

	/** The newest acquisition when the test began, then the last one awaitStopped answered. */
	private static Acquisition seen;

	@Before
	public void rememberNewest() {
		// Without this, an acquisition stopped by an earlier test could be taken as this test's
		// result.
		seen = newest();
	}

	/** Waits until the newest acquisition is a new, stopped one of this class. */
	private static <T extends Acquisition> T awaitStopped(final Class<T> type) throws Exception {
		// Comparing by identity with seen means a test that makes two acquisitions must call this
		// twice or track the first itself.
		TestSupport.await("a stopped " + type.getSimpleName(),
				() -> newest() != seen && type.isInstance(newest()) && newest().isStopped());
		// Moving seen forward lets a later call in the same test wait for a further acquisition.
		seen = newest();
		return type.cast(seen);
	}

	/**
	 * Sends STARTED with the given settings and, when video is given, one PIXELS message covering
	 * the whole frame from offset 0. STOPPED is left to the caller so other messages can come
	 * first.
	 */
	private void publishLive(int frames, int pixelTime, int average, int width, int height, byte[] video)
			throws Exception {
		publisher.publish("COMPONENT=MV_ACQ", "ID=STARTED", "FRAME_COUNT=" + frames, "PIXEL_TIME=" + pixelTime,
				"PIXEL_AVG=" + average, "ACQ_WIDTH=" + width, "ACQ_HEIGHT=" + height);
		if (video != null) {
			publisher.publish(video, "COMPONENT=MV_ACQ", "ID=PIXELS", "ELEMENT=", "ACQ_WIDTH=" + width,
					"ACQ_HEIGHT=" + height, "OFFSET=0");
		}
	}

	@Test
	public void startUpGuardsTheInstancePortAndLoadsTheIcons() {
		// The first call takes the instance port that TestSupport wrote, and the second is
		// expected to find it taken, so the order of these two calls matters.
		assertFalse(Main.isAlreadyLaunched());
		assertTrue("a second instance", Main.isAlreadyLaunched());
		for (int size : new int[] { 16, 32, 48 }) {
			ImageIcon icon = new ImageIcon(Main.class.getResource("/img/maxview" + size + "x" + size + ".gif"));
			assertEquals(size, icon.getIconWidth());
		}
		assertEquals("MaxView AcqViewer", FrameTitleModel.BEGIN_TITLE);
	}

	@Test
	public void liveAcquisitionIsListedWithItsImagesAndInformation() throws Exception {
		// The video values 0, 85, 170 and 255 are expected to come out as their own grey levels.
		publishLive(5, 50, 5, 2, 2, TestSupport.pixels(0, 85, 170, 255));
		// ELEMENT=EDS:26 adds a second image, which the test expects to be titled [EDS] Fe.
		publisher.publish(TestSupport.pixels(0, 100, 200, 400), "COMPONENT=MV_ACQ", "ID=PIXELS", "ELEMENT=EDS:26",
				"ACQ_WIDTH=2", "ACQ_HEIGHT=2", "OFFSET=0");
		publisher.publish("COMPONENT=MV_ACQ", "ID=STOPPED");
		AcqLive live = awaitStopped(AcqLive.class);

		assertEquals("LIVE", live.getName());
		// The begin time is expected to be formatted as hours, minutes and seconds, such as
		// 09:05:30.
		assertTrue(Config.timestampToString(live.getBeginTimestamp()).matches("\\d\\d:\\d\\d:\\d\\d"));
		assertEquals(2, live.getSize());
		ImageContext video = (ImageContext) live.getElementAt(0);
		assertEquals("video", video.getTitle());
		assertEquals(new Color(85, 85, 85).getRGB(), video.getImage().getRGB(1, 0));
		assertEquals("[EDS] Fe", ((ImageContext) live.getElementAt(1)).getTitle());

		AcquisitionUIManager uiManager = new AcquisitionUIManager();
		AcqUI ui = uiManager.getUI(live.getType());
		assertTrue(ui instanceof LiveUI);
		ui.setCurrentAcquisition(live);
		// Making the acquisition current is expected to set the frame title to its type, begin
		// time and first image title.
		assertTrue(FrameTitleModel.getInstance().getTitle().endsWith("[LIVE] "
				+ Config.timestampToString(live.getBeginTimestamp()) + " - video"));
		InformationPanel panel = uiManager.getInformationPanel(live.getType());
		panel.setAcquisition(live);
		List<String> texts = TestSupport.texts(panel);
		// The labels checked are 5 frames and a pixel time of 50. The average is also 5, so it
		// cannot be told apart from the frame count here.
		assertTrue(texts.toString(), texts.containsAll(List.of("[LIVE]", "STOPPED", "2 x 2", "5", "50")));
	}

	@Test
	public void livePanelShowsTheSelectedAcquisitionsOwnValues() throws Exception {
		publishLive(5, 50, 5, 2, 2, null);
		publisher.publish("COMPONENT=MV_ACQ", "ID=STOPPED");
		AcqLive older = awaitStopped(AcqLive.class);
		publishLive(6, 60, 6, 3, 3, null);
		publisher.publish("COMPONENT=MV_ACQ", "ID=STOPPED");
		// Waits for an acquisition other than the older one to be newest and stopped.
		TestSupport.await("the second acquisition", () -> newest() != older && newest().isStopped());

		// A fresh panel from a new manager. Switching it to the older acquisition must replace
		// every value, so 2 x 2, 5 and 50 show and no 60 is left over.
		InformationPanel panel = new AcquisitionUIManager().getInformationPanel(AcqLive.TYPE);
		panel.setAcquisition(newest());
		assertTrue(TestSupport.texts(panel).containsAll(List.of("3 x 3", "6", "60")));
		panel.setAcquisition(older);
		List<String> texts = TestSupport.texts(panel);
		assertTrue(texts.toString(), texts.containsAll(List.of("2 x 2", "5", "50")));
		assertFalse(texts.contains("60"));
	}

	@Test
	public void multiPointsMarkTheLastVideoImageAndShowTheClickedSpectrum() throws Exception {
		// The live acquisition comes first so that the multi-point acquisition can take its last
		// video image as background.
		publishLive(1, 10, 1, 2, 2, TestSupport.pixels(1, 2, 3, 4));
		publisher.publish("COMPONENT=MV_ACQ", "ID=STOPPED");
		AcqLive live = awaitStopped(AcqLive.class);
		// Point 0 is at (1000, 2000) and gets a four-channel spectrum 1, 5, 9, 2 as little-endian
		// floats. Point 1, at (3000, 1000), gets none.
		publisher.publish("COMPONENT=ACQ_MULTI_POINTS", "ID=BEAM_POINT_POSITION", "BEAMX=1000", "BEAMY=2000");
		ByteBuffer spectrum = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
		spectrum.putFloat(1).putFloat(5).putFloat(9).putFloat(2);
		publisher.publish(spectrum.array(), "COMPONENT=ACQ_MULTI_POINTS", "ID=POINT_SPECTRUM", "INDEX=0",
				"CHANNEL_COUNT=4", "EV_CH=10");
		publisher.publish("COMPONENT=ACQ_MULTI_POINTS", "ID=BEAM_POINT_POSITION", "BEAMX=3000", "BEAMY=1000");
		publisher.publish("COMPONENT=ACQ_MULTI_POINTS", "ID=STOPPED");
		AcqMultiPoint mp = awaitStopped(AcqMultiPoint.class);

		assertSame(live.getLastVideoImage(), mp.getImage());
		// The last point received is expected to be the selected one.
		assertEquals(1, mp.getSelectedPointIndex());
		AcquisitionUIManager uiManager = new AcquisitionUIManager();
		MultiPointUI ui = (MultiPointUI) uiManager.getUI(mp.getType());
		ui.setCurrentAcquisition(mp);
		InformationPanel panel = uiManager.getInformationPanel(mp.getType());
		panel.setAcquisition(mp);
		BackgroundImagePanel imagePanel = find(ui, BackgroundImagePanel.class);
		JPoint first = (JPoint) imagePanel.getComponent(0);
		// The panel's components are the points in order: index 0 is point 0, drawn in the default
		// colour, and index 1 is the selected one.
		assertEquals(MultiPointUI.DEFAULT_COLOR, first.getForeground());
		assertEquals(MultiPointUI.SELECTED_COLOR, imagePanel.getComponent(1).getForeground());

		// Sizing and laying out the panel positions the points, so the click falls 10 pixels right
		// of and below the first point's origin.
		imagePanel.setSize(400, 400);
		imagePanel.doLayout();
		MouseEvent click = new MouseEvent(imagePanel, MouseEvent.MOUSE_CLICKED, 0, 0, first.getX() + 10,
				first.getY() + 10, 1, false);
		// The listeners are called directly, so the selection changes on this thread before the
		// assertions run.
		for (MouseListener listener : imagePanel.getMouseListeners()) {
			listener.mouseClicked(click);
		}
		assertEquals(0, mp.getSelectedPointIndex());
		// Clicking point 0 selects it and puts its own spectrum dataset into the chart. Channel 2
		// of that dataset holds 9.
		assertSame(mp.getPoints().get(0).getSpectre(), find(ui, ChartPanel.class).getChart().getXYPlot().getDataset());
		assertEquals(9.0, mp.getPoints().get(0).getSpectre().getYValue(0, 2), 0);
		List<String> texts = TestSupport.texts(panel);
		// The panel is expected to show the labels 1 and 2 and point 0's coordinates.
		assertTrue(texts.toString(), texts.containsAll(List.of("1", "2", "X : 1000", "Y : 2000")));
	}

	@Test
	public void multiFieldsBatchShowsMosaicStagePointsAndPhases() throws Exception {
		// The batch starts with MOSAIC=1, so the list is expected to hold a mosaic, a video image
		// and a phase: three elements.
		publisher.publish("COMPONENT=MV_ACQ_BATCH", "ID=START_STAGE_POINT", "MOSAIC=1", "ACQ_WIDTH=2",
				"ACQ_HEIGHT=2", "POINT=0", "STAGEX=0", "STAGEY=0", "ANAKEY=k");
		publishLive(1, 10, 1, 2, 2, TestSupport.pixels(10, 20, 30, 40));
		publisher.publish("COMPONENT=MV_ACQ", "ID=STOPPED");
		publisher.publish("COMPONENT=MV_ACQ_BATCH", "ID=PHASE", "POINT=0", "PHASE=0", "MIN=0", "MAX=100", "EDS=1");
		// Sent during the batch, this beam position is counted in the phase, which then reports
		// one point.
		publisher.publish("COMPONENT=ACQ_MULTI_POINTS", "ID=BEAM_POINT_POSITION", "BEAMX=10", "BEAMY=20");
		publisher.publish("COMPONENT=MV_ACQ_BATCH", "ID=STOP");
		AcqMFA mfa = awaitStopped(AcqMFA.class);

		assertEquals(3, mfa.getSize());
		MosaicImage mosaic = (MosaicImage) mfa.getElementAt(0);
		ImageContext video = (ImageContext) mfa.getElementAt(1);
		assertEquals("Pt 1 - video", video.getTitle());
		// The video field is expected to be copied into the mosaic at the same pixel.
		assertEquals(video.getImage().getRGB(1, 1), mosaic.getImage().getRGB(1, 1));
		Phase phase = (Phase) mfa.getElementAt(2);
		assertEquals("Pt 1 - Pha 1", phase.getTitle());
		assertEquals(1, phase.getPointCount());
		assertTrue(phase.getStagePoint().isStopped());

		AcquisitionUIManager uiManager = new AcquisitionUIManager();
		AcqUI ui = uiManager.getUI(mfa.getType());
		InformationPanel panel = uiManager.getInformationPanel(mfa.getType());
		panel.setAcquisition(mfa);
		ui.setCurrentAcquisition(mfa);
		assertTrue(TestSupport.texts(ui).contains("Mosaic"));
		ListSelectionModel selection = ((com.welrator.acqviewer.ui.mfa.MFAUI) ui).getSelectionModel();
		// Selecting index 2, the phase, shows its title in the view and adds its own status to the
		// panel, hence two STOPPED labels: the batch's and the phase's.
		selection.setSelectionInterval(2, 2);
		assertTrue(TestSupport.texts(ui).contains("Pt 1 - Pha 1"));
		List<String> texts = TestSupport.texts(panel);
		assertTrue(texts.toString(), texts.containsAll(List.of("[MULTI-FIELDS]", "2 x 2", "100", "Yes")));
		assertEquals(2, Collections.frequency(texts, "STOPPED"));

		// with no selection, the phase's status and dates leave the panel
		selection.clearSelection();
		texts = TestSupport.texts(panel);
		assertEquals(texts.toString(), 1, Collections.frequency(texts, "STOPPED"));
	}

	@Test
	public void liveViewFollowsARunningAcquisition() throws Exception {
		// Built and fed directly, not through the broker, so the acquisition is still running when
		// the miniatures are bound to it.
		AcqLive live = new AcqLive(0);
		live.doReceiveMessage(TestSupport.data("COMPONENT=MV_ACQ", "ID=STARTED", "FRAME_COUNT=1", "PIXEL_TIME=1",
				"PIXEL_AVG=1", "ACQ_WIDTH=2", "ACQ_HEIGHT=1"));
		live.doReceiveMessage(TestSupport.data(TestSupport.pixels(1, 2), "COMPONENT=MV_ACQ", "ID=PIXELS",
				"ELEMENT=", "ACQ_WIDTH=2", "ACQ_HEIGHT=1", "OFFSET=0"));
		// the miniatures of a running acquisition are refreshed on the event thread
		MiniatureListModel miniatures = new MiniatureListModel(new DefaultListSelectionModel());
		miniatures.setAcquisition(live);
		// A thread-safe list, since the listener may be called on a thread other than this test's.
		final List<Boolean> onEventThread = new CopyOnWriteArrayList<Boolean>();
		miniatures.addListDataListener(new ListDataListener() {
			public void contentsChanged(ListDataEvent e) {
				onEventThread.add(SwingUtilities.isEventDispatchThread());
			}

			public void intervalAdded(ListDataEvent e) {
			}

			public void intervalRemoved(ListDataEvent e) {
			}
		});
		TestSupport.await("a refresh", () -> !onEventThread.isEmpty());
		// The thread flag is read only after a refresh has been seen, and the acquisition is
		// stopped first.
		live.stop(1);
		assertTrue(onEventThread.get(0));

		// a view model made on an image follows that image's changes
		ImageContextLive video = (ImageContextLive) live.getElementAt(0);
		ContextLiveModel model = new ContextLiveModel(video);
		final List<Boolean> changes = new ArrayList<Boolean>();
		model.addContextChangedListener(() -> changes.add(true));
		video.setData(0, new int[] { 3 }, true);
		// One setData call is expected to give exactly one change event.
		assertEquals(1, changes.size());
	}

	@Test
	public void contrastBrightnessAutoImageIsShownInTheLiveView() throws Exception {
		// CBA_START, then one 2 x 2 image with contrast 40 and brightness 60, then CBA_STOP.
		publisher.publish("COMPONENT=XM_HMX", "ID=CBA_START");
		publisher.publish(TestSupport.pixels(0, 85, 170, 255), "COMPONENT=XM_HMX", "ID=CBA_IMAGE", "WIDTH=2",
				"HEIGHT=2", "CONTRAST=40", "BRIGHTNESS=60");
		publisher.publish("COMPONENT=XM_HMX", "ID=CBA_STOP");
		AcqCBA cba = awaitStopped(AcqCBA.class);

		ImageContext image = (ImageContext) cba.getElementAt(0);
		// With width 2, the third value, 170, lands at x 0, y 1, as rows are filled left to right.
		assertEquals(new Color(170, 170, 170).getRGB(), image.getImage().getRGB(0, 1));
		AcqUI ui = new AcquisitionUIManager().getUI(cba.getType());
		assertTrue(ui instanceof LiveUI);
		ui.setCurrentAcquisition(cba);
		// The image's label carries its number and the contrast and brightness sent with it.
		assertTrue(TestSupport.texts(ui).contains("image 1 [ c:40 - b:60 ]"));
	}

	/**
	 * Depth-first search that returns the first component of the type, or null. Unlike
	 * TestSupport.texts, it also descends into hidden containers.
	 */
	private static <T> T find(Container container, Class<T> type) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				T found = find((Container) component, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
