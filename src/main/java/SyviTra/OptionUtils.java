package SyviTra;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Small string helpers for option values, names and paths.
 */
public final class OptionUtils {
	private OptionUtils() {
	}

	/**
	 * True when the name holds a search pattern character, % or _, not escaped with a backslash.
	 */
	public static boolean isPattern(String name) {
		if (name == null) {
			return false;
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c == '\\') {
				i++;
			} else if (c == '%' || c == '_') {
				return true;
			}
		}
		return false;
	}

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * Exact, case-sensitive comparison; two nulls are equal.
	 */
	public static boolean areEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean isEqual(String a, String b) {
		return areEqual(a, b);
	}

	/**
	 * Comparison that ignores case; two nulls are equal.
	 */
	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/**
	 * Splits value at each separator. With trim each part is trimmed; without keepEmpty empty
	 * parts are dropped; with honorQuotes a separator inside double quotes does not split. A null
	 * value gives no parts.
	 */
	public static String[] split(String value, boolean trim, char separator, boolean keepEmpty, boolean honorQuotes) {
		List<String> parts = new ArrayList<String>();
		if (value == null) {
			return new String[0];
		}
		StringBuilder part = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i <= value.length(); i++) {
			char ch = i < value.length() ? value.charAt(i) : separator;
			if (honorQuotes && ch == '"' && i < value.length()) {
				quoted = !quoted;
			}
			if (ch == separator && (!quoted || i == value.length())) {
				String s = trim ? part.toString().trim() : part.toString();
				if (keepEmpty || s.length() > 0) {
					parts.add(s);
				}
				part.setLength(0);
			} else {
				part.append(ch);
			}
		}
		return parts.toArray(new String[0]);
	}

	/**
	 * Joins a directory and a relative path with the platform separator.
	 */
	public static String combinePath(String directory, String path) {
		return new File(directory, path).getPath();
	}

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/**
	 * The string without its trailing whitespace; null stays null.
	 */
	public static String rtrim(String s) {
		return s == null ? null : s.replaceFirst("\\s+$", "");
	}

	public static boolean textEquals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * The integer the text holds, or the default when it is null or not an integer.
	 */
	public static int toInt(String s, int defaultValue) {
		return StringUtils.toInt(s, defaultValue);
	}

	public static String intToString(int value) {
		return Integer.toString(value);
	}

	public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
		return StringUtils.startsWith(s, prefix, ignoreCase);
	}

	/** The charset of the name; no name gives UTF-8. */
	public static java.nio.charset.Charset toCharset(String name) {
		return isEmpty(name) ? java.nio.charset.StandardCharsets.UTF_8 : java.nio.charset.Charset.forName(name);
	}

	/** The first value that is not empty, else the second. */
	public static String coalesce(String first, String second) {
		return isEmpty(first) ? second : first;
	}

	/** Fills {0}-style places with the values as given, without quoting rules. */
	public static String format(String pattern, String[] values) {
		String result = pattern;
		for (int i = 0; i < values.length; i++) {
			result = result.replace("{" + i + "}", values[i] == null ? "" : values[i]);
		}
		return result;
	}

	/** application/x-www-form-urlencoded UTF-8, spaces as %20. */
	public static String urlEncode(String value) {
		return java.net.URLEncoder.encode(value == null ? "" : value, java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20");
	}

	public static boolean fileExists(String path) {
		return new File(path).isFile();
	}

	/** Reads the stream to its end and closes it. */
	public static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
		try (in) {
			return in.readAllBytes();
		}
	}
	public static boolean toBoolean(String s, boolean defaultValue) {
		return StringUtils.toBoolean(s, defaultValue);
	}

	/** The message of an error, or its class and text when it has no message. */
	public static String errorMessage(Throwable error) {
		return StringUtils.getMessage(error);
	}

	/** The certificate store types, in the order of their numbers; an unknown name is USER (0). */
	private static final List<String> CERT_STORE_TYPES = List.of("USER", "MACHINE", "PFXFILE", "PFXBLOB", "JKSFILE", "JKSBLOB",
			"PEMKEY_FILE", "PEMKEY_BLOB", "PUBLIC_KEY_FILE", "PUBLIC_KEY_BLOB", "SSHPUBLIC_KEY_FILE", "SSHPUBLIC_KEY_BLOB", "P7BFILE",
			"PPKFILE", "XMLFILE", "XMLBLOB", "BCFKSFILE", "BCFKSBLOB");

	public static int toCertStoreType(String name) {
		return Math.max(0, CERT_STORE_TYPES.indexOf(name == null ? "" : name.trim().toUpperCase()));
	}

	/** The bytes as lower-case hexadecimal digits. */
	public static String toHex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data)
			sb.append(String.format("%02x", b));
		return sb.toString();
	}
	/** The value, or the default when it is null. */
	public static String valueOrDefault(String value, String defaultValue) {
		return value == null ? defaultValue : value;
	}

	/** The text with every occurrence of the literal part replaced. */
	public static String replaceAll(String text, String part, String replacement) {
		return text.replace(part, replacement);
	}

	/** True when the name is the given one, without regard to case. */
	public static boolean nameMatches(String value, String name) {
		return StringUtils.matches(value, name);
	}

	/** True when the name matches the search pattern, where % and _ are wildcards. */
	public static boolean patternMatches(String pattern, String name) {
		GrowableBuffer buffer = new GrowableBuffer();
		buffer.setText(pattern);
		return buffer.matches(name);
	}
}
