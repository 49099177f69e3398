package SyviTra;

/**
 * What a request is routed to: a resource, with the handlers that answer the requests made to it
 * (ResourceHandler.route). A handler is a target too.
 */
public interface RequestTarget {
	RequestTarget[] getHandlers();
}
