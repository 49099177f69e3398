package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The local file system provider's adapter, as the file manager creates it (service provider 2). */
class FileSystemAdapterTest {
	@Test
	void theFileManagerRenamesThroughTheAdapterWithinTheFolder(@TempDir Path dir) throws Exception {
		Files.createDirectories(dir.resolve("docs"));
		Files.writeString(dir.resolve("docs/a.txt"), "hello");
		FileEventListener files = new FileEventListener(new FileEventListenerTest.Client(), null);
		files.setServiceProvider(2);
		files.changeDirectory(dir.toString());
		files.setRemoteDir("docs/a.txt");
		files.rename("b.txt");
		assertEquals("hello", Files.readString(dir.resolve("docs/b.txt")));
		assertFalse(Files.exists(dir.resolve("docs/a.txt")));
	}

	@Test
	void uploadsTheSourceThroughTheBufferOpensItAndRemovesAll(@TempDir Path dir) throws Exception {
		Path local = Files.writeString(dir.resolve("local.txt"), "data");
		Path root = Files.createDirectories(dir.resolve("root/sub/deeper"));
		Path buffer = Files.createDirectories(dir.resolve("buffer"));
		FileEventListener files = new FileEventListener(null, null);
		FileSystemAdapter adapter = new FileSystemAdapter(new FileSystemCallback(files), null, files);
		adapter.configureBuffer(buffer.toString());
		adapter.navigateTo(dir.resolve("root").toString());
		assertFalse(adapter.isValid(dir.resolve("none.txt").toString()));
		adapter.setSource(local.toString());
		adapter.uploadFile("sub/copy.txt");
		assertEquals("data", Files.readString(dir.resolve("root/sub/copy.txt")));
		try (var left = Files.list(buffer)) {
			assertEquals(0, left.count());
		}

		FileEvent target = new FileEvent();
		target.setPath(dir.resolve("opened.txt").toString());
		adapter.setFileEvent(target);
		adapter.open("sub/copy.txt");
		assertEquals("data", Files.readString(dir.resolve("opened.txt")));
		assertEquals(target.getPath(), files.getFileEventPath());

		adapter.removeAll("sub");
		try (var left = Files.list(dir.resolve("root/sub"))) {
			assertEquals(0, left.count());
		}
		assertEquals(605, assertThrows(ArgumentException.class, () -> adapter.setDirectory("none")).getCode());
	}
}
