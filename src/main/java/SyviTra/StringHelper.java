package SyviTra;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * String helpers for messages and name matching.
 */
class StringHelper {
	static boolean isNullOrEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/** The throwable's printed stack trace. */
	static String getStackTrace(Throwable t) {
		StringWriter out = new StringWriter();
		t.printStackTrace(new PrintWriter(out));
		return out.toString();
	}

	/** Identifier names match case-insensitively; two null names match. */
	static boolean namesMatch(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}
}
