/*
 * Builds a tree of JsonNode roots from separator-delimited paths with optional [n] indices, then
 * serialises it through toString. Each add call splits a path into tokens and walks them with the
 * shared current field, starting from a root matched by name and moving into children. Indexed
 * tokens go through addIndexedPath, which uses the same cursor. When string processing is on, a
 * string value that looks like JSON is parsed with JsonReader, and addObjectFields feeds every
 * leaf back into add as its own path.
 */
package SyviTra;

import java.util.Vector;

public class JsonPathBuilder {
    private static final char DEFAULT_SEPARATOR = '/';

    /**
     * Walk cursor shared by add and addIndexedPath. It is null at the start of each path, so the
     * first token is looked up among the roots, and add sets it back to null once the path is
     * done.
     */
    private JsonNode current;
    /**
     * Root nodes, matched by name against the first token of a path; toString writes them in
     * insertion order.
     */
    private Vector nodes;

    /**
     * When set, a Row segment in a path becomes an array step, as the rewriting in add and
     * trimPath shows.
     */
    protected boolean rowMode = false;
    protected boolean includeNulls = true;
    /**
     * With this set, a string value that starts with { or [ is parsed, and its fields are added as
     * separate paths rather than stored as text.
     */
    protected boolean stringProcessing = false;
    /**
     * Lets a new leaf replace a node that already has children, and makes string processing clear
     * the target path before adding the parsed fields.
     */
    protected boolean replaceExisting = false;

    /**
     * Reused by toString, which empties it before each write.
     */
    private StringBuilder output = new StringBuilder();

    private char quoteChar = '"';
    private String prefix = "";
    private char separator = DEFAULT_SEPARATOR;
    private boolean escapeSlash = true;

    protected StringBuilder buffer = new StringBuilder(1024);
    protected Vector<Integer> indices = new Vector<Integer>();

    public JsonPathBuilder() {
        nodes = new Vector();
    }

    /**
     * Pairs each path with the value at the same position, passing both through
     * OptionUtils.valueOrDefault with "" as the default. A size mismatch leaves the builder empty,
     * and a pair whose add throws is skipped while the rest are still added.
     */
    public JsonPathBuilder(Vector paths, Vector values) {
        nodes = new Vector();
        if (paths.size() != values.size()) return;

        for (int i = 0; i < paths.size(); i++) {
            try {
                add(OptionUtils.valueOrDefault((String) paths.get(i), ""),
                        OptionUtils.valueOrDefault((String) values.get(i), ""));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Paths without the /json prefix get it in front, so "/a/b" is added as "/json/a/b". A path
     * that already starts with "/json", including one such as "/jsonData", is kept as it is.
     */
    public JsonPathBuilder(Vector<String> paths, Vector<String> values,
                           Vector<Integer> types, boolean includeNull) {
        includeNulls = includeNull;
        nodes = new Vector();

        // Construction stops when either the values or the types length differs from the paths
        // length.
        if (paths.size() != values.size() || paths.size() != types.size())
            return;

        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            if (!path.startsWith("/json")) {
                path = "/json" + path;
            }
            try {
                add(path, values.get(i), types.get(i).intValue());
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Single-path form of the constructor above, with the same /json prefixing; a failing add
     * leaves the builder empty.
     */
    public JsonPathBuilder(String path, String value, int type, boolean includeNull) {
        if (!path.startsWith("/json")) {
            path = "/json" + path;
        }
        includeNulls = includeNull;
        nodes = new Vector();
        try {
            add(path, value, type);
        } catch (Exception ignored) {
        }
    }

    public void setIncludeNulls(boolean value) {
        includeNulls = value;
    }

    public boolean isStringProcessing() { return stringProcessing; }
    public void setStringProcessing(boolean value) { stringProcessing = value; }
    public void setReplaceExisting(boolean value) { replaceExisting = value; }
    public void setRowMode(boolean value) { rowMode = value; }
    public void setQuoteChar(char c) { quoteChar = c; }
    public void setSeparator(char s) { separator = s; }
    public void setEscapeSlash(boolean value) { escapeSlash = value; }

    /**
     * Adds the path with an empty string value.
     */
    public void add(String xpath) throws AuthException {
        add(xpath, "");
    }

    /**
     * Stores the value as a string leaf.
     */
    public void add(String xpath, String value) throws AuthException {
        add(xpath, value, JsonNode.VALUE_TYPE_STRING);
    }

    public void add(String xpath, String value, int type) throws AuthException {
        try {
          String stripped = null;
          // Number cleanup runs only on non-empty values. Plain numbers lose every comma, so
          // "1,234" becomes "1234".
          if (!OptionUtils.isNullOrEmpty(value)) {
            if (type == JsonNode.VALUE_TYPE_NUMBER && value.contains(",")) {
              value = value.replace(",", "");
            } else if (type == JsonNode.VALUE_TYPE_LOCALE_NUMBER && value.contains(",")) {
              if (value.indexOf(",") < value.indexOf("."))
                value = value.replace(",", "");
              else
                value = value.replace(".", "").replace(",", ".");
            }
            // stripped stays null for an empty value, so isJson is false and the leaf keeps the
            // original value.
            stripped = value.trim();
          }

          boolean isJson = !OptionUtils.isNullOrEmpty(stripped) &&
                  (stripped.charAt(0) == '{' || stripped.charAt(0) == '[');

          // A JSON-looking string is parsed and spread into one add per leaf under xpath, and then
          // this call returns. The literals "[]" and "{}" skip parsing and fall through to be
          // stored as a plain leaf, which is what lets addObjectFields add empty containers
          // without recursing.
          if (stringProcessing && type == JsonNode.VALUE_TYPE_STRING && isJson) {
            if (replaceExisting) trimPath(xpath);
            if (!stripped.equals("[]") && !stripped.equals("{}")) {
              JsonReader jf = new JsonReader();
              jf.setOptions("StringProcessingOptions=1");
              jf.setInputData(value);
              jf.parse();
              // "$" is the reader path of the parsed document's root.
              addObjectFields(jf, "$", xpath);
              return;
            }
          }

          String clean = XPathUtils.clean(xpath);
          if (rowMode) {
            // "Row[" is replaced first, so that the second rule does not also turn "Row[2]" into
            // "[0][2]". With '/', "/a/Row[2]/b" becomes "/a[2]/b" and "/a/Row/b" becomes
            // "/a[0]/b".
            clean = OptionUtils.replaceAll(clean, separator + "Row[", "[");
            clean = OptionUtils.replaceAll(clean, separator + "Row", "[0]");
          }

          String[] tokens = OptionUtils.split(clean, false, separator, true, false);

          for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            // Empty tokens, such as the one before a leading separator, are skipped.
            if (token.equals("")) continue;
            // A token that still contains the separator gets it backslash-escaped, but only when
            // escapeSlash is on and the separator is the default '/'.
            if (token.indexOf(separator) >= 0 && escapeSlash &&
                    separator == DEFAULT_SEPARATOR) {
              token = OptionUtils.replaceAll(token, String.valueOf(separator), "\\" + separator);
            }

            boolean isLast = (i == tokens.length - 1);
            String nodeName = baseName(token);

            // {-1} marks a token with no index. The check indexOf('[') > 0 needs a name before the
            // bracket, so a token that starts with '[' is not parsed for indices.
            int[] indexInfo = {-1};
            if (token.indexOf('[') > 0) {
              indexInfo = parseIndices(token);
            }

            // An indexed token makes an array, the last plain token makes a value, and any other
            // token makes an object.
            int nodeType = JsonNode.TYPE_OBJECT;
            if (indexInfo[0] >= 0) {
              nodeType = JsonNode.TYPE_ARRAY;
            } else if (isLast) {
              nodeType = JsonNode.TYPE_VALUE;
            }

            String leafValue = "";
            if (isLast) {
              // The trimmed text is used only for JSON-looking values that string processing did
              // not take, for example when it is off; other values keep any surrounding spaces.
              leafValue = isJson ? stripped : value;
            }

            // First token: reuse the root with the same name, or create and register a new one.
            if (current == null) {
              for (int n = 0; n < nodes.size(); n++) {
                if (((JsonNode) nodes.get(n)).getName().equals(nodeName)) {
                  current = (JsonNode) nodes.get(n);
                  break;
                }
              }

              if (current == null) {
                current = new JsonNode(nodeType, nodeName, "");
                nodes.add(current);
              }

              if (indexInfo[0] >= 0) {
                current.setType(JsonNode.TYPE_ARRAY);
                addIndexedPath(indexInfo, isLast, nodeType, leafValue, type);
              } else if (isLast) {
                // A leaf only overwrites a root without children, so adding "/a" after "/a/b"
                // keeps b.
                if (current.getChildren().size() == 0) {
                  current.setType(nodeType);
                  current.setValue(leafValue);
                }
              } else {
                current.setType(JsonNode.TYPE_OBJECT);
              }
              // The root becomes the parent for the next token.
              continue;
            }

            int childIdx = -1;
            boolean found = false;
            // Children are matched by exact name, and the first match wins.
            for (int j = 0; !found && j < current.getChildren().size(); j++) {
              if (current.getChild(j).getName().equals(nodeName)) {
                found = true;
                childIdx = j;
              }
            }

            if (!found) {
              // A new array child is created empty, and addIndexedPath then fills in the element
              // positions beneath it.
              if (nodeType == JsonNode.TYPE_ARRAY) {
                JsonNode child = new JsonNode(JsonNode.TYPE_ARRAY, nodeName, "");
                current.addChild(child);
                current = child;
                addIndexedPath(indexInfo, isLast, nodeType, leafValue, type);
              } else {
                // A new plain child carries the value and its type only when it is the leaf;
                // intermediate steps start with an empty string value.
                JsonNode child = new JsonNode(nodeType, nodeName,
                        isLast ? leafValue : "", isLast ? type : JsonNode.VALUE_TYPE_STRING);
                current.addChild(child);
                current = child;
              }
            } else {
              if (indexInfo[0] >= 0) {
                current = current.getChild(childIdx);
                addIndexedPath(indexInfo, isLast, nodeType, leafValue, type);
              } else {
                current = current.getChild(childIdx);
                if (isLast) {
                  // An existing leaf is set only when it has no children, unless replaceExisting
                  // is on; in that case its children are cleared first.
                  if (current.getChildren().size() == 0) {
                    current.setType(nodeType);
                    current.setValue(leafValue);
                  } else if (replaceExisting) {
                    current.clear();
                    current.setType(nodeType);
                    current.setValue(leafValue);
                  }
                } else if (current.getType() == JsonNode.TYPE_VALUE) {
                  current.setType(JsonNode.TYPE_OBJECT);
                }
              }
            }
          }

          // Resetting the cursor makes the next path start again at the roots.
          current = null;
        } catch (AuthException e) {
            // Wraps the error with the path problem appended to its message.
            throw ErrorFactory.wrap(e, new ErrorBuilder(
                    LogCategory.DATA_SOURCE, 327684,
                    "Error adding XPath: " + e.getMessage()));
        }
    }

    /**
     * Empties every root before dropping the list; it also resets the prefix and the output
     * buffer.
     */
    public void clear() throws AuthException {
        for (int i = 0; i < nodes.size(); i++) {
            ((JsonNode) nodes.get(i)).clear();
        }
        nodes.clear();
        current = null;
        prefix = null;
        output.setLength(0);
    }

    /**
     * Walks the path with the same tokenising and Row rewriting as add, but only through nodes
     * that already exist. It returns quietly at the first missing name or out-of-range index, and
     * clears the node that the last token reaches.
     */
    private void trimPath(String xpath) throws AuthException {
        String clean = XPathUtils.clean(xpath);
        if (rowMode) {
            clean = OptionUtils.replaceAll(clean, separator + "Row[", "[");
            clean = OptionUtils.replaceAll(clean, separator + "Row", "[0]");
        }

        String[] tokens = OptionUtils.split(clean, false, separator, true, false);
        JsonNode node = null;

        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            if (token.equals("")) continue;
            if (token.indexOf(separator) >= 0 && escapeSlash &&
                    separator == DEFAULT_SEPARATOR) {
              token = OptionUtils.replaceAll(token, String.valueOf(separator),
                      "\\" + separator);
            }

            boolean isLast = (i == tokens.length - 1);
            String nodeName = baseName(token);

            int[] indexInfo = {-1};
            if (token.indexOf('[') > 0) {
              indexInfo = parseIndices(token);
            }

            if (node == null) {
              for (int n = 0; n < nodes.size(); n++) {
                if (((JsonNode) nodes.get(n)).getName().equals(nodeName)) {
                  node = (JsonNode) nodes.get(n);
                  break;
                }
              }
              if (node == null) return;
            } else {
              boolean found = false;
              int childIdx = -1;
              for (int j = 0; !found && j < node.getChildren().size(); j++) {
                if (node.getChild(j).getName().equals(nodeName)) {
                  found = true;
                  childIdx = j;
                }
              }
              if (!found) return;

              node = node.getChild(childIdx);
              if (indexInfo[0] >= 0) {
                // Follows each index into the element list; an index at or beyond the current
                // child count ends the walk.
                for (int j = 0; j < indexInfo.length; j++) {
                  if (indexInfo[j] >= node.getChildren().size()) return;
                  node = node.getChild(indexInfo[j]);
                }
              }
            }

            if (isLast) node.clear();
          }
    }

    /**
     * Recursively turns the reader element at objPath into add calls. Type 1 is handled as an
     * array whose items append "[i]" to parentPath, and type 0 as an object whose members append
     * the separator and the escaped member name. For example, item 0 of member a under "/json/x"
     * becomes the path "/json/x/a[0]".
     */
    private void addObjectFields(JsonReader ajfJson, String objPath,
                                 String parentPath) throws AuthException {
        // The reader is positional: getChildCount, getElementType, getName and getText all read
        // the element last selected here.
        ajfJson.setXPath(objPath);
        int n = ajfJson.getChildCount();

        // An empty array or object is added as the literal "[]" or "{}". add then stores it as a
        // leaf instead of parsing it again.
        if (n == 0) {
            if (ajfJson.getElementType() == 1) {
                add(parentPath, "[]");
            } else if (ajfJson.getElementType() == 0) {
                add(parentPath, "{}");
            }
        } else {
            for (int i = 0; i < n; i++) {
                if (ajfJson.getElementType() == 1) {
                    String itemPath = objPath + ".[" + i + "]";
                    ajfJson.setXPath(itemPath);

                    if (ajfJson.getElementType() == 1 ||
                            ajfJson.getElementType() == 0) {
                        addObjectFields(ajfJson, itemPath,
                                parentPath + "[" + i + "]");
                    } else {
                        add(parentPath + "[" + i + "]",
                                ajfJson.getText(),
                                toNodeType(ajfJson.getElementType()));
                    }
                } else if (ajfJson.getElementType() == 0) {
                    // Selects the i-th member to read its name, then addresses that member by name
                    // for any recursion.
                    ajfJson.setXPath(objPath + ".[" + i + "]");
                    String subPath = objPath + "." + ajfJson.getName();
                    // The member name goes through KeyEscaper.escape with the separator before it
                    // becomes a path token.
                    String childKey = KeyEscaper.escape(ajfJson.getName(), separator, true);

                    if (ajfJson.getElementType() == 1 ||
                            ajfJson.getElementType() == 0) {
                        addObjectFields(ajfJson, subPath,
                                parentPath + separator + childKey);
                    } else {
                        add(parentPath + separator + childKey,
                                ajfJson.getText(),
                                toNodeType(ajfJson.getElementType()));
                    }
                }
                // Restores the position, because the child handling above moved it, and the loop's
                // type checks must read objPath again.
                ajfJson.setXPath(objPath);
            }
        }
    }

    /**
     * Maps reader element types 2 to 5 onto value types; any other code becomes a string.
     */
    private int toNodeType(int jfType) {
        switch (jfType) {
            case 2: return JsonNode.VALUE_TYPE_STRING;
            case 3: return JsonNode.VALUE_TYPE_NUMBER;
            case 4: return JsonNode.VALUE_TYPE_BOOLEAN;
            case 5: return JsonNode.VALUE_TYPE_NULL;
            default: return JsonNode.VALUE_TYPE_STRING;
        }
    }

    /**
     * Appends null-valued, unnamed nodes until the array has targetSize children. For example,
     * size 1 with target 3 adds two, and a size already at or above the target adds none.
     */
    private void padArray(JsonNode array, int targetSize, int elemType)
            throws AuthException {
        for (int i = array.getChildren().size(); i < targetSize; i++) {
            array.addChild(new JsonNode(elemType, "", null, JsonNode.VALUE_TYPE_NULL));
        }
    }

    /**
     * current must be the named node for the token. A node that is not yet an array is turned into
     * one whose element 0 holds its former content, either a copy of its value or an object that
     * keeps its children. Each index then pads the array up to that index and either appends a new
     * element or steps into the existing one. For example, "a[2]" on a fresh node pads two nulls,
     * then appends the leaf as element 2.
     */
    private void addIndexedPath(int[] indexInfo, boolean isLast,
                                int elemType, String leafValue,
                                int valueType) throws AuthException {
        if (current.getType() != JsonNode.TYPE_ARRAY) {
            JsonNode element;
            if (current.getType() == JsonNode.TYPE_VALUE) {
                element = new JsonNode(JsonNode.TYPE_VALUE, "",
                        current.getValue(), current.getValueType());
            } else {
                element = new JsonNode(JsonNode.TYPE_OBJECT, "", "",
                        JsonNode.VALUE_TYPE_STRING, current.getChildren(), false);
            }
            current.setType(JsonNode.TYPE_ARRAY);
            current.clear();
            current.addChild(element);
        }

        for (int i = 0; i < indexInfo.length; i++) {
            if (isLast) {
                // Padding at the deepest index uses a value type for a leaf and an object type
                // otherwise; shallower levels use elemType.
                padArray(current, indexInfo[i],
                        (i == indexInfo.length - 1) ? JsonNode.TYPE_VALUE : elemType);
            } else {
                padArray(current, indexInfo[i],
                        (i == indexInfo.length - 1) ? JsonNode.TYPE_OBJECT : elemType);
            }

            if (indexInfo[i] == current.getChildren().size()) {
                JsonNode child = null;
                if (i == indexInfo.length - 1) {
                    if (isLast) {
                        // A null leaf value creates a node only when the value type is null;
                        // otherwise nothing is appended and current stays on the array.
                        if (leafValue != null ||
                                valueType == JsonNode.VALUE_TYPE_NULL) {
                            child = new JsonNode(JsonNode.TYPE_VALUE, "",
                                    leafValue, valueType);
                        }
                    } else {
                        child = new JsonNode(JsonNode.TYPE_OBJECT, "", "");
                    }
                } else {
                    child = new JsonNode(elemType, "", "");
                }
                if (child != null) {
                    current.addChild(child);
                    current = child;
                }
            } else {
                // An existing element only takes the leaf when it has no children. Intermediate
                // elements are forced to array so the next index can step into them.
                current = current.getChild(indexInfo[i]);
                if (i == indexInfo.length - 1) {
                    if (isLast) {
                        if (current.getChildren().size() == 0) {
                            current.setType(JsonNode.TYPE_VALUE);
                            current.setValue(leafValue);
                            current.setValueType(valueType);
                        }
                    } else {
                        current.setType(JsonNode.TYPE_OBJECT);
                    }
                } else {
                    current.setType(JsonNode.TYPE_ARRAY);
                }
            }
        }
    }

    /**
     * Stores the prefix; clear sets it back to null.
     */
    public void setPrefix(String pfx) {
        this.prefix = pfx;
    }

    public void onKey(String key) {
    }

    public void onText(String text) {
    }

    public void onEnd(String end) {
    }

    /**
     * Splits at ']' and parses the text after each part's '['. A part that is not numeric, such as
     * "a[x]", raises the indices-only error.
     */
    private int[] parseIndices(String xpath) throws AuthException {
        int[] arr = {-1};
        // A token with '[' but no ']' keeps {-1} and is treated as having no index.
        if (xpath.indexOf(']') > 0) {
            String[] parts = OptionUtils.split(xpath, true, ']', false, false);
            arr = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                try {
                    int eq = parts[i].indexOf('[');
                    arr[i] = Integer.parseInt(parts[i].substring(eq + 1));
                } catch (Exception e) {
                    throw ErrorFactory.create(new ErrorBuilder(
                            LogCategory.DATA_SOURCE, 327684,
                            "Illegal XPath, predicate only supports indicies. XPath="
                                    + xpath));
                }
            }
        }
        return arr;
    }

    /**
     * Strips everything from the first '[', so "a[2]" becomes "a".
     */
    private String baseName(String expr) {
        int idx = expr.indexOf('[');
        return idx >= 0 ? expr.substring(0, idx) : expr;
    }

    /**
     * With a custom quote character, every node in each tree gets it before writing; with the
     * default '"', only the roots are set. A result of exactly "[]" or "{}" is returned as an
     * empty string.
     */
    @Override
    public String toString() {
        boolean isCustomQuote = quoteChar != '"';
        output.setLength(0);

        if (isCustomQuote) {
            for (int i = 0; i < nodes.size(); i++) {
                JsonNode node = (JsonNode) nodes.get(i);
                escapeTree(node);
                node.write("", output, includeNulls);
            }
        } else {
            for (int i = 0; i < nodes.size(); i++) {
                JsonNode node = (JsonNode) nodes.get(i);
                node.setQuoteChar(quoteChar);
                node.write("", output, includeNulls);
            }
        }

        String json = output.toString();
        if ("[]".equals(json) || "{}".equals(json)) return "";
        return json;
    }

    private void escapeTree(JsonNode node) {
        node.setQuoteChar(quoteChar);
        for (JsonNode child : node.getChildren()) {
            escapeTree(child);
        }
    }

    /**
     * Prints the output of a single path with an empty value, or the error message.
     */
    public static void main(String[] args) {
        try {
            JsonPathBuilder builder = new JsonPathBuilder();
            builder.add("/prim", "");
            System.out.println(builder.toString());
        } catch (AuthException e) {
            System.out.println(e.getMessage());
        }
    }
}
