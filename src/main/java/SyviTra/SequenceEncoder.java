/*
 * Encodes and decodes a SEQUENCE with tag 0x30 made of three fields in fixed order.
 */
package SyviTra;

/**
 * 
 * Encodes and decodes a SEQUENCE of three fields.
 * 
 */
class SequenceEncoder extends AsnNode
{
	LeadingElement firstField = new LeadingElement();
	MiddleElement secondField = new MiddleElement();
	TrailingElement thirdField = new TrailingElement();

    public SequenceEncoder()
    {
        super();

        this.tag = 0x30;
    }

	@Override
	public void encode(BinaryWriter output) throws ParseException
	{
		// Fields go into a scratch writer first, so their total length is known before wrapTag
		// adds the tag and length.
		BinaryWriter stream = new BinaryWriter();

		this.firstField.encode(stream);
		this.secondField.encode(stream);
		this.thirdField.encode(stream);

		//Write to a temporary stream and then copy everything
		stream.wrapWithTag(this.tag);
		output.write(stream.toByteArray());
	}

	@Override
	protected int decodeFrom(byte[] msg, int startPos)
	{
		int total = this.firstField.decode(msg, startPos);

		// Decoding stops at the first incomplete field and returns the position reached so far.
		// Later fields are not read.
		if (!firstField.complete)
			return total;

		total = this.secondField.decode(msg, total);

		if (!this.secondField.complete)
			return total;

		total = this.thirdField.decode(msg, total);

		if (!this.thirdField.complete)
			return total;

		// finishDecoding runs only after all three fields are complete.
		return this.finishDecoding(msg, total);
	}
}
