package SyviTra;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Map;

/**
 * How the text of an array column is written, from the ArrayValueFormat setting: its first and
 * last characters enclose the elements and the characters between them separate the elements,
 * such as "[,]" for [1,2,3].
 */
class ColumnFormat {
	private final String open;
	private final String separator;
	private final String close;
	private final String elementType;

	private ColumnFormat(String format, String elementType) {
		this.open = format.substring(0, 1);
		this.separator = format.substring(1, format.length() - 1);
		this.close = format.substring(format.length() - 1);
		this.elementType = elementType;
	}

	/**
	 * The format of an ARRAY column, or null for another column or when the setting has fewer
	 * than three characters.
	 */
	static ColumnFormat forColumn(ProviderSession settings, TableInfo column) {
		String format = settings.getProperty(QuoteKey.ArrayValueFormat);
		if (column.getDataType() != Types.ARRAY || format == null || format.trim().length() < 3) {
			return null;
		}
		return new ColumnFormat(format.trim(), column.getTypeName());
	}

	/**
	 * The text of the elements: enclosed and separated as the format says; a null element is
	 * written as null.
	 */
	String format(java.util.List<Object> elements) {
		StringBuilder text = new StringBuilder(open);
		for (int i = 0; i < elements.size(); i++) {
			text.append(i > 0 ? separator : "").append(elements.get(i));
		}
		return text.append(close).toString();
	}

	/**
	 * The elements of the text as an array of strings; text without the enclosing characters is
	 * read whole.
	 */
	Array toArray(String text) {
		String body = text.trim();
		if (body.startsWith(open) && body.endsWith(close) && body.length() >= 2) {
			body = body.substring(1, body.length() - 1);
		}
		String[] elements = body.trim().isEmpty() ? new String[0] : body.split(java.util.regex.Pattern.quote(separator), -1);
		for (int i = 0; i < elements.length; i++) {
			elements[i] = elements[i].trim();
		}
		return new StringArray(elements, elementType);
	}

	/**
	 * An array of strings read from a column's text.
	 */
	private static class StringArray implements Array {
		private String[] elements;
		private final String typeName;

		StringArray(String[] elements, String typeName) {
			this.elements = elements;
			this.typeName = typeName;
		}

		public String getBaseTypeName() {
			return typeName == null ? "VARCHAR" : typeName;
		}

		public int getBaseType() {
			return Types.VARCHAR;
		}

		public Object getArray() {
			return elements.clone();
		}

		public Object getArray(Map<String, Class<?>> map) {
			return getArray();
		}

		/**
		 * count elements from the 1-based index on.
		 */
		public Object getArray(long index, int count) {
			return Arrays.copyOfRange(elements, (int) index - 1, (int) index - 1 + count);
		}

		public Object getArray(long index, int count, Map<String, Class<?>> map) {
			return getArray(index, count);
		}

		public ResultSet getResultSet() throws SQLException {
			throw new SQLFeatureNotSupportedException("getResultSet is not supported.");
		}

		public ResultSet getResultSet(Map<String, Class<?>> map) throws SQLException {
			throw new SQLFeatureNotSupportedException("getResultSet is not supported.");
		}

		public ResultSet getResultSet(long index, int count) throws SQLException {
			throw new SQLFeatureNotSupportedException("getResultSet is not supported.");
		}

		public ResultSet getResultSet(long index, int count, Map<String, Class<?>> map) throws SQLException {
			throw new SQLFeatureNotSupportedException("getResultSet is not supported.");
		}

		public void free() {
			elements = new String[0];
		}
	}
}
