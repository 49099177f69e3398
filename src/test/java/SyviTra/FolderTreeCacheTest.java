package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The file manager's Google Drive provider (service provider 3) against the stand-in, reached as the proxy. */
class FolderTreeCacheTest {
	private static FileEventListener drive(CloudStandIn server, FileEventListenerTest.Client client) {
		FileEventListener files = new FileEventListener(client, null);
		files.setPrimaryConnection(new ConnectionInfo("127.0.0.1", server.server.getAddress().getPort()));
		ConnectionSettings settings = new ConnectionSettings();
		settings.sessionToken = server.token;
		files.setConnectionSettings(settings);
		files.setServiceProvider(3);
		return files;
	}

	@Test
	void makesAFolderUploadsListsByPathAndDeletes() throws Exception {
		try (CloudStandIn server = new CloudStandIn()) {
			server.token = "drive-token";
			server.pageSize = 1; // the walk from the root goes over several pages
			server.drive.put("z", new String[] { "other", CloudStandIn.FOLDER, "root" });
			FileEventListener files = drive(server, new FileEventListenerTest.Client());
			files.createDirectory("/docs");
			files.setRemoteDir("/docs/a.txt");
			files.setInputStream(new ByteArrayInputStream("hello".getBytes(StandardCharsets.UTF_8)));
			files.upload();
			assertEquals(608, assertThrows(ArgumentException.class, files::upload).getCode());
			java.io.ByteArrayOutputStream read = new java.io.ByteArrayOutputStream();
			files.setOutputStream(read);
			files.download();
			assertEquals("hello", read.toString(StandardCharsets.UTF_8));

			// A new file manager knows no ids: "/docs" is found by listing the root, whose entries are not reported.
			FileEventListenerTest.Client client = new FileEventListenerTest.Client();
			FileEventListener other = drive(server, client);
			other.changeDirectory("/docs");
			other.delete(); // action 7: lists the current folder
			assertEquals(List.of("a.txt 5"), client.listed);

			other.changeRemoteDirectory("a.txt"); // action 6: deletes the file
			assertEquals(List.of("docs", "other"), server.drive.values().stream().map(f -> f[0]).filter(n -> !n.equals("My Drive")).sorted().toList());
			other.changeDirectory("/");
			other.list("/docs"); // action 2: deletes the folder
			assertEquals(List.of("My Drive", "other"), server.drive.values().stream().map(f -> f[0]).sorted().toList());
			assertThrows(ParseException.class, () -> other.changeRemoteDirectory("/docs/a.txt")); // the folder is gone too
		}
	}
}
