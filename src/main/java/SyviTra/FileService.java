package SyviTra;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens files of the local file system for a request.
 */
public class FileService {
	/** The mode is "r"; the flag is unused for reading. */
	public InputStream openInput(String path, String mode, boolean create) throws IOException {
		return new FileInputStream(StringUtils.resolvePath(path));
	}

	/** A mode ending in "+" appends; otherwise the file is truncated. */
	public OutputStream openOutput(String path, String mode, boolean truncate) throws IOException {
		return new FileOutputStream(StringUtils.resolvePath(path), mode.endsWith("+") && !truncate);
	}

	public void delete(String path) throws IOException {
		java.nio.file.Files.delete(java.nio.file.Paths.get(StringUtils.resolvePath(path)));
	}
}
