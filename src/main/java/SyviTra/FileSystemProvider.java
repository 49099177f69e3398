package SyviTra;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Stream;

/**
 * The file manager's local file system provider: the remote paths are paths on this machine,
 * under the container folder when one is set (the file manager's TransferPath option). Listing reports each entry of a folder (name, is a
 * folder, size, modification time) and keeps it in the item cache, which exists reads first.
 * Failures are ArgumentException: 605 not found, 608 already there, 610 the local file system
 * refused. Its adapter (FileSystemAdapter) receives the local file each download was written to.
 * Buffered uploads go to a temporary file in the buffer folder (the target's folder when none is
 * set) and are moved into place once complete; those of a known size above the buffer limit are
 * written in place.
 */
abstract class FileSystemProvider extends CloudProvider {
	private final ProviderCallback callback;
	/** Full remote path of each listed entry, and whether it is a folder. */
	private final Map<String, Boolean> itemCache = new HashMap<>();
	/** The local files parsed as sources. */
	private final Vector<FileEvent> metadata = new Vector<>();
	/** The paths the latest deleteEntries deleted. */
	private final Vector<String> deleted = new Vector<>();
	private boolean buffered;
	private long bufferLimit;
	private String bufferPath = "";

	FileSystemProvider(Object callback, Object context) {
		super(context);
		this.callback = (ProviderCallback) callback;
	}

	/** Receives the local file a download was written to. */
	protected abstract void notifyListener(FileEvent event);

	public Vector<FileEvent> getMetadata() {
		return metadata;
	}

	public Vector<String> lastResult() {
		return deleted;
	}

	protected static int countOf(Vector<String> list) {
		return list.size();
	}

	public void setBuffered(boolean buffered) {
		this.buffered = buffered;
	}

	public void setBufferLimit(long limit) {
		this.bufferLimit = limit;
	}

	public void setBufferPath(String path) {
		this.bufferPath = path;
	}

	/** Makes the folder, taken under the current one, the folder remote paths are under. */
	public void changeRemotePath(String dir) {
		Path p = local(dir);
		if (!Files.isDirectory(p))
			throw new ArgumentException(605, "Folder not found: " + dir);
		container = p.toString();
	}

	/** Sets the event to the local file the source names; 605 when it is not a file there. */
	public void parseSource(String source, FileEvent event) throws ArgumentException {
		Path p;
		try {
			p = Paths.get(source).toAbsolutePath().normalize();
		} catch (java.nio.file.InvalidPathException e) {
			throw new ArgumentException(e, 605, "Invalid local file: " + source);
		}
		if (!Files.isRegularFile(p))
			throw new ArgumentException(605, "Local file not found: " + source);
		event.setPath(p.toString());
	}

	/** Deletes every file and empty folder under the folder, deepest first; lastResult lists them. */
	public void deleteEntries(String remotePath) {
		Path root = existing(remotePath);
		deleted.clear();
		try (Stream<Path> all = Files.walk(root)) {
			for (Path q : (Iterable<Path>) all.sorted(Comparator.reverseOrder())::iterator) {
				if (q.equals(root))
					continue;
				Files.delete(q);
				deleted.add(q.toString());
			}
			itemCache.clear();
		} catch (IOException e) {
			throw failed("delete", remotePath, e);
		}
	}

	public Map<String, Boolean> getItemCache() {
		return itemCache;
	}

	private Path local(String remotePath) {
		return container.length() == 0 ? Paths.get(remotePath) : Paths.get(container, remotePath);
	}

	private static ArgumentException failed(String what, String path, IOException e) {
		return new ArgumentException(e, 610, "Cannot " + what + " " + path + ": " + e.getMessage());
	}

	private Path existing(String remotePath) {
		Path p = local(remotePath);
		if (!Files.exists(p))
			throw new ArgumentException(605, "Item not found: " + remotePath);
		return p;
	}

	public boolean exists(String remotePath) {
		Boolean cached = itemCache.get(remotePath);
		return cached != null || Files.exists(local(remotePath));
	}

	public void listDirectory(String remotePath) {
		String dir = remotePath.length() == 0 ? "/" : remotePath;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try (DirectoryStream<Path> entries = Files.newDirectoryStream(existing(dir))) {
			for (Path entry : entries) {
				boolean folder = Files.isDirectory(entry);
				String name = entry.getFileName().toString();
				itemCache.put(dir.endsWith("/") ? dir + name : dir + "/" + name, folder);
				callback.dirList(name, folder, folder ? 0 : Files.size(entry), format.format(new Date(Files.getLastModifiedTime(entry).toMillis())));
			}
		} catch (IOException e) {
			throw failed("list", dir, e);
		}
	}

	public void createDirectory(String remotePath) {
		Path p = local(remotePath);
		if (Files.exists(p))
			throw new ArgumentException(608, "Item with the same name already exists.");
		try {
			Files.createDirectories(p);
		} catch (IOException e) {
			throw failed("create", remotePath, e);
		}
	}

	public void deleteFile(String remotePath) {
		Path p = existing(remotePath);
		try {
			Files.delete(p);
			itemCache.remove(remotePath);
		} catch (IOException e) {
			throw failed("delete", remotePath, e);
		}
	}

	/** Deletes the folder with everything in it. */
	public void deleteDirectory(String remotePath) {
		Path p = existing(remotePath);
		try (Stream<Path> all = Files.walk(p)) {
			for (Path q : (Iterable<Path>) all.sorted(Comparator.reverseOrder())::iterator)
				Files.delete(q);
			itemCache.clear();
		} catch (IOException e) {
			throw failed("delete", remotePath, e);
		}
	}

	public void moveFile(String remotePath, String destPath) {
		move(existing(remotePath), local(destPath), remotePath);
	}

	private void move(Path from, Path to, String remotePath) {
		try {
			if (overwrite)
				Files.move(from, to, StandardCopyOption.REPLACE_EXISTING);
			else
				Files.move(from, to);
		} catch (java.nio.file.FileAlreadyExistsException e) {
			throw new ArgumentException(608, "Item with the same name already exists.");
		} catch (IOException e) {
			throw failed("move", remotePath, e);
		}
	}

	/** Copies the remote file, from the start byte on, to the output stream or the local file. */
	public void downloadFile(String remotePath) {
		Path p = existing(remotePath);
		try (InputStream in = Files.newInputStream(p)) {
			in.skipNBytes(Math.min(startByte, Files.size(p)));
			OutputStream out = outputStream != null ? outputStream
					: Files.newOutputStream(Paths.get(fileEvent.getPath()), startByte > 0 ? new StandardOpenOption[] { StandardOpenOption.CREATE, StandardOpenOption.APPEND }
							: new StandardOpenOption[] { StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE });
			try {
				copy(callback, in, out, 1, Files.size(p) - startByte);
			} finally {
				if (out != outputStream) {
					out.close();
					notifyListener(fileEvent);
				}
			}
		} catch (IOException e) {
			throw failed("download", remotePath, e);
		}
	}

	/** Copies the input stream or the local file to the remote file. */
	public void uploadFile(String remotePath) {
		Path p = local(remotePath);
		try (InputStream in = inputStream != null ? inputStream : Files.newInputStream(Paths.get(fileEvent.getPath()))) {
			long total = inputStream != null ? -1 : Files.size(Paths.get(fileEvent.getPath()));
			Path target = buffered && total <= bufferLimit
					? Files.createTempFile(bufferPath.length() == 0 ? p.toAbsolutePath().getParent() : Paths.get(bufferPath), "upload", ".tmp")
					: p;
			try (OutputStream out = Files.newOutputStream(target)) {
				copy(callback, in, out, 0, total);
			} catch (IOException | RuntimeException e) {
				if (target != p)
					Files.deleteIfExists(target);
				throw e;
			}
			if (target != p)
				Files.move(target, p, StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw failed("upload", remotePath, e);
		}
	}
}
