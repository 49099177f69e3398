package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class FilterAndLogHandlerTest {
	@Test
	void metadataPatternsMatchWithWildcardsAndEscapes() throws Exception {
		MetadataFilter filter = new MetadataFilter();
		assertTrue(filter.matches(null, "any", "thing"));
		filter.setTableNamePattern("ord%_id");
		filter.setCatalogPattern("main");
		assertTrue(filter.matches("Main", null, "ORDERS_ID"));
		assertFalse(filter.matches("main", null, "ordid"));
		assertFalse(filter.matches("main", null, null));
		filter.setSchemaPattern("default");
		assertFalse(filter.matches("main", "other", "orders_id"));
		MetadataFilter copy = (MetadataFilter) filter.clone();
		copy.setTableNamePattern("a\\_b");
		assertTrue(copy.matches("main", "default", "a_b"));
		assertFalse(copy.matches("main", "default", "axb"));
		copy.reset();
		assertTrue(filter.matches("main", "default", "orders_id"));
	}

	@Test
	void javaLogSinkMapsLevelsAndNamesTheStatement() throws Exception {
		List<LogRecord> records = new ArrayList<LogRecord>();
		Logger logger = Logger.getLogger("a08-test");
		logger.setLevel(Level.ALL);
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord r) {
				records.add(r);
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		JavaLogHandler handler = new JavaLogHandler("stmt7", "JAVALOG://a08-test", null);
		handler.log(0, "warn", false);
		handler.log(5, "finest", false);
		handler.log(9, "dropped", false);
		handler.close();
		assertEquals(2, records.size());
		assertEquals(Level.WARNING, records.get(0).getLevel());
		assertEquals("stmt7", records.get(0).getSourceMethodName());
		assertEquals(Level.FINEST, records.get(1).getLevel());
	}
}
