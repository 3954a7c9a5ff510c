package com.samx.acqservice;

import fr.cantor.tools.ConfigBean;
import fr.cantor.tools.ConfigHelper;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.jms.BytesMessage;
import javax.jms.Connection;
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
			BytesMessage message = session.createBytesMessage();
			byte[] payload = new byte[0];
			for (int i = 0; i < args.length; i++) {
				if (args[i].equals("--payload")) {
					payload = Files.readAllBytes(Paths.get(args[++i]));
				} else {
					int equals = args[i].indexOf('=');
					message.setStringProperty(args[i].substring(0, equals), args[i].substring(equals + 1));
				}
			}
			message.writeLong(System.currentTimeMillis() / 1000);
			message.writeBytes("Notify".getBytes());
			message.writeByte((byte) 0);
			message.writeLong(System.currentTimeMillis());
			message.writeInt(payload.length);
			message.writeBytes(payload);
			session.createProducer(session.createTopic("SAMX.NOTIF")).send(message);
		} finally {
			connection.close();
		}
	}
}
