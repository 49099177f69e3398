package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class DatabricksConnection2Test {

	@Test
	void theRecordReadsBackThePartItsSourceKindSelects() throws Exception {
		DatabricksConnection2 record = new DatabricksConnection2();
		record.fileSystemSource.value = 2;
		record.reader.value = new byte[] { 5, 6 };
		record.cache.value = new byte[] { 9 };
		record.indexer.value = new byte[] { 7 };
		byte[] bytes = record.getBytes();

		DatabricksConnection2 back = new DatabricksConnection2();
		assertEquals(bytes.length, back.decode(bytes, 0));
		assertTrue(back.complete);
		assertEquals(2, back.fileSystemSource.value);
		assertArrayEquals(new byte[] { 5, 6 }, back.reader.value);
		// kind 2 leaves the cache part out
		assertEquals(0, back.cache.value.length);
		assertArrayEquals(new byte[] { 7 }, back.indexer.value);

		// a record whose last part is missing is not complete and consumes nothing
		DatabricksConnection2 shortOne = new DatabricksConnection2();
		record.fileSystemSource.value = 0;
		BinaryWriter w = new BinaryWriter();
		record.fileSystemSource.encode(w);
		record.cache.encode(w);
		w.wrapWithTag(48);
		assertEquals(0, shortOne.decode(w.toByteArray(), 0));
		assertFalse(shortOne.complete);
		assertArrayEquals(new byte[] { 9 }, shortOne.cache.value);
	}
}
