package SyviTra;

/**
 * What a handler tells about the responses it gives: their mime type (null for any) and its
 * priorities; of the handlers of one verb, route picks the one of highest priority.
 */
public interface RequestHandler {
	String getMimeType();

	int getPriority();

	/** How strongly the handler is preferred for its mime type. */
	int getMimeTypePriority();
}
