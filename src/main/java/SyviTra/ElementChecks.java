package SyviTra;

/**
 * Checks shared by the element constructors.
 */
public final class ElementChecks {
	private ElementChecks() {
	}

	/**
	 * A tag that must sit inside another one has a parent tag.
	 */
	public static void checkParent(ScriptNode parent) throws ScriptSyntaxException {
		if (parent == null || parent.getTagName() == null)
			throw new ScriptSyntaxException("script", "The tag must be inside another tag.", parent);
	}
}
