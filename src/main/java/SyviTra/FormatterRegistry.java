package SyviTra;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The attribute formatters a script reaches by name, as in [attr | name(param, ...) | ...]: each
 * is registered under the name its description (getInfo) gives it, as tolower in
 * [rss:attr | tolower()].
 */
public final class FormatterRegistry {
	private static final String[] KNOWN = { "AttributeJoinFormatter", "FileLastModifiedFormatter", "GreaterThanFormatter",
			"StringEqualsFormatter", "StyleFormatter", "LowerCaseFunction", "AddAttributeFunction", "Base64DecodeFunction",
			"ChecksumFunction", "FileNameFunction", "StringSplitFunction" };
	private static final Map<String, Formatter> FORMATTERS = new LinkedHashMap<String, Formatter>();
	private static final java.util.regex.Pattern TITLE_NAME = java.util.regex.Pattern.compile("\\|\\s*(\\w+)\\s*\\(");

	static {
		for (String n : KNOWN) {
			try {
				// Looked up by name, so a formatter class that is not in the build is left out.
				register((FunctionBase) Class.forName("SyviTra." + n).getDeclaredConstructor().newInstance());
			} catch (ReflectiveOperationException ignore) {
			}
		}
	}

	private FormatterRegistry() {
	}

	public static void register(FunctionBase formatter) {
		java.util.regex.Matcher m = TITLE_NAME.matcher(((Formatter) formatter).getInfo());
		FORMATTERS.put(m.find() ? m.group(1).toLowerCase() : StringUtils.nameOf(formatter), (Formatter) formatter);
	}

	public static Formatter get(String name) {
		return name == null ? null : FORMATTERS.get(name.toLowerCase());
	}

	/**
	 * Evaluates [attr | f(a, b) | g()]: the values of attr, from the map, go through each formatter
	 * in turn. Text outside brackets is kept as it is.
	 */
	public static String evaluate(String text, Map<String, String[]> attrs) throws Exception {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < text.length()) {
			int open = text.indexOf('[', i);
			int close = open < 0 ? -1 : text.indexOf(']', open);
			if (close < 0) {
				sb.append(text.substring(i));
				break;
			}
			sb.append(text, i, open);
			String[] parts = text.substring(open + 1, close).split("\\|");
			String[] values = attrs.get(parts[0].trim());
			String value = values == null || values.length == 0 ? null : values[0];
			for (int p = 1; p < parts.length; p++) {
				String call = parts[p].trim();
				int lp = call.indexOf('(');
				String name = lp < 0 ? call : call.substring(0, lp).trim();
				Formatter f = get(name);
				if (f == null)
					throw new ConfigException(name, "Unknown formatter '" + name + "'.");
				String[] params = lp < 0 ? new String[0] : parseParams(call.substring(lp + 1, call.lastIndexOf(')')));
				value = p == 1 ? f.format(values, params) : f.format(value, params);
			}
			sb.append(value == null ? "" : value);
			i = close + 1;
		}
		return sb.toString();
	}

	private static String[] parseParams(String s) {
		List<String> out = new ArrayList<String>();
		if (s.trim().isEmpty())
			return new String[0];
		for (String p : s.split(",", -1)) {
			p = p.trim();
			if (p.length() >= 2 && (p.charAt(0) == '\'' || p.charAt(0) == '"') && p.charAt(p.length() - 1) == p.charAt(0))
				p = p.substring(1, p.length() - 1);
			out.add(p);
		}
		return out.toArray(new String[0]);
	}
}
