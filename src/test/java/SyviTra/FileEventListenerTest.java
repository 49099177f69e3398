package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The file manager over the local file system provider (service provider 2), in a temp folder. */
class FileEventListenerTest {
	/** The client, which receives the listing. */
	static class Client implements StorageEventSink {
		final List<String> listed = new ArrayList<>();
		final List<String> modified = new ArrayList<>();
		int transfers;

		public void onDirList(String path, boolean isDir, long size, String modified) {
			listed.add(path + (isDir ? "/" : " " + size));
			this.modified.add(modified);
		}

		public void onEndTransfer(int direction) {
			transfers++;
		}

		public void onError(int pos, String path) {
		}

		public void onLog(int pos, String path, String modified) {
		}

		public void onProgress(int pos, long size, long modified, int isDir) {
		}

		public void onServerAuthentication(byte[] buffer, String path, String modified, String localFile, boolean[] cancel) {
		}

		public void onStatus(String description) {
		}

		public void onStartTransfer(int direction) {
		}

		public void onTransfer(int unit, long total, int percent, byte[] data) {
		}
	}

	@Test
	void createsListsReadsAndDeletesLocalFiles(@TempDir Path dir) throws Exception {
		Client client = new Client();
		FileEventListener files = new FileEventListener(client, null);
		files.setServiceProvider(2);
		files.changeDirectory(dir.toString());

		files.createDirectory("docs");
		assertTrue(Files.isDirectory(dir.resolve("docs")));

		files.setRemoteDir("docs/a.txt");
		files.setInputStream(new ByteArrayInputStream("hello".getBytes(StandardCharsets.UTF_8)));
		files.upload();
		assertEquals("hello", Files.readString(dir.resolve("docs/a.txt")));
		ArgumentException again = assertThrows(ArgumentException.class, files::upload);
		assertEquals(608, again.getCode());

		ByteArrayOutputStream read = new ByteArrayOutputStream();
		files.setOutputStream(read);
		files.download();
		assertEquals("hello", read.toString(StandardCharsets.UTF_8));

		files.setRemoteDir("");
		files.changeDirectory("docs");
		files.delete(); // action 7: lists the current folder
		assertEquals(List.of("a.txt 5"), client.listed);
		assertEquals(1, files.getFileEvents().size());

		files.changeRemoteDirectory("a.txt"); // action 6: deletes the file
		assertFalse(Files.exists(dir.resolve("docs/a.txt")));
		files.changeDirectory("..");
		files.list("docs"); // action 2: deletes the folder
		assertFalse(Files.exists(dir.resolve("docs")));
		assertEquals(2, client.transfers);
	}

	@Test
	void listingFiltersByTheRemoteDirMaskAndDatesFollowTheDateFormat(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("a.txt"), "1");
		Files.writeString(dir.resolve("b.csv"), "22");
		Client client = new Client();
		FileEventListener files = new FileEventListener(client, null);
		files.setServiceProvider(2);
		files.changeDirectory(dir.toString());
		files.setRemoteDir("*.CSV");
		files.config("DateFormat=yyyy");
		files.delete();
		assertEquals(List.of("b.csv 2"), client.listed);
		assertEquals(List.of(String.valueOf(java.time.Year.now().getValue())), client.modified);
	}

	@Test
	void remoteProvidersFollowTheirCallsToTheServer() throws Exception {
		try (CloudStandIn server = new CloudStandIn()) {
			Client client = new Client();
			FileEventListener files = new FileEventListener(client, null);
			files.setPrimaryConnection(new ConnectionInfo("127.0.0.1", server.server.getAddress().getPort()));
			files.setServiceProvider(4); // a file service: folders and files
			files.createDirectory("/docs");
			files.setRemoteDir("/docs/a b.txt");
			files.setInputStream(new ByteArrayInputStream(new byte[] { 1, (byte) 200, 3 }));
			files.upload();
			assertArrayEquals(new byte[] { 1, (byte) 200, 3 }, server.files.get("/docs/a b.txt"));
			ByteArrayOutputStream read = new ByteArrayOutputStream();
			files.setOutputStream(read);
			files.download();
			assertArrayEquals(new byte[] { 1, (byte) 200, 3 }, read.toByteArray());
			files.setRemoteDir("");
			files.changeDirectory("/docs");
			files.delete(); // lists
			assertEquals(List.of("a b.txt 3"), client.listed);

			files.setServiceProvider(0); // a bucket service: the first folder is the bucket
			files.createDirectory("/bkt");
			files.setRemoteDir("/bkt/k/x.txt");
			files.setInputStream(new ByteArrayInputStream("x".getBytes(StandardCharsets.UTF_8)));
			assertEquals(605, assertThrows(ArgumentException.class, files::upload).getCode()); // no folder k
			files.createDirectory("/bkt/k"); // a key ending in "/"; RemoteDir is now the new folder
			assertEquals(608, assertThrows(ArgumentException.class, files::upload).getCode());
			files.setRemoteDir("/bkt/k/x.txt");
			files.setInputStream(new ByteArrayInputStream("x".getBytes(StandardCharsets.UTF_8)));
			files.upload();
			assertArrayEquals("x".getBytes(StandardCharsets.UTF_8), server.files.get("/bkt/k/x.txt"));
			files.list("/bkt"); // deletes the bucket with its objects
			assertFalse(server.folders.contains("/bkt"));
			assertFalse(server.files.containsKey("/bkt/k/x.txt"));
		}
	}

	@Test
	void aMissingFileAndABusyOrUnknownProviderAreRefused(@TempDir Path dir) {
		FileEventListener files = new FileEventListener(null, null);
		files.setServiceProvider(2);
		files.changeDirectory(dir.toString());
		assertEquals(605, assertThrows(ArgumentException.class, () -> files.changeRemoteDirectory("none.txt")).getCode());
		assertEquals(202, assertThrows(ArgumentException.class, () -> files.setServiceProvider(15)).getCode());
		assertEquals(604, assertThrows(ArgumentException.class, () -> new FileEventListener(null, null).changeDirectory("..")).getCode());
	}
}
