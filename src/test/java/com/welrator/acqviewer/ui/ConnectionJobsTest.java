/*
 * Runs both programs' broker connections against an embedded ActiveMQ broker that each test starts
 * and stops. Notifications go out through Publisher as KEY=VALUE properties. The AcqViewer
 * connection gets a NotifListener with the dispatcher from Main, while the ROI viewer connection
 * adds its listener with a selector on DST_APP. Exits are caught by ExitTrap, and results set on
 * other threads are awaited with TestSupport.await before they are asserted.
 */
package com.welrator.acqviewer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrator.TestSupport;
import com.welrator.TestSupport.ExitTrap;
import com.welrator.TestSupport.Publisher;
import com.welrator.acqviewer.acquisition.Executor;
import com.welrator.acqviewer.notif.ConnectionException;
import com.welrator.acqviewer.notif.ConsumerConnection;
import com.welrator.acqviewer.notif.NotifListener;
import com.welrator.xlroiviewer.notif.NotifDispatcherFactory;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.jms.JMSException;
import javax.jms.MessageListener;
import javax.swing.SwingUtilities;

import org.apache.activemq.broker.BrokerService;
import org.junit.Test;

/**
 * What both programs do with their broker connection: the CLOSE commands, a broken connection and
 * a missing broker.
 */
public class ConnectionJobsTest {

	@Test
	public void closeCommandsEndEachProgramWithStatusZero() throws Exception {
		BrokerService broker = TestSupport.startBroker();
		AcqListModel listModel = AcqListModel.getInstance();
		// The size before CLOSE, so the test can show that the command added or removed no
		// acquisition.
		int acquisitions = listModel.getSize();
		try (ExitTrap trap = new ExitTrap(); Publisher publisher = new Publisher(broker)) {
			ConsumerConnection acqViewer = new ConsumerConnection();
			acqViewer.connect("localhost", TestSupport.port(broker), new NotifListener(listModel, Main.createDispatcher()));
			publisher.publish("DST_APP=ACQVIEWER", "ID=CLOSE");
			TestSupport.await("AcqViewer's exit", () -> trap.status != null);
			acqViewer.disconnect();
			assertEquals(0, trap.status.intValue());
			assertEquals(acquisitions, listModel.getSize());

			// Cleared so the next await waits for the ROI viewer's exit, not for AcqViewer's
			// earlier status.
			trap.status = null;
			ConsumerConnection roiViewer = new ConsumerConnection();
			roiViewer.connect("localhost", TestSupport.port(broker), new ConsumerConnection.DefaultExceptionListener());
			// The selector limits this listener to messages whose DST_APP is XL_ROI_VIEWER.
			roiViewer.addListener(new NotifListener(NotifDispatcherFactory.getInstance().getApplicationNotificationListener()),
					"DST_APP = 'XL_ROI_VIEWER'");
			publisher.publish("DST_APP=XL_ROI_VIEWER", "ID=CLOSE");
			TestSupport.await("the ROI viewer's exit", () -> trap.status != null);
			roiViewer.disconnect();
			assertEquals(0, trap.status.intValue());
		} finally {
			broker.stop();
		}
	}

	@Test
	public void notificationsAreHandledOnTheEventThread() throws Exception {
		BrokerService broker = TestSupport.startBroker();
		final AtomicReference<Boolean> onEventThread = new AtomicReference<Boolean>();
		HashMap<String, Executor> dispatcher = Main.createDispatcher();
		// The dispatcher is keyed by the ID property, so a PING notification runs this executor;
		// the reference stays null until it runs, which is what the await below waits for.
		dispatcher.put("PING", data -> onEventThread.set(SwingUtilities.isEventDispatchThread()));
		try (Publisher publisher = new Publisher(broker)) {
			ConsumerConnection acqViewer = new ConsumerConnection();
			acqViewer.connect("localhost", TestSupport.port(broker), new NotifListener(AcqListModel.getInstance(), dispatcher));
			publisher.publish("DST_APP=ACQVIEWER", "ID=PING");
			TestSupport.await("the notification", () -> onEventThread.get() != null);
			acqViewer.disconnect();
			assertTrue(onEventThread.get());
		} finally {
			broker.stop();
		}
	}

	@Test
	public void aBrokenConnectionIsReported() throws Exception {
		BrokerService broker = TestSupport.startBroker();
		final AtomicReference<JMSException> crash = new AtomicReference<JMSException>();
		ConsumerConnection connection = new ConsumerConnection();
		// The cast picks the overload taking a MessageListener; the last argument receives the
		// JMSException once the broker is stopped.
		connection.connect("localhost", TestSupport.port(broker), (MessageListener) message -> { }, crash::set);
		broker.stop();
		TestSupport.await("the crash report", () -> crash.get() != null);
		connection.disconnect();
	}

	@Test
	public void noBrokerFailsBothConnections() throws Exception {
		int port;
		// Port 0 asks the system for a free port, and the socket is closed at once so nothing
		// listens there when the connections try it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		try {
			new ConsumerConnection().connect("localhost", port, (MessageListener) message -> { });
			fail("AcqViewer connected without a broker");
		} catch (ConnectionException e) {
			assertNotNull(e.getMessage());
		}
		ConsumerConnection roiViewer = new ConsumerConnection();
		try {
			roiViewer.connect("localhost", port, new ConsumerConnection.DefaultExceptionListener());
			fail("the ROI viewer connected without a broker");
		} catch (ConnectionException e) {
			// The failed connect must leave the connection marked as not connected.
			assertEquals(false, roiViewer.isConnected());
		}
	}
}
