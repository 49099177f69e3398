/*
 * Reads one ASN.1 sequence into public fields in a fixed order: version, digestAlgorithm, content,
 * an optional [0] element giving recipient and iv, then unprotectedAttrs, encryptedKey and an
 * optional trailing [1] signerInfo.
 */
package SyviTra;

class TableEntry 
{

	public int version = 0;
	public Sequence digestAlgorithm = new Sequence();
	public Sequence content = new Sequence();
	/**
	 * Stays null unless read meets its tagged element; signerInfo works the same way.
	 */
	public EntryList recipient = null;
	public Sequence unprotectedAttrs = new Sequence();
	public byte[] encryptedKey = Constants.EMPTY_BYTES;
	public EntryList signerInfo = null;
	public byte[] iv = Constants.EMPTY_BYTES;
	
	public void read(Asn1Reader reader)
	{
		reader.beginSequence();
		
		version = reader.readInteger();
		
		digestAlgorithm.readFrom(reader);
		
		content.readFrom(reader);
		
		int tag = reader.peekTag();
		
		// optional context-specific [0] element
		if ( tag == 160 )
		{

			reader.skipTag();

			recipient = new EntryList(tag);

			recipient.read(reader);

			iv = reader.readBytes();
			
		}

		unprotectedAttrs.readFrom(reader);
		
		encryptedKey = reader.readBytes();
		
		// The [1] element is looked for only while the sequence has bytes left, so a sequence
		// ending at encryptedKey is accepted.
		if ( reader.hasMore() )
		{

			tag = reader.peekTag();
			
			// optional context-specific [1] element
			if ( tag == 161 )
			{

				signerInfo = new EntryList(tag);
				
				signerInfo.read(reader);
							
			}
			
		}
				
		reader.endSequence();
		
	}

}
