package SyviTra;

/**
 * Names of the 7z coder method ids (the ids Coder.createCoder picks a coder by).
 */
class CodecNames {
	public static String nameOf(long id) {
		switch ((int) id) {
		case 0: return "Copy";
		case 3: return "Delta";
		case 0x21: return "LZMA2";
		case 0x030101: return "LZMA";
		case 0x030401: return "PPMd";
		case 0x03030103: return "BCJ";
		case 0x040108: return "Deflate";
		case 0x040202: return "BZip2";
		case 0x06F10701: return "AES256SHA256";
		default: return null;
		}
	}
}
