package SyviTra;

/**
 * Stand-in: reading Altova configuration (.config) schemas is not worked out in this build (nothing in the tree describes
 * the format), so this reader refuses every schema with ParseException 1044. EdiSchemaLoader
 * reads the list, template (JSON) and EDI XML formats for real.
 */
class ConfigSchemaReader {
	public OutputContext read(String path) throws ParseException {
		throw new ParseException(1044, "Altova configuration (.config) schemas are not supported: " + path);
	}
}
