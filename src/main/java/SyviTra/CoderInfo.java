package SyviTra;

/**
 * Describes a 7z coder: its method id (the ids of the 7z format, as commons-compress's
 * SevenZMethod names them), its properties, and its stream slots and bind pairs.
 */
class CoderInfo {
	/** Copy, delta, LZMA2, LZMA, PPMd, BCJ x86, deflate, BZip2 and AES-256 with SHA-256. */
	private static final long[] KNOWN_IDS = { 0L, 3L, 0x21L, 0x030101L, 0x030401L, 0x03030103L, 0x040108L, 0x040202L, 0x06F10701L };

	public long id;
	public byte[] properties = new byte[0];
	public FolderCoder[] coders = new FolderCoder[] { new FolderCoder() };
	public BindPair[] bindPairs = new BindPair[0];

	/** A coder of the method with one stream slot, or null for an id the format does not know. */
	public static CoderInfo forId(long id) {
		for (long known : KNOWN_IDS) {
			if (known == id) {
				CoderInfo info = new CoderInfo();
				info.id = id;
				return info;
			}
		}
		return null;
	}
}
