/*
 * Drives the ROI viewer's model through the worker thread that Main starts, once for the class,
 * fed either by Main.queueROI with command-line arguments or by a ROI_CURSOR notification sent
 * through an embedded broker. All tests share one ROIModel and one cube file, and each waits for
 * the model's title to change before reading pixels, whose expected colours come from shade.
 */
package com.welrator.xlroiviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.welrator.TestSupport;
import com.welrator.TestSupport.Publisher;
import com.welrator.acqviewer.notif.ConsumerConnection;
import com.welrator.acqviewer.notif.NotifListener;
import com.welrator.xlroiviewer.notif.NotifDispatcherFactory;
import com.samx.xmas.service.ServiceAccess;

import java.awt.Color;
import java.awt.HeadlessException;
import java.io.File;
import java.io.FileWriter;

import org.apache.activemq.broker.BrokerService;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The ROI viewer's jobs, through the code that its main runs and, for the notifications, a real
 * broker.
 */
public class ROIViewerJobsTest {

	/**
	 * Shared by every test, since the worker thread is started once on it.
	 */
	private static final ROIModel model = new ROIModel();
	private static String project;

	/**
	 * A cube of 3 x 2 pixels and 3 channels in Pt0\Main beside the project, and the worker thread.
	 */
	@BeforeClass
	public static void startWorker() throws Exception {
		File dir = TestSupport.mkdirs(System.getProperty("xmas.dir") + "/roi/Pt0");
		try (FileWriter cube = new FileWriter(new File(dir, "Main"))) {
			// Header 3 2 3, then three channel counts for each of the six pixels, row by row.
			cube.write("3 2 3\n1 0 5\n2 0 0\n3 0 0\n4 0 0\n5 0 0\n300 7 0\n");
		}
		// The project file sits beside the Pt0 folder, written with backslashes as the cube path
		// expects them.
		project = dir.getParentFile().getAbsolutePath().replace('/', '\\') + "\\demo.xlp";
		Main.startROIThread(model);
	}

	private static void awaitTitle(final String title) throws Exception {
		TestSupport.await(title, () -> title.equals(model.getTitle()));
	}

	/** The shade of the element's colour that the model draws for a value scaled to its best maximum. */
	private static int shade(int value, int bestMax, int nra) {
		// Worked example: value 2 with best maximum 307 gives 2*255/307, truncated to 1.
		int level = (int) Math.min(255, value * 255.0 / bestMax);
		Color color = ROIInfo.getElementColor(nra);
		return new Color(level * color.getRed() / 256, level * color.getGreen() / 256, level * color.getBlue() / 256).getRGB();
	}

	@Test
	public void startUpRefusesWhileThePosObjectExists() throws Exception {
		// Deleted first so that main gets past its start-up check, creates the object and then
		// fails opening the window.
		ServiceAccess.getDbExtended().XmasDbObjectDelete(Main.APPLICATION_NAME);
		try {
			Main.main(new String[0]);
			fail("the window opened headless");
		} catch (HeadlessException e) {
			assertNotEquals(0, ServiceAccess.getDbExtended().XmasDbObjectTest(Main.APPLICATION_NAME));
		}
		// refused before any window
		Main.main(new String[0]);
		ServiceAccess.getDbExtended().XmasDbObjectDelete(Main.APPLICATION_NAME);
	}

	@Test
	public void commandLineDrawsTheCubesRoiImage() throws Exception {
		// a channel that is not a number queues nothing, and does not stop the start
		Main.queueROI(new String[] { project, "0", "-", "x", "2", "-", "26", "0", "6.2", "6.6" });
		Main.queueROI(new String[] { project, "0", "-", "0", "2", "-", "26", "0", "6.2", "6.6" });
		awaitTitle("demo.xlp - Pt1 - [6.2keV - 6.6keV]");
		assertEquals(3, model.getImage().getWidth());
		// Channels 0 and 1 sum to 2 at pixel (1,0) and to 300+7=307 at pixel (2,1), the largest of
		// the six sums and so the best maximum.
		assertEquals(shade(2, 307, 26), model.getImage().getRGB(1, 0));
		assertEquals(shade(307, 307, 26), model.getImage().getRGB(2, 1));
	}

	@Test
	public void roiCursorNotificationDrawsANewRoi() throws Exception {
		BrokerService broker = TestSupport.startBroker();
		ConsumerConnection connection = new ConsumerConnection();
		try (Publisher publisher = new Publisher(broker)) {
			connection.connect("localhost", TestSupport.port(broker), new ConsumerConnection.DefaultExceptionListener());
			connection.addListener(new NotifListener(NotifDispatcherFactory.getInstance().getGeneralNotificationListener()),
					"COMPONENT = 'MAXVIEW' AND ID = 'ROI_CURSOR'");
			publisher.publish("COMPONENT=MAXVIEW", "ID=ROI_CURSOR", "XLPROJECT_PATH=" + project, "POINT_NUMBER=0",
					"CHANNEL_START=2", "CHANNEL_COUNT=1", "NRA=29", "LINE=2", "NRJ_LOW=0.9", "NRJ_HIGH=1.1");
			awaitTitle("demo.xlp - Pt1 - [0.9keV - 1.1keV]");
			// Channel 2 alone holds 5 at the first pixel and 0 elsewhere, so 5 is the best
			// maximum.
			assertEquals(shade(5, 5, 29), model.getImage().getRGB(0, 0));
			assertEquals(shade(0, 5, 29), model.getImage().getRGB(2, 1));
		} finally {
			connection.disconnect();
			broker.stop();
		}
	}
}
