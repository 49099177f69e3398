package SyviTra;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/*
 * Reads DSN settings from ODBC.INI and from file DSNs.
 */
public class OdbcDsnReader {
	private Codec encoding;
	private ByteBuffer buffer;
	private int bufferLength;
	private ByteBuffer iniFileName;
	private NativeManager odbcApi;

	/**
	 * Initialize reader. Call `close` when done
	 */
	public void init(NativeManager odbcApi, Codec encoding) throws Exception {
		this.odbcApi = odbcApi;
		this.encoding = encoding;

		this.bufferLength = 1024;
		// The first call allocates 1024 × maxBytesPerChar bytes without doubling, because buffer
		// is still null.
		this.buffer = growBuffer();

		this.iniFileName = toNativeBuffer("ODBC.INI");
	}

	/**
	 * Get the entry names of the DSN corresponding to `section`.
	 */
	public List<String> getSectionKeys(String section) throws Exception {
		List<String> nameValues = new ArrayList<>();
		buffer.clear();
		ByteBuffer nativeSection = toNativeBuffer(section);

		// Read the DSN into `buffer`. If `buffer` was too small, grow it and try again.
		// The return value is the number of characters (not bytes) written into `buffer`.
		int length;
		while (true) {
			length = odbcApi.SQLGetPrivateProfileString(nativeSection, null, buffer, bufferLength, iniFileName);
			// A result within 2 characters of the capacity is treated as possibly truncated, so
			// the buffer is grown and the read repeated.
			if (length <= 0 || length < bufferLength - 2)
				break;

			buffer = growBuffer();
		}

		// The length is in characters, so it is scaled to the worst-case byte width plus one
		// terminator. For example, 10 characters at 2 bytes per character with a 2-byte terminator
		// gives 22 bytes.
		byte[] iniData = new byte[length * encoding.getMaxBytesPerChar() + encoding.getTerminatorSize()];
		buffer.get(iniData, 0, iniData.length);

		// DSN data is a list of null terminated name strings ended with a final null terminator.
		int pairLength;
		// Each step skips the name and its terminator. A zero-length name marks the double
		// terminator that ends the list.
		for (int offset = 0; offset < iniData.length; offset += pairLength + encoding.getTerminatorSize()) {
			ByteBuffer nameValue = ByteBuffer.wrap(iniData, offset, iniData.length - offset);
			pairLength = encoding.measureTerminated(nameValue);
			if (pairLength == 0)
				break;

			nameValues.add(encoding.decodeBytes(nameValue, pairLength));
		}

		return nameValues;
	}

	/**
	 * Gets file DSN entries.
	 *
	 * @param fileDsnName the DSN name is a full path to `.dsn` file.
	 */
	public List<String> getFileDsnEntries(String fileDsnName) throws Exception {
		List<String> nameValues = new ArrayList<>();
		buffer.clear();
		ByteBuffer nativeDsn = toNativeBuffer(fileDsnName);

		int length;
		while (true) {
			length = odbcApi.SQLReadFileDSN(nativeDsn, null, buffer, (short)bufferLength, null);
			if (length > 0 && length >= bufferLength - 2)
				buffer = growBuffer();
			else
				break;
		}

		String entries = encoding.decodeChars(buffer, -3);
		// Entries come back separated by ';'. Empty tokens are skipped by StringTokenizer.
		StringTokenizer tokens = new StringTokenizer(entries, ";", false);
		while (tokens.hasMoreTokens()) {
			String pair = tokens.nextToken();
			if (pair == null)
				break;

			nameValues.add(pair);
		}

		return nameValues;
	}

	/**
	 * Get the value corresponding to `key` in section `section`.
	 */
	public String getProfileString(String section, String key) throws Exception {
		buffer.clear();
		ByteBuffer nativeSection = toNativeBuffer(section);
		ByteBuffer nativeKey = toNativeBuffer(key);

		// Read the DSN into `buffer`. If `buffer` was too small, grow it and try again.
		// The return value is the number of characters (not bytes) written into `buffer`.
		int length = 0;
		while (true) {
			length = odbcApi.SQLGetPrivateProfileString(nativeSection, nativeKey, buffer, bufferLength, iniFileName);
			if (length <= 0 || length < bufferLength - 2)
				break;

			buffer = growBuffer();
		}
		// A length of zero or less means the key was not found or the call failed, and both return
		// null.
		if (length > 0) {
			// The read does not move the buffer position, so it is reset explicitly before
			// decoding from the start.
			buffer.position(0);
			return encoding.decodeChars(buffer, -3);
		}

		return null;
	}

	//Gets file dsn keyword value
	public String getFileDsnValue(String fileDsnName, String key) throws Exception {
		buffer.clear();
		ByteBuffer nativeDsn = toNativeBuffer(fileDsnName);
		ByteBuffer nativeKey = toNativeBuffer(key);

		int rc = odbcApi.SQLReadFileDSN(nativeDsn, nativeKey, buffer, (short)bufferLength, null);
		// Only a return code of 1 counts as success, and any other value gives null. This read is
		// not retried with a larger buffer.
		if (rc == 1)
			return encoding.decodeChars(buffer, -3);

		return null;
	}

	/**
	 * Call this after using the class.
	 */
	public void close() {
		// no resources to release right now
	}

	/**
	 * Doubles bufferLength in characters, for example from 1024 to 2048, and returns a new direct
	 * buffer sized in bytes. Earlier contents are not copied.
	 */
	private ByteBuffer growBuffer() {
		int bufferSize = buffer == null ? bufferLength * encoding.getMaxBytesPerChar()
			: (bufferLength *= 2) * encoding.getMaxBytesPerChar();
		buffer = ByteBuffer.allocateDirect(bufferSize);

		return buffer;
	}

	/**
	 * Allocates room for the encoded bytes plus a terminator, as the native calls expect
	 * terminated strings.
	 */
	private ByteBuffer toNativeBuffer(String value) throws Exception {
		int bufferSize = encoding.measureBytes(value) + encoding.getTerminatorSize();

		ByteBuffer result = ByteBuffer.allocateDirect(bufferSize);
		encoding.encodeInto(value, 0, value.length(), result, bufferSize);
		return result;
	}
}
