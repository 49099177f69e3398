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

	@Test
	void importedNamespacesThenLibrariesThenParentResolveTypes() throws Exception {
		LibraryLoader lib = new LibraryLoader() {
			public LibraryLoader findLibrary(String name) { return "lib".equals(name) ? this : null; }
			public ClassRef findClass(String name, int options) {
				Class<?> c = "ns.Type".equals(name) ? String.class : "Full".equals(name) ? Integer.class : null;
				if (c == null) return null;
				ClassRef r = new ClassRef();
				r.loadedClass = c;
				return r;
			}
		};
		ClassResolver parent = new ClassResolver() {
			public void addImport(String l, String n, String a) { }
			public ClassRef findClass(String name, int options) {
				ClassRef r = new ClassRef();
				r.loadedClass = Object.class;
				return r;
			}
		};
		ImportingLibraryResolver res = new ImportingLibraryResolver(parent, lib);
		res.addImport("lib", "ns", "x");
		assertEquals(String.class, res.findClass("x.Type", 0).loadedClass);
		assertEquals(Integer.class, res.findClass("Full", 0).loadedClass);
		assertEquals(Object.class, res.findClass("y.Type", 0).loadedClass);
		assertThrows(ConfigException.class, () -> res.addImport("nolib", "ns", "z"));
	}
}
