package SyviTra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The CSV writing core: collects a row's values, quotes them as needed and writes each row with the
 * chosen line ending into its buffer, which flushes to the output stream and the callback.
 * Options: Delimiter (default ","), Header (comma-separated names written by writeHeader).
 */
public class CsvCore {
	public boolean initializing;

	private final CsvWriterCallback events;
	private boolean active;
	private int mode;
	private String encoding = "";
	private int lineEnding = 3;
	private final Map<String, String> options = new LinkedHashMap<>();
	private String nullValue = "";
	private String quoteChar = "\"";
	private String escapeChar = "\"";
	private final List<String> row = new ArrayList<>();
	private boolean inRow;
	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private int flushed;
	private OutputStream output;
	private String errorMessage = "";
	private String emptyValue = null;
	private String rowDelimiter = null;

	public CsvCore(CsvWriterCallback events, Object owner) throws ParseException {
		this.events = events;
	}

	/**
	 * A core for a wrapper whose listener takes the output as onBytes.
	 */
	public CsvCore(final WriterListener listener, Object owner) throws ParseException {
		this(listener == null ? null : new CsvWriterCallback() {
			public void onError(int errorCode, String errorMessage) {
				listener.onError(errorCode, errorMessage);
			}

			public void onData(byte[] content) {
				listener.onBytes(content);
			}

			public void onErrorInfo(int errorCode, String errorMessage, int moduleType, String sourceFile,
					String functionName, String walk, int sourceLine) {
				listener.onError(errorCode, errorMessage);
			}
		}, owner);
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) throws ParseException {
		if (mode < 0 || mode > 2)
			throw new ParseException(1, "The Enum value '" + mode + "' is invalid.");
		this.mode = mode;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) throws ParseException {
		if (encoding != null && encoding.length() > 0 && !Charset.isSupported(encoding))
			throw new ParseException(1, "Unsupported encoding: " + encoding);
		this.encoding = encoding == null ? "" : encoding;
	}

	public int getLineEnding() {
		return lineEnding;
	}

	public void setLineEnding(int lineEnding) throws ParseException {
		if (lineEnding < 0 || lineEnding > 3)
			throw new ParseException(1, "The Enum value '" + lineEnding + "' is invalid.");
		this.lineEnding = lineEnding;
	}

	public void setOption(String name, String value) throws ParseException {
		if (name == null || name.length() == 0)
			throw new ParseException(1, "The option name is empty.");
		options.put(name.toLowerCase(), value);
	}

	public String getOption(String name) throws ParseException {
		if (name == null || name.length() == 0)
			throw new ParseException(1, "The option name is empty.");
		return options.get(name.toLowerCase());
	}

	public byte[] getBytes() {
		return buffer.toByteArray();
	}

	/**
	 * The output written so far, as text in the chosen encoding.
	 */
	public String getOutputString() throws ParseException {
		return new String(buffer.toByteArray(), charset());
	}

	/**
	 * Empties the in-memory output; the current row stays.
	 */
	public void clearBuffer() throws ParseException {
		buffer.reset();
		flushed = 0;
	}

	public String getErrorMessage() throws ParseException {
		return errorMessage;
	}

	public void setNullValue(String value) throws ParseException {
		nullValue = value == null ? "" : value;
	}

	public void setQuoteChar(String value) throws ParseException {
		quoteChar = value == null ? "" : value;
	}

	/**
	 * The text written in place of an empty value; null writes it empty.
	 */
	public void setEmptyValue(String value) throws ParseException {
		emptyValue = value;
	}

	/**
	 * The text that ends each row in place of the line ending; null or empty keeps the line ending.
	 */
	public void setRowDelimiter(String value) throws ParseException {
		rowDelimiter = value;
	}

	public void setEscapeChar(String value) throws ParseException {
		escapeChar = value == null ? "" : value;
	}

	public void startRecord() throws ParseException {
		startRow();
	}

	public void beginRow() throws ParseException {
		startRow();
	}

	/**
	 * Starts a new row; values of an unfinished row are dropped.
	 */
	public void startRow() throws ParseException {
		row.clear();
		inRow = true;
	}

	public void endRecord() throws ParseException {
		endRow();
	}

	public void endRow() throws ParseException {
		if (!inRow && row.isEmpty())
			throw fail(2, "No row has been started.");
		writeLine(String.join(delimiter(), row));
		row.clear();
		inRow = false;
	}

	public void writeValue(String value) throws ParseException {
		if (value != null && value.length() == 0 && emptyValue != null)
			value = emptyValue;
		row.add(value == null ? nullValue : quote(value, false));
	}

	/**
	 * Drops the values of the current row and leaves it open.
	 */
	public void clearRow() throws ParseException {
		row.clear();
	}

	public void writeQuoted(String value) throws ParseException {
		row.add(value == null ? nullValue : quote(value, true));
	}

	/**
	 * Writes one ready line of CSV text as a row.
	 */
	public void addRow(String value) throws ParseException {
		writeLine(value == null ? "" : value);
	}

	/**
	 * Writes the Header option's names, each quoted as needed, as the first line.
	 */
	public void writeHeader() throws ParseException {
		String header = options.get("header");
		if (header == null)
			throw fail(3, "No header has been set.");
		List<String> names = new ArrayList<>();
		for (String n : header.split(","))
			names.add(quote(n.trim(), false));
		writeLine(String.join(delimiter(), names));
	}

	public void writeComment(String value) throws ParseException {
		writeLine("#" + (value == null ? "" : value));
	}

	public void newLine() throws ParseException {
		write(lineEnd());
	}

	public void writeTo(OutputStream out) throws ParseException {
		this.output = out;
	}

	/**
	 * Copies the stream's text into the output as it stands.
	 */
	public void readFrom(InputStream in) throws ParseException {
		try {
			in.transferTo(buffer);
		} catch (IOException e) {
			throw fail(4, e.getMessage());
		}
	}

	/**
	 * Hands the bytes written since the last flush to the callback and the output stream.
	 */
	public void flushBuffer() throws ParseException {
		byte[] all = buffer.toByteArray();
		if (all.length == flushed)
			return;
		byte[] part = java.util.Arrays.copyOfRange(all, flushed, all.length);
		flushed = all.length;
		if (events != null)
			events.onData(part);
		if (output != null) {
			try {
				output.write(part);
				output.flush();
			} catch (IOException e) {
				throw fail(4, e.getMessage());
			}
		}
	}

	public void endRecordSet() throws ParseException {
		flushBuffer();
	}

	public void startFile() throws ParseException {
		reset();
	}

	/**
	 * Ends an open row and flushes everything written.
	 */
	public void finish() throws ParseException {
		if (inRow)
			endRow();
		flushBuffer();
	}

	public void reset() throws ParseException {
		row.clear();
		inRow = false;
		buffer.reset();
		flushed = 0;
		errorMessage = "";
	}

	public void close() throws ParseException {
		finish();
		if (output != null) {
			try {
				output.close();
			} catch (IOException e) {
				throw fail(4, e.getMessage());
			} finally {
				output = null;
			}
		}
	}

	private String delimiter() {
		String d = options.get("delimiter");
		return d == null || d.length() == 0 ? "," : d;
	}

	private String lineEnd() {
		if (rowDelimiter != null && rowDelimiter.length() > 0)
			return rowDelimiter;
		switch (lineEnding) {
		case 1: return "\r";
		case 2: return "\n";
		case 3: return "\r\n";
		default: return "";
		}
	}

	/**
	 * Quotes a value when asked or when it holds the delimiter, the quote or a line break; quotes
	 * inside are prefixed with the escape character.
	 */
	private String quote(String value, boolean always) {
		if (quoteChar.length() == 0)
			return value;
		boolean needs = always || value.contains(delimiter()) || value.contains(quoteChar)
				|| value.indexOf('\r') >= 0 || value.indexOf('\n') >= 0;
		if (!needs)
			return value;
		return quoteChar + value.replace(quoteChar, escapeChar + quoteChar) + quoteChar;
	}

	private void writeLine(String line) throws ParseException {
		write(line + lineEnd());
	}

	private void write(String text) throws ParseException {
		buffer.writeBytes(text.getBytes(charset()));
	}

	private Charset charset() {
		return encoding.length() == 0 ? java.nio.charset.StandardCharsets.UTF_8 : Charset.forName(encoding);
	}

	private ParseException fail(int code, String message) {
		errorMessage = message;
		if (events != null)
			events.onError(code, message);
		return new ParseException(code, message);
	}
}
