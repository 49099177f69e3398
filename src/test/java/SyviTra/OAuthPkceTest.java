package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import org.junit.jupiter.api.Test;

class OAuthPkceTest {
	private static OAuthRequest request(Map<String, String> props) {
		OAuthRequest req = new OAuthRequest();
		req.setAttribute("connection", settings(props));
		return req;
	}

	@Test
	void signInUrlCarriesS256ChallengeOfStoredVerifier() throws Exception {
		OAuthRequest req = request(Map.of("AzureTenant", "t1", "OAuthClientId", "my client", "CallbackURL", "http://127.0.0.1:33333/cb"));
		req.setParameter("state", "st");
		ConnectionConfig[] seen = new ConnectionConfig[1];
		req.authenticate(new PkceAuthenticator(), AuthConstants.buildConnection(req), cfg -> seen[0] = cfg);
		String url = seen[0].getProperty("url");
		String verifier = seen[0].getProperty("PKCEVerifier");
		String challenge = Base64.getUrlEncoder().withoutPadding().encodeToString(
				MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)));
		assertEquals("https://login.microsoftonline.com/t1/oauth2/authorize?client_id=my%20client&response_type=code"
				+ "&redirect_uri=http%3A%2F%2F127.0.0.1%3A33333%2Fcb&response_mode=query"
				+ "&scope=2ff814a6-3304-4ab8-85cb-cd0e6f879c1d%2F.default%20offline_access%20openid%20profile"
				+ "&state=st&code_challenge=" + challenge + "&code_challenge_method=S256", url);
		assertEquals(43, verifier.length());
	}

	@Test
	void paramsFallBackAndFailWhenMissing() throws Exception {
		OAuthRequest req = request(Map.of("AzureTenantId", "t2", "AzureClientId", "c2", "CallbackURL", "cb"));
		OAuthParams p = OAuthParams.fromConnection(req);
		assertEquals("https://login.microsoftonline.com/t2/oauth2/authorize", p.authorizeUrl);
		assertEquals("c2", p.clientId);
		assertEquals(8, p.state.length());
		ConfigException e = assertThrows(ConfigException.class, () -> OAuthParams.fromConnection(request(Map.of("AzureTenant", "t"))));
		assertEquals("OAuth Client Id must be specified.", e.getMessage());
		assertThrows(ConfigException.class, () -> OAuthParams.fromConnection(request(Map.of())));
	}

	@Test
	void pluginDispatchesU2MAndPkceAndCopiesUrlIntoRequest() throws Exception {
		OAuthRequest u2m = request(Map.of("AuthScheme", "oauthu2m", "Server", "dbc.example.test", "OAuthLevel", "AccountLevel",
				"DatabricksAccountId", "acc", "CallbackURL", "http://127.0.0.1:1/cb"));
		new OAuthAuthPlugin().execute(u2m);
		assertTrue(u2m.getProperty("url").startsWith("https://dbc.example.test/oidc/accounts/acc/v1/authorize?client_id=YOUR_CLIENT_ID&"), u2m.getProperty("url"));
		assertTrue(u2m.getProperty("url").endsWith("&code_challenge_method=S256"));
		OAuthRequest pkce = request(Map.of("AuthScheme", "AzureAD", "AzureTenant", "t", "OAuthClientId", "c", "CallbackURL", "cb"));
		new OAuthAuthPlugin().execute(pkce);
		assertTrue(pkce.getParam("url").startsWith("https://login.microsoftonline.com/t/oauth2/authorize?client_id=c&"));
		ConfigException e = assertThrows(ConfigException.class, () -> new OAuthAuthPlugin().execute(
				request(Map.of("AuthScheme", "OAuthU2M", "Server", "h", "OAuthLevel", "AccountLevel", "CallbackURL", "cb"))));
		assertEquals("DatabricksAccountId must be specified.", e.getMessage());
	}

	@Test
	void registryLooksProvidersUpByNormalizedName() {
		AuthTypeRegistry registry = AuthTypeRegistry.create().addAzureProviders().addOAuthProviders();
		assertEquals("AzureADPKCE", registry.getProviders().get("azureadpkce").getName());
		registry.unregister(" OAUTHPKCE ");
		assertNull(registry.getProviders().get("oauthpkce"));
	}

	/** The connection's settings as the driver builds them from a connection string. */
	static ProviderSession settings(java.util.Map<String, String> props) {
		StringBuilder connStr = new StringBuilder();
		props.forEach((k, v) -> connStr.append(k).append('=').append(v).append(';'));
		try {
			return new DatabricksSession(connStr.toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
