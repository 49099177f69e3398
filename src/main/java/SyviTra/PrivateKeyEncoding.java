package SyviTra;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/**
 * PKCS#8 OneAsymmetricKey (RFC 5958 / RFC 8410) for curve keys: version, algorithm identifier,
 * the private key wrapped in an OCTET STRING, and the public key as [1] when present (version 1).
 */
class PrivateKeyEncoding
{
	public String algorithmId;
	public byte[] privateKey;
	public byte[] publicKey;

	public byte[] encode()
	{
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.writeBytes(Primitives.derTagged(0x02, new byte[] { (byte)(publicKey == null ? 0 : 1) }));
		body.writeBytes(Primitives.derTagged(0x30, Primitives.derTagged(0x06, encodeOid(algorithmId))));
		body.writeBytes(Primitives.derTagged(0x04, Primitives.derTagged(0x04, privateKey)));
		if (publicKey != null) {
			byte[] bits = new byte[publicKey.length + 1];
			System.arraycopy(publicKey, 0, bits, 1, publicKey.length);
			body.writeBytes(Primitives.derTagged(0x81, bits));
		}
		return Primitives.derTagged(0x30, body.toByteArray());
	}

	private static byte[] encodeOid(String oid)
	{
		String[] arcs = oid.split("\\.");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(Integer.parseInt(arcs[0]) * 40 + Integer.parseInt(arcs[1]));
		for (int i = 2; i < arcs.length; i++) {
			BigInteger arc = new BigInteger(arcs[i]);
			int groups = Math.max(1, (arc.bitLength() + 6) / 7);
			for (int g = groups - 1; g >= 0; g--) {
				int seven = arc.shiftRight(7 * g).intValue() & 0x7F;
				out.write(g == 0 ? seven : seven | 0x80);
			}
		}
		return out.toByteArray();
	}
}
