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
	private String authorization;

	/** Connection settings that answer getProperty from the map; isEnabled is the interface's own. */
	private static ProviderSession settings(Map<String, String> props) {
		return (ProviderSession) Proxy.newProxyInstance(ProviderSession.class.getClassLoader(), new Class<?>[] { ProviderSession.class },
				(p, m, a) -> m.isDefault() ? java.lang.reflect.InvocationHandler.invokeDefault(p, m, a)
						: m.getName().equals("getProperty") ? props.get(a[0]) : null);
	}

	/** A loopback token endpoint: /token answers a refresh grant, /msi a managed-identity GET. */
	@BeforeEach
	void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			authorization = ex.getRequestHeaders().getFirst("Authorization");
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
		ProviderSession cxn = settings(Map.of("bulkdelete", "true", "bulkinsert", "yes", "bulkupdate", "false"));
		assertArrayEquals(new String[] { "BULK_INSERT", "BULK_DELETE" }, new BulkOperationLister().getBulkOperations(cxn));
	}

	@Test
	void getAccessTokenWithCodeVerifierAndPkce() throws Exception {
		OAuthRequest req = request("OAuthU2M");
		req.setParameter("OAuthAccessTokenUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/token");
		req.setParameter("OAuthClientId", "cid");
		req.setParameter("UsePKCE", "true");
		req.setParameter("PKCEVerifier", "pv");
		req.setAttribute("oauthverifier", "code1");
		new OAuthAuthenticator().execute(req);
		assertEquals("POST /token null grant_type=authorization_code&client_id=cid&code=code1&code_verifier=pv", seen);
		assertEquals("tok", req.getOutput("OAuthAccessToken"));
		assertEquals("rt2", req.getOutput("OAuthRefreshToken"));
		assertEquals("3599", req.getOutput("ExpiresIn"));
	}

	@Test
	void clientGrantWithoutUserSendsBasicAuthAndSavedTokenIsReused(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
		OAuthRequest req = request("OAuthM2M");
		req.setParameter("OAuthAccessTokenUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/token");
		req.setParameter("GrantType", "CLIENT");
		req.setParameter("OAuthClientId", "cid");
		req.setParameter("OAuthClientSecret", "sec");
		new OAuthAuthenticator().execute(req);
		assertEquals("POST /token null grant_type=client_credentials", seen);
		assertEquals("Basic " + java.util.Base64.getEncoder().encodeToString("cid:sec".getBytes()), authorization);

		java.nio.file.Files.writeString(dir.resolve("oauth.txt"), "oauthaccesstoken=saved\nexpiresin=3600\n");
		OAuthRequest again = request("OAuthM2M");
		again.setParameter("OAuthAccessTokenUrl", "http://127.0.0.1:1/token");
		again.setParameter("OAuthSettingsLocation", dir.resolve("oauth.txt").toString());
		new OAuthAuthenticator().execute(again);
		assertEquals("saved", again.getOutput("OAuthAccessToken"));
	}

	@Test
	void getAccessTokenRefusesBadSettingsBeforeAnyCall() {
		OAuthRequest bad = request("OAuthM2M");
		bad.setParameter("OAuthAccessTokenUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/token");
		bad.setParameter("GrantType", "IMPLICIT");
		assertThrows(InvalidParameterException.class, () -> new OAuthAuthenticator().execute(bad));
		OAuthRequest web = request("OAuthM2M");
		web.setParameter("OAuthAccessTokenUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/token");
		web.setParameter("UsePKCE", "true");
		web.setAttribute("AuthMode", "web");
		assertThrows(InvalidParameterException.class, () -> new OAuthAuthenticator().execute(web));
		assertThrows(InvalidParameterException.class, () -> new OAuthAuthenticator().execute(request("OAuthM2M")));
		assertNull(seen);
	}

	/** Runs the federated sign-in in this JVM: the parent test gives the AZURE_* environment. */
	public static void main(String[] args) throws Exception {
		OdbcInitOptions.instance = new OdbcInitOptions();
		Map<String, String> stored = new java.util.TreeMap<>();
		ActionLogger log = (ActionLogger) Proxy.newProxyInstance(ActionLogger.class.getClassLoader(), new Class<?>[] { ActionLogger.class },
				(p, m, a) -> m.getName().equals("getLevel") ? 3 : m.getName().equals("isEnabled") ? false : null);
		ProviderSession agent = (ProviderSession) Proxy.newProxyInstance(ProviderSession.class.getClassLoader(), new Class<?>[] { ProviderSession.class },
				(p, m, a) -> m.getName().equals("getLogger") ? log : m.getName().equals("setValue") ? stored.put((String) a[0], (String) a[1]) : null);
		OAuthRequest req = new OAuthRequest();
		req.setAttribute("connection", agent);
		new AzureFederatedAuthProvider().execute(req);
		System.out.println(stored + " " + req.getProperty("verbosity"));
	}

	/** Runs {@link #main} in a child JVM with the token file given; its exit code and output. */
	Object[] federated(java.nio.file.Path tokenFile) throws Exception {
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), CloudAuthJobsTest.class.getName());
		pb.environment().put("AZURE_CLIENT_ID", "cid");
		pb.environment().put("AZURE_TENANT_ID", "tenant1");
		pb.environment().put("AZURE_FEDERATED_TOKEN_FILE", tokenFile.toString());
		pb.environment().put("AZURE_AUTHORITY_HOST", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		Process child = pb.redirectErrorStream(true).start();
		String out = new String(child.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
		return new Object[] { child.waitFor(), out };
	}

	@Test
	void missingFederatedTokenFileIsReportedBeforeAnyCall(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
		Object[] run = federated(dir.resolve("missing"));
		assertNotEquals(0, run[0]);
		assertTrue(((String) run[1]).contains("Failed to read the content of the AZURE_FEDERATED_TOKEN_FILE file!"), (String) run[1]);
		assertNull(seen);
	}

	@Test
	void federatedTokenFileIsSentAsClientAssertion(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
		java.nio.file.Files.writeString(dir.resolve("token"), "jwt.assertion");
		Object[] run = federated(dir.resolve("token"));
		String out = (String) run[1];
		assertEquals(0, run[0], out);
		assertEquals("POST /tenant1/oauth2/v2.0/token null client_id=cid&client_assertion_type=urn%3Aietf%3Aparams%3Aoauth%3Aclient-assertion-type%3Ajwt-bearer"
				+ "&client_assertion=jwt.assertion&scope=https%3A%2F%2Fdatabase.windows.net%2F%2F.default&grant_type=client_credentials", seen);
		assertEquals("{_persist_oauthaccesstoken=encrypted-dp{tok}, _persist_oauthexpiresin=encrypted-dp{3599}} 3", out);
	}
}
