package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OAuthRefresherTest {
	@TempDir
	Path dir;

	/** A loopback token endpoint that answers a refresh with tokens derived from the posted form. */
	private static HttpServer server(String[] posted, int status) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/token", ex -> {
			posted[0] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String old = posted[0].replaceAll(".*refresh_token=([^&]*).*", "$1");
			byte[] body = ("{\"access_token\":\"at-" + old + "\",\"refresh_token\":\"rt-" + old + "\",\"expires_in\":3600}").getBytes();
			ex.sendResponseHeaders(status, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		return server;
	}

	@Test
	void refreshStoresAndPersistsNewTokens() throws Exception {
		String[] posted = new String[1];
		HttpServer server = server(posted, 200);
		try {
			OAuthRequest ctx = new OAuthRequest();
			ctx.setProperty("OAuthAccessTokenURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/token");
			ctx.setProperty("OAuthClientId", "cid");
			ctx.setProperty("OAuthRefreshToken", "r1");
			ctx.setProperty("OAuthSettingsLocation", dir.resolve("oauth.txt").toString());
			new OAuthRefresher().execute(ctx);
			assertEquals("grant_type=refresh_token&refresh_token=r1&client_id=cid", posted[0]);
			assertEquals("at-r1", ctx.getProperty("oauthaccesstoken"));
			assertEquals("3600", ctx.getProperty("expiresin"));
			assertTrue(Files.readString(dir.resolve("oauth.txt")).contains("oauthrefreshtoken=rt-r1"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	void refreshFailsOnErrorStatusOrMissingUrl() throws Exception {
		HttpServer server = server(new String[1], 400);
		try {
			OAuthRequest ctx = new OAuthRequest();
			ctx.setProperty("OAuthRefreshTokenURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/token");
			assertThrows(ConfigException.class, () -> new OAuthRefresher().execute(ctx));
		} finally {
			server.stop(0);
		}
		assertThrows(ConfigException.class, () -> new OAuthRefresher().execute(new OAuthRequest()));
	}
}
