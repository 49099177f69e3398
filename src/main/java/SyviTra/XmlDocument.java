package SyviTra;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * A parsed XML document with a current node: select moves it to the node an XPath names, and
 * readText reads that node's text. The JDK's DOM parser and XPath do the work.
 */
class XmlDocument {
	private boolean namespaceAware;
	private boolean strict = true;
	private Document document;
	private Node current;

	public void setNamespaceAware(boolean value) {
		namespaceAware = value;
	}

	/** Strict parsing (the default) refuses a DOCTYPE; otherwise one is allowed but no external entity is read. */
	public void setStrict(boolean value) {
		strict = value;
	}

	/** Malformed XML throws ParseException. */
	public void parse(String xml) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(namespaceAware);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", strict);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		}
		catch (Exception e) {
			throw new ParseException(e, "Invalid XML: " + e.getMessage());
		}
		current = document;
	}

	/** Parses the XML that the stream holds. */
	public void parse(java.io.InputStream stream) {
		try {
			parse(new String(stream.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
		}
		catch (java.io.IOException e) {
			throw new ParseException(e);
		}
	}

	/** Parses the XML file at the path. */
	public void load(String path) {
		try (java.io.InputStream in = new java.io.FileInputStream(path)) {
			parse(in);
		}
		catch (java.io.IOException e) {
			throw new ParseException(e);
		}
	}

	/** The document element as an XmlNode tree of elements, their attributes and their own text. */
	public XmlNode getRootNode() {
		return toNode(document.getDocumentElement());
	}

	private static XmlNode toNode(org.w3c.dom.Element e) {
		StringBuilder text = new StringBuilder();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
				text.append(n.getNodeValue());
		XmlNode node = new XmlNode(e.getNodeName(), text.toString().trim());
		for (int i = 0; i < e.getAttributes().getLength(); i++) {
			Attribute a = new Attribute();
			a.setName(e.getAttributes().item(i).getNodeName());
			a.setValue(e.getAttributes().item(i).getNodeValue());
			node.getAttributes().add(a);
		}
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				node.addChild(toNode((org.w3c.dom.Element) n));
		return node;
	}

	public boolean hasNode(String path) {
		return find(path) != null;
	}

	public void select(String path) {
		Node node = find(path);
		if (node == null)
			throw new ParseException("XML node not found: " + path);
		current = node;
	}

	public String readText() {
		return current.getTextContent();
	}

	/** The current element's attribute, null when it has none of that name. */
	public String getAttribute(String name) {
		Node a = current.getAttributes() == null ? null : current.getAttributes().getNamedItem(name);
		return a == null ? null : a.getNodeValue();
	}

	/** The number of child elements of the current node. */
	public int getChildCount() {
		int count = 0;
		for (Node n = current.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				count++;
		return count;
	}

	/** The markup of the current node's children. */
	public String readInnerXml() {
		try {
			javax.xml.transform.Transformer t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes");
			java.io.StringWriter out = new java.io.StringWriter();
			for (Node n = current.getFirstChild(); n != null; n = n.getNextSibling())
				t.transform(new javax.xml.transform.dom.DOMSource(n), new javax.xml.transform.stream.StreamResult(out));
			return out.toString();
		}
		catch (javax.xml.transform.TransformerException e) {
			throw new ParseException(e, e.getMessage());
		}
	}

	/** "/[n]" steps name the n-th child element. */
	private Node find(String path) {
		// A trailing slash names the element itself.
		String xpath = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
		try {
			return (Node) XPathFactory.newInstance().newXPath().evaluate(xpath.replace("/[", "/*["), document, XPathConstants.NODE);
		}
		catch (javax.xml.xpath.XPathExpressionException e) {
			throw new ParseException(e, "Invalid XML path: " + path);
		}
	}
}
