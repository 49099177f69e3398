package SyviTra;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the archive components: the archive file or streams, the busy state (2 or 3 while an
 * operation runs), the output options and progress events sent to a ProgressListener.
 */
abstract class ArchiveComponent {
	public static final byte[] EMPTY_BYTES = new byte[0];

	protected Object parent;
	protected ProgressListener listener;
	protected int state;
	protected String archiveFile = "";
	protected InputStream archiveInputStream;
	protected OutputStream archiveOutputStream;
	protected boolean extractToFile = true;
	protected boolean closeStream;
	protected boolean aborted;
	protected boolean writeToProgressEvent;
	protected boolean overwriteFiles;
	protected String tempPath = "";
	protected long totalBytes;
	private long bytesDone;

	protected ArchiveComponent(Object parent) {
		this.parent = parent;
	}

	/** Releases what an operation left open. */
	protected abstract void onCleanup();

	public boolean isBusy() {
		return state > 1;
	}

	protected void throwError(int code, String message) throws ParseException {
		throw new ParseException(code, message);
	}

	public void setArchiveFile(String value) {
		if (isBusy())
			throwError(125, "Component is busy.");
		archiveFile = normalizePath(value);
	}

	public String getArchiveFile() {
		return archiveFile;
	}

	protected void resetSources() {
		archiveInputStream = null;
		archiveOutputStream = null;
	}

	/** The bytes become the archive input stream. */
	protected void setArchiveBytes(byte[] value) {
		archiveInputStream = new ByteArrayInputStream(value);
	}

	protected String normalizePath(String path) {
		return path == null ? "" : path.replace('\\', File.separatorChar).replace('/', File.separatorChar);
	}

	/** The name an output file derives from: the archive path itself, so it lands beside it. */
	protected String getBaseName(String path) {
		return path;
	}

	/** Creates the parent folders of the file, and refuses an existing file unless overwriteFiles. */
	protected void prepareOutputFile(String path) throws ParseException {
		File file = new File(path);
		if (file.exists() && !overwriteFiles)
			throwError(113, "File " + path + " already exists.");
		if (file.getAbsoluteFile().getParentFile() != null)
			file.getAbsoluteFile().getParentFile().mkdirs();
	}

	public void setOverwriteFiles(boolean value) {
		overwriteFiles = value;
	}

	public boolean isWriteToProgressEvent() {
		return writeToProgressEvent;
	}

	public void setWriteToProgressEvent(boolean value) {
		writeToProgressEvent = value;
	}

	public void setTempPath(String value) {
		tempPath = value;
	}

	protected String getProperty(PropertyAccessor accessor) throws ParseException {
		throw new ParseException(201, "Unknown property.");
	}

	protected void fireBegin(int index, boolean[] cancel) {
		bytesDone = 0;
		if (listener != null)
			listener.onProgress(0, 0);
	}

	protected void fireProgress(byte[] data, int length, String file, boolean withData) {
		bytesDone += length;
		firePercentDone(totalBytes > 0 ? (int) Math.min(100, bytesDone * 100 / totalBytes) : 0);
	}

	protected void firePercentDone(int percent) {
		if (listener != null)
			listener.onProgress(bytesDone, percent);
	}

	protected void fireEnd(int index) {
		if (listener != null)
			listener.onProgress(bytesDone, 100);
		onCleanup();
	}
}
