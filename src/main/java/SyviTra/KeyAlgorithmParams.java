/*
 * Reads and writes a SEQUENCE made of an optional algorithm identifier, an octet-string seed and
 * optional trailing parameters. writeTo always emits the identifier, so input that omitted it
 * gains the default on output.
 */
package SyviTra;

class KeyAlgorithmParams
{	
	public Sequence algorithmId = new Sequence();
	public byte[] seed = Constants.DEFAULT_BYTES;
	public Payload optionalParams = null;

	public void readFrom(Asn1Reader asn)
	{
		asn.beginSequence();
		
		// 48 (0x30) is the SEQUENCE tag; without it the SHA-256 OID is assumed
		if (asn.peekTag() == 48)
		{
			algorithmId.readFrom(asn);
		}
		else
		{
			algorithmId.oid = "2.16.840.1.101.3.4.2.1";
		}
		
		seed = asn.readBytes();

		// read optional parameters if present
		if (asn.hasMore())
		{
			// Anything left before the sequence ends is read as one Payload. Otherwise the field
			// keeps its prior value, which is null on a fresh instance.
			optionalParams = new Payload();
			optionalParams.read(asn);
		}

		asn.endSequence();
	}

	public void writeTo(BinaryWriter writer)
	{
		writer.beginSequence();
		algorithmId.writeTo(writer);
		writer.writeBytes(seed);
		
		if (optionalParams != null)
		{
			optionalParams.write(writer);
		}

		writer.endSequence();
	}
}
