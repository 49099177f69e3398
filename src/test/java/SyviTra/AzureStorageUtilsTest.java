package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

	/** Connection settings from a map; log lines are collected in log. */
	static ConnectionView connection(Map<String, String> props, List<String> log) {
		return new ConnectionView() {
			public ConnectionListener getListener() {
				return (verbosity, category, message) -> log.add(message);
			}

			public String getProperty(String name) {
				return props.get(name);
			}
		};
	}

	private static StorageConfig storage(CloudStandIn cloud) {
		StorageConfig config = new StorageConfig();
		config.accountName = "acct";
		config.accountKey = Base64.getEncoder().encodeToString("secret".getBytes());
		config.container = "data";
		config.rootPath = "in";
		config.path = "big file.bin";
		config.apiVersionIndex = 2;
		config.proxy = cloud.proxy();
		return config;
	}

	@Test
	void blocksAreUploadedCommittedInOrderAndListed() throws Exception {
		try (CloudStandIn cloud = new CloudStandIn()) {
			cloud.containers.add("data");
			byte[] data = new byte[StagedFileUploader.MAX_CHUNK_SIZES[0] + 1000];
			new java.util.Random(1).nextBytes(data);
			List<String> log = new ArrayList<>();
			ConnectionView cs = connection(Map.of("ProxySSLType", "NEVER", "MaxThreads", "2"), log);
			new StagedFileUploader(storage(cloud), cs).upload(new ByteArrayInputStream(data));
			assertArrayEquals(data, cloud.blobs.get("data/in/big file.bin"));
			assertTrue(cloud.blocks.isEmpty());
			cloud.blobs.put("data/other", new byte[0]);
			assertEquals(List.of("in/big file.bin"), BlobListing.listBlobs(cs, storage(cloud)));
		}
	}

	@Test
	void failedBlockAbortsWithTheServiceMessage() throws Exception {
		try (CloudStandIn cloud = new CloudStandIn()) {
			List<String> log = new ArrayList<>();
			StagedFileUploader uploader = new StagedFileUploader(storage(cloud), connection(Map.of("ProxySSLType", "NEVER"), log));
			Exception e = assertThrows(Exception.class, () -> uploader.upload(new ByteArrayInputStream(new byte[10])));
			assertTrue(e.getMessage().contains("The specified container does not exist."), e.getMessage());
			assertTrue(log.stream().anyMatch(l -> l.contains("aborted")), log.toString());
			assertTrue(cloud.blobs.isEmpty());
		}
	}
}
