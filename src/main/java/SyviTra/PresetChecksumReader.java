/*
 * A ChecksumReader that is put into mode 10 when constructed.
 */
package SyviTra;

class PresetChecksumReader extends ChecksumReader
{
	public PresetChecksumReader()
	{
		setMode(10);
	}
}
