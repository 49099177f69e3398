package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The file manager over the SharePoint provider (service provider 5), against the stand-in. */
class SharePointPathResolverTest {
	@Test
	void aPathResolvesThroughSiteAndLibraryToUploadListAndDelete() throws Exception {
		try (CloudStandIn server = new CloudStandIn()) {
			server.sites.put("s1", new String[] { "team", "https://contoso.example/sites/team", "Team" });
			server.sites.put("s2", new String[] { "hr", "https://contoso.example/sites/hr", "HR" });
			server.drives.put("d1", new String[] { "s1", "Documents" });
			server.drives.put("d2", new String[] { "s2", "Documents" });
			server.folders.add("/d1");
			server.folders.add("/d1/Reports");
			server.folders.add("/d2");
			FileEventListenerTest.Client client = new FileEventListenerTest.Client();
			FileEventListener files = new FileEventListener(client, null);
			files.setPrimaryConnection(new ConnectionInfo("127.0.0.1", server.server.getAddress().getPort()));
			files.setServiceProvider(5);
			files.setRemoteDir("/team/Documents/Reports/r.txt");
			files.setInputStream(new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
			files.upload();
			assertArrayEquals(new byte[] { 1, 2, 3 }, server.files.get("/d1/Reports/r.txt"));

			files.setRemoteDir("");
			files.changeDirectory("/team/Documents/Reports");
			files.delete(); // lists; the lookups of the site and the library report nothing
			assertEquals(List.of("r.txt 3"), client.listed);

			files.changeRemoteDirectory("/team/Documents/Reports/r.txt"); // deletes the file
			assertFalse(server.files.containsKey("/d1/Reports/r.txt"));
			assertTrue(server.folders.contains("/d1/Reports"));
		}
	}

	@Test
	void anUnknownSiteOrLibraryIsNotFoundAndOnlyResourcesAreDeleted() throws Exception {
		try (CloudStandIn server = new CloudStandIn()) {
			server.sites.put("s1", new String[] { "team", "https://contoso.example/sites/team", "Team" });
			server.drives.put("d1", new String[] { "s1", "Documents" });
			server.folders.add("/d1");
			FileEventListener files = new FileEventListener(new FileEventListenerTest.Client(), null);
			files.setPrimaryConnection(new ConnectionInfo("127.0.0.1", server.server.getAddress().getPort()));
			files.setServiceProvider(5);
			assertEquals(604, ParseException.getErrorCodeOf(assertThrows(RuntimeException.class, () -> files.changeRemoteDirectory("/sales/Documents/x.txt"))));
			assertEquals(604, ParseException.getErrorCodeOf(assertThrows(RuntimeException.class, () -> files.changeRemoteDirectory("/team/Archive/x.txt"))));
			assertEquals(601, ParseException.getErrorCodeOf(assertThrows(RuntimeException.class, () -> files.changeRemoteDirectory("/team/Documents"))));
		}
	}
}
