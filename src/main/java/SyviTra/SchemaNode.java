/*
 * Holds a small XML-like tree in which each node is itself a Vector of child SchemaNode objects,
 * carrying a name, text and a vector of Attribute objects. A node can be filled from an XmlNode by
 * loadFrom, read and edited through "child@attribute" paths, and written back as markup by
 * writeTo, which emits open tag, body and close tag and recurses into children. Template-schema
 * settings such as type, minOccurs, maxOccurs and elementUsage are read from the same attributes.
 */
package SyviTra;

import java.util.Vector;

/**
* A node of a simple XML tree.  The child nodes are the elements of this vector.
*/
class SchemaNode extends Vector
{
    private String nodeName = "", nodeText = "";
	/**
	 * Set by setPathValue and cleared by writeTo and reset.
	 */
	boolean modified = false;
	Vector attributes = new Vector();
	/**
	 * Only cleared, by reset, within this class.
	 */
	Vector pendingNodes = new Vector();

	/**
	 * When 0, writeBody escapes this node's text, otherwise writes it unchanged; writeBody copies
	 * the value to each child before writing it, so the root's setting reaches the whole tree.
	 */
	public int indent = 0;

    public SchemaNode(String name, String text)
    {
        nodeName = name;
        nodeText = text;
    }

    public SchemaNode(XmlDocument xmlDoc, XmlNode node, boolean includeText) throws ParseException
    {
		loadFrom(xmlDoc, node, includeText);
    }

	protected void loadFrom(XmlDocument xmlDoc, XmlNode node, boolean includeText) throws ParseException
	{
		nodeName = node.getName();
		XmlNode parent = node.getParent();
		// Children of an "image" element in any case, or of an element named exactly "textinput",
		// get a path prefix; the write methods then skip such nodes.
		if(parent != null && parent.getName().toLowerCase().equals("image"))
			nodeName = "image/" + nodeName;
		else if(parent != null && parent.getName().equals("textinput"))
			nodeName = "textInput/" + nodeName;
		attributes = node.getAttributes();
		XmlNode child = node;
		int size = 16;
		// Only the starting capacity of the buffer; it does not limit the text.
		if(includeText)
			size = child.toXml().length();
		StringBuffer valueToAppend = new StringBuffer(size);
		valueToAppend.append(node.getText());
		//Append the source text of each child node.
		if(includeText)
		{
			// Child elements are kept as raw markup appended after the node's own text, not added
			// as child SchemaNode objects.
			for(XmlNode c : node.getChildren())
				valueToAppend.append(c.toXml());
		}
		nodeText = valueToAppend.toString();
	}

    public String countChildren(String name)
    {
        // Counts direct children whose name matches exactly and returns the count as a decimal
        // string, e.g. "3".
        int count = 0;
        for(int i=0; i<this.size(); ++i)
        {
            if(getChild(i).getName().equals(name))
                ++count;
        }
        return "" + count;
    }

    public String getPathValue(String path)
    {
        // "title@href" reads attribute href of child "title", "title" alone reads its text; a
        // missing child gives "" and a missing attribute null.
        String[] parts = StringUtils.split(path, "@");
        SchemaNode node = findChild(parts[0]);
        if(node == null)
            return "";
        else if(parts.length > 1)
            return node.getAttribute(parts[1]);
        else
            return node.getText();
    }

    public void setPathValue(String path, String value)
    {
        String[] parts = StringUtils.split(path, "@");
        SchemaNode node = findChild(parts[0]);
        // A missing child is created with empty text and appended at the end before the attribute
        // or text is set.
        if(node == null)
        {
            node = new SchemaNode(parts[0], "");
            this.add(node);
        }
        if(parts.length > 1)
            node.setAttribute(parts[1], value);
        else
            node.setText(value);
		modified = true;
        
    }

    public String getName()
    {
        return this.nodeName;
    }

    public String getText()
    {
        return this.nodeText;
    }

    public void setText(String nodeText)
    {
        this.nodeText = nodeText;
    }

    public String getAttribute(String name)
    {
		Attribute attr = findAttribute(name);
		if(attr == null)
			return null;
        return attr.getValue();
    }

	private Attribute findAttribute(String name)
	{
		for(int i = 0; i < this.attributes.size(); i++)
		{
			if(((Attribute)this.attributes.elementAt(i)).getName().equals(name))
				return (Attribute)this.attributes.elementAt(i);
		}
		return null;
	}

	public void setAttribute(String name, String value)
	{
		Attribute attr = findAttribute(name);
		if(attr == null)
		{
			this.attributes.add(attr = new Attribute());
			attr.setName(name);
		}
		attr.setValue(value);
	}

	public SchemaNode getChild(int index)
	{
		return (SchemaNode)elementAt(index);
	}

    public SchemaNode findChild(String name)
    {
        // Exact equality is checked child by child before the index rule: for "item[2]" the first
        // child whose name is a prefix of it is the start and 2 is an offset, so with children a,
        // item, item, item the result is index 3; an offset past the end throws from elementAt.
        for(int i=0; i<size(); ++i)
        {
            SchemaNode child = (SchemaNode)getChild(i);
            if(child.getName().equals(name))
                return child;
            else if(name.startsWith(child.getName()) && name.endsWith("]"))
            {
                int pos = Integer.parseInt(name.substring(name.indexOf("[")+1, name.length()-1));
                return (SchemaNode)getChild(i+pos);
            }
        }
        return null;
    }

    public void writeOpenTag(StringBuffer buffer)
    {
        //Image and text input nodes are not written.
        if(nodeName.startsWith("image/"))
            return;
        else if(nodeName.toLowerCase().startsWith("textinput/"))
            return;

        buffer.append("<" + nodeName);
        writeAttributes(buffer);
        // With text the '>' stays on the same line so the text follows directly; children-only
        // nodes break the line, and a node with neither is self-closed.
        if(this.hasContent())
			buffer.append(nodeText.length() > 0 ? ">" : ">\r\n");
        else
            buffer.append("/>\r\n");
    }

	public boolean hasContent()
	{
		return (nodeText.length() > 0 || this.size()> 0);
	}

    public void writeAttributes(StringBuffer buffer)
    {
		for(int i = 0; i < this.attributes.size(); i++)
		{
			Attribute attr = (Attribute)this.attributes.elementAt(i);
			buffer.append(" ");
			// A non-empty prefix is written as "prefix:" before the name.
			if(attr.getPrefix().length() > 0)
				buffer.append(attr.getPrefix() + ":");
			String name = attr.getName();
			String value = attr.getValue();
            buffer.append(name + "=\"" + escapeXml(value, true) + "\"");
		}
    }

    public void writeCloseTag(StringBuffer buffer)
    {
        //Image and text input nodes are not written.
        if(nodeName.startsWith("image/"))
            return;
        else if(nodeName.toLowerCase().startsWith("textinput/"))
            return;


        // A self-closed node gets no closing tag, matching writeOpenTag.
        if(this.hasContent())
            buffer.append("</" + nodeName + ">\r\n");
    }

    public void writeBody(StringBuffer buffer)
    {
		//Image and text input nodes are not written.
		if(nodeName.startsWith("image/"))
			return;
		else if(nodeName.toLowerCase().startsWith("textinput/"))
			return;

		if(hasContent())
		{
			buffer.append(indent == 0 ? escapeXml(nodeText, false) : nodeText);

			for(int i = 0; i < size(); i++)
			{
				SchemaNode child = (SchemaNode)getChild(i);
				child.setIndent(indent);
				child.writeTo(buffer);
			}
		}
    }

	public void setIndent(int indent)
	{
		this.indent = indent;
	}

    /**
	* Escape values, attributes.
	*/
	private static String escapeXml(String s, boolean escapeApostrophe)
	{
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < s.length(); ++i)
		{
			char ch = s.charAt(i);
			switch(ch)
			{
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				// Quotes are escaped only when the flag is set: a<"b becomes a&lt;&quot;b in
				// attributes but a&lt;"b in text.
				case '"':
				{
					//Double quotes are escaped only inside attribute values.
					if(escapeApostrophe)
						sb.append("&quot;");
					else
						sb.append(ch);
					break;
				}
				case ' ':
				case '\t':
				case '\n':
				case '\r':
				{
					//Whitespace is retained as is.
					sb.append(ch);
					break;
				}
				default: sb.append(ch); break;
			}
		}
		return sb.toString();
	}

    public void writeTo(StringBuffer buffer)
    {
		writeOpenTag(buffer);
		writeBody(buffer);
		writeCloseTag(buffer);
		modified = false;
	}

	public void reset()
	{
		this.clear();
		this.attributes.clear();
		this.pendingNodes.clear();
		// Only a node named "item" loses its name; other names survive while children, attributes,
		// pending nodes and text are cleared.
		if(nodeName.equals("item"))
			this.nodeName = "";
		this.nodeText = "";
		this.modified = false;
	}

	/** A template schema node is a group when its "type" attribute is "loop" or "container". */
	public boolean isGroup()
	{
		return "loop".equals(getAttribute("type")) || isContainer();
	}

	public boolean isContainer()
	{
		return "container".equals(getAttribute("type"));
	}

	public int getMinOccurs()
	{
		String value = getAttribute("minOccurs");
		// A missing value defaults to 1; a non-numeric one throws NumberFormatException.
		return value == null ? 1 : Integer.parseInt(value);
	}

	public int getMaxOccurs()
	{
		String value = getAttribute("maxOccurs");
		return value == null ? 1 : Integer.parseInt(value);
	}

	public Vector getChildren()
	{
		return this;
	}

	public int getElementUsageCount()
	{
		return getElementUsage().size();
	}

	/** The comma-separated "elementUsage" attribute as a list. */
	public Vector getElementUsage()
	{
		String value = getAttribute("elementUsage");
		Vector usage = new Vector();
		// "1,0,1" gives three entries, not trimmed; a missing or empty attribute gives an empty
		// list, so getElementUsageCount returns 0.
		if(value != null && value.length() > 0)
			usage.addAll(java.util.Arrays.asList(value.split(",")));
		return usage;
	}

	@Override
	public Object clone()
	{
		// Vector.clone copies the child list but not the child nodes, and the attributes and
		// pendingNodes fields are copied as references, so the copy shares them with this node.
		return super.clone();
	}
}
