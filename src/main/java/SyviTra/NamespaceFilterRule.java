package SyviTra;

/**
 * One rule of NamespaceFilter's list: an element name, or "parent/name" for an element inside
 * the named parent. A name matches an element's qualified name or its local part.
 */
class NamespaceFilterRule {
	private String name = "";
	private String element = "";
	private String parent;
	private NamespaceElement lastParent;
	private NamespaceElement last;

	public void parse(String rule) {
		name = rule.trim();
		int slash = name.lastIndexOf('/');
		element = name.substring(slash + 1);
		parent = slash > 0 ? name.substring(name.lastIndexOf('/', slash - 1) + 1, slash) : null;
	}

	public String getName() {
		return name;
	}

	/** Keeps the element that has just opened and its parent (null at the root). */
	public void update(NamespaceElement parent, NamespaceElement element) {
		lastParent = parent;
		last = element;
	}

	public boolean matches(NamespaceElement e) {
		if (!nameMatches(element, e))
			return false;
		return parent == null || (e == last && lastParent != null && nameMatches(parent, lastParent));
	}

	private static boolean nameMatches(String ruleName, NamespaceElement e) {
		String qname = e.getName();
		return ruleName.equals(qname) || ruleName.equals(qname.substring(qname.indexOf(':') + 1));
	}
}
