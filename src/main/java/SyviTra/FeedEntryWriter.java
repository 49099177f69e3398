package SyviTra;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Renders an item as RSS: an "rss:name" attribute becomes the RSS element "name", a prefixed one
 * keeps its prefix and an unprefixed one goes to the anonymous namespace "x"; each value is one
 * element. A header entry is written into the channel itself, any other as an item. With
 * writeDefinition set, an x:definition element first lists the item's attribute names.
 * Namespace declarations ("xmlns:p") and internal attributes ("_name", "@name") are not written.
 */
class FeedEntryWriter {
	private final Hashtable namespaceDecls;
	private final boolean header;
	private final ItemQuery item;
	public boolean writeDefinition = true;

	FeedEntryWriter(Hashtable namespaceDecls, boolean header, ItemQuery item) {
		this.namespaceDecls = namespaceDecls;
		this.header = header;
		this.item = item;
	}

	public String render() {
		StringBuilder sb = new StringBuilder(header ? "" : "<item>\n");
		Vector<String> names = new Vector<String>();
		for (String name : item.getAttributeNames("*"))
			if (!name.startsWith("xmlns:") && !name.startsWith("_") && !name.startsWith("@"))
				names.add(name);
		if (writeDefinition)
			sb.append("<x:definition>").append(CommonUtils.xmlEncode(String.join(",", names))).append("</x:definition>\n");
		for (String name : names) {
			int colon = name.indexOf(':');
			String tag = colon < 0 ? "x:" + name : name.startsWith("rss:") ? name.substring(4) : name;
			String decl = "";
			// a prefix the response has not declared yet is declared on the element
			if (colon > 0 && !name.startsWith("rss:") && namespaceDecls.get(name.substring(0, colon)) == null && item.getNamespaceUri(name.substring(0, colon)) != null)
				decl = " xmlns:" + name.substring(0, colon) + "=\"" + CommonUtils.xmlEncode(item.getNamespaceUri(name.substring(0, colon))) + "\"";
			for (String value : item.getValues(name, false))
				sb.append('<').append(tag).append(decl).append('>').append(CommonUtils.xmlEncode(value)).append("</").append(tag).append(">\n");
		}
		return sb.append(header ? "" : "</item>\n").toString();
	}
}
