package SyviTra;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The QUIC packet protection keys of one endpoint (RFC 9001 section 5): the keys it sends with and
 * the keys it receives with. Initial keys come from the Destination Connection ID of the client's
 * first packet; AES-GCM seals the payload and AES-ECB makes the header protection mask.
 */
class CryptoContext {
	/** The QUIC version 1 Initial salt (RFC 9001 5.2). */
	static final byte[] INITIAL_SALT = HexFormat.of().parseHex("38762cf7f55934b34d179ae6a4c80cadccbb7f0a");

	private final Keys send;
	private final Keys receive;

	/** The Initial keys of the connection whose client chose dcid, for the client or the server side. */
	public CryptoContext(byte[] dcid, boolean isServer) {
		byte[] initialSecret = hmac(INITIAL_SALT, dcid);
		Keys client = new Keys(expandLabel(initialSecret, "client in", 32));
		Keys server = new Keys(expandLabel(initialSecret, "server in", 32));
		send = isServer ? server : client;
		receive = isServer ? client : server;
	}

	public Keys sendKeys() {
		return send;
	}

	public Keys receiveKeys() {
		return receive;
	}

	/** HMAC-SHA256, which is also HKDF-Extract with key as the salt. */
	static byte[] hmac(byte[] key, byte[] data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key, "HmacSHA256"));
			return mac.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** TLS 1.3 HKDF-Expand-Label (RFC 8446 7.1) with an empty context. */
	static byte[] expandLabel(byte[] secret, String label, int length) {
		byte[] name = ("tls13 " + label).getBytes(StandardCharsets.US_ASCII);
		byte[] out = new byte[length];
		byte[] t = new byte[0];
		for (int i = 1, n = 0; n < length; i++, n += t.length) {
			ByteArrayOutputStream in = new ByteArrayOutputStream();
			in.writeBytes(t);
			in.write(length >> 8);
			in.write(length);
			in.write(name.length);
			in.writeBytes(name);
			in.write(0);
			in.write(i);
			t = hmac(secret, in.toByteArray());
			System.arraycopy(t, 0, out, n, Math.min(t.length, length - n));
		}
		return out;
	}

	/** The AEAD key, IV and header protection key of one direction. */
	static class Keys {
		final byte[] key;
		final byte[] iv;
		final byte[] hp;

		Keys(byte[] secret) {
			key = expandLabel(secret, "quic key", 16);
			iv = expandLabel(secret, "quic iv", 12);
			hp = expandLabel(secret, "quic hp", 16);
		}

		/** The header protection mask made from a 16-byte sample of the sealed payload (RFC 9001 5.4.3). */
		byte[] mask(byte[] sample) {
			try {
				Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
				c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hp, "AES"));
				return c.doFinal(sample);
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
		}

		/** Seals (Cipher.ENCRYPT_MODE) or opens a payload; the nonce is the IV xor the packet number (RFC 9001 5.3). */
		byte[] aead(int mode, long packetNumber, byte[] header, byte[] data) {
			byte[] nonce = iv.clone();
			for (int i = 0; i < 8; i++)
				nonce[11 - i] ^= (byte) (packetNumber >>> 8 * i);
			try {
				Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
				c.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
				c.updateAAD(header);
				return c.doFinal(data);
			} catch (GeneralSecurityException e) {
				throw new IllegalArgumentException("Packet protection failed", e);
			}
		}
	}
}
