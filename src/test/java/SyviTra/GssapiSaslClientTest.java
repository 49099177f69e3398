package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import javax.security.sasl.Sasl;
import org.ietf.jgss.GSSException;
import org.junit.jupiter.api.Test;

class GssapiSaslClientTest {
	static ConnectionView settings(Map<String, String> properties) {
		return new ConnectionView() {
			public ConnectionListener getListener() {
				return null;
			}

			public String getProperty(String name) {
				return properties.get(name);
			}
		};
	}

	@Test
	void theKerberosExchangeRunsUpToThePrincipalAndTheKdc() throws Exception {
		GssapiSaslClient client = new GssapiSaslClient(settings(Map.of()));
		assertEquals("auth", client.getQop());
		ConfigException noPrincipal = assertThrows(ConfigException.class, client::getToken);
		assertTrue(noPrincipal.getMessage().contains("KerberosSPN"), noPrincipal.getMessage());

		// Once started, the mechanism name stands until the first challenge builds the Kerberos token.
		GssapiSaslClient started = new GssapiSaslClient(settings(Map.of("KerberosSPN", "hive/db.example@EXAMPLE.COM", "saslQop", "auth-conf")));
		started.setStarted(true);
		assertArrayEquals("GSSAPI".getBytes(), started.getToken());
		ConfigException noTicket = assertThrows(ConfigException.class, () -> started.evaluate(new byte[0]));
		assertInstanceOf(GSSException.class, noTicket.getCause());
		assertFalse(started.isComplete());
		assertNull(started.getNegotiatedProperty(Sasl.QOP));
		assertArrayEquals(new byte[] { 1, 2 }, started.wrap(new byte[] { 1, 2 }, 0, 2));
	}
}
