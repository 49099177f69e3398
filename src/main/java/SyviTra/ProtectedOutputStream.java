package SyviTra;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes what is written with AES/CBC under the key; a random 16-byte IV is written first.
 * Closing writes the last block.
 */
public class ProtectedOutputStream extends FilterOutputStream {
	public ProtectedOutputStream(OutputStream out, SecretKeySpec key) throws ConfigException {
		super(null);
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			out.write(iv);
			this.out = new CipherOutputStream(out, cipher);
		} catch (GeneralSecurityException | IOException e) {
			throw ErrorFactory.wrap(e, LogCategory.RSB);
		}
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}
}
