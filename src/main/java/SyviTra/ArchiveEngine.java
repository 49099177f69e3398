package SyviTra;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipExtraField;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.compress.archivers.zip.ZipUtil;
import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;

/**
 * The ZIP engine behind ArchiveOptions. The archive is held in memory: readFrom loads it, writeTo
 * writes it. Each attribute names a job's file: its name is the entry's name in the archive and
 * its value the local path (a file for addFiles/extractFiles, a folder for addAll/extractAll).
 * Entries are stored or deflated and, when encrypted, use WinZip AES (AE-2); reading hands the
 * central directory to commons-compress.
 */
class ArchiveEngine {
	static final int FILE_ADDED = 0, FILE_EXTRACTED = 1, FILE_REMOVED = 2;
	private static final int AES_METHOD = 99, AES_EXTRA = 0x9901, ZIP64_EXTRA = 0x0001;

	/** True while ArchiveOptions applies its defaults. */
	boolean initializing;
	private String passwordDigest = "SHA256";
	private final ArchiveEventHandler handler;
	private boolean strictMode, compressed, encrypted, useZip64, flagged;
	private int compressionLevel;
	private String compressionMethod = "zip", encryptionMethod = "AES128", encryptionAlgorithm = "";
	private String charset = "", encryptedPassword;
	private byte[] passwordBytes = new byte[0], commentBytes = new byte[0];
	private final List<KeyEntry> keys = new ArrayList<>(), signers = new ArrayList<>(), recipients = new ArrayList<>();
	private final List<CustomAttribute> attributes = new ArrayList<>();
	private final Map<String, Entry> entries = new LinkedHashMap<>();

	/** One archive entry as stored: its method, CRC, sizes and the stored (compressed, encrypted) bytes. */
	private static final class Entry {
		String name;
		int method, actualMethod, strength;
		boolean encrypted;
		long crc, size, dosTime;
		byte[] data;
	}

	ArchiveEngine(ArchiveEventHandler handler, Object owner) {
		this.handler = handler;
	}

	void setStrictMode(boolean value) { strictMode = value; }
	boolean isCompressed() { return compressed; }
	void setCompressed(boolean value) { compressed = value; }
	int getCompressionLevel() { return compressionLevel; }
	void setCompressionLevel(int value) { compressionLevel = value; }
	boolean isEncrypted() { return encrypted; }
	void setEncrypted(boolean value) { encrypted = value; }
	String getCompressionMethod() { return compressionMethod; }
	void setCompressionMethod(String value) { compressionMethod = value; }
	boolean isUseZip64() { return useZip64; }
	void setUseZip64(boolean value) { useZip64 = value; }
	String getEncryptionMethod() { return encryptionMethod; }
	void setEncryptionMethod(String value) { encryptionMethod = value; }
	String getEncryptionAlgorithm() { return encryptionAlgorithm; }
	void setEncryptionAlgorithm(String value) { encryptionAlgorithm = value; }
	byte[] getPasswordBytes() { return passwordBytes; }
	void setPasswordBytes(byte[] value) { passwordBytes = value; }
	/** While the defaults are set (initializing), the value names the digest of encryptPassword; later it is the password. */
	void setPasswordFromString(String value) {
		if (initializing)
			passwordDigest = value;
		else
			passwordBytes = ByteUtils.toBytes(value, charset);
	}
	String getCharset() { return charset; }
	boolean isFlagged() { return flagged; }
	void setFlagged(boolean value) { flagged = value; }
	byte[] getCommentBytes() { return commentBytes; }
	void setCommentBytes(byte[] value) { commentBytes = value; }
	void setArchiveComment(String value) { commentBytes = ByteUtils.toBytes(value, charset); }
	List<KeyEntry> getKeys() { return keys; }
	List<KeyEntry> getSigners() { return signers; }
	List<KeyEntry> getRecipients() { return recipients; }
	List<CustomAttribute> getAttributes() { return attributes; }
	String getEncryptedPassword() { return encryptedPassword; }

	String getArchiveComment() {
		return new String(commentBytes, charset.isEmpty() ? java.nio.charset.StandardCharsets.UTF_8 : java.nio.charset.Charset.forName(charset));
	}

	/** The digest of the password (SHA-256 by default), in hex; kept as the encrypted password. */
	String encryptPassword(String password) {
		try {
			return encryptedPassword = ByteUtils.toHexString(MessageDigest.getInstance(passwordDigest.replaceFirst("^SHA(\\d)", "SHA-$1")).digest(ByteUtils.toBytes(password, charset)));
		}
		catch (GeneralSecurityException e) {
			throw new ParseException(e);
		}
	}

	/** Adds each attribute's file (value) under its entry name (name, or the file's own name when empty). */
	void addFiles() {
		for (CustomAttribute a : attributes) {
			File file = new File(a.getValue());
			addFile(a.getName().isEmpty() ? file.getName() : a.getName(), file);
		}
	}

	/** Adds each attribute's folder (value) with all its subfolders, under the entry prefix name. */
	void addAll() {
		for (CustomAttribute a : attributes) {
			addFolder(a.getName(), new File(a.getValue()));
		}
	}

	private void addFolder(String prefix, File folder) {
		File[] files = folder.listFiles();
		if (files == null) {
			throw new ParseException("Cannot enumerate directory '" + folder + "'.");
		}
		handler.onEnumerateDirectory(folder.getPath(), "*", prefix, null);
		Arrays.sort(files);
		for (File f : files) {
			String name = prefix.isEmpty() ? f.getName() : prefix + "/" + f.getName();
			if (f.isDirectory()) {
				addFolder(name, f);
			}
			else {
				addFile(name, f);
			}
		}
	}

	private void addFile(String name, File file) {
		try {
			Entry e = encode(name, Files.readAllBytes(file.toPath()), compressed, encrypted);
			e.dosTime = toDosTime(file.lastModified());
			entries.put(name, e);
			handler.onFileEvent(FILE_ADDED, name);
		}
		catch (IOException e) {
			throw new ParseException(e);
		}
	}

	/** Writes each attribute's entry (name) to its local file (value). */
	void extractFiles() {
		for (CustomAttribute a : attributes) {
			Entry e = entries.get(a.getName());
			if (e == null) {
				throw new ParseException("Entry '" + a.getName() + "' not found in the archive.");
			}
			extract(e, new File(a.getValue()));
		}
	}

	/** Writes every entry under the attribute's prefix (name, empty for all) into its folder (value). */
	void extractAll() {
		for (CustomAttribute a : attributes) {
			String prefix = a.getName().isEmpty() || a.getName().endsWith("/") ? a.getName() : a.getName() + "/";
			for (Entry e : new ArrayList<>(entries.values())) {
				if (e.name.startsWith(prefix) && !e.name.endsWith("/")) {
					extract(e, new File(a.getValue(), e.name.substring(prefix.length())));
				}
			}
		}
	}

	private void extract(Entry e, File target) {
		try {
			byte[] content = contentOf(e);
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			Files.write(target.toPath(), content);
			handler.onFileEvent(FILE_EXTRACTED, e.name);
		}
		catch (IOException ex) {
			throw new ParseException(ex);
		}
	}

	/** Removes the entries named by the attributes. */
	void removeFiles() {
		for (CustomAttribute a : attributes) {
			if (entries.remove(a.getName()) != null) {
				handler.onFileEvent(FILE_REMOVED, a.getName());
			}
		}
	}

	void deleteAll() {
		for (Iterator<String> it = entries.keySet().iterator(); it.hasNext();) {
			String name = it.next();
			it.remove();
			handler.onFileEvent(FILE_REMOVED, name);
		}
	}

	/** Decodes every entry and checks its CRC or authentication code; throws on the first that fails. */
	void testArchive() {
		for (Entry e : entries.values()) {
			contentOf(e);
		}
	}

	/** Encrypts every entry that is not encrypted yet, with the password and encryption method. */
	void encryptArchive() {
		for (Entry e : new ArrayList<>(entries.values())) {
			if (!e.encrypted) {
				recode(e, true);
			}
		}
	}

	/** Decrypts every encrypted entry, keeping its compression. */
	void decryptArchive() {
		for (Entry e : new ArrayList<>(entries.values())) {
			if (e.encrypted) {
				recode(e, false);
			}
		}
	}

	private void recode(Entry e, boolean encrypt) {
		Entry n = encode(e.name, contentOf(e), e.actualMethod == Deflater.DEFLATED, encrypt);
		n.dosTime = e.dosTime;
		entries.put(e.name, n);
	}

	void close() {
		entries.clear();
	}

	private static long toDosTime(long time) {
		byte[] b = ZipUtil.toDosTime(time);
		return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xffL) << 24;
	}

	private Entry encode(String name, byte[] content, boolean deflate, boolean encrypt) {
		Entry e = new Entry();
		e.name = name;
		e.size = content.length;
		CRC32 crc = new CRC32();
		crc.update(content);
		e.crc = crc.getValue();
		e.actualMethod = deflate ? Deflater.DEFLATED : 0;
		e.data = content;
		if (deflate) {
			Deflater deflater = new Deflater(compressionLevel, true);
			deflater.setInput(content);
			deflater.finish();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			while (!deflater.finished()) {
				out.write(buf, 0, deflater.deflate(buf));
			}
			deflater.end();
			e.data = out.toByteArray();
		}
		e.method = e.actualMethod;
		if (encrypt) {
			e.encrypted = true;
			e.method = AES_METHOD;
			e.strength = strengthOf(encryptionMethod);
			e.crc = 0;
			e.data = aesEncrypt(e.data, e.strength);
		}
		return e;
	}

	/** The AES key strength code of an encryption method: 1, 2 or 3 for AES128, AES192 and AES256. */
	private static int strengthOf(String method) {
		switch (method.toUpperCase()) {
			case "AES128":
				return 1;
			case "AES192":
				return 2;
			case "AES256":
				return 3;
			default:
				throw new ParseException("Unsupported encryption method '" + method + "'.");
		}
	}

	/** The entry's content: decrypted, inflated and checked against its CRC (or AES authentication code). */
	private byte[] contentOf(Entry e) {
		byte[] data = e.data;
		if (e.encrypted) {
			if (e.method != AES_METHOD) {
				throw new ParseException("Entry '" + e.name + "' uses an unsupported encryption.");
			}
			data = aesDecrypt(e.name, data, e.strength);
		}
		if (e.actualMethod == Deflater.DEFLATED) {
			Inflater inflater = new Inflater(true);
			inflater.setInput(data);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			try {
				while (!inflater.finished()) {
					int n = inflater.inflate(buf);
					if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
						throw new DataFormatException("unexpected end of data");
					}
					out.write(buf, 0, n);
				}
			}
			catch (DataFormatException ex) {
				throw new ParseException(ex, "Entry '" + e.name + "' is corrupt: " + ex.getMessage());
			}
			finally {
				inflater.end();
			}
			data = out.toByteArray();
		}
		else if (e.actualMethod != 0) {
			throw new ParseException("Entry '" + e.name + "' uses unsupported compression method " + e.actualMethod + ".");
		}
		CRC32 crc = new CRC32();
		crc.update(data);
		if (data.length != e.size || (!(e.encrypted && e.crc == 0) && crc.getValue() != e.crc)) {
			String message = "CRC error in entry '" + e.name + "'.";
			if (strictMode) {
				throw new ParseException(message);
			}
			handler.onMessage(message);
		}
		return data;
	}

	private byte[] password(String name) {
		if (passwordBytes == null || passwordBytes.length == 0) {
			// The listener may answer by setting the password on ArchiveOptions.
			handler.onPasswordRequest(name, "", 0);
		}
		if (passwordBytes == null || passwordBytes.length == 0) {
			throw new ParseException("A password is required for entry '" + name + "'.");
		}
		return passwordBytes;
	}

	/** The WinZip AE key material: encryption key, HMAC key and the 2-byte password verifier. */
	private byte[] deriveKeys(String name, byte[] salt, int keyLength) throws GeneralSecurityException {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(password(name), "HmacSHA1"));
		byte[] out = new byte[2 * keyLength + 2];
		for (int block = 1, pos = 0; pos < out.length; block++, pos += 20) {
			mac.update(salt);
			byte[] u = mac.doFinal(new byte[] { (byte) (block >>> 24), (byte) (block >>> 16), (byte) (block >>> 8), (byte) block });
			byte[] t = u.clone();
			for (int i = 1; i < 1000; i++) {
				u = mac.doFinal(u);
				for (int j = 0; j < t.length; j++) {
					t[j] ^= u[j];
				}
			}
			System.arraycopy(t, 0, out, pos, Math.min(20, out.length - pos));
		}
		return out;
	}

	/** AES in CTR mode with the little-endian counter WinZip uses, starting at 1. */
	private static void ctr(byte[] key, byte[] data, int offset, int length) throws GeneralSecurityException {
		Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
		aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		byte[] counter = new byte[16];
		for (int pos = 0; pos < length; pos += 16) {
			for (int i = 0; ++counter[i] == 0 && i < 15; i++) {
			}
			byte[] stream = aes.doFinal(counter);
			for (int i = 0; i < 16 && pos + i < length; i++) {
				data[offset + pos + i] ^= stream[i];
			}
		}
	}

	private byte[] aesEncrypt(byte[] plain, int strength) {
		try {
			int keyLength = 8 + 8 * strength, saltLength = 4 + 4 * strength;
			byte[] out = new byte[saltLength + 2 + plain.length + 10];
			byte[] salt = new byte[saltLength];
			new SecureRandom().nextBytes(salt);
			byte[] keys = deriveKeys("", salt, keyLength);
			System.arraycopy(salt, 0, out, 0, saltLength);
			System.arraycopy(keys, 2 * keyLength, out, saltLength, 2);
			System.arraycopy(plain, 0, out, saltLength + 2, plain.length);
			ctr(Arrays.copyOf(keys, keyLength), out, saltLength + 2, plain.length);
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(keys, keyLength, keyLength, "HmacSHA1"));
			mac.update(out, saltLength + 2, plain.length);
			System.arraycopy(mac.doFinal(), 0, out, saltLength + 2 + plain.length, 10);
			return out;
		}
		catch (GeneralSecurityException e) {
			throw new ParseException(e);
		}
	}

	private byte[] aesDecrypt(String name, byte[] data, int strength) {
		try {
			int keyLength = 8 + 8 * strength, saltLength = 4 + 4 * strength, length = data.length - saltLength - 12;
			if (length < 0) {
				throw new ParseException("Entry '" + name + "' is corrupt.");
			}
			byte[] keys = deriveKeys(name, Arrays.copyOf(data, saltLength), keyLength);
			if (keys[2 * keyLength] != data[saltLength] || keys[2 * keyLength + 1] != data[saltLength + 1]) {
				throw new ParseException("Wrong password for entry '" + name + "'.");
			}
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(keys, keyLength, keyLength, "HmacSHA1"));
			mac.update(data, saltLength + 2, length);
			if (!MessageDigest.isEqual(Arrays.copyOf(mac.doFinal(), 10), Arrays.copyOfRange(data, data.length - 10, data.length))) {
				throw new ParseException("Authentication code mismatch in entry '" + name + "'.");
			}
			byte[] plain = Arrays.copyOfRange(data, saltLength + 2, saltLength + 2 + length);
			ctr(Arrays.copyOf(keys, keyLength), plain, 0, length);
			return plain;
		}
		catch (GeneralSecurityException e) {
			throw new ParseException(e);
		}
	}

	/** Loads an archive: its entries through commons-compress, its comment from the end record. */
	void readFrom(InputStream input) {
		try {
			byte[] bytes = input.readAllBytes();
			entries.clear();
			try (ZipFile zip = ZipFile.builder().setSeekableByteChannel(new SeekableInMemoryByteChannel(bytes)).get()) {
				for (Iterator<ZipArchiveEntry> it = zip.getEntriesInPhysicalOrder().asIterator(); it.hasNext();) {
					ZipArchiveEntry z = it.next();
					Entry e = new Entry();
					e.name = z.getName();
					e.method = e.actualMethod = z.getMethod();
					e.encrypted = z.getGeneralPurposeBit().usesEncryption();
					e.crc = z.getCrc();
					e.size = z.getSize();
					e.dosTime = toDosTime(z.getTime());
					try (InputStream raw = zip.getRawInputStream(z)) {
						e.data = raw.readAllBytes();
					}
					ZipExtraField aes = z.getExtraField(new org.apache.commons.compress.archivers.zip.ZipShort(AES_EXTRA));
					if (e.method == AES_METHOD && aes != null) {
						byte[] x = aes.getCentralDirectoryData();
						e.strength = x[4];
						e.actualMethod = (x[5] & 0xff) | (x[6] & 0xff) << 8;
					}
					entries.put(e.name, e);
				}
			}
			commentBytes = new byte[0];
			for (int i = bytes.length - 22; i >= 0; i--) {
				if (ByteUtils.readInt(bytes, i) == 0x06054b50) {
					commentBytes = ByteUtils.copyRange(bytes, i + 22, Math.min(ByteUtils.readShort(bytes, i + 20) & 0xffff, bytes.length - i - 22));
					break;
				}
			}
		}
		catch (IOException e) {
			throw new ParseException(e);
		}
	}

	/** Writes the archive: local headers and data, the central directory (Zip64 when set) and the comment. */
	void writeTo(OutputStream output) {
		if (!"zip".equalsIgnoreCase(compressionMethod)) {
			throw new ParseException("Unsupported compression method '" + compressionMethod + "'.");
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream(), central = new ByteArrayOutputStream();
			for (Entry e : entries.values()) {
				long offset = out.size();
				byte[] name = e.name.getBytes(java.nio.charset.StandardCharsets.UTF_8);
				byte[] aes = e.encrypted ? new byte[] { 2, 0, 'A', 'E', (byte) e.strength, (byte) e.actualMethod, (byte) (e.actualMethod >> 8) } : new byte[0];
				ByteArrayOutputStream local = new ByteArrayOutputStream(), extra = new ByteArrayOutputStream();
				if (useZip64) {
					le(extra, ZIP64_EXTRA, 2);
					le(extra, 16, 2);
					le(extra, e.size, 8);
					le(extra, e.data.length, 8);
				}
				if (e.encrypted) {
					le(extra, AES_EXTRA, 2);
					le(extra, aes.length, 2);
					extra.write(aes);
				}
				writeHeader(local, 0x04034b50, e, name, extra.toByteArray(), false);
				out.write(local.toByteArray());
				out.write(e.data);
				extra.reset();
				if (useZip64) {
					le(extra, ZIP64_EXTRA, 2);
					le(extra, 24, 2);
					le(extra, e.size, 8);
					le(extra, e.data.length, 8);
					le(extra, offset, 8);
				}
				if (e.encrypted) {
					le(extra, AES_EXTRA, 2);
					le(extra, aes.length, 2);
					extra.write(aes);
				}
				writeHeader(central, 0x02014b50, e, name, extra.toByteArray(), true);
				le(central, 0, 8);
				le(central, useZip64 ? 0xffffffffL : offset, 4);
				central.write(name);
				central.write(extra.toByteArray());
			}
			long centralOffset = out.size();
			out.write(central.toByteArray());
			if (useZip64) {
				long zip64End = out.size();
				le(out, 0x06064b50, 4);
				le(out, 44, 8);
				le(out, 45, 2);
				le(out, 45, 2);
				le(out, 0, 8);
				le(out, entries.size(), 8);
				le(out, entries.size(), 8);
				le(out, central.size(), 8);
				le(out, centralOffset, 8);
				le(out, 0x07064b50, 4);
				le(out, 0, 4);
				le(out, zip64End, 8);
				le(out, 1, 4);
			}
			le(out, 0x06054b50, 4);
			le(out, 0, 4);
			le(out, useZip64 ? 0xffff : entries.size(), 2);
			le(out, useZip64 ? 0xffff : entries.size(), 2);
			le(out, useZip64 ? 0xffffffffL : central.size(), 4);
			le(out, useZip64 ? 0xffffffffL : centralOffset, 4);
			le(out, commentBytes.length, 2);
			out.write(commentBytes);
			out.writeTo(output);
		}
		catch (IOException e) {
			throw new ParseException(e);
		}
	}

	/** The fields a local header and a central directory header share; the central one adds "version made by" first. */
	private void writeHeader(ByteArrayOutputStream out, int signature, Entry e, byte[] name, byte[] extra, boolean central) throws IOException {
		int version = useZip64 ? 45 : e.encrypted ? 51 : 20;
		le(out, signature, 4);
		if (central) {
			le(out, version, 2);
		}
		le(out, version, 2);
		le(out, (e.encrypted ? 1 : 0) | 0x800, 2);
		le(out, e.method, 2);
		le(out, e.dosTime, 4);
		le(out, e.crc, 4);
		le(out, useZip64 ? 0xffffffffL : e.data.length, 4);
		le(out, useZip64 ? 0xffffffffL : e.size, 4);
		le(out, name.length, 2);
		le(out, extra.length, 2);
		if (central) {
			le(out, 0, 2);
		}
		else {
			out.write(name);
			out.write(extra);
		}
	}

	private static void le(OutputStream out, long value, int bytes) throws IOException {
		for (int i = 0; i < bytes; i++) {
			out.write((int) (value >>> (8 * i)));
		}
	}
}
