package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ConnectionBehaviorTest {
	static class ReadingTest extends AbstractConnectionTest {
		boolean read;

		@Override
		protected void rejectReadFile() {
			read = true;
		}
	}

	static ReadingTest run(String connStr) throws Exception {
		OAuthRequest request = new OAuthRequest();
		request.setAttribute("connection", new DatabricksSession(connStr));
		ReadingTest test = new ReadingTest();
		test.execute(request);
		return test;
	}

	@Test
	void behaviorRunsItsOverrideOrIsRejected() throws Exception {
		assertTrue(run("TestConnectionBehavior= read_file ").read);
		ConfigException none = assertThrows(ConfigException.class, () -> run("Server=x"));
		assertEquals("LIST_OR_READ_FILES is not supported.", none.getMessage());
		ChainedException bad = assertThrows(ChainedException.class, () -> run("TestConnectionBehavior=Other"));
		assertEquals(327683, bad.getErrorCode());
		assertTrue(bad.getMessage().endsWith("[LIST_OR_READ_FILES, READ_FILE, LIST_FILES, NO_OPERATION, AUTHENTICATE]"), bad.getMessage());
	}
}
