package SyviTra;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Compresses and decompresses files, streams and byte arrays.
 **/

public class CompressedFileStream extends ArchiveComponent implements DataSink {
    private InputStream inputStream = null;
    private String fileComment = "";
    private String fileName = "";
    private byte[] content = CompressedFileStream.EMPTY_BYTES;

    public CompressedFileStream(Object source, Object parent) {
        super(parent);
        if (source instanceof ProgressListener)
            listener = (ProgressListener) source;
    }

    @Override
    protected void onCleanup() {
        // nothing to do here
    }

    // DataSink implementation
    @Override
    public void write(byte[] source, int off, int len) {
        // The off argument is not used; len bytes from source are passed on as progress.
        fireProgress(source, len, archiveFile, writeToProgressEvent);
    }

    /**
     * Gets the name of the file to compress, or of the file to decompress to.
     *
     * @return The file name.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Sets the name of the file to compress, or of the file to decompress to.
     *
     * @param value The file name.
     */
    public void setFileName(String value) throws ParseException {
        // The check looks only at state 2, the value compress() sets while it runs.
        if (state == 2)
            throwError(125, "Component is busy.");

        fileName = normalizePath(value);
    }

    /**
     * The byte array to read data from.
     *
     * @param value The byte array to read data from.
     */
    public void loadBytes(byte[] value) throws ParseException {
        if (isBusy())
            throwError(125, "Component is busy.");

        resetSources();
        setArchiveBytes(value);
        // The archive file name is cleared, so the bytes given here act as the archive source.
        archiveFile = "";
    }

    public void setContent(byte[] value) {
        if (isBusy())
            throwError(125, "Component is busy.");

        resetSources();

        ByteArrayInputStream is = new ByteArrayInputStream(value);
        // The caller's array is kept, not copied, so getContent returns the same array the stream
        // reads from.
        content = value;
        setInputStream(is);
    }

    /**
     * @return byte[] - The content set with setContent, or an empty array
     *
     */
    public byte[] getContent() {
        // Never returns null, even after content was set to null.
        if (content == null)
            return EMPTY_BYTES;
        return content;
    }

    @Override
    protected String getProperty(PropertyAccessor accessor) throws ParseException {
        if (accessor.nameIs("writetoprogressevent")) {
            if (accessor.isGet())
                return "" + isWriteToProgressEvent();
            setWriteToProgressEvent(accessor.getBoolean());
        } else if (accessor.nameIs("FileComment")) {
            if (accessor.isGet())
                return fileComment;
            fileComment = accessor.getValue();
        } else {
            return super.getProperty(accessor);
        }
        // Setting a known property returns an empty string.
        return "";
    }

    /**
     * Sets the stream that this class will be reading from.
     *
     * @param value The stream that this class will be reading from.
     */
    public void setInputStream(InputStream value) {
        inputStream = value;
    }

    /**
     * Compresses the input stream, or the file specified by the file name if no stream is set.
     *
     * The compressed data is written to the output stream if specified, otherwise to the archive file.
     */
    public void compress() throws ParseException {
        if (isBusy())
            throwError(125, "Component is busy.");

        boolean[] flag = new boolean[] {
                false
        };

        // A listener can cancel by setting flag[0]; in that case nothing is opened and state does
        // not change.
        fireBegin(0, flag);
        if (flag[0]) {
            return;
        }
        OutputStream newOs = archiveOutputStream;
        // With no archive output stream set, the output goes to archiveFile.
        if (newOs == null) {
            try {
                newOs = new FileOutputStream(archiveFile);
            } catch (IOException e) {
                throw new ParseException(112, "Unable to write to specified archive file.");
            }
        }
        InputStream newIs = inputStream;
        // With no input stream set, the input is read from fileName.
        if (newIs == null) {
            try {
                newIs = new FileInputStream(fileName);
            } catch (IOException e) {
                if (this.archiveOutputStream == null) {
                    try {
                        newOs.close();
                    } catch (IOException ce) {
                    }
                }
                throw new ParseException(111, "File " + fileName + " not found.");
            }
        }
        try {
            state = 2;
            // available() only estimates the size, so totalBytes is just a progress hint.
            totalBytes = newIs.available();
            CompressUtil.compress(newIs, newOs, listener, totalBytes);
            firePercentDone(0);
            fireEnd(0);
        } catch (IOException e) {
            throw new ParseException(150, e.getMessage());
        } finally {
            // Set back to 1 even on failure, so the component does not stay busy.
            state = 1;
            try {
                // An output stream we opened ourselves is always closed; a caller's stream is
                // closed only when closeStream is set. The input is always closed, including one
                // the caller supplied.
                if ((closeStream || this.archiveOutputStream == null) && newOs != null)
                    newOs.close();
                if (newIs != null)
                    newIs.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Decompresses the archive file or the data from the archive input stream.
     * When extracting to a file, the output goes to the file name, derived from the archive file name if not set.
     *
     */
    public void decompress() throws ParseException {
        aborted = false;
        if (isBusy())
            throwError(125, "Component is busy.");

        if (this.archiveInputStream == null && archiveFile.equals("")) {
            throwError(119, "A valid archive stream or filename must be specified.");
        }

        // The output name is derived from the archive name: "data.Z" becomes "data", "data.bin"
        // becomes "data.bin.uncompressed".
        if (extractToFile && fileName.length() == 0) {
            String tempFileName = getBaseName(archiveFile);
            if (tempFileName.endsWith(".Z"))
                tempFileName = tempFileName.substring(0, tempFileName.lastIndexOf(".Z"));
            else
                tempFileName += ".uncompressed";
            fileName = fileName.length() == 0 ? tempFileName : fileName;
        }

        InputStream newIs = this.archiveInputStream;
        OutputStream newOs = null;
        try {
            if (newIs == null)
                newIs = new FileInputStream(archiveFile);

            if (extractToFile) {
                prepareOutputFile(fileName);
                newOs = new FileOutputStream(fileName);
            }
        } catch (IOException | ParseException ioe) {
            if (this.archiveInputStream == null && newIs != null) {
                try {
                    newIs.close();
                } catch (IOException ce) {
                }
            }
            throw (ioe instanceof ParseException) ? (ParseException) ioe : new ParseException(ioe);
        }

        try {
            // State is 3 while decompressing and 0 afterwards, whereas compress uses 2 and 1.
            state = 3;
            boolean[] flag = new boolean[] {
                    false
            };
            // The cancel flag is not checked here, so decompression goes ahead even if a listener
            // sets it.
            fireBegin(0, flag);
            totalBytes = newIs.available();
            CompressUtil.decompress(newIs, newOs, listener, totalBytes);
            firePercentDone(0);
            fireEnd(0);
        } catch (IOException ioe) {
            throw new ParseException(ioe);
        } finally {
            state = 0;
            try {
                if (newIs != null)
                    newIs.close();
                if (newOs != null)
                    newOs.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Clears all internal properties, but not options properties.
     */
    public void reset() {
        ((ArchiveComponent) this).setArchiveFile("");
        // Options and the archive streams are not cleared here.
        setOverwriteFiles(false);
        setWriteToProgressEvent(false);
        setTempPath("");
        aborted = false;
        inputStream = null;
        content = EMPTY_BYTES;
        fileName = "";
        fileComment = "";
    }

}
