package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PutCommandTest {
	@Test
	void readsLocalFileStageAndOverwriteAndChecksTheLocalPath(@TempDir Path dir) throws Exception {
		Path file = Files.writeString(dir.resolve("a.csv"), "x\n");
		String text = "PUT '" + file + "' INTO '/Volumes/main/default/v/a.csv' OVERWRITE;";
		PutCommand put = new PutCommand(new TokenReader(text), null);
		assertEquals(file.toString(), put.getLocalFile());
		assertEquals("/Volumes/main/default/v/a.csv", put.getStageLocation());
		assertTrue(put.isOverwrite());
		assertEquals(text, put.clone().toString());
		put.validateLocalPath(put.getLocalFile());
		Exception notFile = assertThrows(ConfigException.class, () -> put.validateLocalPath(dir.toString()));
		assertEquals("'" + dir + "' is not a file", notFile.getMessage());

		assertFalse(new PutCommand(new TokenReader("PUT 'a' INTO 'b'"), null).isOverwrite());
	}
}
