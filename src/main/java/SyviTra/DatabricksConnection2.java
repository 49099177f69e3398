/*
 * Encodes and decodes a tag-48 (ASN.1 SEQUENCE) structure made of an integer, then one optional
 * part chosen by that integer, then two fixed parts. Encoding writes the parts into a scratch
 * buffer and wraps it with the tag so the length covers the whole content. Decoding reads the
 * parts in the same order and stops at the offset reached as soon as a part reports that it is not
 * complete.
 */
package SyviTra;

class DatabricksConnection2 extends AsnNode {

    // the source is the record's version INTEGER; the parts are kept as their content octets
    Asn1Integer fileSystemSource = new Asn1Integer();
    AsnNode cache = new AsnNode();
    AsnNode reader = new AsnNode();
    AsnNode indexer = new AsnNode();
    EmptyFib metadata = new EmptyFib();
    
    public DatabricksConnection2(){
      tag = 48;
    }

    @Override
    public void encode(BinaryWriter output) throws ParseException {
        BinaryWriter buffer = new BinaryWriter(); 

        fileSystemSource.encode(buffer);
        // the part that follows the source depends on its kind
        if(fileSystemSource.value == 0){
          cache.encode(buffer);
        } else if(fileSystemSource.value == 2) {
          reader.encode(buffer);     
        }
 
        indexer.encode(buffer);

        metadata.encode(buffer);

        // Wrapping comes after every part has been written so the emitted length matches the full
        // content.
        buffer.wrapWithTag(tag);

        output.write(buffer.toByteArray());

    }

    @Override
    protected int decodeFrom(byte[] bs, int i) {
        
        int j = fileSystemSource.decode(bs, i);
        if(!fileSystemSource.complete)
          return j;
        
        // The choice of optional part mirrors encode, so a value other than 0 or 2 goes straight
        // to the indexer.
        if(fileSystemSource.value == 0){
          j = cache.decode(bs, j);
          if(!cache.complete)
            return j;
        } else if(fileSystemSource.value == 2) {
          j = reader.decode(bs, j);
          if(!reader.complete)
            return j;
        }
   
        j = indexer.decode(bs, j);
        if(!indexer.complete)
          return j;

        j = metadata.decode(bs, j);
        if(!metadata.complete)
          return j;

        j = finishDecoding(bs, j);

        return j;
    
    }
}
