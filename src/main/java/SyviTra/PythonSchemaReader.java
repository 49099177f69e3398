package SyviTra;

/**
 * Stand-in: reading BOTS grammar (.py) schemas is not worked out in this build (nothing in the tree describes
 * the format), so this reader refuses every schema with ParseException 1044. EdiSchemaLoader
 * reads the list, template (JSON) and EDI XML formats for real.
 */
class PythonSchemaReader {
	public OutputContext read(String path) throws ParseException {
		throw new ParseException(1044, "BOTS grammar (.py) schemas are not supported: " + path);
	}
}
