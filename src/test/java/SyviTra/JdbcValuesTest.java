package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JdbcValuesTest {
	@Test
	void delegatingResultReadsItsCountFromTheFirstColumnOnce() throws Exception {
		Vector<Vector> rows = new Vector<Vector>();
		rows.add(new Vector<Object>(Arrays.asList(7L, "default", "orders")));
		DelegatingResult result = new DelegatingResult(new MetadataQuery(null).execute(MetadataQuery.tableColumns, rows).getResults());
		assertTrue(result.next());
		assertEquals(7, result.getCount());
		assertFalse(result.next());
		assertEquals(7, result.getCount());
		assertEquals(-1, new DelegatingResult(new MetadataQuery(null).execute(MetadataQuery.tableColumns, rows).getResults()).getCount());
	}

	@Test
	void jarLoaderFindsTheJarsClassesAndReadsItsManifest(@TempDir Path dir) throws Exception {
		Path jar = dir.resolve("module.jar");
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().putValue("Product", "Sample");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar.toFile()), manifest);
				InputStream in = ModuleInfo.class.getResourceAsStream("ModuleInfo.class")) {
			out.putNextEntry(new JarEntry("SyviTra/ModuleInfo.class"));
			in.transferTo(out);
		}
		JarModuleLoader loader = new JarModuleLoader(jar.toString(), null);
		Class<?> loaded = loader.findClass("SyviTra.ModuleInfo", 0).loadedClass;
		assertInstanceOf(JarClassLoader.class, loaded.getClassLoader());
		assertNull(loader.findClass("SyviTra.NoSuchClass", 0));
		assertEquals("Sample", loader.readManifestInfo(jar.toString()).product);
		assertThrows(java.io.IOException.class, () -> new JarModuleLoader(dir.resolve("none.jar").toString(), null));
		assertThrows(ConfigException.class, () -> loader.readManifestInfo(Files.createFile(dir.resolve("bad.jar")).toString()));
	}

	@Test
	void affectedRowsAreTakenFromEachStatementsSettingInTurn() throws Exception {
		ConnectionConfig first = new ConnectionConfig();
		first.setProperty("@affectedrows", "5");
		ConnectionConfig second = new ConnectionConfig();
		second.setProperty("@affectedrows", "many");
		java.util.List<ConnectionConfig> configs = new java.util.ArrayList<>(Arrays.asList(first, second, new ConnectionConfig()));
		AffectedRowsReader reader = new AffectedRowsReader();
		assertEquals(5, reader.readAffectedRows(null, null, configs));
		assertEquals(-1, reader.readAffectedRows(null, null, configs));
		assertEquals(-1, reader.readAffectedRows(null, null, configs));
		assertEquals(1, configs.size());
	}

	@Test
	void intervalsFormatAddAndCompare() {
		FormatOptions days = new FormatOptions();
		days.flags = 1;
		TimeInterval interval = new TimeInterval(false, 1, 2, 3, 4, 0);
		assertEquals("1 02:03:04", interval.format(days));
		assertEquals("26:03:04", interval.format(new FormatOptions()));
		TimeInterval negative = new TimeInterval(true, 0, 0, 0, 1, 500000000);
		assertEquals("-00:00:01.5", negative.format(new FormatOptions()));
		negative.addSeconds(2);
		assertEquals("0 00:00:00.5", negative.format(days));
		assertEquals(1, new TimeInterval(false, 0, 1, 0, 0, 0).compare(new TimeInterval(false, 0, 0, 59, 0, 0)));
	}

	@Test
	void zonedTimesFormatCarryAndCompareInUtc() {
		FormatOptions utcZ = new FormatOptions();
		utcZ.flags = 2;
		assertEquals("10:15:00+01:30", new OffsetTimeValue(10, 15, 0, 0, (short) 130).format(utcZ));
		OffsetTimeValue time = new OffsetTimeValue(0, 0, 59, 999999999, (short) 0);
		time.addNanos(1);
		assertEquals("00:01:00Z", time.format(utcZ));
		CalendarDate date = new CalendarDate((10 * 60 + 15) * 60 * 1000L, 0, TimeZone.getTimeZone("UTC"));
		assertEquals(0, new OffsetTimeValue(11, 45, 0, 0, (short) 130).compareToDate(date));
		assertEquals(1, new OffsetTimeValue(10, 16, 0, 0, (short) 0).compareToDate(date));
	}
}
