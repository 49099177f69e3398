package SyviTra;

/**
 * Base of the named attribute formatters: the name a script calls one by is its class name
 * without the Function or Formatter suffix, in lower case.
 */
public abstract class FunctionBase {
	public String getName() {
		return getClass().getSimpleName().replaceFirst("(Function|Formatter)$", "").toLowerCase(java.util.Locale.ROOT);
	}
}
