package SyviTra;

/**
 * Writes settings as a property string, "name=value" pairs separated by ';', in the order they are
 * put. A value holding ';', '"' or outer spaces is written in double quotes, with quotes doubled.
 */
class ConfigWriter {
	private final StringBuilder text = new StringBuilder();

	void put(String name, String value) {
		if (text.length() > 0) {
			text.append(';');
		}
		if (value.indexOf(';') >= 0 || value.indexOf('"') >= 0 || !value.equals(value.trim())) {
			value = '"' + value.replace("\"", "\"\"") + '"';
		}
		text.append(name).append('=').append(value);
	}

	String getText() {
		return text.toString();
	}
}
