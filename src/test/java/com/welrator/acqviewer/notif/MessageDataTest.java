/*
 * Checks how a notification body is read. A message built by the helper yields its properties, a
 * timestamp in seconds, the producer name, the id and the trailing payload. Bodies whose declared
 * size or name terminator break the layout raise a JMSException.
 */
package com.welrator.acqviewer.notif;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welrator.TestSupport;

import javax.jms.JMSException;

import org.apache.activemq.command.ActiveMQBytesMessage;
import org.junit.Test;

public class MessageDataTest {

	@Test
	public void bodyIsReadAfterTheProperties() throws Exception {
		MessageData data = TestSupport.data(new byte[] { 1, 2, 3 }, "COMPONENT=MV_ACQ", "ELEMENT=");
		assertEquals("MV_ACQ", data.properties.get("COMPONENT"));
		assertEquals("", data.properties.get("ELEMENT"));
		// The timestamp is in seconds and must be within two of now.
		assertEquals(System.currentTimeMillis() / 1000, data.timestamp, 2);
		assertEquals("test", data.prodName);
		assertEquals(1, data.id);
		assertArrayEquals(new byte[] { 1, 2, 3 }, data.data);
	}

	@Test
	public void bodiesThatBreakTheLayoutAreRejected() throws Exception {
		// The body is a long, a zero-terminated name, a long, a size, then three bytes. A negative
		// size and a size of 40, past the three bytes left, must both be refused.
		for (int size : new int[] { -1, 40 }) {
			ActiveMQBytesMessage message = new ActiveMQBytesMessage();
			message.writeLong(0);
			message.writeBytes(new byte[] { 'p', 0 });
			message.writeLong(1);
			message.writeInt(size);
			message.writeBytes(new byte[3]);
			assertRejected(message);
		}
		// A name with no terminating zero byte runs to the end of the body.
		ActiveMQBytesMessage unterminated = new ActiveMQBytesMessage();
		unterminated.writeLong(0);
		unterminated.writeBytes("name".getBytes());
		assertRejected(unterminated);
	}

	private static void assertRejected(ActiveMQBytesMessage message) throws JMSException {
		// reset switches the message to reading from its first byte, as a received message would
		// be read.
		message.reset();
		try {
			MessageData.fromBytesMessage(message);
			fail("read a broken body");
		} catch (JMSException e) {
		}
	}
}
