package SyviTra;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * One schema of a JSON Schema document, as JsonSchemaLoader reads it: its path label, the
 * keywords it understands, its subschemas, and the other keywords' values as text.
 */
public class JsonSchemaNode {
	/** The path label of the schema, such as "/json/properties/a". */
	public String path;
	/** The property or definition name the schema stands under, if any. */
	public String name;
	public String title;
	public String description;
	public String id;
	/** A "$ref" resolved to the path label of the schema it points at. */
	public String ref;
	public String schemaUri;
	public final Vector<String> required = new Vector<String>();
	public final Vector<String> types = new Vector<String>();
	public final Vector<JsonSchemaNode> contains = new Vector<JsonSchemaNode>();
	public final Vector<JsonSchemaNode> allOf = new Vector<JsonSchemaNode>();
	public final Vector<JsonSchemaNode> anyOf = new Vector<JsonSchemaNode>();
	public final Vector<JsonSchemaNode> oneOf = new Vector<JsonSchemaNode>();
	public final Vector<JsonSchemaNode> items = new Vector<JsonSchemaNode>();
	public final Vector<JsonSchemaNode> properties = new Vector<JsonSchemaNode>();
	public final Vector<JsonSchemaNode> dependentSchemas = new Vector<JsonSchemaNode>();
	/** Definitions keyed by their path label, the form a resolved ref takes. */
	public final HashMap<String, JsonSchemaNode> definitions = new HashMap<String, JsonSchemaNode>();
	public final Hashtable<String, Vector<String>> dependentRequired = new Hashtable<String, Vector<String>>();
	/** Validation keywords such as "maxLength", with their scalar values. */
	public final LinkedHashMap<String, String> constraints = new LinkedHashMap<String, String>();
	public final LinkedHashMap<String, String> otherKeywords = new LinkedHashMap<String, String>();
}
