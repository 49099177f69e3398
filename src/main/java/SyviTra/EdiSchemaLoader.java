/*
 * Loads EDI schemas from files or streams in several formats and finds them again by message code
 * and group name. Each loader builds one or more OutputContext objects, appends them to schemas
 * and registers one upper-cased key per schema in registeredNames, so the two vectors stay
 * index-aligned; loadSchema also fills fileNames at the same indexes. findSchema searches the keys
 * first, then a "CONTRL" suffix rule, then file names for type-4 groups, and returns the schema at
 * the matching index. The setters take effect only on later loads, since readers and key fallbacks
 * read the fields at load time.
 */
package SyviTra;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public class EdiSchemaLoader extends BaseKey
{
	/**
	 * One upper-cased key per loaded schema, at the same index as that schema; findSchema scans it
	 * in order, so when two schemas share a key the one loaded first is returned.
	 */
	private Vector registeredNames = new Vector();
	/**
	 * Upper-cased base file names with '_' turned into '-', one per schema added by loadSchema
	 * and at the same index in schemas. Schemas added from a stream get an empty name.
	 */
	private Vector fileNames = new Vector();
	/**
	 * The loaded OutputContext objects; an index here is also the index into registeredNames and
	 * fileNames.
	 */
	private Vector schemas = new Vector();
	/**
	 * Handed to each XmlSchemaReader before it reads; the constructor replaces the empty default
	 * of loopName with "Loop".
	 */
	private String loopName = "", groupName = "";
	/**
	 * Read by registerSchema only for a schema whose own key is empty or "-", and only when both
	 * are non-empty.
	 */
	private String messagePrefix = "", messageSuffix = "";
	/**
	 * Template format given to TemplateSchemaReader for format 6 and for ".json" files found by
	 * automatic detection.
	 */
	private String defaultSchemaType = "";

	public EdiSchemaLoader()
	{
		this.loopName = "Loop";
	}

	public void setLoopName(String loopName)
	{
		this.loopName = loopName;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	public void setMessagePrefix(String messagePrefix)
	{
		this.messagePrefix = messagePrefix;
	}

	public void setMessageSuffix(String messageSuffix)
	{
		this.messageSuffix = messageSuffix;
	}

	public void setDefaultSchemaType(String defaultSchemaType)
	{
		this.defaultSchemaType = defaultSchemaType;
	}

	public Vector getSchemas()
	{
		// Returns the live vector, not a copy; adding or removing entries through it would break
		// the index pairing with the keys and file names that findSchema relies on.
		return this.schemas;
	}

	/**
	 * After loading, one file name is recorded per schema just added, so a list file that yields
	 * three schemas records its name three times; an unknown format code throws error 1044 before
	 * anything is added.
	 */
	public void loadSchema(String schemaFileName, int schemaFormat) throws ParseException
	{
		try
		{
			//Keep the file names at the same index as the schemas.
			while(this.fileNames.size() < this.schemas.size())
				this.fileNames.add("");

			//Read the schema file based on its format.
			//0 = automatic, 1 = binary, 2 = XSD, 3 = list, 4 = BOTS, 5 = Altova, 6 = template, 7 = EDI XML.
			if(schemaFormat == 0)
			{
				// Automatic detection opens the file and checks its first two bytes before looking
				// at the name, so a binary schema is found whatever its extension; the extension
				// tests follow in a fixed order and anything unmatched is read as a schema list.
				if(isBinarySchemaFile(schemaFileName))
					loadBinarySchema(schemaFileName);
				else if(isXsdFile(schemaFileName))
					loadXmlSchema(schemaFileName);
				else if(isPythonFile(schemaFileName))
					loadPythonSchema(schemaFileName);
				else if(isConfigFile(schemaFileName))
					loadConfigSchema(schemaFileName);
				else if(isJsonFile(schemaFileName))
					loadTemplate(schemaFileName, null, this.defaultSchemaType);
				else if(isXmlFile(schemaFileName))
					parseEdiXml(schemaFileName, null);
				else
					loadSchemaList(schemaFileName);
			}
			else if(schemaFormat == 1)
				loadBinarySchema(schemaFileName);
			else if(schemaFormat == 2)
				loadXmlSchema(schemaFileName);
			else if(schemaFormat == 3)
				loadSchemaList(schemaFileName);
			else if(schemaFormat == 4)
				loadPythonSchema(schemaFileName);
			else if(schemaFormat == 5)
				loadConfigSchema(schemaFileName);
			else if(schemaFormat == 6)
				loadTemplate(schemaFileName, null, this.defaultSchemaType);
			else if(schemaFormat == 7)
				parseEdiXml(schemaFileName, null);
			else
				throw new ParseException(1044, "Invalid schema format.");

			//Store the schema file name for future reference.
			while(this.fileNames.size() < this.schemas.size())
				recordFileName(schemaFileName);
		}
		catch(IOException ex)
		{
			// Any I/O failure from the readers or the header check reaches callers as a
			// ParseException.
			throw new ParseException(ex);
		}
	}

	/**
	* Resolve the schema registered for the node's code and the group name.  For transaction
	* nodes, fall back to matching the key against the schema file names.
	*/
	public OutputContext findSchema(GroupNodeBase node, String groupname)
	{
		String code = node.getName();
		String key2 = null;

		//Look for the schema based on the full code and the group name first.
		if(code.length() > 5)
		{
			// Codes longer than five characters are tried twice, in full through key2 and cut to
			// five characters through key: node "INVOIC" with group "d96a" gives key2
			// "INVOIC-D96A" and later key "INVOI-D96A".
			key2 = code + '-' + groupname;
			key2 = key2.toUpperCase();
			code = code.substring(0, 5);
		}

		//Restore a leading zero that may be missing from the code of container nodes.
		if((node instanceof ContainerNode || node.getParent() != null && node.getParent() instanceof ContainerNode) && code != null && code.length() > 2 && code.charAt(0) == '0' && code.charAt(1) != '0')
		{
			// Applies to a container node or a node whose parent is one: "0810" becomes "00810",
			// while "00810" is left alone because its second character is '0', and a six-character
			// result is cut back to five.
			code = '0' + code;
			if(code.length() > 5)
			{
				code = code.substring(0, 5);
			}
		}

		// Built after the cut and the zero padding, so the group name follows at most five code
		// characters.
		String key = code + '-' + groupname;
		key = key.toUpperCase();
		int size = this.registeredNames.size();

		for(int i = 0; i < size; i++)
		{
			// Both keys are tested against each registered name in turn, so the first index
			// matching either one wins, not the first match for key2.
			if(key2 != null && key2.equals(this.registeredNames.get(i)) || key.equals(this.registeredNames.get(i)))
				return (OutputContext)this.schemas.get(i);
		}

		//Support for the "CONTRL" group name.
		int type = node.getType();
		GroupNodeBase parent = node.getParent();
		if(parent != null)
			type = parent.getType();
		
		// With type 1 and group "CONTRL", the first registered key ending in "CONTRL" is returned
		// whatever its code part.
		if(type == 1 && EdiStrings.equalsNullSafe(groupname, "CONTRL"))
		{
			size = this.registeredNames.size();
			for(int i = 0; i < size; i++)
			{
				key = (String)this.registeredNames.get(i);
				if(key.endsWith("CONTRL"))
					return (OutputContext)this.schemas.get(i);
			}
		}
		
		//Match the filename only when it contains the key.
		if(type == 4)
		{
			// For type 4 the key is searched as a substring of each recorded file name: key
			// "00810-5010" matches "X12-00810-5010.XSD", recorded from "x12_00810_5010.xsd"; empty
			// padding names never match because the key always contains '-'.
			size = this.fileNames.size();

			for(int i = 0; i < size; i++)
			{
				if(((String)this.fileNames.get(i)).indexOf(key) >= 0)
				{
					return (OutputContext)this.schemas.get(i);
				}
			}
		}

		// Null when neither a key, the "CONTRL" rule nor a file name matched.
		return null;
	}

	public void loadBinarySchema(String schemaPath) throws ParseException
	{
		BinarySchemaReader reader = new BinarySchemaReader();
		OutputContext schema = reader.read(schemaPath);
		// Appended before registering so the schema and its key share an index; each loader keeps
		// this one-schema, one-key pairing.
		this.schemas.add(schema);
		registerSchema(schema);
	}

	public void loadXmlSchema(String schemaPath) throws ParseException
	{
		XmlSchemaReader reader = new XmlSchemaReader();
		// Loop and group names must be set on the reader before read, which builds the whole
		// schema in that call.
		reader.setLoopName(this.loopName);
		reader.setGroupName(this.groupName);
		OutputContext schema = reader.read(schemaPath);
		this.schemas.add(schema);
		registerSchema(schema);
	}

	public void loadPythonSchema(String schemaPath) throws ParseException
	{
		PythonSchemaReader reader = new PythonSchemaReader();
		OutputContext schema = reader.read(schemaPath);
		this.schemas.add(schema);
		registerSchema(schema);
	}

	public void loadConfigSchema(String schemaPath) throws ParseException
	{
		ConfigSchemaReader reader = new ConfigSchemaReader();
		OutputContext schema = reader.read(schemaPath);
		this.schemas.add(schema);
		registerSchema(schema);
	}

	public void loadSchemaList(String schemaPath) throws ParseException
	{
		EdiSchemaBuilder reader = new EdiSchemaBuilder();
		// A list file can yield several schemas, each appended and registered, so one call may add
		// many entries.
		OutputContext[] schemas = reader.readSchema(schemaPath);

		for(int i = 0; i < schemas.length; i++)
		{
			this.schemas.add(schemas[i]);
			registerSchema(schemas[i]);
		}
	}

	public void parseEdiXml(String schemaPath, InputStream stream) throws ParseException
	{
		//1.Create XML document.
		XmlDocument doc = new XmlDocument();
		doc.setNamespaceAware(true);
		// A non-null stream wins over the path; loadStream passes a null path.
		if(stream != null)
			doc.parse(stream); 
		else
			doc.load(schemaPath);

		//2.Extract key sections of XMLSchema.
		int type = 0;
		// One table shared by every message and segment of this document, given to
		// EdiStrings.nextUniqueName for each segment name.
		Hashtable nameTable = new Hashtable();
		OutputContext ctx;
		XmlNode node, segmentDefs = null, elementDefs = null, codeDefs = null, messageDefs = null;
		XmlNode element = doc.getRootNode();

		// The root must hold all four sections; "Messages" selects layout 0 and "TransactionSets"
		// layout 1, tested in that order, else error 202 is thrown before any schema is added.
		if(element.getChild("Messages") != null && element.getChild("Segments") != null && element.getChild("Elements") != null && element.getChild("Codes") != null)
		{
			type = 0;
			messageDefs = element.getChild("Messages");
			segmentDefs = element.getChild("Segments");
			elementDefs = element.getChild("Elements");
			codeDefs = element.getChild("Codes");
		}
		else if(element.getChild("TransactionSets") != null && element.getChild("Segments") != null && element.getChild("Elements") != null && element.getChild("Codes") != null)
		{
			type = 1;
			messageDefs = element.getChild("TransactionSets");
			segmentDefs = element.getChild("Segments");
			elementDefs = element.getChild("Elements");
			codeDefs = element.getChild("Codes");
		}
		else
			throw new ParseException(202, "Invalid EDI XML schema file.");

		//3.Load all messages in XML schema.
		for(node = messageDefs.getFirstChild(); node != null; node = node.getNextSibling())
		{
			ctx = new OutputContext();
			ctx.setFormat("XML");
			// In layout 1 the first character is dropped from the root name for the version and
			// from each message element's name for the schema name, e.g. "T850" gives "850".
			ctx.setVersion(type != 0 ? element.getName().substring(1) : element.getName());
			ctx.setName(type != 0 ? node.getName().substring(1) : node.getName());
			ctx.setDescription(node.getAttribute("desc") );
			for(XmlNode segmentDef = node.getFirstChild(); segmentDef != null; segmentDef = segmentDef.getNextSibling())
			{
				//A child of type 0 is a segment, any other is a loop.
				if(segmentDef.getChildren().size() == 0)
					ctx.addChild(parseSegment(segmentDef, segmentDefs, elementDefs, codeDefs, nameTable));
				else
					ctx.addChild(parseLoop(segmentDef, segmentDefs, elementDefs, codeDefs, nameTable));
			}
			// Children are numbered 0, 1, 2 in document order once all are added.
			for(int i = 0; i < ctx.getChildCount(); i++)
				((GroupNodeBase)ctx).getChild(i).setIndex(i);
			// Each message becomes its own schema, so one file may add several schemas and keys.
			this.schemas.add(ctx);
			registerSchema(ctx);
		}
	}

	private LoopNode parseLoop(XmlNode loopRef, XmlNode segmentDefs, XmlNode elementDefs, XmlNode codeDefs, Hashtable nameTable)
	{
		// req "0" makes the loop optional, any other value required; an empty maxcount means 1,
		// while "999" allows 999 repeats.
		String req = loopRef.getAttribute("req");
		String maxCount = loopRef.getAttribute("maxcount");
		LoopNode loop = new LoopNode();
		loop.setName(loopRef.getName());
		loop.setMinOccurs(req.equals("0") ? 0 : 1);
		loop.setMaxOccurs(maxCount.length() > 0 ? Integer.parseInt(maxCount) : 1);
		// Children are parsed recursively: one with no children of its own is a segment reference,
		// any other a nested loop.
		for(XmlNode segmentDef = loopRef.getFirstChild(); segmentDef != null; segmentDef = segmentDef.getNextSibling())
		{
			if(segmentDef.getChildren().size() == 0)
				loop.addChild(parseSegment(segmentDef, segmentDefs, elementDefs, codeDefs, nameTable));
			else
				loop.addChild(parseLoop(segmentDef, segmentDefs, elementDefs, codeDefs, nameTable));
		}
		for(int i = 0; i < loop.getChildCount(); i++)
			loop.getChild(i).setIndex(i);
		return loop;
	}

	private SchemaElement parseSegment(XmlNode segmentRef, XmlNode segmentDefs, XmlNode elementDefs, XmlNode codeDefs, Hashtable nameTable)
	{
		String req = segmentRef.getAttribute("req");
		String maxCount = segmentRef.getAttribute("maxcount");
		String desc = segmentRef.getAttribute("desc");
		SchemaElement segment = new SchemaElement();
		segment.setTag(segmentRef.getName());
		segment.setRequired(req.equals("0") ? 0 : 1);
		((GroupNodeBase)segment).setMaxOccurs(maxCount.length() > 0 ? Integer.parseInt(maxCount) : 1);
		((GroupNodeBase)segment).setName(EdiStrings.nextUniqueName(nameTable, segmentRef.getName(), false));
		segment.setDescription(desc);
		// The definition is found by the reference's element name in <Segments>; a missing one
		// throws error 202.
		XmlNode segmentDef = segmentDefs.getChild(segmentRef.getName());
		if(segmentDef == null)
			throw new ParseException(202, "Failed to find the element '" + segmentRef.getName() + "' in <Segments>.");
		int posIndex = 1;
		for(XmlNode elementRef = segmentDef.getFirstChild(); elementRef != null; elementRef = elementRef.getNextSibling())
		{
			// Element ids are the segment name plus a two-digit position from 01: the third
			// element of "BEG" is "BEG03", the twelfth "BEG12".
			String name = segmentDef.getName() + (posIndex < 10 ? "0" + posIndex : "" + posIndex);
			segment.addElement(parseElementRef(name, elementRef, elementDefs, codeDefs));
			posIndex++;
		}
		return segment;
	}

	private ElementBase parseElementRef(String name, XmlNode elementRef, XmlNode elementDefs, XmlNode codeDefs)
	{
		String ref = elementRef.getAttribute("ref");
		// The "ref" attribute names the definition in <Elements>; a missing one throws error 202.
		XmlNode elementDef = elementDefs.getChild(ref);
		if(elementDef == null)
			throw new ParseException(202, "Failed to find the element '" + ref + "' in <Elements>.");
		//A definition of type 0 is a simple data element, any other is a composite.
		if(elementDef.getChildren().size() == 0)
			return parseSimpleElement(name, elementRef, elementDef, codeDefs);
		else
			return parseComposite(name, elementRef, elementDef, elementDefs, codeDefs);
	}

	private CompositeDefinition parseSimpleElement(String name, XmlNode elementRef, XmlNode elementDef, XmlNode codeDefs)
	{
		CompositeDefinition simpleElement = new CompositeDefinition();
		String refTag = elementRef.getName().substring(elementRef.getName().indexOf("-") + 1);
		String req = elementRef.getAttribute("req");
		String dataType = elementDef.getAttribute("type");
		String minLen = elementDef.getAttribute("minlen");
		String maxLen = elementDef.getAttribute("maxlen");
		String codeGroupName = elementDef.getAttribute("codes");
		String desc = elementDef.getAttribute("desc");
		// The element name is the definition's element name without its first character.
		String tag = elementDef.getName().substring(1);

		//set the type
		if(dataType.equals("A"))
			simpleElement.setType(2);
		else if(dataType.equals("AN"))
			simpleElement.setType(3);
		else if(dataType.equals("N"))
			simpleElement.setType(4);
		else
			throw new ParseException(202, "Unsupported data type '" + dataType + "'");
		// Only "0" marks the element optional; any other req value makes it mandatory.
		boolean mandatory = req.equalsIgnoreCase("0") ? false : true;
		// An empty minlen gives 1 and an empty maxlen copies the minimum: minlen "2" alone gives
		// lengths 2 to 2, both empty give 1 to 1.
		int min = EdiStrings.isEmpty(minLen) ? 1 : EdiStrings.parseInt(minLen);
		int max = EdiStrings.isEmpty(maxLen) ? min : EdiStrings.parseInt(maxLen);

		//set the length
		simpleElement.setMinLength(min);
		simpleElement.setMaxLength(max);
		((ElementBase)simpleElement).setRequired(mandatory ? 1 : 0);
		simpleElement.setRepeat(1);
		simpleElement.setId(name);
		simpleElement.setDescription(desc);
		simpleElement.setName(tag);
		// Each child of the named code group adds its "value" and "desc" attributes as an allowed
		// value, in document order.
		if(!EdiStrings.isEmpty(codeGroupName))
		{
			// A codes attribute that names a group missing from <Codes> makes getChild return null, and
			// the loop then fails.
			for(XmlNode code = codeDefs.getChild(codeGroupName).getFirstChild(); code != null; code = code.getNextSibling())
				simpleElement.addValue(code.getAttribute("value"), code.getAttribute("desc"));
		}
		return simpleElement;
	}

	private CompositeElement parseComposite(String name, XmlNode elementRef, XmlNode compositeDef, XmlNode elementDefs, XmlNode codeDefs)
	{
		CompositeElement composite = new CompositeElement();
		int index = 1;

		for(XmlNode child = compositeDef.getFirstChild(); child != null; child = child.getNextSibling())
		{
			// Each component is resolved through its "ref" in <Elements> and always built as a
			// simple element, so components are not expanded further.
			XmlNode childDef = elementDefs.getChild(child.getAttribute("ref"));
			if(childDef == null)
				throw new ParseException(202, "Failed to find the element '" + child.getAttribute("ref") + "' in <Elements>.");
			// Component ids extend the composite's id with their own two-digit position: the
			// second component of "BEG05" is "BEG0502".
			String childName = name + (index < 10 ? "0" + index : "" + index);
			composite.addElement(parseSimpleElement(childName, child, childDef, codeDefs));
			index++;
		}

		// Requiredness comes from the reference, while description and name come from the
		// composite definition.
		String req = elementRef.getAttribute("req");
		String desc = compositeDef.getAttribute("desc");
		String tag = compositeDef.getName().substring(1);
		boolean mandatory = req.equalsIgnoreCase("0") ? false : true;
		composite.setRequired(mandatory ? 1 : 0);
		composite.setRepeat(1);
		composite.setId(name);
		composite.setDescription(desc);
		composite.setName(tag);

		return composite;
	}

	public void loadTemplate(String schemaPath, InputStream stream, String templateFormat) throws ParseException
	{
		TemplateSchemaReader reader = new TemplateSchemaReader();
		OutputContext schema = reader.parse(schemaPath, stream, templateFormat);
		this.schemas.add(schema);
		registerSchema(schema);
	}

	/**
	 * Formats 0, 4 and 5 need a file path and are rejected with error 1044; stream loads add
	 * nothing to fileNames, so these schemas get a name only when a later loadSchema call pads the
	 * vector.
	 */
	public void loadStream(InputStream schemaStream, int schemaFormat) throws ParseException
	{
		//Ensure that the format can be read from a stream.
		if(schemaFormat == 0)
			throw new ParseException(1044, "Schema format (automatic) cannot be used with input stream.");

		//Read the schema based on its format.
		else if(schemaFormat == 1)
			loadBinaryStream(schemaStream);
		else if(schemaFormat == 2)
			loadXmlStream(schemaStream);
		else if(schemaFormat == 3)
			loadSchemaListStream(schemaStream);
		else if(schemaFormat == 4)
			throw new ParseException(1044, "Schema format (BOTS) cannot be used with input stream.");
		else if(schemaFormat == 6)
			loadTemplate(null, schemaStream, this.defaultSchemaType);
		else if(schemaFormat == 7)
			parseEdiXml(null, schemaStream);
		else if(schemaFormat == 5)
			throw new ParseException(1044, "Schema format (Altova) cannot be used with input stream.");
		else
			throw new ParseException(1044, "Invalid schema format.");
	}

	public void loadBinaryStream(InputStream schemaStream) throws ParseException
	{
		BinarySchemaReader reader = new BinarySchemaReader();
		OutputContext schema = reader.read(schemaStream);
		// Registered before being added, the reverse of loadBinarySchema; either order leaves one
		// key per schema at the same index.
		registerSchema(schema);
		this.schemas.add(schema);
	}

	public void loadXmlStream(InputStream schemaStream) throws ParseException
	{
		XmlSchemaReader reader = new XmlSchemaReader();
		reader.setLoopName(this.loopName);
		reader.setGroupName(this.groupName);
		OutputContext schema = reader.read(schemaStream);
		registerSchema(schema);
		this.schemas.add(schema);
	}

	public void loadSchemaListStream(InputStream schemaStream) throws ParseException
	{
		EdiSchemaBuilder reader = new EdiSchemaBuilder();
		OutputContext[] schemas = reader.readSchema(schemaStream);

		for(int i = 0; i < schemas.length; i++)
		{
			registerSchema(schemas[i]);
			this.schemas.add(schemas[i]);
		}
	}

	public void recordFileName(String schemaFileName)
	{
		//Remove the directory information from the schema file name and convert all letters to uppercase.
		schemaFileName = schemaFileName.replace("\\", "/");
		// Only the last path segment is kept, extension included: "dir\\x12_00810.xsd" gives
		// "X12-00810.XSD".
		String key = schemaFileName.substring(schemaFileName.lastIndexOf('/') + 1).replace("_", "-").toUpperCase();
		//Add the file name to the name vector list.
		this.fileNames.add(key);
	}

	private void registerSchema(OutputContext schema)
	{
		//Create a key based on the schema name and register the schema in the vector list.
		String key = schema.getSchemaKey();
		if(key.length() <= 0 || key.equals("-"))
		{
			//Use message prefix and message suffix properties when specified.
			if(this.messagePrefix.length() > 0 && this.messageSuffix.length() > 0)
			{
				// The prefix is cut to five characters like node codes in findSchema: prefix
				// "ORDERS" with suffix "d96a" gives "ORDER-D96A" after upper-casing.
				key = this.messagePrefix;
				if(key.length() > 5)
					key = key.substring(0, 5);
				key += '-' + this.messageSuffix;
			}
		}

		key = key.toUpperCase();
		this.registeredNames.add(key);
	}

	private boolean isXsdFile(String fileName)
	{
		String name = EdiStrings.toLowerCaseRoot(fileName);
		return name.endsWith(".xsd");
	}

	private boolean isPythonFile(String fileName)
	{
		String name = EdiStrings.toLowerCaseRoot(fileName);
		return name.endsWith(".py");
	}

	private boolean isConfigFile(String fileName)
	{
		String name = EdiStrings.toLowerCaseRoot(fileName);
		return name.endsWith(".config");
	}

	private boolean isJsonFile(String fileName)
	{
		String name = EdiStrings.toLowerCaseRoot(fileName);
		return name.endsWith(".json");
	}

	private boolean isXmlFile(String fileName)
	{
		String name = EdiStrings.toLowerCaseRoot(fileName);
		return name.endsWith(".xml");
	}

	//Throw an error if the binary schema uses the older, incompatible format.
	private boolean isBinarySchemaFile(String fileName) throws IOException
	{
		//Read the format code and compare it with current format.
		InputStream input = null;
		try
		{
			input = new FileInputStream(fileName);
			// Reads at most the first two bytes; a shorter file leaves zeros in the buffer and
			// gives false.
			byte[] code = new byte[2];
			input.read(code, 0, code.length);
			// Bytes 0x07 0x02 mean binary, 0x07 0x01 throws error 1044, and any other pair returns
			// false so the extension checks take over.
			if(code[0] == (byte)0x07 && code[1] == (byte)0x02)
				return true;
			else if(code[0] == (byte)0x07 && code[1] == (byte)0x01)
				throw new ParseException(1044, "Invalid binary schema format. This binary schema is not compatible with this edition. Please recompile the schema.");
		return false;
		}
		finally
		{
			// Runs also when the header check throws, so the file is closed on every path.
			if(input != null)
				input.close();
		}
	}
}
