/*
 * Wraps a CsvCore and exposes its settings and write operations as unchecked calls. Each
 * ParseException the core raises is rethrown as DigestRuntimeException, except during
 * construction, where it is swallowed. The wrapper registers itself as the core's callback, so
 * errors, detailed error reports and data from the core pass through onError, onErrorInfo and
 * onData to the listener that is set, or are dropped when there is none. Mode and line ending are
 * held in the core as integer codes. The string accessors translate those codes to names, and the
 * string setters accept the names in any letter case.
 */
package SyviTra;

import java.io.InputStream;
import java.io.OutputStream;

public class CsvWriter implements CsvWriterCallback {
   
    /**
     * Integer codes for the mode property; getMode and setMode map them to and from CREATE,
     * OVERWRITE and APPEND.
     */
    public static final int MODE_CREATE = 0;
   
    public static final int MODE_OVERWRITE = 1;
   
    public static final int MODE_APPEND = 2;
   
    /**
     * Integer codes for the line-ending property, mapped by getLineEnding and setLineEnding to and
     * from NONE, CR, LF and CRLF.
     */
    public static final int LINE_END_NONE = 0;
   
    public static final int LINE_END_CR = 1;
   
    public static final int LINE_END_LF = 2;
   
    public static final int LINE_END_CRLF = 3;
   
    /**
     * Holds the actual writer state; most public methods below are one-line delegations to it.
     */
    private CsvCore writer = null;
   
    /**
     * Receives the events the core reports back; may be null, in which case those events are
     * discarded.
     */
    private CsvWriterCallback listener = null;
  
    /**
     * With no listener, events from the core are discarded until setListener is called.
     */
    public CsvWriter(){
        this(null);
    }

    public CsvWriter(CsvWriterCallback listener) {
        this(listener, null);
    }
 
    /**
     * When an owner is given, the core receives it as the owner in place of this wrapper, but the
     * wrapper always stays the core's callback so it can forward events.
     */
    public CsvWriter(CsvWriterCallback listener, Object owner) {
        this.listener = listener;
        try {
            writer = new CsvCore(this, (owner == null) ? this : owner);
            // Initial settings are applied while the initializing flag is raised: inactive, mode 0
            // (MODE_CREATE) and an empty-string encoding.
            writer.initializing = true;
            writer.setActive(false);
            writer.setMode(0);
            writer.setEncoding("");
        } catch (ParseException e2) {
        }
        // A ParseException from the setup calls is ignored, so construction does not fail on it,
        // and the flag is lowered afterwards either way.
        writer.initializing = false;
    }
   
    /**
     * May be called at any time to replace the receiver of forwarded events, or to clear it with
     * null.
     */
    public void setListener(CsvWriterCallback listener) {
        this.listener = listener;
    }
   
    /**
     * Returns the raw code, which is not checked here against the MODE_ constants; getMode is
     * where an unknown value is rejected.
     */
    public int getModeCode() {
        return writer.getMode();
    }

    /**
     * An unknown code throws ParseException inside the try, and the catch turns it into
     * DigestRuntimeException. For example, code 5 produces the message "The Enum value '5' is
     * invalid."
     */
    public String getMode() {
        try {
            switch(getModeCode()) {
            case MODE_CREATE:
                return "CREATE";
            case MODE_OVERWRITE:
                return "OVERWRITE";
            case MODE_APPEND:
                return "APPEND";
            default:
                throw new ParseException("The Enum value '" + getModeCode() + "' is invalid.");
            }
        }
        catch (ParseException e2) {
            throw new DigestRuntimeException(e2);
        }
    }

    /**
     * The core decides which codes it accepts; a rejection arrives as ParseException and leaves as
     * DigestRuntimeException.
     */
    public void setModeCode(int value) {
        try {
            writer.setMode(value);
        }
        catch (ParseException e2) {
            throw new DigestRuntimeException(e2);
        }
    }

    /**
     * Matching ignores case, so "append" sets code 2. Null or any other name throws before the
     * core is touched, and the exception surfaces as DigestRuntimeException.
     */
    public void setMode(String value) {
        try {
            if (value == null)
                throw new ParseException("The Enum string value can't be null.");
            if (value.equalsIgnoreCase("CREATE"))
                setModeCode(MODE_CREATE);
            else if (value.equalsIgnoreCase("OVERWRITE"))
                setModeCode(MODE_OVERWRITE);
            else if (value.equalsIgnoreCase("APPEND"))
                setModeCode(MODE_APPEND);
            else
                throw new ParseException("The Enum string value '" + value + "' is invalid.");
        }
        catch (ParseException e2) {
            throw new DigestRuntimeException(e2);
        }
    }

    /**
     * Returns the core's byte array directly, with no conversion in this wrapper.
     */
    public byte[] getBytes() {
        return writer.getBytes();
    }
   
    public String getEncoding() {
        return writer.getEncoding();
    }

    public void setEncoding(String value) {
        try {
            writer.setEncoding(value);
        }
        catch (ParseException e2) {
            throw new DigestRuntimeException(e2);
        }
    }

    /**
     * Returns the raw code without validation; only getLineEnding rejects values outside 0 to 3.
     */
    public int getLineEndingCode() {
        return writer.getLineEnding();
    }

    /**
     * Uses the same decoding as getMode: 0 to 3 become NONE, CR, LF and CRLF, and any other code
     * ends in DigestRuntimeException.
     */
    public String getLineEnding() {
        try {
            switch(getLineEndingCode()) {
            case LINE_END_NONE:
                return "NONE";
            case LINE_END_CR:
                return "CR";
            case LINE_END_LF:
                return "LF";
            case LINE_END_CRLF:
                return "CRLF";
            default:
                throw new ParseException("The Enum value '" + getLineEndingCode() + "' is invalid.");
            }
        }
        catch (ParseException e2) {
            throw new DigestRuntimeException(e2);
        }
    }

    public void setLineEndingCode(int value) {
        try {
            writer.setLineEnding(value);
        }
        catch (ParseException e2) {
            throw new DigestRuntimeException(e2);
        }
    }

    /**
     * Case-insensitive like setMode, so "crlf" selects code 3. Null or an unknown name fails
     * before the core is called.
     */
    public void setLineEnding(String value) {
        try {
            if (value == null)
                throw new ParseException("The Enum string value can't be null.");
            if (value.equalsIgnoreCase("NONE"))
                setLineEndingCode(LINE_END_NONE);
            else if (value.equalsIgnoreCase("CR"))
                setLineEndingCode(LINE_END_CR);
            else if (value.equalsIgnoreCase("LF"))
                setLineEndingCode(LINE_END_LF);
            else if (value.equalsIgnoreCase("CRLF"))
                setLineEndingCode(LINE_END_CRLF);
            else
                throw new ParseException("The Enum string value '" + value + "' is invalid.");
        }
        catch (ParseException e2) {
            throw new DigestRuntimeException(e2);
        }
    }

    /**
     * Option names and values are interpreted entirely by the core, and its rejections surface as
     * DigestRuntimeException.
     */
    public void setOption(String name, String value) {
        try {
            writer.setOption(name, value);
        }
        catch (ParseException e2) {
            throw new DigestRuntimeException(e2);
        }
    }

    public String getOption(String name) {
        try {
            return writer.getOption(name);
        }
        catch (ParseException e2) {
            throw new DigestRuntimeException(e2);
        }
    }

    /**
     * This and the record, row, header and value methods that follow are one-to-one pass-throughs.
     * Whatever call order writing needs is left to the core, and any ParseException it raises
     * becomes DigestRuntimeException.
     */
    public void startRecord() {
        try {
            writer.startRecord();
        }
        catch (ParseException e2) {
            throw new DigestRuntimeException(e2);
        }
    }

    public void endRecord() {
        try {
            writer.endRecord();
        }
        catch (ParseException e2) {
            throw new DigestRuntimeException(e2);
        }
    }

    public void reset() {
        try {
            writer.reset();
        }
        catch (ParseException e2) {
            throw new DigestRuntimeException(e2);
        }
    }

    /**
     * Even reading the message can raise ParseException in the core, so it is wrapped like the
     * writing calls.
     */
    public String getErrorMessage() {
        try {
            return writer.getErrorMessage();
        }
        catch (ParseException e2) {
            throw new DigestRuntimeException(e2);
        }
    }

    public void startRow() {
        try {
            writer.startRow();
        }
        catch (ParseException e2) {
            throw new DigestRuntimeException(e2);
        }
    }

    public void setNullValue(String value) {
        try {
            writer.setNullValue(value);
        }
        catch (ParseException e2) {
            throw new DigestRuntimeException(e2);
        }
    }

    public void endRow() {
        try {
            writer.endRow();
        }
        catch (ParseException e2) {
            throw new DigestRuntimeException(e2);
        }
    }

    public void newLine() {
        try {
            writer.newLine();
        }
        catch (ParseException e2) {
            throw new DigestRuntimeException(e2);
        }
    }

    public void writeHeader() {
        try {
            writer.writeHeader();
        }
        catch (ParseException e2) {
            throw new DigestRuntimeException(e2);
        }
    }

    public void flushBuffer() {
        try {
            writer.flushBuffer();
        }
        catch (ParseException e2) {
            throw new DigestRuntimeException(e2);
        }
    }

    public void writeValue(String value) {
        try {
            writer.writeValue(value);
        }
        catch (ParseException e2) {
            throw new DigestRuntimeException(e2);
        }
    }

    /**
     * The stream is handed to the core unchanged and is not closed by this method.
     */
    public void readFrom(InputStream value) {
        try {
            writer.readFrom(value);
        }
        catch (ParseException e2) {
            throw new DigestRuntimeException(e2);
        }
    }

    public void writeTo(OutputStream value) {
        try {
            writer.writeTo(value);
        }
        catch (ParseException e2) {
            throw new DigestRuntimeException(e2);
        }
    }

    public void finish() {
        try {
            writer.finish();
        }
        catch (ParseException e2) {
            throw new DigestRuntimeException(e2);
        }
    }

    public void beginRow() {
        try {
            writer.beginRow();
        }
        catch (ParseException e2) {
            throw new DigestRuntimeException(e2);
        }
    }

    public void endRecordSet() {
        try {
            writer.endRecordSet();
        }
        catch (ParseException e2) {
            throw new DigestRuntimeException(e2);
        }
    }

    public void startFile() {
        try {
            writer.startFile();
        }
        catch (ParseException e2) {
            throw new DigestRuntimeException(e2);
        }
    }

    public void addRow(String value) {
        try {
            writer.addRow(value);
        }
        catch (ParseException e2) {
            throw new DigestRuntimeException(e2);
        }
    }

    public void writeComment(String value) {
        try {
            writer.writeComment(value);
        }
        catch (ParseException e2) {
            throw new DigestRuntimeException(e2);
        }
    }

    public void writeQuoted(String value) {
        try {
            writer.writeQuoted(value);
        }
        catch (ParseException e2) {
            throw new DigestRuntimeException(e2);
        }
    }

    public void setQuoteChar(String value) {
        try {
            writer.setQuoteChar(value);
        }
        catch (ParseException e2) {
            throw new DigestRuntimeException(e2);
        }
    }

    public void setEscapeChar(String value) {
        try {
            writer.setEscapeChar(value);
        }
        catch (ParseException e2) {
            throw new DigestRuntimeException(e2);
        }
    }

    /**
     * The null check lets close run without dereferencing a missing core.
     */
    public void close() {
        try {
            if (writer != null)
                writer.close();
        }
        catch (ParseException e2) {
            throw new DigestRuntimeException(e2);
        }
    }

    /**
     * Invoked by the core when it reports an error; the error is forwarded only when a listener is
     * set, otherwise it is lost.
     */
    @Override
    public void onError(int errorCode, String errorMessage) {
        if (listener != null)
            listener.onError(errorCode, errorMessage);
    }
 
    /**
     * Data the core delivers arrives here. Without a listener the bytes are dropped, so set one
     * before writing if the data is needed.
     */
    @Override
    public void onData(byte[] content) {
        if (listener != null)
            listener.onData(content);
    }

    /**
     * Forwards the detailed error report, with source file, function and line, under the same rule
     * that nothing happens when no listener is set.
     */
    @Override
    public void onErrorInfo(int errorCode, String errorMessage, int moduleType, String sourceFile, String functionName,
            String walk, int sourceLine) {
        if (listener != null)
            listener.onErrorInfo(errorCode, errorMessage, moduleType, sourceFile, functionName, walk, sourceLine);
    }
}
