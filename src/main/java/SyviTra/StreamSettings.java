package SyviTra;

import java.util.HashMap;
import java.util.Map;

import org.tukaani.xz.LZMA2Options;

/**
 * The coder settings of a 7z archive's streams, by stream id, that ValueWriter builds each
 * segment's chain from: the stream type (1 deflate, 2 delta, 3 copy, 4 BZip2, 5 LZMA2, 6 none,
 * else LZMA), the LZMA options (preset level, dictionary), the password ("pattern") name, the BCJ
 * x86 switch for executables, and the AES keys already derived, by password.
 */
class StreamSettings {
	final Map<Integer, Integer> types = new HashMap<>();
	final Map<Integer, LZMA2Options> options = new HashMap<>();
	final Map<Integer, String> patterns = new HashMap<>();
	boolean executableFilter;
	private final Map<String, byte[]> hashes = new HashMap<>();

	int getStreamType(int streamId) {
		return types.getOrDefault(streamId, 0);
	}

	LZMA2Options getStreamOptions(int streamId) {
		return options.getOrDefault(streamId, new LZMA2Options());
	}

	boolean isExecutableFilterEnabled() {
		return executableFilter;
	}

	boolean hasPattern(int streamId) {
		return patterns.containsKey(streamId);
	}

	String getPatternName(int streamId) {
		return patterns.get(streamId);
	}

	byte[] getCachedHash(String patternName) {
		return hashes.get(patternName);
	}

	void cacheHash(String patternName, byte[] hash) {
		hashes.put(patternName, hash);
	}
}
