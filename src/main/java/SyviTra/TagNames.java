package SyviTra;

import java.util.Arrays;
import java.util.List;

/**
 * The spellings of one script tag: the bare name and its prefixed forms (rsb:, api:, arc:).
 */
public class TagNames {
	private final List<String> names;

	public TagNames(String... names) {
		this.names = Arrays.asList(names);
	}

	public boolean contains(String tagName) {
		return tagName != null && names.contains(tagName);
	}

	public List<String> getNames() {
		return names;
	}

	/**
	 * Returns the spelling the node was written with; a node of another tag is a syntax error.
	 */
	public String resolve(ScriptNode node) throws ScriptSyntaxException {
		if (!contains(node.getTagName()))
			throw new ScriptSyntaxException(names.get(0), "Unexpected tag " + node.getDisplayName() + ".", node);
		return node.getTagName();
	}

	/**
	 * Gives tag the prefix that name was written with, e.g. ("rsb:first", "call") is "rsb:call".
	 */
	public static String qualify(String name, String tag) {
		int i = name == null ? -1 : name.indexOf(':');
		return i < 0 ? tag : name.substring(0, i + 1) + tag;
	}
}
