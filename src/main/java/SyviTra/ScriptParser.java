package SyviTra;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Parses a script into a tree of ScriptNodes and builds the element for each tag it knows, by the
 * tag's name in any of its spellings (x, rsb:x, api:x, arc:x). Tags it does not know keep no
 * element and are skipped when the script runs or is written out.
 */
public class ScriptParser {

	interface ElementFactory {
		ScriptElement create(ScriptNode node) throws ScriptSyntaxException;
	}

	private static final Map<String, ElementFactory> ELEMENTS = new LinkedHashMap<String, ElementFactory>();

	static {
		register(ScriptBlockElement.TAG_NAMES, ScriptBlockElement::new);
		register(TryElement.TAG_NAMES, TryElement::new);
		register(CallElement.TAG_NAMES, CallElement::new);
		register(EnumElement.TAG_NAMES, EnumElement::new);
		register(FinallyElement.TAG_NAMES, FinallyElement::new);
		register(FirstTag.NAMES, FirstTag::new);
		register(OperationFrame.TAG_NAMES, OperationFrame::new);
		register(SetStatement.TAG_NAMES, SetStatement::new);
		register(PushElement.TAG_NAMES, PushElement::new);
	}

	private static void register(TagNames names, ElementFactory factory) {
		for (String n : names.getNames())
			ELEMENTS.put(n, factory);
	}

	private final String filePath;
	public ScriptNode root;
	public boolean cacheable = true;
	private String directory;
	private String name;

	/**
	 * @param filePath the script file read by parse(), or null for a script given to load().
	 */
	public ScriptParser(String filePath) {
		this.filePath = filePath;
	}

	public void parse() throws ConfigException {
		try {
			String content = new String(Files.readAllBytes(Paths.get(filePath)), StandardCharsets.UTF_8);
			load(Paths.get(filePath).getParent() == null ? null : Paths.get(filePath).getParent().toString(),
					Paths.get(filePath).getFileName().toString(), content, null, null);
		} catch (java.io.IOException e) {
			throw new ConfigException("script", "Cannot read the script " + filePath + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Parses script text; the last two arguments are not used.
	 */
	public void load(String directory, String name, String content, Object unused1, Object unused2) throws ConfigException {
		this.directory = directory;
		this.name = name;
		ScriptNode top = new ScriptNode(null, null, 0);
		try {
			XMLInputFactory f = XMLInputFactory.newInstance();
			f.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, Boolean.FALSE);
			f.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			XMLStreamReader r = f.createXMLStreamReader(new StringReader("<root>" + content + "</root>"));
			ScriptNode current = null;
			while (r.hasNext()) {
				int ev = r.next();
				if (ev == XMLStreamConstants.START_ELEMENT) {
					if (current == null) {
						current = top;
						continue;
					}
					String tag = r.getPrefix() == null || r.getPrefix().isEmpty() ? r.getLocalName() : r.getPrefix() + ":" + r.getLocalName();
					ScriptNode n = new ScriptNode(tag, current, r.getLocation().getLineNumber());
					for (int i = 0; i < r.getAttributeCount(); i++) {
						javax.xml.namespace.QName q = r.getAttributeName(i);
						String an = q.getPrefix() == null || q.getPrefix().isEmpty() ? q.getLocalPart() : q.getPrefix() + ":" + q.getLocalPart();
						n.attributes.put(an, r.getAttributeValue(i));
					}
					current = n;
				} else if (ev == XMLStreamConstants.END_ELEMENT) {
					current = current.getParent();
				}
			}
		} catch (XMLStreamException e) {
			throw new ConfigException("script", "Cannot parse the script " + (name == null ? "" : name) + ": " + e.getMessage(), e);
		}
		build(top);
		root = top;
	}

	private static void build(ScriptNode node) throws ScriptSyntaxException {
		for (ScriptNode child : node.getChildren()) {
			ElementFactory f = ELEMENTS.get(child.getTagName());
			if (f != null)
				child.element = f.create(child);
			child.operation = child.element;
			for (Map.Entry<String, String> a : child.attributes.entrySet())
				child.arguments.add(new ScriptAttribute(a.getKey(), a.getValue()));
			build(child);
		}
	}

	/**
	 * Runs the script's top-level elements in order.
	 */
	public void run(RequestContext context) throws ConfigException {
		if (root != null)
			ScriptBlockElement.runBody(context, root, 0);
	}

	/**
	 * Writes the script back out.
	 */
	public void emit(BlockScriptWriter out) throws ConfigException {
		if (root != null)
			out.emitChildren(root);
	}

	public String getDirectory() {
		return directory;
	}

	public String getName() {
		return name;
	}
}
