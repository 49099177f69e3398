package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProtectedFileTest {
	@TempDir
	Path dir;

	@Test
	void writeThenReadBackThroughRequest() throws Exception {
		String path = dir.resolve("a.dat").toString();
		OAuthRequest req = new OAuthRequest();
		ProtectedFile.writeUtf8Text(req, "secret text", path, ProtectedFile.LEVEL_HIGH, false);
		assertTrue(ProtectedFile.isProtectedFile(path));
		assertFalse(new String(Files.readAllBytes(Path.of(path)), "UTF-8").contains("secret"));
		assertEquals("secret text", ProtectedFile.readUtf8Text(req, path, ProtectedFile.LEVEL_HIGH));
	}

	@Test
	void levelsAndPublicMode() throws Exception {
		ProtectionSettings on = new ProtectionSettings(true, "low", "high");
		byte[] data = "abc".getBytes();
		byte[] low = ProtectedFile.protectBytes(on, data, ProtectedFile.LEVEL_LOW);
		assertArrayEquals(data, ProtectedFile.unprotectBytes(on, low, ProtectedFile.LEVEL_LOW));
		assertThrows(ConfigException.class, () -> ProtectedFile.unprotectBytes(on, low, ProtectedFile.LEVEL_HIGH));
		assertThrows(ConfigException.class, () -> ProtectedFile.unprotectBytes(on, low, ProtectedFile.LEVEL_PUBLIC));
		ProtectionSettings off = new ProtectionSettings(false, "low", "high");
		assertArrayEquals(data, ProtectedFile.protectBytes(off, data, ProtectedFile.LEVEL_HIGH));
		String path = dir.resolve("b.dat").toString();
		assertThrows(ConfigException.class, () -> ProtectedFile.writeText(on, "x", path, ProtectedFile.LEVEL_LOW, true));
	}
}
