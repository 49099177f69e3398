package SyviTra;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decodes a stream written by ProtectedOutputStream under the same key.
 */
public class ProtectedInputStream extends FilterInputStream {
	public ProtectedInputStream(InputStream in, SecretKeySpec key) throws ConfigException {
		super(null);
		try {
			byte[] iv = in.readNBytes(16);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
			this.in = new CipherInputStream(in, cipher);
		} catch (GeneralSecurityException | IOException e) {
			throw ErrorFactory.wrap(e, LogCategory.RSB);
		}
	}
}
