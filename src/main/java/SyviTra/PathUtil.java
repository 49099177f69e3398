package SyviTra;

/**
 * Splits a remote path of the file manager (FileEventListener) in two.
 */
final class PathUtil {
	private PathUtil() {
	}

	/**
	 * With atFirst the path splits at its first "/" after a leading one, into a bucket and an
	 * object key: "/bkt/dir/f.txt" gives "bkt" and "dir/f.txt", "/bkt" gives "bkt" and "".
	 * Otherwise it splits at its last "/", into a parent folder and a name: "/a/b/c" gives "/a/b"
	 * and "c", "/a" gives "" and "a".
	 */
	static void splitPath(String path, GrowableBuffer parent, GrowableBuffer child, boolean atFirst) {
		String p = path == null ? "" : path;
		if (atFirst && p.startsWith("/"))
			p = p.substring(1);
		int slash = atFirst ? p.indexOf('/') : p.lastIndexOf('/');
		if (slash < 0) {
			parent.set(atFirst ? p : "");
			child.set(atFirst ? "" : p);
		} else {
			parent.set(p.substring(0, slash));
			child.set(p.substring(slash + 1));
		}
	}
}
