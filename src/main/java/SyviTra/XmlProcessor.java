package SyviTra;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One stage of a TransformPipe. Input comes whole (loadString, loadStream) or in pieces (write,
 * whose flag ends the input); process hands the result to the listener under the stage's index.
 * This stage filters elements by name: the filter list is comma-separated; mode 0 keeps only the
 * named elements (each with its content), mode 1 removes them. An empty list passes the document
 * on. A standalone stage writes an XML declaration.
 */
class XmlProcessor extends XmlComponent {
	private final Object lock;
	private PipeListener listener;
	private final StringBuilder input = new StringBuilder();
	private String traceInput = "";
	private boolean tracing;
	private int index;
	private boolean standalone = true;
	private int mode;
	private String filterList = "";

	XmlProcessor(PipeListener listener, Object lock) {
		this.listener = listener;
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

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setFilterList(String filterList) {
		this.filterList = filterList == null ? "" : filterList;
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
		if (filterList.trim().length() == 0)
			return serialize(doc);
		List<String> names = Arrays.asList(filterList.trim().split("\\s*,\\s*"));
		StringBuilder sb = new StringBuilder();
		filter(doc.getDocumentElement(), names, sb);
		return mode == 0 ? sb.toString() : serialize(doc);
	}

	/** Mode 0 collects the outermost named elements; mode 1 removes every named element. */
	private void filter(Element e, List<String> names, StringBuilder kept) {
		if (names.contains(e.getNodeName()) || names.contains(e.getLocalName())) {
			if (mode == 0)
				kept.append(serialize(e));
			else
				e.getParentNode().removeChild(e);
			return;
		}
		NodeList children = e.getChildNodes();
		List<Element> elements = new java.util.ArrayList<Element>();
		for (int i = 0; i < children.getLength(); i++)
			if (children.item(i) instanceof Element)
				elements.add((Element) children.item(i));
		for (Element child : elements)
			filter(child, names, kept);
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
