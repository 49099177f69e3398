package SyviTra;

/**
 * 
 * Encodes and decodes a SEQUENCE of three fields.
 * 
 */
class SequenceEncoder extends IdentifierEscaper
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
	public void encode(ByteOutput output) throws ParseException
	{
		ByteOutput stream = new ByteOutput();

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

		if (!firstField.valid)
			return total;

		total = this.secondField.decode(msg, total);

		if (!this.secondField.valid)
			return total;

		total = this.thirdField.decode(msg, total);

		if (!this.thirdField.valid)
			return total;

		return this.finishDecoding(msg, total);
	}
}
