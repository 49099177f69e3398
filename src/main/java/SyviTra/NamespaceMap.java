package SyviTra;

/**
 * Namespaces as a response declares them: define makes the declaration of a prefix and its URI.
 */
class NamespaceMap {
	/** The xmlns attribute of the namespace defined last, such as xmlns:dc="http://...". */
	public String declaration;

	public void define(String prefix, String uri) {
		declaration = "xmlns:" + prefix + "=\"" + CommonUtils.xmlEncode(uri) + "\"";
	}
}
