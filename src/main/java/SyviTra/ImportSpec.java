package SyviTra;

import java.io.FileInputStream;

/**
 * Represents specification of imported content.
 */
//@cs!
public class ImportSpec {
	/**
	 * Numeric kind codes. Note that the kind field itself holds a String.
	 */
	public static final int KIND_NONE = 0;
	public static final int KIND_FILE = 1;
	public static final int KIND_URL = 2;
	public static final int KIND_DATA = 3;
	public static final int KIND_STREAM = 4;

	/** content name */
	private String title;

	/** sub title */
	private String subtitle;

	/** checksum */
	private String checksum;

	private String kind;
	private String url;
	private int format;
	/** provide content from a file */
	private String filePath;
	/** provide content from data directly */
	private byte[] data;
	/** content bytes length */
	private int length;
	/** content encoding */
	private String encoding;
	/** content comment */
	private String comment;

	/** get title */
	public String getTitle() {
		return title;
	}

	/** set title */
	public void setTitle(String newVal) {
		title = newVal;
	}

	/** get subtitle */
	public String getSubtitle() {
		return subtitle;
	}

	/** set subtitle */
	public void setSubtitle(String newVal) {
		subtitle = newVal;
	}

	/** get checksum */
	public String getChecksum() {
		return checksum;
	}

	/** set checksum */
	public void setChecksum(String newVal) {
		checksum = newVal;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String newVal) {
		kind = newVal;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String newVal) {
		url = newVal;
	}

	public int getFormat() {
		return format;
	}

	public void setFormat(int newVal) {
		format = newVal;
	}

	/** get file path */
	public String getFilePath() {
		return filePath;
	}

	/** set file path */
	public void setFilePath(String newVal) {
		filePath = newVal;
	}

	/** get data, loading it from the file path when not set */
	public byte[] getData() {
		// Loaded lazily from filePath, only when data is unset and the file exists. The result is
		// cached in data.
		if (data == null && !OptionUtils.isEmpty(filePath) && OptionUtils.fileExists(filePath)) {
			try {
				// Any failure during the read is swallowed, so getData can still return null.
				data = OptionUtils.readAll(new FileInputStream(filePath));
			}
			catch (Throwable ex) {
			}
		}
		return data;
	}

	/** set data */
	public void setData(byte[] newVal) {
		data = newVal;
	}

	/** get content bytes length */
	public int getLength() {
		return length;
	}

	/** set content bytes length */
	public void setLength(int newVal) {
		length = newVal;
	}

	/** get content encoding */
	public String getEncoding() {
		return encoding;
	}

	/** set content encoding */
	public void setEncoding(String newVal) {
		encoding = newVal;
	}

	/** get content comment */
	public String getComment() {
		return comment;
	}

	/** set content comment */
	public void setComment(String newVal) {
		comment = newVal;
	}
}
