/*
 * Parses JSON text into a DOM and turns the schemas found in it into JsonSchemaNode trees. parse
 * picks root locations from a given XPath or by a breadth-first search for wrapper keys, and gives
 * each root, or each element of a root array, its own loader. A loader fills nodes breadth-first:
 * build takes the next pending node and reads its keywords, and the helpers for subschema keywords
 * create empty nodes and queue them for later passes. All helpers move the one shared reader
 * cursor with setXPath, so every loop that reads child names puts the cursor back on the parent
 * first. PathLocation pairs the positional pointer the reader needs with the readable label used
 * in errors and node paths.
 */
package SyviTra;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class JsonSchemaLoader {
    private JsonReader reader;
    private JsonSchemaNode root;
    private PathLocation rootPath;
    private WorkQueue<PendingSchema> pending;

    /**
     * Queues the root so that build starts from it; the root node's path is the root label.
     */
    private JsonSchemaLoader(JsonReader aJsonReader, PathLocation aRootPath) {
        reader = aJsonReader;
        rootPath = aRootPath;

        root = new JsonSchemaNode();
        root.path = rootPath.label;

        pending = new WorkQueue<PendingSchema>();
        pending.enqueue(new PendingSchema(root, rootPath));
    }

    /**
     * Every loader error uses the metadata category and one fixed code, with {0} and {1}
     * placeholders filled from aArguments.
     */
    private static ErrorBuilder.Builder buildMessage(String aFormat, Object... aArguments) {
        return new ErrorBuilder.Builder().withCategory(LogCategory.METADATA).withCode(327685).withFormattedMessage(aFormat, aArguments);
    }

    public static java.util.Vector<JsonSchemaNode> parse(String aText, String aRootXPath) throws ConfigException {
        java.util.ArrayList<PathLocation> paths;
        java.util.Vector<JsonSchemaNode> roots;
        JsonReader reader;

        reader = new JsonReader();
        reader.setOptions("StringProcessingOptions=3");
        // The DOM must be built, because every later read moves around the parsed tree with
        // setXPath.
        reader.setBuildDom(true);
        reader.setInputData(aText);

        try
        {
            reader.parse();
        }
        catch (Exception ex)
        {
            // Any parser failure is wrapped as a ConfigException with a generic message.
            throw ErrorFactory.wrap(ex, buildMessage("Unable to parse JSON Schema").build());
        }

        // With no XPath given, the roots come from searching the document; if no wrapper key is
        // found, the returned vector is empty.
        if (StringUtils.isNullOrEmpty(aRootXPath) == true)
            paths = collectRootPaths(reader);
        else
        {
            paths = new java.util.ArrayList<PathLocation>();
            // A supplied XPath is used both as the reader pointer and as the label.
            paths.add(new PathLocation(aRootXPath, aRootXPath));
        }

        roots = new java.util.Vector<JsonSchemaNode>();

        for (PathLocation root: paths)
        {
            if (reader.trySetXPath(root.pointer) == false)
                throw ExceptionUtils.build(buildMessage("Invalid root XPath: {0}", root.label).build());

            // node type 1 is an array
            if (reader.getElementType() == 1)
            {
                // Each array element becomes its own root: root "/x" with two elements gives
                // pointers "/x/[1]" and "/x/[2]" and labels "/x[0]" and "/x[1]".
                int c = reader.getChildCount();

                for (int i = 1; i <= c; i++)
                {
                    PathLocation aparent = root.index(i);
                    // Each loader has its own queue but shares this reader, so loaders run one
                    // after another.
                    roots.add(new JsonSchemaLoader(reader, aparent).build());
                }
            }
            else
                roots.add(new JsonSchemaLoader(reader, root).build());
        }

        return roots;
    }

    /**
     * Walks the document breadth-first from "/json". An array or object whose name is a wrapper
     * key becomes a root and is not searched further; any other array or object queues its
     * children, and scalar values are dropped.
     */
    private static ArrayList<PathLocation> collectRootPaths(JsonReader reader)
    {
        java.util.ArrayList<PathLocation> paths;
        WorkQueue<PathLocation> queue;
        PathLocation spath;
        int c;

        paths = new java.util.ArrayList<PathLocation>();
        queue = new WorkQueue<PathLocation>();
        queue.enqueue(new PathLocation("/json", "/json"));

        while (queue.size() > 0)
        {
            spath = queue.dequeue();

            reader.setXPath(spath.pointer);

            if (reader.getElementType() == 1)
            {
                if (StringUtils.contains(wrapperKeys, reader.getName()) == true)
                    paths.add(spath);
                else
                {
                    c = reader.getChildCount();
                    for (int i = 1; i <= c; i++)
                        queue.enqueue(spath.index(i));
                }
            }
            else
            {
                // node type 0 is an object
                if (reader.getElementType() == 0)
                {
                    if (StringUtils.contains(wrapperKeys, reader.getName()) == true)
                        paths.add(spath);
                    else
                    {
                        c = reader.getChildCount();
                        for (int i = 1; i <= c; i++)
                            queue.enqueue(spath.child(reader.getChildName(i - 1), i));
                    }
                }
            }
        }

        return paths;
    }

    /**
     * Runs until the queue is empty; because the helpers queue subschemas while it runs, one call
     * fills the whole tree below the root.
     */
    private JsonSchemaNode build() throws ConfigException {
        PendingSchema pi;
        String key;
        PathLocation cpath;

        while (pending.size() > 0)
        {
            pi = pending.dequeue();

            reader.setXPath(pi.path.pointer);

            // node type 4 is a boolean schema
            if (reader.getElementType() == 4)
            {
                // A true schema leaves its node empty and skips keyword reading.
                if (reader.getText().equals("true"))
                    continue;
                else
                {
                    if (reader.getText().equals("false"))
                        throw ExceptionUtils.build(buildMessage("At {0}: 'false' schema is not supported", pi.path.label).build());
                }
            }
            else
            {
                // Any type other than object or boolean is rejected here, including elements that
                // readSchemaArray queued without checking.
                if (reader.getElementType() != 0)
                    throw ExceptionUtils.build(buildMessage("At {0}: schema can only be an object or 'true'", pi.path.label).build());
            }

            int c = reader.getChildCount();

            for (int i = 1; i <= c; i++)
            {
                // The helper for the previous key moved the cursor, and getChildName needs it back
                // on this schema.
                reader.setXPath(pi.path.pointer);

                key = reader.getChildName(i - 1);
                // Example: parent pointer "/json/[1]" with label "/json/schema" and key "type" at
                // i = 2 give pointer "/json/[1]/[2]" and label "/json/schema/type".
                cpath = pi.path.child(key, i);

                switch (key)
                {
                    case "title":

                        pi.schema.title = readString(cpath);
                        break;

                    case "description":

                        pi.schema.description = readString(cpath);
                        break;

                    case "$id":
                    case "id":

                        pi.schema.id = readString(cpath);
                        break;

                    case "$recursiveRef":
                    case "$dynamicRef":
                    case "$ref":

                        pi.schema.ref = resolveRef(cpath, readString(cpath));
                        break;

                    case "$schema":

                        pi.schema.schemaUri = readString(cpath);
                        break;

                    case "required":

                        // A single string or an array of simple values; entries are appended to
                        // the list.
                        readStringOrArray(cpath, pi.schema.required);
                        break;

                    case "bsonType":
                    case "type":

                        readStringOrArray(cpath, pi.schema.types);
                        break;

                    case "contains":

                        pi.schema.contains.add(newSubschema(cpath));
                        break;

                    case "allOf":

                        readSchemaArray(cpath, pi.schema.allOf);
                        break;

                    case "anyOf":

                        readSchemaArray(cpath, pi.schema.anyOf);
                        break;

                    case "oneOf":

                        readSchemaArray(cpath, pi.schema.oneOf);
                        break;

                    case "prefixItems":

                        // prefixItems and items share one list, so when both are present their
                        // schemas are appended in key order.
                        readSchemaArray(cpath, pi.schema.items);
                        break;

                    case "items":

                        readSchemaOrArray(cpath, pi.schema.items);
                        break;

                    case "properties":

                        readProperties(cpath, pi.schema.properties);
                        break;

                    case "dependentSchemas":

                        readProperties(cpath, pi.schema.dependentSchemas);
                        break;

                    case "$defs":
                    case "definitions":

                        // Keyed by full label so that resolveRef output matches: root label
                        // "/json/schema" with "$defs" entry "a" stores "/json/schema/$defs/a", and
                        // "$ref": "#/$defs/a" resolves to that same string.
                        readDefinitions(cpath, pi.schema.definitions);
                        break;

                    case "dependentRequired":

                        readDependentRequired(cpath, pi.schema.dependentRequired);
                        break;
                    default:

                        // Constraint keywords are kept only when their value is scalar; an object
                        // value, such as an object for additionalProperties, is not stored.
                        if (StringUtils.contains(constraintKeywords, key) == true)
                        {
                            String text = readScalar(cpath);
                            if (text != null)
                                pi.schema.constraints.put(key, text);
                        }
                        else
                        {
                            // Unknown keywords keep scalar text or a flattened array, but objects
                            // are not stored.
                            String text = readValueText(cpath);
                            if (text != null)
                                pi.schema.otherKeywords.put(key, text);
                        }

                        break;
                }
            }
        }

        return root;
    }

    private String resolveRef(PathLocation aPath, String aValue) throws ConfigException
    {
        // A value without a leading "#" is rejected.
        if (aValue.startsWith("#") == false)
            throw ExceptionUtils.build(buildMessage("At {0}: only fragment references are supported, but reference '{1}' is a URI", aPath.label, aValue).build());

        String fragment;

        fragment = StringUtils.urlDecode(aValue.substring(1));
        // "~1" is replaced before "~0" so that "~01" decodes to "~1"; in the other order it would
        // become "/".
        fragment = StringUtils.replace(fragment, "~1", "/");
        fragment = StringUtils.replace(fragment, "~0", "~");

        // A bare "#" resolves to the root label alone.
        return rootPath.label + fragment;
    }

    /**
     * Returns the text for element types 2, 3 and 4, and null for any other type.
     */
    private String readScalar(PathLocation aPath)
    {
        reader.setXPath(aPath.pointer);

        switch(reader.getElementType())
        {
            case 2:
            case 3:
            case 4: return reader.getText();
        }

        return null;
    }

    private String readValueText(PathLocation aPath)
    {
        reader.setXPath(aPath.pointer);

        switch(reader.getElementType())
        {
            // An array is flattened to one line, with non-scalar items written as null: items with
            // texts 1 and 2 followed by an object give "[1, 2, null]".
            case 1:
            {
                StringBuilder sb;
                String text;
                int c;

                sb = new StringBuilder();
                sb.append("[");

                c = reader.getChildCount();

                for (int i = 1; i <= c; i++)
                {
                    // Item paths are absolute, so the cursor moves readScalar makes need no reset
                    // between items.
                    text = readScalar(aPath.index(i));
                    if (text == null)
                        text = "null";

                    if (i > 1)
                        sb.append(", ");

                    sb.append(text);
                }

                sb.append("]");

                return sb.toString();
            }
            case 2:
            case 3:
            case 4: return reader.getText();
            case 5: return "";
        }

        return null;
    }

    private String readString(PathLocation aPath) throws ConfigException
    {
        reader.setXPath(aPath.pointer);

        // Arrays and objects are rejected, and any other type returns its text.
        if ((reader.getElementType() == 1) || (reader.getElementType() == 0))
            throw ExceptionUtils.build(buildMessage("At {0}: must be a simple value", aPath.label).build());

        return reader.getText();
    }

    private void readStringArray(PathLocation aPath, Vector<String> aList) throws ConfigException
    {
        int c;

        reader.setXPath(aPath.pointer);

        if (reader.getElementType() != 1)
            throw ExceptionUtils.build(buildMessage("At {0}: must be an array", aPath.label).build());

        c = reader.getChildCount();

        // Every element must itself be a simple value, or readString throws.
        for (int i = 1; i <= c; i++)
            aList.add(readString(aPath.index(i)));
    }

    private void readStringOrArray(PathLocation aPath, Vector<String> aList) throws ConfigException
    {
        reader.setXPath(aPath.pointer);

        if (reader.getElementType() == 1)
            readStringArray(aPath, aList);
        else
        {
            if (reader.getElementType() == 0)
                throw ExceptionUtils.build(buildMessage("At {0}: must be an array or a simple value", aPath.label).build());

            aList.add(readString(aPath));
        }
    }

    /**
     * The returned node is empty and is filled when build later dequeues it; callers may set its
     * name at once.
     */
    private JsonSchemaNode newSubschema(PathLocation aPath)
    {
        PendingSchema ps;

        ps = new PendingSchema(new JsonSchemaNode(), aPath);
        ps.schema.path = aPath.label;

        pending.enqueue(ps);

        return ps.schema;
    }

    private void readSchemaArray(PathLocation aPath, Vector<JsonSchemaNode> aList) throws ConfigException
    {
        int c;

        reader.setXPath(aPath.pointer);

        // Only the container is checked here; each element's type is checked when build processes
        // it.
        if (reader.getElementType() != 1)
            throw ExceptionUtils.build(buildMessage("At {0}: must be an array", aPath.label).build());

        c = reader.getChildCount();

        for (int i = 1; i <= c; i++)
        {
            reader.setXPath(aPath.pointer);
            aList.add(newSubschema(aPath.index(i)));
        }
    }

    private void readSchemaOrArray(PathLocation aPath, Vector<JsonSchemaNode> aList) throws ConfigException
    {
        reader.setXPath(aPath.pointer);

        if (reader.getElementType() == 1)
            readSchemaArray(aPath, aList);
        else
            aList.add(newSubschema(aPath));
    }

    private void readProperties(PathLocation aPath, Vector<JsonSchemaNode> aList) throws ConfigException
    {
        int c;
        String key;
        JsonSchemaNode schema;

        reader.setXPath(aPath.pointer);

        if (reader.getElementType() != 0)
            throw ExceptionUtils.build(buildMessage("At {0}: must be an object", aPath.label).build());

        c = reader.getChildCount();

        for (int i = 1; i <= c; i++)
        {
            reader.setXPath(aPath.pointer);

            key = reader.getChildName(i - 1);

            schema = newSubschema(aPath.child(key, i));
            // Property order and names follow the object's keys.
            schema.name = key;

            aList.add(schema);
        }
    }

    private void readDefinitions(PathLocation aPath, java.util.HashMap<String, JsonSchemaNode> aList) throws ConfigException
    {
        String key;
        int c;
        PathLocation cpath;
        JsonSchemaNode schema;

        reader.setXPath(aPath.pointer);

        if (reader.getElementType() != 0)
            throw ExceptionUtils.build(buildMessage("At {0}: must be an object", aPath.label).build());

        c = reader.getChildCount();

        for (int i = 1; i <= c; i++)
        {
            reader.setXPath(aPath.pointer);

            key = reader.getChildName(i - 1);
            cpath = aPath.child(key, i);

            schema = newSubschema(cpath);
            schema.name = key;

            // A repeated label replaces the earlier entry in the map.
            aList.put(cpath.label, schema);
        }
    }

    private void readDependentRequired(PathLocation aPath, Hashtable<String, Vector<String>> aList) throws ConfigException
    {
        String key;
        int c;
        Vector<String> required;
        PathLocation cpath;
        PathLocation ppath;

        reader.setXPath(aPath.pointer);

        if (reader.getElementType() != 0)
            throw ExceptionUtils.build(buildMessage("At {0}: must be an object", aPath.label).build());

        c = reader.getChildCount();

        for (int i = 1; i <= c; i++)
        {
            reader.setXPath(aPath.pointer);

            key = reader.getChildName(i - 1);
            cpath = aPath.child(key, i);

            reader.setXPath(cpath.pointer);

            // Each dependency value must be an array, and each of its elements must be element
            // type 2 or loading stops with an error.
            if (reader.getElementType() != 1)
                throw ExceptionUtils.build(buildMessage("At {0}: must be an array", cpath.label).build());

            required = new Vector<String>();

            int ic = reader.getChildCount();

            for (int ii = 1; ii <= ic; ii++)
            {
                reader.setXPath(cpath.pointer);
                ppath = cpath.index(ii);

                reader.setXPath(ppath.pointer);

                if (reader.getElementType() != 2)
                    throw ExceptionUtils.build(buildMessage("At {0}: must be an array", ppath.label).build());

                required.add(reader.getText());
            }

            // A repeated key replaces the earlier list.
            aList.put(key, required);
        }
    }

    /**
     * Names that mark a schema root during the search in collectRootPaths.
     */
    private static final String[] wrapperKeys = new String[] {"$jsonSchema", "schema", "jsonSchema", "root"};

    /**
     * Keywords stored in constraints, and only when their value is scalar.
     */
    private static final String[] constraintKeywords = new String[]
    {
        "maximum", "minimum", "exclusiveMaximum", "exclusiveMinimum", "multipleOf", 
        "maxLength", "minLength", "pattern", "format", "maxItems", "minItems", "uniqueItems", 
        "maxProperties", "minProperties", "$comment", "additionalProperties", 
        "unevaluatedItems"
    };

    /**
     * A node waiting to be filled, together with where its JSON lives.
     */
    static class PendingSchema
    {
        public final JsonSchemaNode schema;
        public final PathLocation path;

        public PendingSchema(JsonSchemaNode aSchema, PathLocation aPath)
        {
            schema = aSchema;
            path = aPath;
        }
    }

    /**
     * pointer uses positional 1-based "[n]" steps for the reader, while label uses key names and
     * 0-based indexes for messages and node paths.
     */
    static class PathLocation
    {
        public final String pointer;
        public final String label;

        public PathLocation(String aPointer, String aLabel)
        {
            pointer = aPointer;
            label = aLabel;
        }

        public PathLocation child(String aKey, int aCount)
        {
            // Example: pointer "/p" and label "/l" with key "a" at position 2 give "/p/[2]" and
            // "/l/a".
            return new PathLocation(pointer + "/[" + aCount + "]", label + "/" + aKey);
        }

        /**
         * Every item gets a 0-based suffix, e.g. index 1 gives label "x[0]" and index 3 gives label
         * "x[2]".
         */
        public PathLocation index(int aIndex)
        {
            // The pointer keeps the 1-based position the reader expects, so index 3 gives pointer
            // "x/[3]" next to label "x[2]".
            if (aIndex == 1)
                return new PathLocation(pointer + "/[" + aIndex + "]", label + "[0]");
            else
                return new PathLocation(pointer + "/[" + aIndex + "]", label + "[" + (aIndex - 1) + "]");
        }
    }
}
