package SyviTra;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.spec.ExcC14NParameterSpec;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A TransformPipe stage that canonicalizes XML (the JDK's XML signature canonicalizers do the
 * work). Transform ids: 0 C14N, 1 C14N with comments, 2 exclusive C14N, 3 exclusive with comments,
 * 4 C14N 1.1, 5 C14N 1.1 with comments. The template is an XPath to the element to canonicalize
 * (empty: the document element); without includeElement only its content is written.
 */
class C14nProcessor extends XmlProcessor {
	private static final String[] METHODS = { CanonicalizationMethod.INCLUSIVE, CanonicalizationMethod.INCLUSIVE_WITH_COMMENTS,
			CanonicalizationMethod.EXCLUSIVE, CanonicalizationMethod.EXCLUSIVE_WITH_COMMENTS,
			"http://www.w3.org/2006/12/xml-c14n11", "http://www.w3.org/2006/12/xml-c14n11#WithComments" };
	private String inclusivePrefixes = "";
	private int transformId;
	private boolean includeElement = true;
	private boolean includeComments;
	private String template = "";
	private boolean ignoreWhitespace;

	C14nProcessor(PipeListener listener, Object lock) {
		super(listener, lock);
	}

	public void setInclusivePrefixes(String inclusivePrefixes) {
		this.inclusivePrefixes = inclusivePrefixes == null ? "" : inclusivePrefixes;
	}

	public void setTransformId(int transformId) {
		this.transformId = transformId;
	}

	public void setIncludeElement(boolean includeElement) {
		this.includeElement = includeElement;
	}

	public void setIncludeComments(boolean includeComments) {
		this.includeComments = includeComments;
	}

	public void setTemplate(String template) {
		this.template = template == null ? "" : template;
	}

	public void setIgnoreWhitespace(boolean ignoreWhitespace) {
		this.ignoreWhitespace = ignoreWhitespace;
	}

	@Override
	protected String transform(Document doc) {
		try {
			Element element = template.length() == 0 ? doc.getDocumentElement()
					: (Element) XPathFactory.newInstance().newXPath().evaluate(template, doc, XPathConstants.NODE);
			if (element == null)
				throw new ParseException(602, "The element '" + template + "' was not found.");
			if (ignoreWhitespace)
				dropWhitespace(element);
			// The element stands alone in its own document, with the namespaces it has in scope.
			for (Node n = element.getParentNode(); n instanceof Element; n = n.getParentNode()) {
				NamedNodeMap attrs = n.getAttributes();
				for (int i = 0; i < attrs.getLength(); i++) {
					Attr a = (Attr) attrs.item(i);
					if (a.getName().startsWith("xmlns") && !element.hasAttribute(a.getName()))
						element.setAttributeNS("http://www.w3.org/2000/xmlns/", a.getName(), a.getValue());
				}
			}
			String xml = new XmlProcessor(null, this).serialize(element);
			int id = transformId | (includeComments ? 1 : 0);
			XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
			CanonicalizationMethod method = factory.newCanonicalizationMethod(METHODS[id],
					id == 2 || id == 3 ? new ExcC14NParameterSpec(java.util.Arrays.asList(inclusivePrefixes.trim().split("\\s+")).stream().filter(p -> p.length() > 0).toList()) : null);
			OctetStreamData data = (OctetStreamData) method.transform(new OctetStreamData(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))), null);
			InputStream in = data.getOctetStream();
			String out = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			return includeElement ? out : content(out);
		}
		catch (ParseException e) {
			throw e;
		}
		catch (Exception e) {
			throw new ParseException(e, 602, "Canonicalization failed: " + e.getMessage());
		}
	}

	/** The canonical element without its start and end tags. */
	private static String content(String canonical) {
		int i = 0;
		boolean quoted = false;
		while (i < canonical.length() && (quoted || canonical.charAt(i) != '>'))
			quoted ^= canonical.charAt(i++) == '"';
		return canonical.substring(i + 1, canonical.lastIndexOf("</"));
	}

	private static void dropWhitespace(Node node) {
		NodeList children = node.getChildNodes();
		for (int i = children.getLength() - 1; i >= 0; i--) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() == 0)
				node.removeChild(child);
			else
				dropWhitespace(child);
		}
	}
}
