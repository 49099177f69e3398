package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Google Cloud Storage and S3 calls against the loopback stand-in, reached as the HTTP proxy. */
class CloudStorageTest {
	private CloudStandIn cloud;
	private final Map<String, String> props = new HashMap<>();
	private ConnectionView cs;
	private OdbcInitOptions before;

	@BeforeEach
	void start() throws Exception {
		before = OdbcInitOptions.instance;
		if (before == null)
			OdbcInitOptions.instance = new OdbcInitOptions(); // as OdbcCore.initialize sets it
		cloud = new CloudStandIn();
		props.put("ProxyServer", "127.0.0.1");
		props.put("ProxyPort", "" + cloud.server.getAddress().getPort());
		props.put("ProxySSLType", "NEVER");
		cs = AzureStorageUtilsTest.connection(props, new ArrayList<>());
	}

	@AfterEach
	void stop() {
		OdbcInitOptions.instance = before;
		cloud.close();
	}

	private static ByteQueue queue(byte[] data) throws Exception {
		ByteQueue q = new ByteQueue();
		q.append(data, 0, data.length);
		return q;
	}

	@Test
	void googleUploadThenDeleteHeldObjectThroughPrivateEndpoint() throws Exception {
		cloud.token = "tok";
		UploadConfig up = new UploadConfig();
		up.bucket = "bkt";
		up.prefix = "stage";
		up.name = "part 1.csv";
		up.accessToken = "tok";
		new CloudUploadTask(queue("a,b\n".getBytes()), up, cs).execute();
		assertArrayEquals("a,b\n".getBytes(), cloud.objects.get("bkt/stage/part 1.csv"));

		cloud.held.add("bkt/stage/part 1.csv");
		props.put("PrivateEndpointNameCloudStorage", "pe1");
		EndpointInfo obj = new EndpointInfo();
		obj.baseUrl = "https://storage.googleapis.com/storage/v1/";
		obj.subscriptionId = "bkt";
		obj.resourceGroup = "stage/part 1.csv";
		obj.token = "tok";
		new PrivateEndpointDeleter(obj, cs).execute();
		assertTrue(cloud.objects.isEmpty());
		assertEquals("storage-pe1.p.googleapis.com", cloud.hosts.get(cloud.hosts.size() - 1));
	}

	@Test
	void googleRefusalPassesThroughWithItsStatus() throws Exception {
		cloud.token = "other";
		UploadConfig up = new UploadConfig();
		up.bucket = "bkt";
		up.name = "x";
		up.accessToken = "tok";
		HttpStatusException e = assertThrows(HttpStatusException.class, () -> new CloudUploadTask(queue(new byte[1]), up, cs).execute());
		assertEquals(401, e.getStatus());
		assertTrue(e.getMessage().contains("Invalid Credentials"));
	}

	private static ConnectionSettings s3(String key) {
		ConnectionSettings conn = new ConnectionSettings();
		conn.accessKey = "AK";
		conn.secretKey = "SK";
		conn.bucket = "bkt";
		conn.prefix = key;
		conn.pathStyle = false;
		return conn;
	}

	@Test
	void s3PutChecksTheListingPageByPageAndRefusesAnExistingKey() throws Exception {
		cloud.pageSize = 2;
		cloud.buckets.add("bkt");
		for (String k : new String[] { "stage/f.csv.0", "stage/f.csv.1", "stage/f.csv.2", "stage/g" })
			cloud.s3.put("bkt/" + k, new byte[0]);
		new S3ObjectPutTask(queue("1,2\n".getBytes()), s3("stage/f.csv"), cs).execute();
		assertArrayEquals("1,2\n".getBytes(), cloud.s3.get("bkt/stage/f.csv"));
		assertEquals(3, cloud.hosts.stream().filter("bkt.s3.us-east-1.amazonaws.com"::equals).count());

		Exception e = assertThrows(Exception.class, () -> new S3ObjectPutTask(queue(new byte[1]), s3("stage/f.csv"), cs).execute());
		assertEquals("An object with name stage/f.csv is existing already.", e.getMessage());
	}

	@Test
	void s3ServiceErrorBecomesTheMessage() throws Exception {
		Exception e = assertThrows(Exception.class, () -> new S3ObjectPutTask(queue(new byte[1]), s3("k"), cs).execute());
		assertTrue(e.getMessage().contains("The specified bucket does not exist"), e.getMessage());
		assertEquals("NoSuchBucket", ((ChainedException) e).lookup("exception.code"));
	}
}
