package SyviTra;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The receiving side of a client that reads a broker's packets from its context stream and raises
 * them as events. The protocol "mqtt" (MQTT 3.1.1 framing) is the one it reads: CONNACK, the
 * acknowledgements and PINGRESP are raised as onStatus(packet id or return code, packet name), a
 * PUBLISH as onData(QoS, payload, retain, duplicate), DISCONNECT ends processing and the end of the
 * stream raises onEnd. The mode is the highest QoS accepted. A packet a client never receives (or a
 * PUBLISH above the mode) is an error when strict and a skipped warning otherwise.
 */
abstract class ProtocolClient
{
	private static final String[] PACKETS = { "RESERVED", "CONNECT", "CONNACK", "PUBLISH", "PUBACK",
			"PUBREC", "PUBREL", "PUBCOMP", "SUBSCRIBE", "SUBACK", "UNSUBSCRIBE", "UNSUBACK", "PINGREQ",
			"PINGRESP", "DISCONNECT", "RESERVED" };

	private final InputStream context;
	private String protocol;
	private int mode;
	private boolean strict = true;
	private int status = -1;

	protected ProtocolClient(Object owner, InputStream context)
	{
		this.context = context;
	}

	protected void setProtocol(String protocol)
	{
		this.protocol = protocol;
	}

	protected void setMode(int mode)
	{
		this.mode = mode;
	}

	protected void setStrict(boolean strict)
	{
		this.strict = strict;
	}

	/** The code of the last status raised (a CONNACK return code or a packet id), -1 before any. */
	public int getStatus()
	{
		return status;
	}

	public abstract void onError(int code, String message);

	public void onStatus(int code, String packet)
	{
		status = code;
	}

	public abstract void onWarning(int code, String message);

	public abstract void onEnd();

	public abstract void onFile(String fileName);

	protected abstract void onData(int qos, byte[] payload, boolean retain, boolean duplicate);

	public abstract void onEvent(String name, int code, String errorMessage, String xml);

	public abstract void onRecord(byte[] data, String errorMessage, String name, String value, boolean[] flags);

	/** Reads and raises the packets on the context stream until DISCONNECT, an error or its end. */
	public void process()
	{
		if(!"mqtt".equalsIgnoreCase(protocol))
		{
			onError(1, "Unsupported protocol: " + protocol);
			return;
		}
		try
		{
			for(int header; (header = context.read()) != -1; )
			{
				int type = header >> 4;
				byte[] body = context.readNBytes(readLength());
				if(type == 14)
					return;
				if(type == 2)
				{
					onStatus(body[1], PACKETS[type]);
					if(body[1] != 0)
					{
						onError(body[1], "Connection refused, return code " + body[1]);
						return;
					}
				}
				else if(type == 3 && ((header >> 1) & 3) <= mode)
				{
					int qos = (header >> 1) & 3;
					int start = 2 + (((body[0] & 0xff) << 8) | (body[1] & 0xff)) + (qos > 0 ? 2 : 0);
					onData(qos, java.util.Arrays.copyOfRange(body, start, body.length),
							(header & 1) != 0, (header & 8) != 0);
				}
				else if(type == 4 || type == 5 || type == 6 || type == 7 || type == 9 || type == 11)
					onStatus(((body[0] & 0xff) << 8) | (body[1] & 0xff), PACKETS[type]);
				else if(type == 13)
					onStatus(0, PACKETS[type]);
				else if(strict)
				{
					onError(2, "Unexpected " + PACKETS[type] + " packet.");
					return;
				}
				else
					onWarning(2, "Unexpected " + PACKETS[type] + " packet skipped.");
			}
			onEnd();
		}
		catch(IOException | RuntimeException e)
		{
			onError(3, "Malformed packet: " + e.getMessage());
		}
	}

	/** The remaining length of the fixed header (1 to 4 bytes, 7 bits each, low first). */
	private int readLength() throws IOException
	{
		int length = 0;
		for(int i = 0, b = 0x80; (b & 0x80) != 0; i++)
		{
			if(i == 4 || (b = context.read()) == -1)
				throw new IOException("bad remaining length");
			length |= (b & 0x7f) << (7 * i);
		}
		return length;
	}
}
