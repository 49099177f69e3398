package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/** A property string read into name and value pairs, which also land in the handler's context. */
class DefaultStatementHandlerTest {
	@Test
	void parsesPairsIntoTheContext() {
		Hashtable<String, String> context = new Hashtable<>();
		context.put("Other", "kept");
		Hashtable<String, String> pairs = new DefaultStatementHandler(context).parse(" Timeout = 30 ;;ReadOnly");
		assertEquals("30", pairs.get("Timeout"));
		assertEquals("", pairs.get("ReadOnly"));
		assertEquals("30", context.get("Timeout"));
		assertEquals("kept", context.get("Other"));
	}
}
