package com.welrator;

import static org.junit.Assert.fail;

import com.samx.acqservice.Notify;
import com.welrator.acqviewer.notif.MessageData;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.swing.JLabel;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQBytesMessage;

/**
 * Helpers of the tests: a real broker, notifications laid out as the acquisition service sends
 * them, and the settings of the stand-ins under the build folder.
 */
public final class TestSupport {

	static {
		// AcqViewer's properties, with an instance port that is free on this machine, before Config
		// reads them.
		try (ServerSocket socket = new ServerSocket(0); OutputStream out = new FileOutputStream(
				new File(mkdirs(System.getProperty("xmas.dir")), "AcqViewerProperties.xml"))) {
			Properties properties = new Properties();
			properties.setProperty("instance_port", String.valueOf(socket.getLocalPort()));
			properties.storeToXML(out, null);
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private TestSupport() {
	}

	public static File mkdirs(String path) {
		File dir = new File(path);
		dir.mkdirs();
		return dir;
	}

	/** A real broker on a free localhost port. */
	public static BrokerService startBroker() throws Exception {
		BrokerService broker = new BrokerService();
		broker.setBrokerName("test" + System.nanoTime());
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.addConnector("tcp://localhost:0");
		broker.start();
		broker.waitUntilStarted();
		return broker;
	}

	public static int port(BrokerService broker) throws Exception {
		return broker.getTransportConnectors().get(0).getConnectUri().getPort();
	}

	/** The MessageData of a notification laid out as the stand-in Notify sends it, read without a broker. */
	public static MessageData data(byte[] payload, String... properties) throws JMSException {
		ActiveMQBytesMessage message = new ActiveMQBytesMessage();
		Notify.notification(message, "test", 1, payload, properties);
		message.reset();
		return MessageData.fromBytesMessage(message);
	}

	public static MessageData data(String... properties) throws JMSException {
		return data(new byte[0], properties);
	}

	/** Little-endian 16-bit values, as PIXELS carries them. */
	public static byte[] pixels(int... values) {
		byte[] bytes = new byte[2 * values.length];
		for (int i = 0; i < values.length; i++) {
			bytes[2 * i] = (byte) values[i];
			bytes[2 * i + 1] = (byte) (values[i] >> 8);
		}
		return bytes;
	}

	/** Polls the condition for up to ten seconds. */
	public static void await(String what, Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			if (condition.call()) {
				return;
			}
		}
		fail("timed out waiting for " + what);
	}

	/** The texts of every visible label inside the container. */
	public static List<String> texts(Container container) {
		List<String> texts = new ArrayList<String>();
		for (Component component : container.getComponents()) {
			if (!component.isVisible()) {
				continue;
			} else if (component instanceof JLabel) {
				texts.add(((JLabel) component).getText().trim());
			} else if (component instanceof Container) {
				texts.addAll(texts((Container) component));
			}
		}
		return texts;
	}

	/** Publishes notifications on the topic SAMX.NOTIF of a broker. */
	public static class Publisher implements AutoCloseable {
		private final Connection connection;
		private final Session session;
		private final MessageProducer producer;

		public Publisher(BrokerService broker) throws Exception {
			connection = new ActiveMQConnectionFactory("tcp://localhost:" + port(broker)).createConnection();
			session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			producer = session.createProducer(session.createTopic("SAMX.NOTIF"));
		}

		public void publish(byte[] payload, String... properties) throws JMSException {
			producer.send(Notify.notification(session.createBytesMessage(), "test", 1, payload, properties));
		}

		public void publish(String... properties) throws JMSException {
			publish(new byte[0], properties);
		}

		@Override
		public void close() throws JMSException {
			connection.close();
		}
	}

	/** Turns System.exit into an exception while it is installed, and keeps the status asked for. */
	public static class ExitTrap extends SecurityManager implements AutoCloseable {
		public volatile Integer status;

		public ExitTrap() {
			System.setSecurityManager(this);
		}

		@Override
		public void checkPermission(Permission permission) {
		}

		@Override
		public void checkPermission(Permission permission, Object context) {
		}

		@Override
		public void checkExit(int status) {
			this.status = status;
			throw new SecurityException("exit " + status);
		}

		@Override
		public void close() {
			System.setSecurityManager(null);
		}
	}
}
