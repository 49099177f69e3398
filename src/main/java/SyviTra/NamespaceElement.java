package SyviTra;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An open element as NamespaceFilter sees it: its qualified name, the namespaces it declares
 * ("xmlns" or "xmlns:prefix" to the URI), its other attributes, and whether a filter rule
 * matched it.
 */
class NamespaceElement {
	private String name = "";
	private final Map<String, String> namespaces = new LinkedHashMap<String, String>();
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private boolean matched;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addNamespace(String declaration, String uri) {
		namespaces.put(declaration, uri);
	}

	public void addAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public boolean isMatched() {
		return matched;
	}

	public void setMatched(boolean matched) {
		this.matched = matched;
	}

	/**
	 * Writes name qualified with this element's prefix ("p:name" in "p:a", name alone in "a").
	 */
	public void resolveName(String name, GrowableBuffer out) {
		int colon = this.name.indexOf(':');
		out.setText(colon < 0 ? name : this.name.substring(0, colon + 1) + name);
	}

	/**
	 * Writes the URI of the declaration ("xmlns" or "xmlns:prefix") when this element makes it.
	 */
	public boolean lookupNamespace(String declaration, GrowableBuffer out) {
		if (!namespaces.containsKey(declaration))
			return false;
		out.setText(namespaces.get(declaration));
		return true;
	}

	/**
	 * Adds this element's declarations as declaration="uri"; with unique, one already in the list
	 * (declared by an element nearer the current one) is not added again.
	 */
	public void collectNamespaces(StringList list, boolean unique) {
		for (Map.Entry<String, String> e : namespaces.entrySet()) {
			boolean present = false;
			for (int i = 0; unique && i < list.size(); i++)
				present |= list.get(i).startsWith(e.getKey() + "=");
			if (!present)
				list.add(e.getKey() + "=\"" + e.getValue() + "\"");
		}
	}
}
