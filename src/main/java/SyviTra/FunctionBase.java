package SyviTra;

/**
 * Base of the named attribute formatters: getName is the class name without the Function or
 * Formatter suffix, in lower case; a script calls a formatter by the name its description gives.
 */
public abstract class FunctionBase {
	public String getName() {
		return getClass().getSimpleName().replaceFirst("(Function|Formatter)$", "").toLowerCase(java.util.Locale.ROOT);
	}
}
