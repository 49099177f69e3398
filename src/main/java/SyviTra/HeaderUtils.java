package SyviTra;

import java.util.Map;

/**
 * Header helpers of the HTTP calls.
 */
final class HeaderUtils {
	private HeaderUtils() {
	}

	/** The value of the first header of the name, matched without regard to case; empty when there is none. */
	static String getValue(java.util.Vector<HeaderField> headers, String name) {
		HeaderField h = HeaderParser.find(headers, name);
		return h == null ? "" : h.getValue();
	}

	/** Sets each name-value pair as a request header; a null table adds none. */
	static void addHeaders(HttpRequestBuilder request, Map<?, ?> headers) {
		if (headers != null)
			for (Map.Entry<?, ?> h : headers.entrySet())
				request.setHeader(String.valueOf(h.getKey()), String.valueOf(h.getValue()));
	}
}
