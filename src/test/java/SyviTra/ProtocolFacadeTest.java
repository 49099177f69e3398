package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ProtocolFacadeTest {

	static class Events implements ProtocolListener {
		final List<String> seen = new ArrayList<>();

		public void onStatus(int type, String flags) { seen.add("status " + type + " " + flags); }
		public void onEntry(String token, String fileName, String part1, boolean flag, String part2, int line, String flags) { seen.add("entry " + token); }
		public void onList(String token, String fileName, String part1, String[] parts) { seen.add("list " + token); }
		public void onRecord(String separator, String name, String fileName, String user, String host, String part1, String part2, String part3, String part4, String origName, int line, int column) { seen.add("record " + name); }
		public void onNotice(String filterType) { seen.add("notice " + filterType); }
		public void onField(String key, String caption, String type, int field, String family, int length, String configType, String label, String flags, boolean explicit) { seen.add("field " + key); }
	}

	@Test
	void sendsAndSettingsReachTheParserAndArraysAreCopied() {
		ProtocolFacade facade = new ProtocolFacade();
		facade.sendFields("n", "v", "l", "d");
		assertEquals("n", facade.getName());
		assertEquals("v", facade.getValue());
		facade.setTitle("t");
		assertEquals("t", facade.getTitle());

		byte[] data = { 1, 2, 3 };
		facade.sendBytes(data);
		data[0] = 9;
		assertArrayEquals(new byte[] { 1, 2, 3 }, facade.getDataBytes());
		facade.setDataBytes(data);
		data[1] = 9;
		assertArrayEquals(new byte[] { 9, 2, 3 }, facade.getDataBytes());
		facade.setDataRange(new byte[] { 'a', 'b', 'c', 'd' }, 1, 2);
		assertEquals("bc", facade.getDataString());

		facade.setParameter("version", "2");
		facade.setOption("trace", true);
		assertEquals("2", facade.getVersion());
		assertTrue(facade.hasOption("trace"));
	}

	@Test
	void parserEventsReachTheListenerAndAreDroppedWithoutOne() {
		Events events = new Events();
		ProtocolFacade facade = new ProtocolFacade(events);
		facade.sendString("first");
		facade.onNotice("filter");
		facade.setListener(null);
		facade.sendKeyValue("second", "x");
		assertEquals(List.of("status 1 first", "notice filter"), events.seen);
		assertEquals("second", facade.getName());
	}

	@Test
	void aParserErrorSurfacesAsARuntimeException() {
		ProtocolFacade facade = new ProtocolFacade();
		CsvRuntimeException e = assertThrows(CsvRuntimeException.class, () -> facade.setPort(-1));
		assertInstanceOf(ParseException.class, e.getCause());
		assertEquals("Invalid port: -1", facade.getErrorMessage());
	}
}
