package SyviTra;

class DatabricksConnection2 extends IdentifierEscaper {

    FileSystemSource fileSystemSource = new FileSystemSource();
    Cache cache = new Cache();
    Reader reader = new Reader();
    Indexer indexer = new Indexer();
    EmptyFib metadata = new EmptyFib();
    
    public DatabricksConnection2(){
      typeCode = 48;
    }

    @Override
    public void writeTo(OutputBuffer output) throws ArgumentException {
        OutputBuffer buffer = new OutputBuffer(); 

        fileSystemSource.writeTo(buffer);
        // the part that follows the source depends on its kind
        if(fileSystemSource.kind == 0){
          cache.writeTo(buffer);
        } else if(fileSystemSource.kind == 2) {
          reader.writeTo(buffer);     
        }
 
        indexer.writeTo(buffer);

        metadata.writeTo(buffer);

        buffer.writeInt(typeCode);

        output.writeTo(buffer.toBytes());

    }

    @Override
    protected int decodeBody(byte[] bs, int i) {
        
        int j = fileSystemSource.decodeFrom(bs, i);
        if(!fileSystemSource.ok)
          return j;
        
        if(fileSystemSource.kind == 0){
          j = cache.decodeFrom(bs, j);
          if(!cache.ok)
            return j;
        } else if(fileSystemSource.kind == 2) {
          j = reader.decodeFrom(bs, j);
          if(!reader.ok)
            return j;
        }
   
        j = indexer.decodeFrom(bs, j);
        if(!indexer.ok)
          return j;

        j = metadata.decodeFrom(bs, j);
        if(!metadata.ok)
          return j;

        j = readTrailer(bs, j);

        return j;
    
    }
}
