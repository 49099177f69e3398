package SyviTra;

import java.util.HashSet;

/**
 * The nested-table paths whose outer joins may be read as inner joins: each path is the names of
 * the enclosing nested tables and the joined table, dotted (see toPath).
 */
final class JoinPathConfig {
	private final HashSet<String> innerJoinPaths = new HashSet<String>();

	JoinPathConfig(String... paths) {
		for (String path : paths) {
			innerJoinPaths.add(path);
		}
	}

	HashSet<String> getInnerJoinPaths() {
		return innerJoinPaths;
	}

	static String toPath(String[] names) {
		return String.join(".", names);
	}
}
