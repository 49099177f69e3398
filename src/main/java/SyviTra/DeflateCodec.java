package SyviTra;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Raw DEFLATE (RFC 1951, no zlib header) of a whole input, as JWE's "DEF" compression uses it:
 * finish compresses the input, inflate decompresses it; the result is in getOutput.
 */
class DeflateCodec
{
	public static final int DEFAULT_LEVEL = Deflater.DEFAULT_COMPRESSION;
	private int level = DEFAULT_LEVEL;
	private byte[] input = BaseSigner.EMPTY_BYTES;
	private byte[] output;

	public DeflateCodec(Object owner, Object tag)
	{
	}

	public void setLevel(int value)
	{
		level = value;
	}

	public void setInput(byte[] value)
	{
		input = value;
	}

	public byte[] getOutput()
	{
		return output;
	}

	public void finish()
	{
		Deflater deflater = new Deflater(level, true);
		deflater.setInput(input);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] block = new byte[4096];
		while (!deflater.finished())
			out.write(block, 0, deflater.deflate(block));
		deflater.end();
		output = out.toByteArray();
	}

	/** Corrupt or truncated input throws ParseException. */
	public void inflate()
	{
		Inflater inflater = new Inflater(true);
		inflater.setInput(input);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] block = new byte[4096];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(block);
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
					throw new ParseException("Unexpected end of the compressed data.");
				out.write(block, 0, n);
			}
		}
		catch (DataFormatException e) {
			throw new ParseException(e, e.getMessage());
		}
		finally {
			inflater.end();
		}
		output = out.toByteArray();
	}
}
