package SyviTra;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Parses a markup packet with the JDK's SAX parser and hands each event to an EdiEventHandler.
 * With namespaces off, an element's name is its qualified name (such as "soap:Body").
 */
class SoapReader {
	private final EdiEventHandler handler;
	private boolean namespaceAware = true;

	SoapReader(EdiEventHandler handler, Object state) {
		this.handler = handler;
	}

	public void setNamespaceAware(boolean value) {
		namespaceAware = value;
	}

	public void parse(String packet) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(namespaceAware);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DefaultHandler2 events = new DefaultHandler2() {
			public void startDocument() {
				handler.startDocument(null);
			}

			public void endDocument() {
				handler.endDocument(null);
			}

			public void startElement(String uri, String local, String qname, Attributes attrs) {
				handler.startElement(uri, namespaceAware ? local : qname, qname, attrs.getLength() > 0);
				for (int i = 0; i < attrs.getLength(); i++)
					handler.attribute(attrs.getQName(i), attrs.getValue(i));
			}

			public void endElement(String uri, String local, String qname) {
				handler.endElement(uri, namespaceAware ? local : qname, qname, false);
			}

			public void characters(char[] ch, int start, int length) {
				handler.characters(new String(ch, start, length));
			}

			public void ignorableWhitespace(char[] ch, int start, int length) {
				handler.whitespace(new String(ch, start, length));
			}

			public void processingInstruction(String target, String data) {
				handler.processingInstruction(target, data);
			}

			public void comment(char[] ch, int start, int length) {
				handler.comment(new String(ch, start, length));
			}

			public void error(SAXParseException e) {
				handler.error(e.getLineNumber(), e.getMessage());
			}
		};
		javax.xml.parsers.SAXParser parser = factory.newSAXParser();
		parser.setProperty("http://xml.org/sax/properties/lexical-handler", events);
		parser.parse(new InputSource(new StringReader(packet)), events);
	}
}
