package SyviTra;

/**
 * Helpers of the script items.
 */
class CommonUtils {
	/**
	 * An attribute reference "name#n": the attribute's path and the 1-based index of one of its
	 * values (0 when none is given).
	 */
	static class Target {
		public final String path;
		public final int index;

		Target(String path, int index) {
			this.path = path;
			this.index = index;
		}
	}

	/** Splits "name#n" at the last '#'; a part after it that is not a number counts as 0. */
	public static Target parseTarget(String name) {
		int hash = name.lastIndexOf('#');
		if (hash < 0)
			return new Target(name, 0);
		int index;
		try {
			index = Integer.parseInt(name.substring(hash + 1));
		} catch (NumberFormatException e) {
			index = 0;
		}
		return new Target(name.substring(0, hash), index);
	}

	/** Whether the name is one of the comma-separated options (case and spaces aside). */
	public static boolean isEnabled(String name, String options) {
		if (options != null)
			for (String o : options.split(","))
				if (o.trim().equalsIgnoreCase(name))
					return true;
		return false;
	}

	/** Whether the text is null, empty or only white space. */
	public static boolean isBlank(String text) {
		return text == null || text.trim().isEmpty();
	}

	/** The last segment of a path: "/svc/orders.rsb" gives "orders.rsb". */
	public static String fileName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** The URL of the current thread's call without its query, or "" outside a call. */
	public static String baseUrl() {
		StatusReporter current = ContextHolder.current();
		if (current == null || current.getConnection().getUrl() == null)
			return "";
		String url = current.getConnection().getUrl();
		return url.indexOf('?') < 0 ? url : url.substring(0, url.indexOf('?'));
	}

	/** Takes "prefix:name#n" apart; null for an empty name. */
	public static ColumnNameParts parseColumnInfo(String column) {
		String name = parseTarget(column).path;
		if (isBlank(name))
			return null;
		ColumnNameParts info = new ColumnNameParts();
		int colon = name.indexOf(':');
		info.prefix = colon < 0 ? null : name.substring(0, colon);
		info.name = name;
		return info;
	}

	/** Whether the option list (names separated by commas or spaces) holds the option; case is ignored. */
	public static boolean hasOption(String option, String options) {
		if (options != null)
			for (String name : options.split("[,\\s]+"))
				if (name.equalsIgnoreCase(option))
					return true;
		return false;
	}

	/** The UTF-8 text of a class-path resource. */
	public static String readResource(String name) throws ConfigException {
		try (java.io.InputStream in = CommonUtils.class.getClassLoader().getResourceAsStream(name)) {
			if (in == null)
				throw new ConfigException("script", "Resource " + name + " not found.");
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new ConfigException("script", "Cannot read the resource " + name + ": " + e.getMessage(), e);
		}
	}
	/** The text with the five XML special characters escaped; null gives "". */
	public static String xmlEncode(String text) {
		if (text == null)
			return "";
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * The xmlns attributes (each after a space) of the item's namespaces that are not declared yet
	 * (all of them with redeclare); each one written is recorded in declared by its prefix.
	 */
	public static String namespaceDeclarations(ItemQuery item, java.util.Hashtable declared, boolean redeclare) {
		StringBuilder sb = new StringBuilder();
		for (java.util.Map.Entry<String, String> ns : item.getNamespaces().entrySet()) {
			if (!redeclare && declared.get(ns.getKey()) != null)
				continue;
			String decl = "xmlns:" + ns.getKey() + "=\"" + xmlEncode(ns.getValue()) + "\"";
			declared.put(ns.getKey(), decl);
			sb.append(' ').append(decl);
		}
		return sb.toString();
	}
}
