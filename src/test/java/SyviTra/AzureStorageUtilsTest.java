package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class AzureStorageUtilsTest {
	@Test
	void sharedKeyHeaderSignsWithTheDecodedAccountKey() throws Exception {
		byte[] key = { (byte) 0xff, 0, 1, (byte) 0x80 };
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key, "HmacSHA256"));
		String expected = Base64.getEncoder().encodeToString(mac.doFinal("GET\n/x".getBytes(StandardCharsets.UTF_8)));
		assertEquals("SharedKey acct:" + expected, AzureStorageUtils.buildSharedKeyHeader("acct", Base64.getEncoder().encodeToString(key), "GET\n/x"));
		assertNull(AzureStorageUtils.buildSharedKeyHeader("acct", "", "GET"));
	}

	@Test
	void storageErrorBodyBecomesTheMessage() {
		Exception original = new Exception("HTTP 403");
		Exception e = AzureStorageUtils.parseStorageError("<?xml version=\"1.0\"?><Error><Code>AuthenticationFailed</Code>"
				+ "<Message>Denied</Message><AuthenticationErrorDetail>bad signature</AuthenticationErrorDetail></Error>", original);
		assertTrue(e.getMessage().contains("Denied;AuthenticationErrorDetail: bad signature"), e.getMessage());
		assertEquals("AuthenticationFailed", ((ChainedException) e).lookup("exception.code"));
		assertSame(original, AzureStorageUtils.parseStorageError("not xml", original));
		assertSame(original, AzureStorageUtils.parseStorageError("", original));
	}
}
