/*
 * Abstract base for one stream coder: it is built from a CoderInfo, either given or found by id,
 * whose coders and bind pairs are loaded into indexed lists of stream slots and bindings.
 * Subclasses implement code(). pump, sourceStream and sinkStream let them copy slot 0's source
 * through an input or output wrapper into its sink. Writes made through getSink add to that slot's
 * processed size, which validate later compares with the slot's expected size. createCoder picks
 * the concrete class for an id and hands it the info's properties.
 */
package SyviTra;

/**
 * 压缩和解压缩的实现类
 */
abstract class Coder {
    private CoderInfo coderInfo;       //编码器信息
    protected BindPairList bindPairs = new BindPairList(); //编码器绑定的流
    protected FolderCoderList folderCoders = new FolderCoderList(); //目录中的编码器
    protected String password;

    protected Coder(CoderInfo coderInfo) {
        setCoderInfo(coderInfo);
    }

    /**
     * An unknown id fails with ParseException, so a coder is never left without info.
     */
    protected Coder(long id) {
        CoderInfo info = CoderInfo.forId(id);
        if (info == null)
           throw new ParseException("Not supported coder id:" + id);
        setCoderInfo(info);
    }

    /**
     * Must run before any slot accessor, because getSource, getSink, validate and getNumStreams
     * all read the two lists it fills.
     */
    public void setCoderInfo(CoderInfo coderInfo) {
        this.coderInfo = coderInfo;
        this.folderCoders.load(coderInfo.coders);
        this.bindPairs.load(coderInfo.bindPairs);
    }

    public CoderInfo getCoderInfo() {
        return coderInfo;
    }

    public void addBindPair(int idx, BindPair pair) {
        this.bindPairs.put(idx, pair);
    }

    public void addCoder(int idx, FolderCoder folderCoder) {
        this.folderCoders.put(idx, folderCoder);
    }

    public FolderCoder getCoder(int idx) {
       return this.folderCoders.get(idx);
    }

    public BindPair getBindPair(int idx) {
       return this.bindPairs.get(idx);
    }

    public abstract  void code() throws ParseException;

    public ChunkedStream getSource(int idx) {
       return getCoder(idx).source;
    }

    /** The sink of stream slot idx; what is written through it counts as the slot's processed size. */
    public OutputSink getSink(int idx) {
       // The slot is looked up once, so the returned sink keeps writing to that slot object even
       // if addCoder later puts a different coder at index idx.
       final FolderCoder slot = getCoder(idx);
       return new OutputSink(null) {
          public void writeBytes(byte[] b, int off, int len) throws java.io.IOException {
             slot.sink.writeBytes(b, off, len);
             slot.processedSize += len;
          }

          public void flush() throws java.io.IOException {
             slot.sink.flush();
          }
       };
    }

    /**
     * Copies the source of stream slot 0 through the given streams to its sink: in reads the
     * source (or wraps it to decode), out wraps the sink (to encode). Closing out finishes it.
     */
    protected void pump(java.io.InputStream in, java.io.OutputStream out) throws ParseException {
       try {
          byte[] buf = new byte[65536];
          for (int n; (n = in.read(buf)) > 0;)
             out.write(buf, 0, n);
          out.close();
       } catch (java.io.IOException e) {
          throw new ParseException(e);
       }
    }

    protected java.io.InputStream sourceStream() {
       return getSource(0).asStream();
    }

    /** Writes to the sink of stream slot 0 and counts the bytes as its processed size. */
    protected java.io.OutputStream sinkStream() {
       final OutputSink sink = getSink(0);
       return new java.io.OutputStream() {
          public void write(int b) {
             write(new byte[] { (byte) b }, 0, 1);
          }

          public void write(byte[] b, int off, int len) {
             sink.write(b, off, len);
          }
       };
    }

    /**
     * A slot with a positive expected size fails when fewer bytes were processed, for example size
     * 100 with only 80 processed. A size of 0 or less is not checked, and processing more bytes
     * than the size passes.
     */
    public void validate(){
        for (int i = 0; i < this.folderCoders.size(); i++) {
           FolderCoder folderCoder = this.folderCoders.get(i);
           long size = folderCoder.getSize();
           if(size > 0 && folderCoder.getProcessedSize() < size) {
               throw new ParseException("Code error");
           }
        }
    }

    public byte[] getProperties() {
        return new byte[0];
    }

    public void setProperties(byte[] properties) {
    }

    public boolean isStreamable() {
         return false;
    }

    public void setPassword(String password) {
       this.password = password;
    }

    /**
     * Returns 1 only when the coder list is null.
     */
    public int getNumStreams() {
       if(this.folderCoders != null) {
          return this.folderCoders.size();
       }
       return 1;
    }

    /**
     * Returns null for an id it does not know, and also for id 197633, for which no coder is
     * built. Properties are set only on a coder that was actually created. Both FilterCoder ids
     * receive the whole info, and the cipher gets the inverted flag.
     */
    public static Coder createCoder(CoderInfo coderInfo, boolean isEncode) {
        Coder coder = null;
        if (196865L == coderInfo.id) {
            if (isEncode)
                coder = new LzmaEncoder();
            else
                coder = new LzmaDecoder();
        } else if (33L == coderInfo.id) {
            if (isEncode)
                coder = new Lzma2Encoder();
            else
                coder = new Lzma2Decoder();
          } else if (197633L == coderInfo.id) {
            // no coder is created for this id
          } else if (50528515L == coderInfo.id) {
            coder = new FilterCoder(isEncode, coderInfo);
          } else if (3L == coderInfo.id) {
            coder = new FilterCoder(isEncode, coderInfo);
          } else if (262658L == coderInfo.id) {
            coder = new BZip2Coder(isEncode);
          } else if (0L == coderInfo.id) {
            coder = new CopyCoder();
          } else if (262408L == coderInfo.id) {
            coder = new DeflateCoder(isEncode);
          } else if (116459265L == coderInfo.id) {
            coder = new AesStreamCipher(!isEncode);
          } else {
            return null;
          }
        if(null != coder)
           coder.setProperties(coderInfo.properties);
          return coder;
    }
}
