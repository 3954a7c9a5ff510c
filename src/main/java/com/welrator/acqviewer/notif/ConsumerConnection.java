package com.welrator.acqviewer.notif;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.Topic;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * Establishes the connection to the ActiveMQ server and subscribes
 * to the topic on which the acquisitions send notifications.
 */
public class ConsumerConnection {

	private static final String TOPIC = "SAMX.NOTIF"; 
	
	private Connection conn;
	private Session sess;
	private MessageConsumer cons;
	private Topic topic;
	/**
	 * Guards connect and disconnect so that repeated calls do nothing.
	 */
	private boolean connected = false;
	private String m_host;
	private int m_port;
	
	/**
	 * Connect to ActiveMQ server.
	 * @param host ActiveMQ server hostname 
	 * @param port ActiveMQ server port
	 * @param aListener Listener that will handle messages
	 * @param aExceptionListener Listener notified of connection errors, may be null
	 * @exception ConnectionException if an error occurred during the connection
	 */
	public void connect(String host, int port, final MessageListener aListener, ExceptionListener aExceptionListener) throws ConnectionException {
		// Is it already connected ?
		if (connected)
			return;
		
		// Stored before connecting, so getHost and getPort report the last attempted server even
		// when the attempt fails.
		m_host = host;
		m_port = port;

		try {
			// create connection
			ConnectionFactory factory = new ActiveMQConnectionFactory("tcp://" + m_host + ":" + m_port);
			conn = factory.createConnection();

			// Registered before start() so the listener is in place before delivery begins.
			if (aExceptionListener != null)
				conn.setExceptionListener(aExceptionListener);
			conn.start();
			
			// get session
			sess = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);

			// create topic
			topic = sess.createTopic(TOPIC);
			
			// open consumer
			if (aListener != null) {
				cons = sess.createConsumer(topic);

				// set receiver
				cons.setMessageListener(aListener);
			}
			
			// Set only once the session and any consumer are in place. On failure it stays false,
			// so a later connect call tries again.
			connected = true;

		} catch (JMSException ex) {
			connected = false;
			// A connection that was opened is closed again, with its threads and socket.
			if (conn != null) {
				try {
					conn.close();
				} catch (JMSException e) {
				}
			}
			// Only the JMS message text is carried over, not the original exception.
			throw new ConnectionException(ex.getMessage());
		}	
	}
	
	public void connect(String host, int port, final MessageListener aListener) throws ConnectionException {
		connect(host, port, aListener, null);
	}

	/**
	 * Connect to ActiveMQ server without any consumer; addListener opens them.
	 */
	public void connect(String host, int port, ExceptionListener aExceptionListener) throws ConnectionException {
		connect(host, port, null, aExceptionListener);
	}

	/**
	 * Open one more consumer on the topic, given only the messages that the JMS selector accepts.
	 */
	public void addListener(MessageListener aListener, String selector) throws ConnectionException {
		try {
			cons = sess.createConsumer(topic, selector);
			cons.setMessageListener(aListener);
		} catch (JMSException ex) {
			throw new ConnectionException(ex.getMessage());
		}
	}

	/**
	 * Reports a connection error on the error output.
	 */
	public static class DefaultExceptionListener implements ExceptionListener {
		@Override
		public void onException(JMSException exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Disconnect the session.
	 */
	public void disconnect() {
		if (!connected) return;
		try {
			// Closes in reverse order of creation. When a close throws, the connection is still
			// closed, which closes what it holds, and the finally block clears connected.
			cons.close();
			sess.close();
			conn.close();
		} catch (JMSException e) {
			e.printStackTrace();
			try {
				conn.close();
			} catch (JMSException e1) {
				e1.printStackTrace();
			}
		} finally {
			connected = false;
		}
	}
	
	/**
	 * Check if it is connected to ActiveMQ
	 * @return true if it is connected to ActiveMQ
	 */
	public boolean isConnected() {
		return connected;
	}
	
	public String getHost(){
		return m_host;
	}
	
	public int getPort(){
		return m_port;
	}
	
}
