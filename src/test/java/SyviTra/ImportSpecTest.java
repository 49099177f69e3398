package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImportSpecTest {
	@Test
	void dataLoadsFromFileOnlyWhenItExists(@TempDir Path dir) throws Exception {
		Path f = dir.resolve("lib.rsb");
		Files.writeString(f, "abc");
		ImportSpec spec = new ImportSpec();
		spec.setFilePath(f.toString());
		assertArrayEquals("abc".getBytes(), spec.getData());
		ImportSpec missing = new ImportSpec();
		missing.setFilePath(dir.resolve("none").toString());
		assertNull(missing.getData());
	}
}
