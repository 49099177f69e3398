package SyviTra;

/** Receives the encapsulated content of a CMS message as the parser reads it. */
interface ContentSink {
	void write(byte[] data, int offset, int length);
}
