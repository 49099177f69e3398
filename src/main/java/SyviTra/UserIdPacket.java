package SyviTra;

import java.nio.charset.StandardCharsets;

/**
 * An OpenPGP user id packet (RFC 4880 5.11, tag 13): UTF-8 text.
 */
class UserIdPacket extends ChecksumReader
{
	public UserIdPacket()
	{
		init(13, false);
	}

	public void setUserId(String userId)
	{
		byte[] text = userId.getBytes(StandardCharsets.UTF_8);
		setInput(text, text.length);
	}

	public String userId()
	{
		byte[] raw = rawData();
		int[] h = KeyRingWriter.header(raw, 0, raw.length);
		return new String(raw, h[1], h[2], StandardCharsets.UTF_8);
	}
}
