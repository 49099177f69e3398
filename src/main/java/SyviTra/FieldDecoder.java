/*
 * Decodes one field kind from a shared stream context, reporting a flag found through field slot 4
 * and mapping type codes 1 to 4 to fixed values.
 */
package SyviTra;

public class FieldDecoder extends BaseFieldDecoder
{	
	private static final int FIELD_INDEX = 4;

	public FieldDecoder( StreamContext streamContext ) throws Exception
	{
		super(streamContext);
	}
	
	/**
	 * An offset of 0 means no flag and gives false; otherwise the byte at that offset from the
	 * current position decides.
	 */
	public boolean hasFlag() throws Exception
	{
		int flagIndex = this.context.getFieldOffset(FIELD_INDEX);
		
		return (flagIndex != 0) ? (this.context.buffer[this.context.position+flagIndex] != 0) : false;
		
	}

	@Override
	public AbstractColumnVector createType() throws Exception
	{
		return new OffsetListReader(this.source);	
	}
	
	@Override
	protected int resolveField(int type) throws Exception
	{
		switch (type)
		{
			case 1: 
				return 1;
			case 2: 
				return 1;
			case 3: 
				return 33;
			case 4: 
				return 37;
		}
			
		throw unsupportedField(type);
	}
}
