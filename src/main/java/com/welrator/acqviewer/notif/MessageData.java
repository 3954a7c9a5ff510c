package com.welrator.acqviewer.notif;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.JMSException;

/**
 * Container used to transmit the notifications.
 */
public class MessageData {
	
	/**
	 * Seconds since the epoch. toString multiplies it by 1000 to get milliseconds.
	 */
	public long timestamp;
	public String prodName;
	public long id;
	public byte[] data;
	public Map<String, String> properties = new HashMap<String, String>();

	private MessageData() { }
	
	/**
	 * Display the message data in a dedicated format.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();

		// time of sending and of reception
		Calendar snd = new GregorianCalendar();
		// Example: 3600 becomes 3,600,000 ms, shown in the local time zone. Fields are not
		// zero-padded, so 9:05:03 prints as 9:5:3.
		snd.setTimeInMillis(timestamp*1000);
		int sndH = snd.get(Calendar.HOUR_OF_DAY);
		int sndM = snd.get(Calendar.MINUTE);
		int sndS = snd.get(Calendar.SECOND);
		// The receive time is taken when toString runs, not when the message arrived.
		Calendar rcv = new GregorianCalendar();
		int rcvH = rcv.get(Calendar.HOUR_OF_DAY);
		int rcvM = rcv.get(Calendar.MINUTE);
		int rcvS = rcv.get(Calendar.SECOND);
		builder.append("[snd " + sndH + ":" + sndM + ":" + sndS + " | rcv " + rcvH + ":" + rcvM + ":" + rcvS + "]\n");
		
		// Msg Id + producer name
		builder.append("[msg #" + id + " from " + prodName + "]\n");
		
		// Message properties
		Iterator<Map.Entry<String, String>> it = properties.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> pair = it.next();
			builder.append(pair.getKey() + " = " + pair.getValue() + "\n");
		}

		// Data
		builder.append("> " + new String(data));
		
		return builder.toString();
	}
	
	/**
	 * Convert the message to a known format: (property list, timestamp, producer name, message id, message size, octets).
	 * @param bytesMsg Message received from ActiveMQ
	 * @return formated message data
	 * @throws JMSException if an error happened during the conversion
	 */
	public static MessageData fromBytesMessage(BytesMessage bytesMsg) throws JMSException {
		// Body layout after the properties: 8-byte timestamp, zero-terminated producer name,
		// 8-byte id, 4-byte size, then that many bytes. Example: name "AB" takes 3 bytes, so a
		// 5-byte payload gives 8+3+8+4+5 = 28 bytes.
		MessageData ret = new MessageData();
		
		// Read all the property list (up until timestamp)
		try {
			// If reading properties fails, the properties read so far are kept and parsing of the
			// body continues.
			Enumeration<String> props = bytesMsg.getPropertyNames();
			while (props.hasMoreElements()) {
				String propName = props.nextElement();
				String propValue = bytesMsg.getStringProperty(propName);
				ret.properties.put(propName, propValue);
			}
		} catch (JMSException e) {

			//original properties can not be retrieved
		}
		
		// Timestamp
		ret.timestamp = bytesMsg.readLong();
		
		// Producer name
		ByteArrayOutputStream prodNameStream = new ByteArrayOutputStream();
		byte b;
		// With no zero terminator, readByte throws when it reaches the end of the body.
		while ((b = bytesMsg.readByte()) != 0)
			prodNameStream.write(b);
		// Decoded with the platform default charset.
		ret.prodName = prodNameStream.toString();

		// Msg Id
		ret.id = bytesMsg.readLong();

		// Msg size
		int msgSize = bytesMsg.readInt();
		// Rejects negative sizes, and sizes larger than the whole body, before allocating.
		if (msgSize < 0 || msgSize > bytesMsg.getBodyLength())
			throw new JMSException("Invalid message size: " + msgSize);
		
		// Octets
		ret.data = new byte[msgSize];
		bytesMsg.readBytes(ret.data, msgSize);
	
		return ret;
	}
}
