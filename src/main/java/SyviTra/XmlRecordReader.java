package SyviTra;

import java.io.StringReader;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the elements an XPath names from an XML reply as records: for each one, the text of its
 * child elements becomes the context's attributes (name to text; a repeated name keeps one value a
 * line) and the handler parses the context.
 */
class XmlRecordReader {
	private final OAuthRequest context;
	private RecordHandler handler;

	XmlRecordReader(OAuthRequest context) {
		this.context = context;
	}

	void setHandler(RecordHandler handler) {
		this.handler = handler;
	}

	void read(String xml, String path) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(path,
				factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))), XPathConstants.NODESET);
		for (int i = 0; i < nodes.getLength(); i++) {
			Map<String, Object> record = context.getAttributes();
			record.clear();
			for (Node n = nodes.item(i).getFirstChild(); n != null; n = n.getNextSibling())
				if (n.getNodeType() == Node.ELEMENT_NODE)
					record.merge(n.getNodeName(), n.getTextContent(), (a, b) -> a + "\n" + b);
			handler.parse(context);
		}
	}
}
