package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The sites listing of the file manager's SharePoint side, against the loopback stand-in. */
class SitesTableTest {
	/** The parent that receives the listing's events. */
	static class Parent implements ClientEventListener {
		final List<String> entries = new ArrayList<>();

		public void onResourceEvent(String key, String value, String location, String item, String data) {
		}

		public void onEntry(String url, String file, String entity) {
			entries.add(url + " " + file + " " + entity);
		}

		public void onProgress(int i, int i2, boolean[] cancel) {
		}

		public void onItemDetails(String content, String error, String subject, String bcc, int size, String link, String data, long uid, String attachment, boolean flag) {
		}

		public void onItem(String method, String item, String key, int selectionLen, String delete, String attachment, long flag, String datapos, boolean value) {
		}
	}

	@Test
	void listsSitesAndSearchesThroughTheListParameters() throws Exception {
		try (CloudStandIn cloud = new CloudStandIn()) {
			cloud.sites.put("s1", new String[] { "finance", "http://x/finance", "Finance" });
			cloud.sites.put("s2", new String[] { "sales", "http://x/sales", "Sales Team" });
			ConnectionConfig config = new ConnectionConfig();
			config.setProperty("url", "http://" + cloud.proxy() + "/");
			Parent parent = new Parent();
			SitesTable table = new SitesTable(parent, config);

			table.loadSites();
			assertEquals(List.of("s1 finance http://x/finance", "s2 sales http://x/sales"), parent.entries);
			assertEquals("Sales Team", table.handleProperty(new PropertyAccessor("SitesDisplayName[1]", null)));
			ParseException e = assertThrows(ParseException.class, () -> table.handleProperty(new PropertyAccessor("SitesDisplayName[2]", null)));
			assertEquals(605, e.getErrorCode());

			table.handleProperty(new PropertyAccessor("ListSitesParams", "?search=sal"));
			table.loadSites();
			assertEquals(1, table.getSites().size());
			assertEquals("s2", ((SiteInfo) table.getSites().get(0)).getId());
		}
	}

	@Test
	void aFailedRequestIsReported() {
		ConnectionConfig config = new ConnectionConfig();
		config.setProperty("url", "http://127.0.0.1:1");
		SitesTable table = new SitesTable(null, config);
		assertEquals(600, assertThrows(ParseException.class, table::loadSites).getErrorCode());
	}
}
