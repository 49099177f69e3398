/*
 * Decodes one BER octet-string value, which may arrive as a primitive string, as a constructed
 * string of segments, or inside a context-specific wrapper, and it may be fed over several calls.
 * Each call to decode resumes from the state field and the reused Asn1Reader, so nesting opened in
 * one call is still known in the next. Each decoded block goes to sink when one was given, or to
 * appendContent otherwise. Once complete is set, later calls read nothing.
 */
package SyviTra;

class BerDecoder extends AsnNode
{
    
    /**
     * When set, decoded blocks are written here and appendContent is not called.
     */
    DataSink sink = null;

    /**
     * 0 reads the leading tag, 1 opens the wrapper, 2 reads the wrapper contents, 3 reads the
     * segments of a constructed string, and 4 reads a string with no wrapper.
     */
    private int state = 0;
    /**
     * Set when the string came without a wrapper, so closing its segment sequence finishes the
     * whole value instead of returning to state 2.
     */
    private boolean constructed = false;
    /**
     * Created on the first decode call and then given each new buffer with setInput, so the open
     * sequences survive between calls.
     */
    private Asn1Reader reader = null;

    
    
    public BerDecoder()
    {
        super();
        // 4 is the universal tag number for OCTET STRING.
        this.tag = 4;
    }

    
    public BerDecoder(DataSink client)
    {
        super();
        this.tag = 4;
        this.sink = client;
    }

    
    @Override
    public void encode(BinaryWriter parent) throws ParseException
    {
        // An empty value is written with the constructed bit set: 4 | 0x20 gives 0x24.
        if (value.length == 0)
        {
            parent.writeElement(tag | 0x20, value);
        }
        else super.encode(parent);
    }   
    
    
    @Override
    public int decode(byte[] buff, int offset)
        throws ParseException
    {
        // A finished value reads nothing more and hands the offset back unchanged.
        if (complete) return offset;
        
        
        // Each time a readValue call below returns null, decode returns the current offset with
        // state unchanged, so the next call retries the same element with more bytes.
        if (reader == null)
             reader = new Asn1Reader(buff, offset);
        else reader.setInput(buff, offset);
        
        
        while (reader.hasData())
        {
            switch (state) 
            {
                case 0:
                    // leading tag
                    int tag = reader.peekTag();
                    
                    
                    // 160 is 0xA0, the constructed context-specific tag 0, which wraps the string.
                    if (tag == 160) 
                    {
                        state = 1;
                    }
                    else if ((tag & 0xf) == 4)
                    {
                        state = 4;
                        constructed = true;
                    }
                    else if (tag == 128)
                    {
                        byte[] block = reader.readValue();
                        if (block == null ) return reader.getOffset();
                        else if (sink != null)
                            sink.write(block, 0, block.length);
                        else appendContent(block, 0, block.length);
                        
                        complete = true;
                        return reader.getOffset();
                    }
                    else 
                    {
                        throw new ParseException(446, "invalid Data");
                    }
                    
                    break;
                    
                case 1:
                    // context-specific wrapper
                    tag = reader.peekTag();
                    
                    
                    reader.beginSequence(tag);
                    
                    
                    state = 2;
                    
                    break;
                    
                case 2:
                    // contents inside the wrapper
                    if (reader.hasMore()) 
                    {
                        tag = reader.peekTag();
                        
                        // A constructed element inside the wrapper holds segments, which state 3
                        // reads.
                        if ((tag & 0x20) == 0x20)
                        {
                            reader.beginSequence(tag);
                            
                            
                            state = 3;
                            continue;
                        }
                        
                        
                        byte[] block = reader.readValue();
                            if (block == null) 
                                return reader.getOffset();
                        else if (sink != null) 
                            sink.write(block,0,block.length);
                        else appendContent(block,0,block.length);
                    }
                    else 
                    {   
                        // No more elements in the wrapper means the value is finished.
                        reader.endSequence();
                        
                            
                        complete = true;
                        return reader.getOffset();
                    }
                    
                    break;
                    
                case 3:
                    // segments of a constructed octet string
                    if (reader.hasMore()) 
                    {
                        tag = reader.peekTag();
                        
                        if ((tag & 0x20) == 0x20)
                        {
                            // Segments must be primitive, so a further level of nesting is
                            // rejected.
                            throw new ParseException(446, "Failed to ASN.1 decode Data");
                        }
                        
                        
                        byte[] block = reader.readValue();
                            if (block == null) 
                                return reader.getOffset();
                        else if (sink != null) 
                            sink.write(block,0,block.length);
                        else appendContent(block,0,block.length);
                    }
                    else 
                    { 
                        reader.endSequence();
                        // With no wrapper, the end of the segments is the end of the value. Inside
                        // a wrapper, decoding goes back to state 2 for any remaining elements.
                        if (constructed) 
                        {
                            complete = true;
                            return reader.getOffset();
                        }
                        
                        
                        state = 2;
                    }
                    
                    break;
                    
                case 4:
                    // octet string without wrapper
                    tag = reader.peekTag();
                    
                    if ((tag & 0x20) == 0x20)
                    {
                        reader.beginSequence(tag);
                        
                        
                        state = 3;
                        // This break only leaves the switch, so the loop goes on with state 3
                        // while data remains.
                        break;
                    }
                    
                    
                    byte[] block = reader.readValue();
                        if (block == null) 
                            return reader.getOffset();
                    else if (sink != null) 
                        sink.write(block,0,block.length);
                    else appendContent(block,0,block.length);
                    
                    complete = true;
                    return reader.getOffset();   
                    
            }
        }
        // The input ran out before the value was finished; the caller passes more bytes to a later
        // call.
        return reader.getOffset();
    }
   
}
