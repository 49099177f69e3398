package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SessionStateTest {
	@Test
	void cloneCopiesTheState() throws Exception {
		SessionState state = new SessionState();
		state.setUserName("user");
		state.setRetryCount(2);
		SessionState copy = (SessionState) state.clone();
		assertNotSame(state, copy);
		assertEquals("user", copy.getUserName());
		assertEquals(2, copy.getRetryCount());
	}
}
