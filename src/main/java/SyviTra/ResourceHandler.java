package SyviTra;

/**
 * A handler of one HTTP verb on a resource; respond answers a request of that verb.
 */
public abstract class ResourceHandler implements RequestTarget {
	private final String verb;
	private final RequestTarget resource;

	protected ResourceHandler(String verb, RequestTarget resource) {
		this.verb = verb;
		this.resource = resource;
	}

	public String getVerb() {
		return verb;
	}

	public RequestTarget getResource() {
		return resource;
	}

	protected abstract ServiceResponse respond(ServiceRequest request) throws Exception;

	/**
	 * Answers the request with the target's handler of the request's verb, the one of highest
	 * priority when there are several; null when none takes the verb.
	 */
	public static ServiceResponse route(RequestTarget target, ServiceRequest request) throws Exception {
		ResourceHandler best = null;
		for (RequestTarget t : target.getHandlers()) {
			if (t instanceof ResourceHandler && ((ResourceHandler) t).verb.equalsIgnoreCase(request.verb)
				&& (best == null || priority(t) > priority(best))) {
				best = (ResourceHandler) t;
			}
		}
		return best == null ? null : best.respond(request);
	}

	private static int priority(RequestTarget t) {
		return t instanceof RequestHandler ? ((RequestHandler) t).getPriority() : 0;
	}
}
