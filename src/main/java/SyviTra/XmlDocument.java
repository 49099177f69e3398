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
	private Document document;
	private Node current;

	public void setNamespaceAware(boolean value) {
		namespaceAware = value;
	}

	public void parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(namespaceAware);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		current = document;
	}

	public boolean hasNode(String path) throws Exception {
		return find(path) != null;
	}

	public void select(String path) throws Exception {
		Node node = find(path);
		if (node == null)
			throw new ParseException("XML node not found: " + path);
		current = node;
	}

	public String readText() {
		return current.getTextContent();
	}

	private Node find(String path) throws Exception {
		// A trailing slash names the element itself.
		String xpath = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
		return (Node) XPathFactory.newInstance().newXPath().evaluate(xpath, document, XPathConstants.NODE);
	}
}
