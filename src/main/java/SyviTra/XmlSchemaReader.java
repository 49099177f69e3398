package SyviTra;

import java.io.InputStream;

/**
 * Stand-in: reading XSD schemas is not worked out in this build (nothing in the tree describes
 * the format), so this reader refuses every schema with ParseException 1044. EdiSchemaLoader
 * reads the list, template (JSON) and EDI XML formats for real.
 */
class XmlSchemaReader {
	private String loopName = "", groupName = "";

	public void setLoopName(String loopName) {
		this.loopName = loopName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public OutputContext read(String path) throws ParseException {
		throw new ParseException(1044, "XSD schemas are not supported: " + path);
	}

	public OutputContext read(InputStream stream) throws ParseException {
		throw new ParseException(1044, "XSD schemas are not supported.");
	}
}
