package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;

class ServletBridgeTest {
	/** A request or response of the given servlet API that records the calls made on it. */
	private static Object servletObject(Class<?> api, Map<String, Object> seen) {
		return Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[] {api}, (p, m, a) -> {
			if (m.getName().equals("getCharacterEncoding"))
				return "UTF-8";
			if (m.getName().equals("getPathTranslated"))
				return "/srv/path";
			if (a != null)
				seen.put(m.getName(), a.length == 1 ? a[0] : a[1]);
			return null;
		});
	}

	@Test
	void bridgePicksTheServletApiByName() throws Exception {
		Class<?>[][] apis = {
			{jakarta.servlet.http.HttpServletRequest.class, jakarta.servlet.http.HttpServletResponse.class},
			{javax.servlet.http.HttpServletRequest.class, javax.servlet.http.HttpServletResponse.class}};
		for (Class<?>[] api : apis) {
			Map<String, Object> seen = new HashMap<>();
			assertEquals("UTF-8", ServletBridge.getCharacterEncoding(servletObject(api[0], seen)));
			Object r = servletObject(api[1], seen);
			ServletBridge.setStatus(r, 202);
			ServletBridge.setContentLength(r, 11);
			ServletBridge.addHeader(r, "MIME-Version", "1.0");
			assertEquals(202, seen.get("setStatus"));
			assertEquals(11, seen.get("setContentLength"));
			assertEquals("1.0", seen.get("addHeader"));
		}
		assertEquals("", ServletBridge.getCharacterEncoding(new Object()));
	}
}
