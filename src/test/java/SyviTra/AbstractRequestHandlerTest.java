package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** A handler of one verb on a resource answers through handle, ahead of handlers of lower priority. */
class AbstractRequestHandlerTest {
	private static ResourceHandler handler(String verb, RequestTarget resource, String answer, boolean own) {
		if (own) {
			return new AbstractRequestHandler(verb, resource) {
				@Override
				protected ServiceResponse handle(ServiceRequest request) {
					return new ServiceResponse(200, "text/plain", (answer + " " + request.path).getBytes(StandardCharsets.UTF_8));
				}
			};
		}
		return new ResourceHandler(verb, resource) {
			@Override
			public RequestTarget[] getHandlers() {
				return new RequestTarget[] { this };
			}

			@Override
			protected ServiceResponse respond(ServiceRequest request) {
				return new ServiceResponse(500, null, null);
			}
		};
	}

	@Test
	void theHandlerOfTheVerbAnswers() throws Exception {
		RequestTarget[] handlers = new RequestTarget[2];
		RequestTarget resource = () -> handlers;
		handlers[0] = handler("GET", resource, "other", false);
		handlers[1] = handler("GET", resource, "orders", true);
		ServiceResponse r = ResourceHandler.route(resource, new ServiceRequest("get", "/orders", null));
		assertEquals(200, r.status);
		assertEquals("orders /orders", new String(r.body, StandardCharsets.UTF_8));
		assertNull(ResourceHandler.route(handlers[1], new ServiceRequest("POST", "/orders", new byte[0])));
	}
}
