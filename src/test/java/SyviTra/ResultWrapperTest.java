package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ResultWrapperTest {

	private static Map<String, String> row(String v) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("a", v);
		return m;
	}

	@Test
	void readsTheRowsAScriptPushesUpToMaxRows() throws Exception {
		DefaultOperations ops = DefaultOperations.create().register("rows", in -> Arrays.asList(row("1"), row("2"), row("3")));
		ResultWrapper cursor = new ResultWrapper(new EngineRequest(new RsbContext(ops)),
				"<rsb:call op='rows'><rsb:push/></rsb:call>", null);
		cursor.setMaxRows(2);
		List<String> read = new ArrayList<String>();
		for (ConnectionConfig r : cursor)
			read.add(r.get("a"));
		assertEquals(Arrays.asList("1", "2"), read);
		assertTrue(cursor.isClosed());
		assertEquals("1", cursor.getFirstRow().get("a"));
		assertEquals("2", cursor.getLastRow().get("a"));
		assertNull(cursor.getRow());
	}

	@Test
	void callbackSeesTheInputAndReadsRestartAndStopOnAFailure() throws Exception {
		RequestAction action = new RequestAction() {
			public String getName() {
				return "count";
			}

			public void execute(OAuthRequest info) {
				RsbContext ctx = ((EngineRequest) info).getContext();
				for (int i = 0; i < Integer.parseInt(ctx.getInputItem().get("n")); i++) {
					ConnectionConfig r = new ConnectionConfig();
					r.set("i", String.valueOf(i));
					ctx.push(r);
				}
			}
		};
		ConnectionConfig input = new ConnectionConfig();
		input.set("n", "3");
		ResultWrapper cursor = new ResultWrapper(new EngineRequest(new RsbContext()), action, input);
		assertEquals("0", cursor.getRow().get("i"));
		assertTrue(cursor.hasMoreFrom(2));
		assertEquals("2", cursor.getRow().get("i"));
		assertFalse(cursor.hasMore());
		ConfigException failure = new ConfigException("stopped");
		cursor.setException(failure);
		assertSame(failure, assertThrows(ConfigException.class, () -> cursor.hasMoreFrom(0)));
		cursor.clearException();
		assertTrue(cursor.hasMoreFrom(0));
	}
}
