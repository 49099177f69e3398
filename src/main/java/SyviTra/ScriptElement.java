package SyviTra;

/**
 * A parsed script tag: it runs against a request context and writes itself back out.
 */
public interface ScriptElement {
	void accept(RequestContext context) throws ConfigException;

	String getName();

	void emit(ScriptWriter out) throws ConfigException;
}
