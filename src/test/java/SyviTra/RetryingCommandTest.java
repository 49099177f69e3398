package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RetryingCommandTest {
	/** Settings that answer getProperty and getInt from the map; getLogger logs nothing. */
	private static ProviderSession settings(Map<String, String> props) {
		ActionLogger logger = (ActionLogger) Proxy.newProxyInstance(ActionLogger.class.getClassLoader(), new Class<?>[] { ActionLogger.class },
				(p, m, a) -> null);
		return (ProviderSession) Proxy.newProxyInstance(ProviderSession.class.getClassLoader(), new Class<?>[] { ProviderSession.class },
				(p, m, a) -> m.getName().equals("getProperty") ? props.get(a[0])
						: m.getName().equals("getInt") ? (props.containsKey(a[0]) ? Integer.valueOf(props.get(a[0])) : a[1])
						: m.getName().equals("getLogger") ? logger : null);
	}

	private static ChainedException status(String code) {
		return new ChainedException(new ErrorBuilder.Builder().withMessage("HTTP " + code).withParameter(ErrorBuilder.HTTP_STATUS_CODE, code));
	}

	/** A raw request that throws the given errors in turn, then succeeds; it records the config it ran over. */
	static class Flaky implements RequestAction {
		final ConfigException[] errors;
		int calls;
		String seen;

		Flaky(ConfigException... errors) {
			this.errors = errors;
		}

		public String getName() {
			return "flaky";
		}

		public void execute(OAuthRequest info) throws ConfigException {
			seen = info.getProperty("user");
			if (calls++ < errors.length)
				throw errors[calls - 1];
		}
	}

	private static RetryingCommand command(String retries) {
		ConnectionConfig source = new ConnectionConfig();
		source.set("user", "ann");
		RetryingCommand command = new RetryingCommand("retry", source);
		command.setLog(settings(Map.of("RetryCount", retries)));
		return command;
	}

	private static void run(RetryingCommand command, Object payload, OAuthRequest session, ObjectResolver resolver) throws Exception {
		ExecutionRequest request = new ExecutionRequest();
		request.payload = payload;
		request.session = session;
		request.resolver = resolver;
		command.execute(() -> request);
	}

	@Test
	void retriesAFailingRequestUntilItSucceedsAndStopsAtTheCap() throws Exception {
		Flaky twice = new Flaky(status("503"), status("429"));
		run(command("2"), twice, new OAuthRequest(), null);
		assertEquals(3, twice.calls);
		assertEquals("ann", twice.seen);

		ChainedException last = status("503");
		Flaky always = new Flaky(status("503"), last, status("503"));
		ConfigException thrown = assertThrows(ConfigException.class, () -> run(command("1"), always, new OAuthRequest(), null));
		assertSame(last, thrown);
		assertEquals(2, always.calls);
	}

	@Test
	void anErrorThatIsNotRetryableIsThrownAtOnce() {
		ChainedException denied = status("403");
		Flaky flaky = new Flaky(denied);
		assertSame(denied, assertThrows(ConfigException.class, () -> run(command("3"), flaky, new OAuthRequest(), null)));
		assertEquals(1, flaky.calls);
		assertThrows(ConfigException.class, () -> run(command("3"), Integer.valueOf(1), new OAuthRequest(), null));
	}

	@Test
	void anErrorTheServerReportedIsResentAtOnceAndAFailedResendIsThrown() {
		ChainedException server = ErrorFactory.wrap(new DatabricksSqlException("22000", "bad row"), LogCategory.SQL);
		Flaky once = new Flaky(server);
		assertDoesNotThrow(() -> run(command("0"), once, new OAuthRequest(), null));
		// the resend in the catch succeeds, and the loop then sends once more
		assertEquals(3, once.calls);

		Flaky twice = new Flaky(server, server);
		assertSame(server, assertThrows(ConfigException.class, () -> run(command("3"), twice, new OAuthRequest(), null)));
		assertEquals(2, twice.calls);
	}

	@Test
	void aStatementRunsTheScriptItNamesWithTheCommandsSettings(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("rows.rsb"), "<rsb:call op='rows'><rsb:push/></rsb:call>");
		ObjectResolver resolver = new ObjectResolver(new ConnectionContext(new DatabricksSession("Location=" + dir + ";Schema=Test")), null);
		DefaultOperations ops = DefaultOperations.create().register("rows", in -> Arrays.asList(Map.of("a", "1")));
		EngineRequest session = new EngineRequest(new RsbContext(ops));
		ResultCollector rows = new ResultCollector();
		session.getContext().addCallback(new CollectorCallback(rows));

		run(command("0"), "rows.rsb", session, resolver);
		assertEquals("1", rows.getResults().get(0).get("a"));
		assertEquals("ann", session.getProperty("user"));
		assertThrows(ConfigException.class, () -> run(command("0"), "missing.rsb", session, resolver));
	}
}
