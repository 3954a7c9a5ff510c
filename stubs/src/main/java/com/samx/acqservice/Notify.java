package com.samx.acqservice;

import fr.cantor.tools.ConfigBean;
import fr.cantor.tools.ConfigHelper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * Stand-in for the acquisition service and MaxView, which publish notifications while they drive
 * the microscope: publishes one notification on the topic SAMX.NOTIF of the broker named by the
 * probe configuration.
 * <p>
 * Usage: Notify [--payload FILE] KEY=VALUE... Each KEY=VALUE becomes a string property; the body
 * holds the timestamp in seconds, the producer name ended by a zero byte, a message id, the payload
 * size and the payload, read from FILE (empty without it).
 */
public class Notify {

	public static void main(String[] args) throws Exception {
		ConfigBean config = ConfigHelper.getProbeConfig();
		Connection connection = new ActiveMQConnectionFactory(
				"tcp://" + config.getNotificationHost() + ":" + config.getNotificationPort()).createConnection();
		try {
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			byte[] payload = new byte[0];
			List<String> properties = new ArrayList<String>();
			for (int i = 0; i < args.length; i++) {
				if (args[i].equals("--payload")) {
					payload = Files.readAllBytes(Paths.get(args[++i]));
				} else {
					properties.add(args[i]);
				}
			}
			BytesMessage message = notification(session.createBytesMessage(), "Notify", System.currentTimeMillis(),
					payload, properties.toArray(new String[0]));
			session.createProducer(session.createTopic("SAMX.NOTIF")).send(message);
		} finally {
			connection.close();
		}
	}

	/**
	 * Sets each KEY=VALUE as a string property, then writes the body.
	 */
	public static BytesMessage notification(BytesMessage message, String producer, long id, byte[] payload,
			String... properties) throws JMSException {
		for (String property : properties) {
			int equals = property.indexOf('=');
			message.setStringProperty(property.substring(0, equals), property.substring(equals + 1));
		}
		message.writeLong(System.currentTimeMillis() / 1000);
		message.writeBytes(producer.getBytes());
		message.writeByte((byte) 0);
		message.writeLong(id);
		message.writeInt(payload.length);
		message.writeBytes(payload);
		return message;
	}
}
