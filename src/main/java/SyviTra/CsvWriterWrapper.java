package SyviTra;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wrapper around the CSV writer core.
 */


public class CsvWriterWrapper implements WriterListener {

	//region Constants

	/**
	 * Used for passing as setWriteMode parameter.
	 */
	public final static int MODE_CREATE = 0;

	/**
	 * Used for passing as setWriteMode parameter.
	 */
	public final static int MODE_OVERWRITE = 1;

	/**
	 * Used for passing as setWriteMode parameter.
	 */
	public final static int MODE_APPEND = 2;

	/**
	 * Used for passing as setLineEnding parameter, no line ending.
	 */
	public final static int LINE_END_NONE = 0;

	/**
	 * Used for passing as setLineEnding parameter, CR only.
	 */
	public final static int LINE_END_CR = 1;

	/**
	 * Used for passing as setLineEnding parameter, LF only.
	 */
	public final static int LINE_END_LF = 2;

	/**
	 * Used for passing as setLineEnding parameter, CR LF.
	 */
	public final static int LINE_END_CRLF = 3;

	//endregion

	//region Fields

	/**
	 * The implemented CSV writer.
	 */
	private CsvCore                     writer   = null;
	/**
	 * Instance for listening the data.
	 */
	private WriterListener listener = null;

	//endregion

	//region Constructor

	/**
	 * Create a CSV writer.
	 */
	public CsvWriterWrapper() {
		this(null);
	}

	/**
	 * Create a CSV writer.
	 *
	 * @param listener The data listener of the writer.
	 */
	public CsvWriterWrapper(WriterListener listener) {
		this(listener, null);
	}

	/**
	 * Create a CSV writer.
	 *
	 * @param listener      The data listener of the writer.
	 * @param privateCode Passed to the writer core; this writer is used when null.
	 */
	public CsvWriterWrapper(WriterListener listener, Object privateCode) {
		this.listener = listener;
		try {
			// The core is given this wrapper as its listener. Its second argument is privateCode,
			// or this wrapper when privateCode is null.
			writer = new CsvCore(this, privateCode == null ? this : privateCode);
			// The initializing flag is raised around the default setup calls and cleared
			// afterwards.
			writer.initializing = true;
			writer.setActive(false);
			// 0 is MODE_CREATE.
			writer.setMode(0);
			writer.setEncoding("");
		} catch (ParseException ex) {
			// initialization errors are ignored
		}
		// Runs even after a swallowed exception. If the CsvCore constructor itself threw,
		// writer is null here.
		writer.initializing = false;
	}

	//endregion

	//region Property members

	/**
	 * Set listener.
	 *
	 * @param listener The listener of the writer.
	 */
	public void setListener(WriterListener listener) {
		this.listener = listener;
	}

	/**
	 * Gets the Write Mode. This is either MODE_CREATE, MODE_OVERWRITE, MODE_APPEND
	 */
	public int getWriteMode() {
		return writer.getMode();
	}

	/**
	 * Gets the Write Mode Name. This is either CREATE, OVERWRITE, APPEND
	 */
	public String getWriteModeName() {
		try {
			int enumValue = getWriteMode();
			// Codes outside 0 to 2 raise a CsvRuntimeException.
			switch (enumValue) {
				case MODE_CREATE: {
					return "CREATE";
				}
				case MODE_OVERWRITE: {
					return "OVERWRITE";
				}
				case MODE_APPEND: {
					return "APPEND";
				}
				default: {
					// Thrown here only to reach the shared catch, which wraps it unchecked.
					throw new ParseException("The Enum value '" + enumValue + "' is invalid.");
				}
			}
		} catch (ParseException ex) {
			throw new CsvRuntimeException(ex);
		}
	}

	/**
	 * Sets the Write Mode.
	 *
	 * @param writeMode The value to set.
	 */
	public void setWriteMode(int writeMode) {
		try {
			writer.setMode(writeMode);
		} catch (ParseException ex) {
			throw new CsvRuntimeException(ex);
		}
	}

	/**
	 * Sets the Write Mode Name.
	 *
	 * @param writeMode The value to set: CREATE, OVERWRITE, APPEND.
	 */
	public void setWriteModeName(String writeMode) {
		// Names are matched ignoring case. Null or an unknown name raises a CsvRuntimeException.
		try {
			if (writeMode == null) {
				throw new ParseException("The Enum string value can't be null.");
			} else {
				if (writeMode.equalsIgnoreCase("CREATE")) {
					setWriteMode(MODE_CREATE);
				} else if (writeMode.equalsIgnoreCase("OVERWRITE")) {
					setWriteMode(MODE_OVERWRITE);
				} else if (writeMode.equalsIgnoreCase("APPEND")) {
					setWriteMode(MODE_APPEND);
				} else {
					throw new ParseException("The Enum string value '" + writeMode + "' is invalid.");
				}
			}
		} catch (ParseException ex) {
			throw new CsvRuntimeException(ex);
		}
	}

	/**
	 * The target's data in byte array.
	 */
	public byte[] getBytes() {
		return writer.getBytes();
	}

	/**
	 * The content encoding.
	 */
	public String getEncoding() {
		return writer.getEncoding();
	}

	/**
	 * The content encoding.
	 */
	public void setEncoding(String text) {
		try {
			writer.setEncoding(text);
		} catch (ParseException ex) {
			throw new CsvRuntimeException(ex);
		}
	}

	/**
	 * Gets the Line Ending. This is either LINE_END_NONE, LINE_END_CR, LINE_END_LF, LINE_END_CRLF
	 */
	public int getLineEnding() {
		return writer.getLineEnding();
	}

	/**
	 * Gets the Line Ending Name. This is either NONE, CR, LF, CRLF
	 */
	public String getLineEndingName() {
		try {
			int enumValue = getLineEnding();
			// Codes outside 0 to 3 raise a CsvRuntimeException.
			switch (enumValue) {
				case LINE_END_NONE: {
					return "NONE";
				}
				case LINE_END_CR: {
					return "CR";
				}
				case LINE_END_LF: {
					return "LF";
				}
				case LINE_END_CRLF: {
					return "CRLF";
				}
				default: {
					throw new ParseException("The Enum value '" + enumValue + "' is invalid.");
				}
			}
		} catch (ParseException ex) {
			throw new CsvRuntimeException(ex);
		}
	}

	/**
	 * Sets the Line Ending.
	 *
	 * @param newLineEnding The value to set.
	 */
	public void setLineEnding(int newLineEnding) {
		try {
			writer.setLineEnding(newLineEnding);
		} catch (ParseException ex) {
			throw new CsvRuntimeException(ex);
		}
	}

	/**
	 * Sets the Line Ending Name.
	 *
	 * @param newLineEnding The value to set: NONE, CR, LF, CRLF.
	 */
	public void setLineEndingName(String newLineEnding) {
		// Names are matched ignoring case. Null or an unknown name raises a CsvRuntimeException.
		try {
			if (newLineEnding == null) {
				throw new ParseException("The Enum string value can't be null.");
			} else {
				if (newLineEnding.equalsIgnoreCase("NONE")) {
					setLineEnding(LINE_END_NONE);
				} else if (newLineEnding.equalsIgnoreCase("CR")) {
					setLineEnding(LINE_END_CR);
				} else if (newLineEnding.equalsIgnoreCase("LF")) {
					setLineEnding(LINE_END_LF);
				} else if (newLineEnding.equalsIgnoreCase("CRLF")) {
					setLineEnding(LINE_END_CRLF);
				} else {
					throw new ParseException("The Enum string value '" + newLineEnding + "' is invalid.");
				}
			}
		} catch (ParseException ex) {
			throw new CsvRuntimeException(ex);
		}
	}

	//endregion

	//region Methods

	public void setProperty(String key, String val) {
		try {
			writer.setOption(key, val);
		} catch (ParseException ex) {
			throw new CsvRuntimeException(ex);
		}
	}

	public String getProperty(String key) {
		try {
			return writer.getOption(key);
		} catch (ParseException ex) {
			throw new CsvRuntimeException(ex);
		}
	}

	/**
	 * Flushes the record data.
	 */
	public void flushRecord() {
		try {
			writer.flushBuffer();
		} catch (ParseException ex) {
			throw new CsvRuntimeException(ex);
		}
	}

	/**
	 * Starts to write a new record.
	 */
	public void startRecord() {
		try {
			writer.startRecord();
		} catch (ParseException ex) {
			throw new CsvRuntimeException(ex);
		}
	}

	/**
	 * Closes the current record.
	 */
	public void finishRecord() {
		try {
			writer.endRecord();
		} catch (ParseException ex) {
			throw new CsvRuntimeException(ex);
		}
	}

	/**
	 * The current output contents.
	 */
	public String getOutputString() {
		try {
			return writer.getOutputString();
		} catch (ParseException ex) {
			throw new CsvRuntimeException(ex);
		}
	}

	/**
	 * Clears the in-memory output buffer.
	 */
	public void clearBuffer() {
		try {
			writer.clearBuffer();
		} catch (ParseException ex) {
			throw new CsvRuntimeException(ex);
		}
	}

	/**
	 * Reset the writer for initialization.
	 */
	public void resetWriter() {
		try {
			writer.reset();
		} catch (ParseException ex) {
			throw new CsvRuntimeException(ex);
		}
	}

	/**
	 * Writes an empty record to the output stream.
	 */
	public void writeEmptyRow() {
		try {
			writer.addRow("");
		} catch (ParseException ex) {
			throw new CsvRuntimeException(ex);
		}
	}

	public void setQuote(String newVal) {
		try {
			writer.writeValue(newVal);
		} catch (ParseException ex) {
			throw new CsvRuntimeException(ex);
		}
	}

	/**
	 * Write CSV column from data
	 *
	 * @param data the data to be written.
	 */
	public void writeFrom(InputStream data) {
		try {
			writer.readFrom(data);
		} catch (ParseException ex) {
			throw new CsvRuntimeException(ex);
		}
	}

	/**
	 * End the writer.
	 */
	public void endOutput() {
		try {
			writer.finish();
		} catch (ParseException ex) {
			throw new CsvRuntimeException(ex);
		}
	}

	/**
	 * Clears the current row.
	 */
	public void clearRow() {
		try {
			writer.clearRow();
		} catch (ParseException ex) {
			throw new CsvRuntimeException(ex);
		}
	}

	/**
	 * Set output stream
	 *
	 * @param output the output stream.
	 */
	public void setOutput(OutputStream output) {
		try {
			writer.writeTo(output);
		} catch (ParseException ex) {
			throw new CsvRuntimeException(ex);
		}
	}

	/**
	 * Writes the contents of the current record to the output stream.
	 */
	public void writeRow() {
		try {
			writer.endRow();
		} catch (ParseException ex) {
			throw new CsvRuntimeException(ex);
		}
	}

	/**
	 * Writes the header row.
	 */
	public void writeHeader() {
		try {
			writer.writeHeader();
		} catch (ParseException ex) {
			throw new CsvRuntimeException(ex);
		}
	}

	/**
	 * Writes a null value to the current column.
	 */
	public void writeNullValue() {
		try {
			writer.writeValue(null);
		} catch (ParseException ex) {
			throw new CsvRuntimeException(ex);
		}
	}

	/**
	 * CSV writer end.
	 */
	public void writeEnd() {
		try {
			writer.endRecordSet();
		} catch (ParseException ex) {
			throw new CsvRuntimeException(ex);
		}
	}

	//endregion

	//region Special property methods

	/**
	 * Delimiter
	 */
	public void setDelimiter(String newVal) {
		try {
			writer.setOption("delimiter", newVal);
		} catch (ParseException ex) {
			throw new CsvRuntimeException(ex);
		}
	}

	/**
	 * Quote char
	 */
	public void setQuoteChar(String newVal) {
		try {
			writer.setQuoteChar(newVal);
		} catch (ParseException ex) {
			throw new CsvRuntimeException(ex);
		}
	}

	/**
	 * Null text
	 */
	public void setNullValue(String newVal) {
		try {
			writer.setNullValue(newVal);
		} catch (ParseException ex) {
			throw new CsvRuntimeException(ex);
		}
	}

	/**
	 * Empty for writing
	 */
	public void setEmptyValue(String newVal) {
		try {
			writer.setEmptyValue(newVal);
		} catch (ParseException ex) {
			throw new CsvRuntimeException(ex);
		}
	}

	/**
	 * new line delimiter
	 */
	public void setRowDelimiter(String newVal) {
		try {
			writer.setRowDelimiter(newVal);
		} catch (ParseException ex) {
			throw new CsvRuntimeException(ex);
		}
	}

	/**
	 * Escape char
	 */
	public void setEscape(String newVal) {
		try {
			writer.setEscapeChar(newVal);
		} catch (ParseException ex) {
			throw new CsvRuntimeException(ex);
		}
	}

	//endregion

	//region Core Listener

	/**
	 * Close the writer.
	 */
	public void close() {
		try {
			// The null check lets close run even if core construction failed.
			if (writer != null) {
				writer.close();
			}
		} catch (ParseException ex) {
			throw new CsvRuntimeException(ex);
		}
	}

	/**
	 * Send the error info to the listener.
	 */
	@Override
	public void onError(int errorCode, String description) {
		// Callbacks from the core are forwarded only when a listener is set. Otherwise they are
		// dropped.
		if (this.listener != null) {
			this.listener.onError(errorCode, description);
		}
	}

	/**
	 * Send the byte data to the listener.
	 */
	@Override
	public void onBytes(byte[] record) {
		if (listener != null) {
			listener.onBytes(record);
		}
	}

	/**
	 * Send the parsed data to the listener.
	 */
	@Override
	public void onRecord(int column, String columnName, int recordno, String recordName, String oldval, String newval, int state) {
		if (this.listener != null) {
			this.listener.onRecord(column, columnName, recordno, recordName, oldval, newval, state);
		}
	}

	//endregion
}
