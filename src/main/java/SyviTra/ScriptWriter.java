package SyviTra;

/**
 * Receives a script as it is written back out; this plain writer takes each tag by name only.
 */
public class ScriptWriter {
	protected final StringBuilder out = new StringBuilder();

	public void writeElement(String name) throws ConfigException {
		out.append('<').append(name).append("/>");
	}

	@Override
	public String toString() {
		return out.toString();
	}
}
