package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class CsvWriterTest {
	@Test
	void writesQuotedRowsToStreamAndListener() {
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		CsvWriter w = new CsvWriter(new CsvWriterCallback() {
			public void onError(int c, String m) { }
			public void onData(byte[] b) { seen.writeBytes(b); }
			public void onErrorInfo(int c, String m, int t, String f, String n, String w, int l) { }
		});
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		w.writeTo(out);
		w.setLineEnding("lf");
		w.setOption("Header", "id,name");
		w.writeHeader();
		w.startRow();
		w.writeValue("1");
		w.writeValue("a, \"b\"");
		w.endRow();
		w.startRow();
		w.writeValue(null);
		w.writeQuoted("x");
		w.finish();
		String expected = "id,name\n1,\"a, \"\"b\"\"\"\n,\"x\"\n";
		assertEquals(expected, out.toString(StandardCharsets.UTF_8));
		assertEquals(expected, seen.toString(StandardCharsets.UTF_8));
	}

	@Test
	void enumNamesAndCodesAreChecked() {
		CsvWriter w = new CsvWriter();
		w.setMode("append");
		assertEquals("APPEND", w.getMode());
		assertEquals("CRLF", w.getLineEnding());
		assertThrows(DigestRuntimeException.class, () -> w.setMode("sideways"));
		assertThrows(DigestRuntimeException.class, () -> w.setModeCode(5));
		assertThrows(DigestRuntimeException.class, () -> w.setLineEnding((String) null));
		assertThrows(DigestRuntimeException.class, w::endRow);
	}

	@Test
	void wrapperWritesRecordsThroughTheCore() {
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		CsvWriterWrapper w = new CsvWriterWrapper(new WriterListener() {
			public void onError(int c, String d) { }
			public void onBytes(byte[] b) { seen.writeBytes(b); }
			public void onRecord(int c, String cn, int r, String rn, String o, String n, int st) { }
		});
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		w.setOutput(out);
		w.setLineEndingName("lf");
		w.setDelimiter(";");
		w.setEmptyValue("-");
		w.startRecord();
		w.setQuote("a;b");
		w.writeNullValue();
		w.setQuote("");
		w.writeRow();
		w.writeEmptyRow();
		w.endOutput();
		String expected = "\"a;b\";;-\n\n";
		assertEquals(expected, out.toString(StandardCharsets.UTF_8));
		assertEquals(expected, seen.toString(StandardCharsets.UTF_8));
		assertEquals(expected, w.getOutputString());
		w.setWriteModeName("append");
		assertEquals("APPEND", w.getWriteModeName());
		assertThrows(CsvRuntimeException.class, () -> w.setWriteMode(7));
	}

	@Test
	void csvOperationWritesReadsAndDeletesItsFile(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
		OAuthRequest r = new OAuthRequest();
		r.setAttribute("file.service", new FileService());
		String file = dir.resolve("t.csv").toString();
		r.setParameter(CsvOps.FILE, " " + file + " ");
		CsvOps.writeFile(r, "a,b\n1,2\n");
		assertEquals("a,b\n1,2\n", CsvOps.readData(r));
		CsvOps.deleteFile(r);
		assertFalse(java.nio.file.Files.exists(dir.resolve("t.csv")));
		assertThrows(ConfigException.class, () -> CsvOps.readData(r));
		r.setParameter(CsvOps.DATA, "x");
		assertEquals("x", CsvOps.readData(r));
	}

	@Test
	void csvOperationParametersAndFieldEscaping() throws Exception {
		OAuthRequest r = new OAuthRequest();
		r.setParameter("cols", " a,,b ");
		r.setParameter("rec:name", "n1");
		r.setParameter("separator", "tab");
		assertArrayEquals(new String[] {"a", "b"}, CsvOps.getListParam(r, "cols"));
		assertEquals("n1", CsvOps.getMapParam(r, CsvOps.REC_PREFIX).get("name"));
		assertEquals("\t", CsvOps.getSeparator(r));
		CsvOps.checkNoMappings(r);
		r.setParameter("map:x", "y");
		assertThrows(ConfigException.class, () -> CsvOps.checkNoMappings(r));
		r.setParameter("separator", "pipe");
		assertThrows(ConfigException.class, () -> CsvOps.getSeparator(r));
		assertThrows(ConfigException.class, () -> CsvOps.parseListParam(r, "cols", true, true, new java.util.Vector<>(java.util.List.of("a"))));
		assertEquals(3, CsvOps.columnIndex("C3"));
		assertEquals("\"a,\"\"b\"\"\"", CsvOps.escapeCsvField("a,\"b\""));
		assertEquals("\"\"", CsvOps.escapeCsvField(""));
	}
}
