package SyviTra;

import java.util.Vector;

/**
 * Reads a run of OpenPGP packets (RFC 4880 4.2, old and new headers) into packet objects by tag,
 * and writes packet objects back one after another.
 */
class KeyRingWriter
{
	/** The tag, header length, body length and 1 for a new-format header of the packet at offset. */
	static int[] header(byte[] data, int offset, int end)
	{
		if (offset >= end || (data[offset] & 0x80) == 0)
			throw new ParseException(117, "Invalid key data. Bad packet header.");
		int b = data[offset] & 0xff, hdr, len;
		boolean newFormat = (b & 0x40) != 0;
		if (newFormat) {
			int l1 = offset + 1 < end ? data[offset + 1] & 0xff : 0;
			if (l1 < 192) {
				hdr = 2;
				len = l1;
			}
			else if (l1 < 224) {
				hdr = 3;
				len = ((l1 - 192) << 8) + (data[offset + 2] & 0xff) + 192;
			}
			else {
				hdr = 6;
				len = number(data, offset + 2, 4);
			}
		}
		else {
			int lt = b & 3;
			hdr = lt == 3 ? 1 : 1 + (1 << lt);
			len = lt == 3 ? end - offset - 1 : number(data, offset + 1, hdr - 1);
		}
		if (len < 0 || offset + hdr + len > end)
			throw new ParseException(105, CryptoUtil.errorMessage(105));
		return new int[] { newFormat ? b & 0x3f : (b >> 2) & 0x0f, hdr, len, newFormat ? 1 : 0 };
	}

	private static int number(byte[] data, int offset, int count)
	{
		int value = 0;
		for (int i = 0; i < count; i++)
			value = value << 8 | data[offset + i] & 0xff;
		return value;
	}

	/** The packet object for a tag: keys, signatures, user ids and attributes are parsed, others kept as they are. */
	static ChecksumReader create(int tag)
	{
		switch (tag) {
		case 1: return new SecretKeyEncryptor();
		case 2: return new SignaturePacket();
		case 5: return new PgpSecretKey();
		case 7: return new PgpSecretSubkey();
		case 6:
		case 14: return new PgpPublicKey();
		case 13: return new UserIdPacket();
		case 17: return new UserAttributePacket();
		default: return new ChecksumReader();
		}
	}

	public static void read(Vector packets, byte[] input, int length)
	{
		int offset = 0;
		while (offset < length) {
			int[] h = header(input, offset, length);
			ChecksumReader packet = create(h[0]);
			packet.init(h[0], h[3] == 1);
			packet.setInput(ByteUtils.copy(input, offset + h[1], h[2]), h[2]);
			packets.add(packet);
			offset += h[1] + h[2];
		}
	}

	public static void write(Vector packets, GrowableBuffer output)
	{
		for (int i = 0; i < packets.size(); i++)
			output.append(((ChecksumReader)packets.get(i)).rawData());
	}
}
