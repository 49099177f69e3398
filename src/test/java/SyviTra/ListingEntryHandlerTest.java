package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The Backblaze B2 provider's folder listing, reported through its ListingEntryHandler. */
class ListingEntryHandlerTest {
	@Test
	void aB2ListingReportsNamesAfterThePrefixWithFoldersAndTimes() throws Exception {
		try (CloudStandIn server = new CloudStandIn()) {
			FileEventListenerTest.Client client = new FileEventListenerTest.Client();
			FileEventListener files = new FileEventListener(client, null);
			files.setPrimaryConnection(new ConnectionInfo("127.0.0.1", server.server.getAddress().getPort()));
			files.setServiceProvider(12);
			files.createDirectory("/bkt");
			files.createDirectory("/bkt/sub");
			files.setRemoteDir("/bkt/sub/b.txt");
			files.setInputStream(new ByteArrayInputStream(new byte[] { 7, 8 }));
			files.upload();
			files.setRemoteDir("");
			files.changeDirectory("/bkt");
			files.delete(); // lists one level
			assertEquals(List.of("sub/"), client.listed);
			client.listed.clear();
			files.recursiveDirList = true;
			files.delete();
			assertEquals(List.of("sub/", "sub/b.txt 2"), client.listed.stream().sorted().toList());
			assertTrue(client.modified.contains("2024-01-02T03:04:05")); // the file's upload time

		}
	}

	@Test
	void anInterruptedOrMissingSourceStopsTheEvents() {
		FileEventListenerTest.Client client = new FileEventListenerTest.Client();
		ListingEntryHandler handler = new ListingEntryHandler(new FileEventListener(client, null));
		assertFalse(handler.isActive());
		RemoteFileProvider source = new RemoteFileProvider(null, null);
		handler.setSource(source);
		assertTrue(handler.isActive());
		source.interrupt();
		assertFalse(handler.isActive());
	}
}
