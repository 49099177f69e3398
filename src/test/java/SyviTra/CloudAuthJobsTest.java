package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CloudAuthJobsTest {
	private HttpServer server;
	private String seen;

	/** Connection settings that answer getProperty from the map; isEnabled is the interface's own. */
	private static ConnectionSettings4 settings(Map<String, String> props) {
		return (ConnectionSettings4) Proxy.newProxyInstance(ConnectionSettings4.class.getClassLoader(), new Class<?>[] { ConnectionSettings4.class },
				(p, m, a) -> m.isDefault() ? java.lang.reflect.InvocationHandler.invokeDefault(p, m, a)
						: m.getName().equals("getProperty") ? props.get(a[0]) : null);
	}

	/** A loopback token endpoint: /token answers a refresh grant, /msi a managed-identity GET. */
	@BeforeEach
	void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			seen = ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Metadata") + " "
					+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] body = "{\"access_token\":\"tok\",\"refresh_token\":\"rt2\",\"expires_in\":\"3599\"}".getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
	}

	@AfterEach
	void stop() {
		server.stop(0);
	}

	private OAuthRequest request(String scheme) {
		OAuthRequest req = new OAuthRequest();
		req.setAttribute("connection", settings(Map.of("AuthScheme", scheme)));
		return req;
	}

	@Test
	void refreshWritesNewTokensBackIntoRequest() throws Exception {
		OAuthRequest req = request("OAuthM2M");
		req.setParameter("OAuthAccessTokenURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/token");
		req.setParameter("OAuthRefreshToken", "rt1");
		new AzureTokenRefresher().execute(req);
		assertEquals("POST /token null grant_type=refresh_token&refresh_token=rt1", seen);
		assertEquals("tok", req.getProperty("oauthaccesstoken"));
		assertEquals("rt2", req.getProperty("oauthrefreshtoken"));
	}

	@Test
	void msiAsksIdentityEndpointForResourceAndU2MIsRefused() throws Exception {
		OAuthRequest req = request("AzureMSI");
		req.setParameter("MSIEndpoint", "http://127.0.0.1:" + server.getAddress().getPort() + "/msi");
		new AzureTokenRefresher().execute(req);
		assertEquals("GET /msi?api-version=2019-08-01&resource=%3Cazure-resource-app-id%3E true ", seen);
		assertEquals("tok", req.getProperty("oauthaccesstoken"));
		assertEquals("3599", req.getProperty("expiresin"));
		assertThrows(ConfigException.class, () -> new AzureTokenRefresher().execute(request("OAuthU2M")));
	}

	@Test
	void bulkOperationsFollowEnabledSettingsInFixedOrder() {
		ConnectionSettings4 cxn = settings(Map.of("bulkdelete", "true", "bulkinsert", "yes", "bulkupdate", "false"));
		assertArrayEquals(new String[] { "BULK_INSERT", "BULK_DELETE" }, new BulkOperationLister().getBulkOperations(cxn));
	}
}
