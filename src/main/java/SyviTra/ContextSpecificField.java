package SyviTra;

class ContextSpecificField
{
	//[context specific]
	public Asn1Element innerElement = null;

	public byte[] content = null;

	public void decode(Asn1Reader reader)
	{
		// A primitive context-specific tag keeps only its raw bytes
		if (reader.peekTag() == 128)
		{
			content = reader.readBytes();
		}
		else {
			innerElement = new Asn1Element();
			innerElement.decode(reader);
		}
	}
}
