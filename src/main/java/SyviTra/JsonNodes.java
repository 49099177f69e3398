package SyviTra;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Vector;

public class JsonNodes {

	public static JsonNode buildNode(String name, Object value)
			throws ConfigException {
		if (value instanceof Integer || value instanceof Long
				|| value instanceof Float || value instanceof Double) {

			return new JsonNode(JsonNode.TYPE_VALUE, name,
					value.toString(), JsonNode.VALUE_TYPE_NUMBER);

		} else if (value instanceof Boolean) {

			return new JsonNode(JsonNode.TYPE_VALUE, name,
					value.toString(), JsonNode.VALUE_TYPE_BOOLEAN);
		} else if (value instanceof Character || value instanceof String
				|| value instanceof StringBuilder) {

			return new JsonNode(JsonNode.TYPE_VALUE, name,
					value.toString(), JsonNode.VALUE_TYPE_STRING);
		} else if (isArrayValue(value)) {
			JsonNode arrayNode = new JsonNode(
					JsonNode.TYPE_ARRAY, name);
			for (int i = 0; i < java.lang.reflect.Array.getLength(value); i++)
				arrayNode.addChild(buildNode(null, java.lang.reflect.Array.get(value, i)));
			return arrayNode;
		}
		if (value instanceof List) {
			JsonNode arrayNode = new JsonNode(JsonNode.TYPE_ARRAY, name);
			for (int i = 0; i < ((List) value).size(); i++) {

				arrayNode.addChild(buildNode(null, ((List) value).get(i)));
			}
			return arrayNode;
		} else if (value instanceof Map || value instanceof Hashtable) {
			JsonNode objectNode = new JsonNode(
					JsonNode.TYPE_ARRAY, name);
			Set keys = null;
			if (value instanceof Hashtable) {
				keys = ((Hashtable) value).keySet();
			} else {
				keys = ((Map) value).keySet();
			}
			for (Object key : keys) {
				JsonNode item = new JsonNode(
						JsonNode.TYPE_OBJECT, null);
				item.addChild(buildNode("key", key));
				item.addChild(buildNode("val", value instanceof Hashtable ? ((Hashtable) value)
						.get(key) : ((Map) value).get(key)));
				objectNode.addChild(item);
			}

			return objectNode;
		}

		return null;
	}

	/**
	 * Placeholder for building a JSON node from an array of integers;
	 * currently always returns null.
	 * 
	 * @param name
	 *            Name of the new JSON node.
	 * @param value
	 *            Value list of the new JSON node.
	 * @return null.
	 * @throws ConfigException
	 *             Errors in JSON related operation.
	 */
	public static JsonNode buildIntArrayNode(String name, Object value)
			throws ConfigException {
		if (value instanceof int[]) {

		}
		return null;
	}

	private static boolean isArrayValue(Object value) {
		return (value instanceof Object[] || value instanceof boolean[] || value instanceof byte[]
				|| value instanceof short[] || value instanceof char[]
				|| value instanceof int[] || value instanceof long[]
				|| value instanceof float[] || value instanceof double[]);
	}

	private static JsonNode readNode(JsonReader reader) throws ConfigException {
		JsonNode newNode = new JsonNode();

		int type = JsonNode.TYPE_VALUE;
		int valueType = JsonNode.VALUE_TYPE_NONE;

		switch (reader.getElementType()) {
		case 0:
			type = JsonNode.TYPE_OBJECT;
			break;
		case 1:
			type = JsonNode.TYPE_ARRAY;
			break;
		case 2:
			valueType = JsonNode.VALUE_TYPE_STRING;
			break;
		case 3:
			valueType = JsonNode.VALUE_TYPE_NUMBER;
			break;
		case 4:
			valueType = JsonNode.VALUE_TYPE_BOOLEAN;
			break;
		case 5:
			valueType = JsonNode.VALUE_TYPE_NULL;
			break;
		}

		// assign the type.
		newNode.setType(type);
		// assign the value type.
		newNode.setValueType(valueType);

		if (valueType == JsonNode.VALUE_TYPE_STRING)
			newNode.setValue(StringUtils.unquote(
					reader.getText(), true));
		else if (valueType != JsonNode.VALUE_TYPE_NONE
				&& valueType != JsonNode.VALUE_TYPE_NULL)
			newNode.setValue(reader.getText());

		return newNode;
	}

	/**
	 * Set the value and value type of the node at the given path.
	 * 
	 * @param node
	 *            JSON tree root.
	 * @param parent
	 *            Path of the node.
	 * @param index
	 *            Value type of the node.
	 * @param value
	 *            Value of the node.
	 * @throws ConfigException
	 */
	public static void setNodeValueAt(JsonNode node,
			ArrayList<Object> parent, int index, String value)
			throws ConfigException {
		JsonNode newNode = findOrCreateNode(node, parent);
		newNode.setType(JsonNode.TYPE_VALUE);
		newNode.setValueType(index);
		newNode.setValue(value);
	}

	/**
	 * Set the value of the node at the given path.
	 * 
	 * @param node
	 *            JSON tree root.
	 * @param parent
	 *            Path of the node.
	 * @param value
	 *            Value of the node, in JSON string format.
	 * @throws ConfigException
	 */
	public static void setNodeValueByPath(JsonNode node,
			ArrayList<Object> parent, String value)
			throws ConfigException {
		JsonNode valNode = null;
		if (StringUtils.isEmpty(value)) {
			valNode = new JsonNode();
			valNode.setType(JsonNode.TYPE_ARRAY);
			valNode.setValueType(JsonNode.VALUE_TYPE_NONE);
		} else {
			valNode = parseJsonTree(value);
		}
		JsonNode newNode = findOrCreateNode(node, parent);
		newNode.setType(valNode.getType());
		newNode.setValueType(JsonNode.VALUE_TYPE_NONE);
		newNode.setValue(null);
		newNode.clearChildren();
		for (JsonNode item : valNode.getChildren()) {
			newNode.addChild(item);
			item.setParent(newNode);
		}
	}

	/**
	 * Find the node at the given path, or create it if it doesn't exist.
	 * 
	 * @param node
	 *            The root node of the tree.
	 * @param path
	 *            The path of the node.
	 * @return The node, or new node.
	 * @throws ConfigException
	 */
	public static JsonNode findOrCreateNode(JsonNode node, ArrayList<Object> path)
			throws ConfigException {
		JsonNode parent = node;
		JsonNode newNode = null;
		for (int i = 0; i < path.size(); i++) {
			newNode = null;
			String curr = (String) path.get(i);
			newNode = findChildByKey(parent, curr);

			if (newNode == null) {
				if (i == path.size() - 1) {
					newNode = new JsonNode();
					newNode.setName(curr);
					newNode.setParent(parent);
					parent.addChild(newNode);
				} else {
					newNode = createChildNode(curr, parent);
				}
			}
			parent = newNode;
		}
		return parent;
	}

	/**
	 * Create a child of the given JSON node.
	 * 
	 * @param curr
	 *            The key of the new node.
	 * @param parent
	 *            The parent of the new node.
	 * @return The new node.
	 * @throws ConfigException
	 */
	public static JsonNode createChildNode(String curr, JsonNode parent)
			throws ConfigException {
		JsonNode newNode = new JsonNode();
		if (curr != null) {
			newNode.setName(curr);
		}
		newNode.setType(JsonNode.TYPE_OBJECT);
		newNode.setValueType(JsonNode.VALUE_TYPE_NONE);
		newNode.setParent(parent);
		parent.addChild(newNode);

		return newNode;
	}

	/**
	 * Detach empty parent nodes from the node.
	 * 
	 * @param node
	 *            The node.
	 * @param upto
	 *            An optional parent node. If not null, traverse up until
	 *            reaching this node; if null, only the direct parent is
	 *            processed.
	 * @throws ConfigException
	 */
	public static void detachEmptyParents(JsonNode node, JsonNode upto)
			throws ConfigException {
		while (true) {
			JsonNode parent = node.getParent();
			Vector children = parent.getChildren();
			boolean refFound = false;
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i) == node) {
					parent.removeChild(i);
					refFound = true;
					break;
				}
			}
			if (refFound) {
				if (parent.getChildren().size() > 0) {
					return;
				}
				node = parent;
			} else {
				return;
			}
			if (upto == null || node == upto) {
				return;
			}
		}
	}

	/**
	 * Search for a node object whose "id" attribute has the given value.
	 * 
	 * @param json
	 *            The node whose children are searched.
	 * @param attrValue
	 *            The id value to look for.
	 * @return The matching child, or null.
	 */
	public static JsonNode findNodeById(JsonNode json, String attrValue) {
		Vector items = json.getChildren();
		for (int i = 0; i < items.size(); i++) {
			JsonNode item = (JsonNode) items.get(i);
			Vector<JsonNode> itemAttrs = item.getChildren();
			for (JsonNode e : itemAttrs) {
				if (!"id".equals(e.getName())) {
					continue;
				}
				if (attrValue.equals(e.getValue())) {
					return item;
				}
				break;
			}
		}
		return null;
	}

	public static void pruneToPath(JsonNode node, ArrayList<Object> path) {
		JsonNode curr = node;

		for (String elem : (ArrayList<String>) (ArrayList) path) {
			Vector children = curr.getChildren();
			JsonNode target = null;
			for (int i = 0; i < children.size();) {
				JsonNode child = (JsonNode) children.get(i);
				if (elem.equals(child.getName())) {
					target = child;
					i++;
					continue;
				}
				children.remove(i);
			}
			if (target == null) {
				break;
			}
			curr = target;
		}

		return;
	}

	public static JsonNode findNodeByPath(JsonNode node, ArrayList<Object> path) {
		JsonNode curr = node;
		for (Object elem : path) {
			JsonNode child = findChildByKey(curr, elem);
			if (child == null) {
				return null;
			}
			curr = child;
		}
		return curr;
	}

	/**
	 * Return the child according to the key which can be an element name for
	 * an object node, or index for an array node.
	 * 
	 * @param node
	 *            The parent node.
	 * @param key
	 *            The element name or the index.
	 * @return The child, or null if not found.
	 */
	public static JsonNode findChildByKey(JsonNode node, Object key) {
		Vector children = node.getChildren();
		if (key instanceof String) {
			for (JsonNode child : (Vector<JsonNode>) children) {
				if (key.equals(child.getName())) {
					return child;
				}
			}
		} else {
			int index = (Integer) key;
			if (index >= 0 && index < children.size()) {
				return (JsonNode) children.get(index);
			}
		}
		return null;
	}

	/**
	 * Parse JSON text into a tree of JsonNode objects, reading it breadth
	 * first starting at "/json".
	 * 
	 * @param data
	 *            The JSON text.
	 * @return The root node.
	 * @throws ConfigException
	 */
	public static JsonNode parseJsonTree(String data)
			throws ConfigException {
		JsonReader subReader = new JsonReader();
		subReader.setBuildDom(true);
		subReader.setInputData(data);
		subReader.parse();
		JsonNode retNode = null;

		Queue queue = new LinkedList();
		Queue fieldNames = new LinkedList();
		Queue parentNodes = new LinkedList();
		queue.add("/json");
		fieldNames.add(null);
		parentNodes.add(null);

		while (queue.size() > 0) {
			String currPath = (String) queue.remove();
			String fieldName = (String) fieldNames.remove();
			JsonNode parentNode = (JsonNode) parentNodes.remove();
			subReader.setXPath(currPath);

			// create node
			JsonNode newNode = readNode(subReader);
			if (parentNode == null) {
				retNode = newNode;
			} else {
				newNode.setParent(parentNode);
				parentNode.addChild(newNode);
			}
			if (fieldName != null) {
				newNode.setName(fieldName);
			}

			int nodeType = newNode.getType();
			if (nodeType != JsonNode.TYPE_ARRAY
					&& nodeType != JsonNode.TYPE_OBJECT) {
				continue;
			}
			int numChildren = subReader.getChildCount();
			for (int i = 0; i < numChildren; i++) {
				String childPath;
				String childName = null;
				if (nodeType == JsonNode.TYPE_OBJECT) {
					childName = subReader.getChildName(i);
					childPath = currPath + "/" + childName;
				} else {
					childPath = currPath + "/[" + (i + 1) + "]";
				}
				queue.add(childPath);
				fieldNames.add(childName);
				parentNodes.add(newNode);
			}
		}

		return retNode;
	}

	public static ArrayList<Object> splitPath(String path) {
		ArrayList<Object> retList = new ArrayList<Object>();
		StringBuilder currKey = new StringBuilder();
		int index = 0;
		if (path.startsWith("/json")) {
			index += "/json".length();
		}
		for (; index < path.length(); index++) {
			char currChar = path.charAt(index);
			if (currChar == '/') {
				if (currKey.length() > 0) {
					retList.add(currKey.toString());
				}
				currKey.setLength(0);
			} else {
				currKey.append(currChar);
			}
		}
		if (currKey.length() > 0) {
			retList.add(currKey.toString());
		}

		return retList;
	}
}
