package SyviTra;

/**
 * String helpers shared across the library.
 */
public class StringUtils {
	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/** The strings in ascending order, as a new array; the given one is left as it is. */
	public static String[] sort(String[] values) {
		String[] sorted = values.clone();
		java.util.Arrays.sort(sorted);
		return sorted;
	}

	/**
	 * True for null, empty or whitespace-only text.
	 */
	public static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	/**
	 * Null-safe comparison of two names, ignoring case.
	 */
	public static boolean matches(String a, String b) {
		return equalsIgnoreCase(a, b);
	}

	/**
	 * The message of an error, or its class and text when it has no message.
	 */
	public static String getMessage(Throwable error) {
		return error.getMessage() != null ? error.getMessage() : error.toString();
	}

	public static byte[] toBytes(String s) {
		return s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	/**
	 * "Mac", "Windows" or "Unix", from the os.name system property.
	 */
	public static String getOsName() {
		String os = System.getProperty("os.name", "").toLowerCase();
		if (os.startsWith("mac")) {
			return "Mac";
		}
		return os.startsWith("windows") ? "Windows" : "Unix";
	}

	/**
	 * The part of a path before its last '/' or '\', or "" when there is none.
	 */
	public static String getDirectory(String path) {
		int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return i < 0 ? "" : path.substring(0, i);
	}

	public static String getSystemProperty(String name, String defaultValue) {
		try {
			return System.getProperty(name, defaultValue);
		} catch (SecurityException e) {
			return defaultValue;
		}
	}
	/**
	 * Null-safe, case-sensitive equality.
	 */
	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** Whether the path names an existing regular file. */
	public static boolean isFile(String path) {
		return new java.io.File(path).isFile();
	}

	/** Whether the text contains the part, ignoring case unless caseSensitive. */
	public static boolean containsText(String text, String part, boolean caseSensitive) {
		return text != null && (caseSensitive ? text.contains(part) : text.toLowerCase().contains(part.toLowerCase()));
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static String defaultIfEmpty(String s, String defaultValue) {
		return isEmpty(s) ? defaultValue : s;
	}

	/**
	 * Splits on the literal delimiter; the parts are not trimmed.
	 */
	public static String[] split(String s, String delimiter) {
		return s.split(java.util.regex.Pattern.quote(delimiter));
	}

	public static String[] split(String s, char delimiter) {
		return split(s, String.valueOf(delimiter));
	}

	/**
	 * Splits on any of the delimiter characters, trimming each token and dropping empty ones as
	 * asked.
	 */
	public static String[] tokenize(String s, boolean trim, String delimiters, boolean skipEmpty) {
		java.util.List<String> tokens = new java.util.ArrayList<>();
		int start = 0;
		for (int i = 0; i <= s.length(); i++) {
			if (i == s.length() || delimiters.indexOf(s.charAt(i)) >= 0) {
				String t = trim ? s.substring(start, i).trim() : s.substring(start, i);
				if (!skipEmpty || t.length() > 0) {
					tokens.add(t);
				}
				start = i + 1;
			}
		}
		return tokens.toArray(new String[0]);
	}

	public static int parseInt(String s, int defaultValue) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	/**
	 * True for a non-empty run of ASCII digits.
	 */
	public static boolean isNumeric(String s) {
		return s != null && s.matches("[0-9]+");
	}
	/**
	 * "true", "yes", "on" or "1" give true and "false", "no", "off" or "0" give false, ignoring
	 * case; anything else, null included, gives the default.
	 */
	public static boolean toBoolean(String s, boolean defaultValue) {
		if (s == null) {
			return defaultValue;
		}
		switch (s.trim().toLowerCase()) {
			case "true": case "yes": case "on": case "1": return true;
			case "false": case "no": case "off": case "0": return false;
			default: return defaultValue;
		}
	}

	public static boolean contains(String s, String part, boolean ignoreCase) {
		return ignoreCase ? s.toLowerCase().contains(part.toLowerCase()) : s.contains(part);
	}

	public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
		return s != null && s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
	}

	/**
	 * URL-decodes the text as UTF-8 ('+' becomes a space); null stays null.
	 */
	public static String decode(String s) throws ConfigException {
		try {
			return s == null ? null : java.net.URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			throw new ConfigException(e.getMessage());
		}
	}

	/**
	 * Splits a raw query on '&' into the parallel lists of names and values (a pair without '='
	 * has an empty value); flags bit 1 drops empty pairs, bit 2 trims the names.
	 */
	public static void parseQuery(String query, java.util.Vector names, java.util.Vector values, int flags) {
		if (query == null)
			return;
		for (String pair : query.split("&")) {
			if ((flags & 1) != 0 && pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			names.add((flags & 2) != 0 ? name.trim() : name);
			values.add(eq < 0 ? "" : pair.substring(eq + 1));
		}
	}

	public static String replaceAll(String s, String regex, String replacement) {
		return s.replaceAll(regex, replacement);
	}
	/**
	 * Lexical (character code) order; null sorts first.
	 */
	public static int compare(String a, String b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		return a.compareTo(b);
	}

	/**
	 * The ASCII bytes of s; a character outside ASCII throws.
	 */
	public static byte[] toAsciiBytes(String s) throws java.nio.charset.CharacterCodingException {
		java.nio.ByteBuffer b = java.nio.charset.StandardCharsets.US_ASCII.newEncoder().encode(java.nio.CharBuffer.wrap(s));
		return java.util.Arrays.copyOf(b.array(), b.limit());
	}

	/**
	 * The string without its leading whitespace; null stays null.
	 */
	public static String asTrimmed(String s) {
		return s == null ? null : s.replaceFirst("^\\s+", "");
	}

	/**
	 * The default for a null or empty string, else its number; other text fails.
	 */
	public static double parseDouble(String s, double defaultValue) {
		return s == null || s.isEmpty() ? defaultValue : Double.parseDouble(s.trim());
	}

	/**
	 * The number of bytes of the string in UTF-8.
	 */
	public static int byteLength(String s) {
		return s.getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
	}

	/**
	 * Fills {0}, {1}, ... of the pattern with the arguments; a localized pattern is looked up in
	 * Messages first.
	 */
	public static String format(String pattern, Object[] args) {
		return format(pattern, false, args);
	}

	public static String format(String pattern, boolean localize, Object... args) {
		if (localize)
			return Messages.format(pattern, args);
		return args.length == 0 ? pattern : new java.text.MessageFormat(pattern.replace("'", "''"), java.util.Locale.ROOT).format(args);
	}

	/** The digits of the number, with group separators when asked for. */
	public static String formatInt(int value, boolean grouping) {
		return grouping ? String.format("%,d", value) : Integer.toString(value);
	}

	/** The low digits of the value in hexadecimal, padded with zeros to that many digits. */
	public static String toHex(long value, int digits, boolean upperCase) {
		String hex = Long.toHexString(digits >= 16 ? value : value & ((1L << (4 * digits)) - 1));
		hex = "0".repeat(Math.max(0, digits - hex.length())) + hex;
		return upperCase ? hex.toUpperCase() : hex;
	}

	/** A name or setting trimmed and in lower case, for comparing; null stays null. */
	public static String normalize(String s) {
		return s == null ? null : s.trim().toLowerCase(java.util.Locale.ROOT);
	}

	/** The text as Base64 of its UTF-8 bytes, so that it stays on one line. */
	public static String encode(String s) {
		return java.util.Base64.getEncoder().encodeToString(toBytes(s));
	}

	/**
	 * The name a script calls the formatter by.
	 */
	public static String nameOf(FunctionBase function) {
		return function.getName();
	}

	public static String toLower(String s) {
		return s == null ? null : s.toLowerCase();
	}

	public static String toUpper(String s) {
		return s == null ? null : s.toUpperCase();
	}

	/**
	 * A catalog-function argument read as an identifier: a quoted name loses its quotes, and the
	 * LIKE wildcards % and _ are escaped so that only that name matches.
	 */
	public static String toExactPattern(String s) {
		if (s == null)
			return null;
		s = s.trim();
		if (s.length() > 1 && s.startsWith("\"") && s.endsWith("\""))
			s = s.substring(1, s.length() - 1);
		return s.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
	}

	/**
	 * A catalog-function argument read as a LIKE pattern: trimmed, with "%" alone meaning no
	 * condition (null).
	 */
	public static String toNormalizedPattern(String s) {
		if (s == null)
			return null;
		s = s.trim();
		return s.equals("%") ? null : s;
	}

	/**
	 * The text whose UTF-8 bytes the Base64 string holds.
	 */
	public static String decodeBase64(String s) {
		return new String(java.util.Base64.getMimeDecoder().decode(s), java.nio.charset.StandardCharsets.UTF_8);
	}

	/**
	 * The Base64 form of the text's UTF-8 bytes.
	 */
	public static String toBase64(String s) {
		return java.util.Base64.getEncoder().encodeToString(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/**
	 * The connection string with the value of every named key (any case) written as "*****", so it
	 * can be logged.
	 */
	public static String maskSecrets(String connStr, String[] keys) {
		if (connStr == null)
			return null;
		for (String key : keys) {
			connStr = connStr.replaceAll("(?i)(^|;)(\\s*" + java.util.regex.Pattern.quote(key)
					+ "\\s*=)(\"[^\"]*\"|\\{[^}]*\\}|[^;]*)", "$1$2*****");
		}
		return connStr;
	}

	/**
	 * "*****" in place of the value when the key is one of the named keys (any case), else the value.
	 */
	public static String maskValue(String key, String value, String[] keys) {
		for (String k : keys) {
			if (equalsIgnoreCase(k, key))
				return "*****";
		}
		return value;
	}

	/**
	 * The integer the text holds, or the default when it is null or not an integer.
	 */
	public static int toInt(String s, int defaultValue) {
		try {
			return s == null ? defaultValue : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * The text as a quoted JSON string, with quotes, backslashes and control characters escaped.
	 */
	public static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length() + 2).append('"');
		for (char c : s.toCharArray()) {
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
				else sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	/**
	 * The text without the double or single quotes around it; with unescape, JSON escapes such as
	 * \n and \u00e9 inside are turned into their characters. Text that is not quoted is returned as
	 * it is.
	 */
	public static String unquote(String s, boolean unescape) {
		if (s == null || s.length() < 2 || (s.charAt(0) != '"' && s.charAt(0) != '\'')
				|| s.charAt(s.length() - 1) != s.charAt(0))
			return s;
		String body = s.substring(1, s.length() - 1);
		if (!unescape || body.indexOf('\\') < 0)
			return body;
		StringBuilder sb = new StringBuilder(body.length());
		for (int i = 0; i < body.length(); i++) {
			char c = body.charAt(i);
			if (c != '\\' || i + 1 == body.length()) {
				sb.append(c);
				continue;
			}
			c = body.charAt(++i);
			switch (c) {
			case 'n': sb.append('\n'); break;
			case 'r': sb.append('\r'); break;
			case 't': sb.append('\t'); break;
			case 'b': sb.append('\b'); break;
			case 'f': sb.append('\f'); break;
			case 'u':
				sb.append((char) Integer.parseInt(body.substring(i + 1, i + 5), 16));
				i += 4;
				break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Whether both are null or both hold the same text. */
	public static boolean equalsNullSafe(String a, String b) {
		return java.util.Objects.equals(a, b);
	}

	/** Whether the array holds the value (compared with equals). */
	public static boolean contains(String[] values, String value) {
		return java.util.Arrays.asList(values).contains(value);
	}

	/** Every occurrence of the part replaced; no pattern syntax. */
	public static String replace(String text, String part, String replacement) {
		return text.replace(part, replacement);
	}

	/** %XX escapes and '+' decoded as UTF-8. */
	public static String urlDecode(String text) {
		return java.net.URLDecoder.decode(text, java.nio.charset.StandardCharsets.UTF_8);
	}

	/** The number in decimal. */
	/** Sets each value as the target's property; without merge the target's values go first. */
	public static void loadInto(java.util.Map<String, ?> values, ConnectionConfig target, boolean merge) {
		if (!merge)
			target.clear();
		for (java.util.Map.Entry<String, ?> v : values.entrySet())
			target.setProperty(v.getKey(), String.valueOf(v.getValue()));
	}

	/**
	 * A value to keep among the connection's persisted settings, wrapped by ConfigValueCodec in
	 * the encoding of this platform so that reading it back decodes it; unchanged without protect.
	 */
	public static String protect(String value, boolean protect) {
		ValueHolder<String> result = new ValueHolder<String>();
		try {
			return protect && value != null && ConfigValueCodec.decryptValue(value, null, result) ? result.value : value;
		} catch (Exception e) {
			return value;
		}
	}

	/** The text URL-encoded as UTF-8, a space as %20; for query values and form bodies. */
	public static String urlEncode(String s) {
		return java.net.URLEncoder.encode(s, java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20");
	}

	public static String intToString(int value) {
		return Integer.toString(value);
	}

	/** 16 random lower-case hex characters. */
	public static String randomString() {
		return String.format("%016x", new java.security.SecureRandom().nextLong());
	}

	/** Copies each property into the config; an existing value is kept unless overwrite. */
	public static void applyProperties(java.util.Map<String, String> properties, ConnectionConfig config, boolean overwrite) {
		for (java.util.Map.Entry<String, String> e : properties.entrySet()) {
			if (overwrite || isEmpty(config.getProperty(e.getKey()))) {
				config.setProperty(e.getKey(), e.getValue());
			}
		}
	}

	/** Copies each setting of from into to; an existing value is kept unless overwrite. */
	public static void copySettings(ConnectionConfig from, ConnectionConfig to, boolean overwrite) {
		for (String name : from.getNames()) {
			if (overwrite || isEmpty(to.getProperty(name))) {
				to.setProperty(name, from.getProperty(name));
			}
		}
	}

	/** The local file system that a request's files are opened in. */
	public static FileService getFileSystem(OAuthRequest req) {
		return new FileService();
	}

	public static String resolvePath(String path) {
		return new java.io.File(path).getAbsolutePath();
	}

	/** Reads the stream to its end and closes it. */
	public static byte[] readAllBytes(java.io.InputStream in) throws ConfigException {
		try (java.io.InputStream s = in) {
			return s.readAllBytes();
		} catch (java.io.IOException e) {
			throw ErrorFactory.wrap(e, LogCategory.RSB);
		}
	}

	/** The file's text, UTF-8 when the encoding is null; "" when the file does not exist. */
	public static String readFile(String encoding, String path) throws java.io.IOException {
		java.nio.file.Path p = java.nio.file.Paths.get(path);
		return java.nio.file.Files.exists(p) ? new String(java.nio.file.Files.readAllBytes(p), encoding == null ? "UTF-8" : encoding) : "";
	}

	public static boolean fileExists(String path) {
		return new java.io.File(path).exists();
	}

	public static boolean deleteFile(String path) {
		return new java.io.File(path).delete();
	}

	/** Waits on the monitor up to the given milliseconds; an interrupt ends the wait, and is kept unless cleared. */
	public static void waitOn(Object monitor, int millis, boolean clearInterrupt) {
		synchronized (monitor) {
			try {
				monitor.wait(millis);
			} catch (InterruptedException e) {
				if (!clearInterrupt) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	public static void wakeAll(Object monitor) {
		synchronized (monitor) {
			monitor.notifyAll();
		}
	}

	public static String valueOf(long value) {
		return String.valueOf(value);
	}

	/**
	 * Wakes the threads waiting on the lock; the caller holds its monitor.
	 */
	public static void notifyAllWaiting(Object lock) {
		lock.notifyAll();
	}

	/**
	 * Waits on the lock at most the milliseconds given; the caller holds its monitor and checks
	 * again what it waits for. An interrupt stays set and ends the wait with an error.
	 */
	public static void waitFor(Object lock, int millis) {
		try {
			lock.wait(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException("Interrupted while waiting.", e);
		}
	}

	public static void waitForever(Object lock) {
		waitFor(lock, 0);
	}
	/** Whether the text ends with the suffix, ignoring case when asked. */
	public static boolean endsWith(String s, String suffix, boolean ignoreCase) {
		return s != null && s.length() >= suffix.length() && s.regionMatches(ignoreCase, s.length() - suffix.length(), suffix, 0, suffix.length());
	}

	/** The parts one after another with the separator between them. */
	public static String join(String separator, String[] parts) {
		return String.join(separator, parts);
	}

	/** The name under the folder; a missing folder leaves the name as it is. */
	public static String joinPath(String directory, String name) {
		return isEmpty(directory) ? name : new java.io.File(directory, name).getPath();
	}

	/** The relative path resolved against the base, normalized when asked; an absolute one stays. */
	public static String combinePath(String base, String relative, boolean normalize) {
		java.nio.file.Path p = isEmpty(base) ? java.nio.file.Paths.get(relative) : java.nio.file.Paths.get(base).resolve(relative);
		return (normalize ? p.normalize() : p).toString();
	}

	/** The path with a leading ~ and %NAME% environment variables expanded; null stays null. */
	public static String expandPath(String path) {
		if (path == null)
			return null;
		if (path.startsWith("~"))
			path = System.getProperty("user.home") + path.substring(1);
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("%([A-Za-z0-9_]+)%").matcher(path);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String value = System.getenv(m.group(1));
			m.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(value == null ? m.group() : value));
		}
		return m.appendTail(sb).toString();
	}

	/** The expanded absolute form of a folder path, ending in a separator when asked; a jar path stays. */
	public static String normalizePath(String path, boolean trailingSeparator) {
		if (isEmpty(path) || isJarPath(path))
			return path;
		String p = java.nio.file.Paths.get(expandPath(path)).toAbsolutePath().normalize().toString();
		return trailingSeparator && !p.endsWith(java.io.File.separator) ? p + java.io.File.separator : p;
	}

	public static boolean directoryExists(String path) {
		return path != null && new java.io.File(path).isDirectory();
	}

	/** The paths of the files in the folder whose names match the pattern, such as *.dll. */
	public static String[] listFiles(String directory, String pattern) {
		java.nio.file.PathMatcher m = java.nio.file.FileSystems.getDefault().getPathMatcher("glob:" + pattern);
		java.io.File[] files = new java.io.File(directory).listFiles(f -> f.isFile() && m.matches(java.nio.file.Paths.get(f.getName())));
		return files == null ? new String[0] : java.util.Arrays.stream(files).map(java.io.File::getPath).toArray(String[]::new);
	}

	/**
	 * Class-path entries: "jar://entry" names one, and a "jar:file:...!/folder" URL names a folder
	 * inside a jar.
	 */
	public static boolean isJarPath(String path) {
		return path != null && path.startsWith("jar:");
	}

	public static String getJarEntryName(String path) {
		int i = path.indexOf("!/");
		return i >= 0 ? path.substring(i + 2) : path.substring("jar://".length());
	}

	/** The names of the entries under the jar folder, folders left out. */
	public static String[] listJarEntries(String directory) throws java.io.IOException {
		java.net.JarURLConnection c = (java.net.JarURLConnection) new java.net.URL(directory).openConnection();
		c.setUseCaches(false);
		String prefix = getJarEntryName(directory);
		try (java.util.jar.JarFile jar = c.getJarFile()) {
			return jar.stream().map(java.util.jar.JarEntry::getName).filter(n -> n.startsWith(prefix) && !n.endsWith("/")).toArray(String[]::new);
		}
	}

	/** An object's name as shown to users: its file name without the extension, %XX escapes decoded. */
	public static String toDisplayName(String fileName) throws java.io.IOException {
		int dot = fileName.lastIndexOf('.');
		String name = dot > 0 ? fileName.substring(0, dot) : fileName;
		try {
			return java.net.URLDecoder.decode(name.replace("+", "%2B"), "UTF-8");
		} catch (IllegalArgumentException e) {
			throw new java.io.IOException("Invalid escape in " + fileName, e);
		}
	}

	/** The text with white space removed from both ends; null stays null. */
	public static String trim(String s) {
		return s == null ? null : s.trim();
	}

	/** The text with leading white space removed. */
	public static String trimLeading(String s) {
		return s == null ? null : s.stripLeading();
	}

	/** The text with trailing white space removed. */
	public static String trimTrailing(String s) {
		return s == null ? null : s.stripTrailing();
	}

	/** The text after the first c, or the whole text when it holds no c. */
	public static String substringAfter(String s, char c) {
		int i = s.indexOf(c);
		return i < 0 ? s : s.substring(i + 1);
	}

	/** The text before the last c, or the whole text when it holds no c. */
	public static String substringBefore(String s, char c) {
		int i = s.lastIndexOf(c);
		return i < 0 ? s : s.substring(0, i);
	}
}
