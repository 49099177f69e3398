package SyviTra;

import java.io.InputStream;

/**
 * One segment of a 7z archive's data: its key, the stream that holds it (or null, then the
 * StreamFactory opens one by the key) and its length; once read, its CRC-32 and the bytes read.
 * ValueWriter builds its coder chain from the settings of its stream (streamId), its file name
 * (BCJ x86 for executables) and marks whether it is encrypted (usesPattern).
 */
class SegmentInfo {
	String key;
	InputStream stream;
	long length;
	long checksum;
	boolean completed;
	int streamId;
	String fileName;
	boolean usesPattern;
}
