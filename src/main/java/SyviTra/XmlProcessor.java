package SyviTra;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * One stage of a TransformPipe. Input comes whole (loadString, loadStream) or in pieces (write,
 * whose flag ends the input); process hands the result to the listener under the stage's index.
 * The document goes through onNode node by node (1 start of an element, 2 its end, else the DOM
 * node type of a text, comment or instruction), which writes each node; a subclass such as
 * NamespaceFilter chooses which. A standalone stage writes an XML declaration.
 */
class XmlProcessor extends XmlComponent {
	private final Object lock;
	private PipeListener listener;
	private final StringBuilder input = new StringBuilder();
	private String traceInput = "";
	private boolean tracing;
	private int index;
	private boolean standalone = true;
	/** Scratch text for the names a subclass builds. */
	protected GrowableBuffer output = new GrowableBuffer();
	/** The attributes (prefix "", qualified name, value) of the element whose start is handled. */
	protected Vector attributes = new Vector();
	private final StringBuilder result = new StringBuilder();
	/** The namespaces declared by each written element still open, innermost first. */
	private final ArrayDeque<Map<String, String>> written = new ArrayDeque<Map<String, String>>();

	XmlProcessor(Object listener, Object lock) {
		this.listener = (PipeListener) listener;
		this.lock = lock;
	}

	/** A processor has no stages of its own: this drops the pending input. */
	@Override
	public void clearProcessors() {
		input.setLength(0);
	}

	public void setListener(PipeListener listener) {
		this.listener = listener;
	}

	public void setTracing(boolean tracing) {
		this.tracing = tracing;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setStandalone(boolean standalone) {
		this.standalone = standalone;
	}

	public void reset() {
		input.setLength(0);
		result.setLength(0);
		written.clear();
	}

	public String getTraceInput() {
		return traceInput;
	}

	public void setTraceInput(String traceInput) {
		this.traceInput = traceInput;
	}

	/** Adds a piece of input; with end set, the input is complete and is processed. */
	public void write(String text, boolean end) {
		synchronized (lock) {
			input.append(text);
			if (tracing)
				traceInput += text;
			if (end)
				process();
		}
	}

	public void loadString(String text) {
		input.setLength(0);
		input.append(text);
		if (tracing)
			traceInput += text;
	}

	public void loadStream(InputStream stream) {
		try {
			loadString(new String(stream.readAllBytes(), StandardCharsets.UTF_8));
		}
		catch (java.io.IOException e) {
			throw new ParseException(e);
		}
	}

	/** Transforms the input and hands the result on; the input is then cleared. */
	public void process() {
		String result;
		try {
			result = transform(parse(input.toString()));
		}
		finally {
			input.setLength(0);
		}
		if (listener != null) {
			listener.setStageInput(index, result);
			listener.clearStageInput(index);
		}
	}

	protected String transform(Document doc) {
		result.setLength(0);
		written.clear();
		if (standalone)
			result.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		walk(doc);
		return result.toString();
	}

	private void walk(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			int type = n.getNodeType();
			if (type == Node.ELEMENT_NODE) {
				attributes.clear();
				NamedNodeMap attrs = n.getAttributes();
				for (int i = 0; i < attrs.getLength(); i++) {
					Attribute a = new Attribute();
					a.setName(attrs.item(i).getNodeName());
					a.setValue(attrs.item(i).getNodeValue());
					attributes.add(a);
				}
				onNode(1, n.getLocalName(), n.getNamespaceURI(), n.getNodeName(), null);
				walk(n);
				onNode(2, n.getLocalName(), n.getNamespaceURI(), n.getNodeName(), null);
			}
			else if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE || type == Node.COMMENT_NODE || type == Node.PROCESSING_INSTRUCTION_NODE)
				onNode(type == Node.CDATA_SECTION_NODE ? Node.TEXT_NODE : type, n.getNodeName(), null, null, n.getNodeValue());
		}
	}

	protected void onNode(int nodeType, String name, String nsName, String content, String value) {
		writeNode(nodeType, name, nsName, content, value);
	}

	/**
	 * Writes a node; a start tag also declares its own namespace (nsName) when no written element
	 * around it does, as when its parent was left out.
	 */
	protected void writeNode(int nodeType, String name, String nsName, String content, String value) {
		if (nodeType == 1) {
			Map<String, String> scope = new HashMap<String, String>();
			result.append('<').append(content);
			for (Object o : attributes) {
				Attribute a = (Attribute) o;
				String qname = a.getPrefix().length() > 0 ? a.getPrefix() + ":" + a.getName() : a.getName();
				if (qname.equals("xmlns") || qname.startsWith("xmlns:"))
					scope.put(qname, a.getValue());
				result.append(' ').append(qname).append("=\"").append(escape(a.getValue(), true)).append('"');
			}
			int colon = content.indexOf(':');
			String decl = colon < 0 ? "xmlns" : "xmlns:" + content.substring(0, colon);
			String uri = nsName == null ? "" : nsName;
			if (!scope.containsKey(decl) && !uri.equals(boundUri(decl))) {
				scope.put(decl, uri);
				result.append(' ').append(decl).append("=\"").append(escape(uri, true)).append('"');
			}
			written.push(scope);
			result.append('>');
		}
		else if (nodeType == 2) {
			written.pop();
			result.append("</").append(content).append('>');
		}
		else if (nodeType == Node.COMMENT_NODE)
			result.append("<!--").append(value).append("-->");
		else if (nodeType == Node.PROCESSING_INSTRUCTION_NODE)
			result.append("<?").append(name).append(' ').append(value).append("?>");
		else
			result.append(escape(value, false));
	}

	private String boundUri(String decl) {
		for (Map<String, String> scope : written)
			if (scope.containsKey(decl))
				return scope.get(decl);
		return "";
	}

	private static String escape(String text, boolean attribute) {
		String s = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return attribute ? s.replace("\"", "&quot;") : s;
	}

	/** Adds the trimmed, non-empty parts of text between separators to parts. */
	protected static void split(String text, String separator, StringList parts) {
		if (text == null)
			return;
		for (String part : text.split(Pattern.quote(separator)))
			if (part.trim().length() > 0)
				parts.add(part.trim());
	}

	/** Puts a qualified name's prefix ("" without one) and its local part in the two buffers. */
	protected static void splitQualifiedName(String qname, GrowableBuffer prefix, GrowableBuffer local) {
		int colon = qname.indexOf(':');
		prefix.setText(colon < 0 ? "" : qname.substring(0, colon));
		local.setText(qname.substring(colon + 1));
	}

	protected static boolean textEquals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	protected static boolean textStartsWith(String text, String prefix) {
		return text != null && text.startsWith(prefix);
	}

	protected static Document parse(String xml) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		}
		catch (Exception e) {
			throw new ParseException(e, "Invalid XML: " + e.getMessage());
		}
	}

	protected String serialize(Node node) {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, standalone && node instanceof Document ? "no" : "yes");
			StringWriter out = new StringWriter();
			t.transform(new DOMSource(node), new StreamResult(out));
			return out.toString();
		}
		catch (javax.xml.transform.TransformerException e) {
			throw new ParseException(e, e.getMessage());
		}
	}
}
