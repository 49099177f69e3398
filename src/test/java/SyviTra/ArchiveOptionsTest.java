package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArchiveOptionsTest
{
	private static final byte[] TEXT = "to be or not to be, that is the question; ".repeat(50).getBytes();

	@TempDir
	Path dir;

	private static byte[] write(ArchiveOptions zip)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		zip.writeTo(out);
		return out.toByteArray();
	}

	private static ArchiveOptions read(byte[] archive, String password)
	{
		ArchiveOptions zip = new ArchiveOptions();
		zip.setPassword(password);
		zip.readFrom(new ByteArrayInputStream(archive));
		return zip;
	}

	private byte[] extract(ArchiveOptions zip, String entry) throws Exception
	{
		Path target = dir.resolve("out-" + System.nanoTime());
		zip.clearAttributes();
		zip.addAttribute(target.toString(), entry);
		zip.extractFiles();
		return Files.readAllBytes(target);
	}

	@Test
	void createdArchiveIsReadByTheJdkAndExtractedBack() throws Exception
	{
		Path file = Files.write(dir.resolve("a.txt"), TEXT);
		ArchiveOptions zip = new ArchiveOptions();
		zip.setCompressed(true);
		zip.setCompressionLevel(9);
		zip.setArchiveComment("made here");
		zip.addAttribute(file.toString(), "docs/a.txt");
		zip.addFiles();
		byte[] archive = write(zip);

		Path copy = Files.write(dir.resolve("a.zip"), archive);
		try (java.util.zip.ZipFile jdk = new java.util.zip.ZipFile(copy.toFile())) {
			assertEquals("made here", jdk.getComment());
			ZipEntry entry = jdk.getEntry("docs/a.txt");
			assertEquals(ZipEntry.DEFLATED, entry.getMethod());
			assertTrue(entry.getCompressedSize() < TEXT.length);
			assertArrayEquals(TEXT, jdk.getInputStream(entry).readAllBytes());
		}
		ArchiveOptions back = read(archive, "");
		assertEquals("made here", back.getArchiveComment());
		back.testArchive();
		assertArrayEquals(TEXT, extract(back, "docs/a.txt"));
	}

	@Test
	void zip64FolderArchiveRoundTrips() throws Exception
	{
		Files.createDirectories(dir.resolve("src/sub"));
		Files.write(dir.resolve("src/one.txt"), TEXT);
		Files.write(dir.resolve("src/sub/two.bin"), new byte[] { 1, 2, 3 });
		ArchiveOptions zip = new ArchiveOptions();
		zip.setUseZip64(true);
		zip.addAttribute(dir.resolve("src").toString(), "root");
		zip.addAll();
		byte[] archive = write(zip);

		try (ZipInputStream jdk = new ZipInputStream(new ByteArrayInputStream(archive))) {
			assertEquals("root/one.txt", jdk.getNextEntry().getName());
			assertArrayEquals(TEXT, jdk.readAllBytes());
			assertEquals("root/sub/two.bin", jdk.getNextEntry().getName());
			assertNull(jdk.getNextEntry());
		}
		ArchiveOptions back = read(archive, "");
		back.addAttribute(dir.resolve("dest").toString(), "root");
		back.extractAll();
		assertArrayEquals(TEXT, Files.readAllBytes(dir.resolve("dest/one.txt")));
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(dir.resolve("dest/sub/two.bin")));
	}

	@Test
	void aesArchiveNeedsItsPasswordAndDecryptsToAPlainArchive() throws Exception
	{
		Path file = Files.write(dir.resolve("secret.txt"), TEXT);
		ArchiveOptions zip = new ArchiveOptions();
		zip.setEncrypted(true);
		zip.setCompressed(true);
		zip.setCompressionLevel(6);
		zip.setPassword("s3cret");
		zip.addAttribute(file.toString(), "");
		zip.addFiles();
		byte[] archive = write(zip);
		assertEquals(-1, new String(archive, "ISO-8859-1").indexOf("to be or not"));

		assertThrows(DigestRuntimeException.class, () -> read(archive, "").testArchive());
		assertThrows(DigestRuntimeException.class, () -> read(archive, "wrong").testArchive());
		ArchiveOptions back = read(archive, "s3cret");
		back.testArchive();
		assertArrayEquals(TEXT, extract(back, "secret.txt"));

		back.decryptArchive();
		try (ZipInputStream jdk = new ZipInputStream(new ByteArrayInputStream(write(back)))) {
			assertEquals(ZipEntry.DEFLATED, jdk.getNextEntry().getMethod());
			assertArrayEquals(TEXT, jdk.readAllBytes());
		}
	}

	@Test
	void readsAnAesArchiveMadeBy7Zip() throws Exception
	{
		// 7z a -tzip -mem=AES128 -ppw h.zip hello.txt
		byte[] archive = java.util.Base64.getDecoder().decode("UEsDBDMAAQBjADu0kl0AAAAAJQAAABEAAAAJAAsAaGVsbG8udHh0AZkHAAIAQUUBAAASwdZjQg8jX8KU"
			+ "Pjl5jpB2wv9us9A5ti6utzEJw7mw6dRLhflxUEsBAj8DMwABAGMAO7SSXQAAAAAlAAAAEQAAAAkALwAAAAAAAAAggKSBAAAAAGhlbGxvLnR4dAoAIAAAAAAA"
			+ "AQAYAH4qN9w/j90BAAAAAAAAAAAAAAAAAAAAAAGZBwACAEFFAQAAUEsFBgAAAAABAAEAZgAAAFcAAAAAAA==");
		assertEquals("hello from 7-Zip\n", new String(extract(read(archive, "pw"), "hello.txt")));
	}

	@Test
	void encryptedArchiveDetectsTampering()
	{
		ArchiveOptions zip = new ArchiveOptions();
		zip.setPassword("pw");
		zip.setEncryptionMethod("AES256");
		zip.readFrom(new ByteArrayInputStream(plainArchive()));
		zip.encryptArchive();
		byte[] archive = write(zip);
		read(archive, "pw").testArchive();

		int at = new String(archive, java.nio.charset.StandardCharsets.ISO_8859_1).indexOf("AE") + 30;
		archive[at] ^= 1;
		DigestRuntimeException e = assertThrows(DigestRuntimeException.class, () -> read(archive, "pw").testArchive());
		assertTrue(e.getMessage().contains("Authentication"), e.getMessage());
	}

	private static byte[] plainArchive()
	{
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (java.util.zip.ZipOutputStream jdk = new java.util.zip.ZipOutputStream(out)) {
				jdk.putNextEntry(new ZipEntry("x.txt"));
				jdk.write(TEXT);
			}
			return out.toByteArray();
		}
		catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}
}
