package SyviTra;

/**
 * Buffers downloaded chunks and hands them out strictly in index order. Consumer and downloader
 * calls are synchronized on m_lock.
 */
class ArrowDataBuffer implements ChunkListener {

    private DataBlock[] m_blocks;
    private int m_index;
    private boolean m_isLastChunk;
    private Object m_lock;
    private ArrowLogger m_log;
    public ArrowDataBuffer(ArrowLogger log, ChunkInfo[] chunks) {
        m_log = log;
        m_index = 0;
        m_lock = new Object();
        m_blocks = new DataBlock[chunks.length];
        for (int i = 0; i < chunks.length; i++) {
            ChunkInfo chunk = chunks[i];
            DataBlock block = new DataBlock(chunk.index);
            m_blocks[i] = block;
        }
    }

    public byte[] nextChunk(boolean[] isLastChunk) throws Exception {
        synchronized (m_lock) {
            // The flag reflects the most recent onChunk call, which is not necessarily the block
            // being returned.
            isLastChunk[0] = m_isLastChunk;
            if (m_index == m_blocks.length)
                return null;

            DataBlock block = m_blocks[m_index];
            // Returning null here means the next block has not arrived yet, not that the stream
            // has ended. The end is reached only when the index equals the block count.
            if (block.data != null) {
                m_index++;
                byte[] result = block.data;
                // The buffer drops its reference, so each chunk is handed out only once.
                block.data = null;
                return result;

                // Once the chunk data is retrieved, the data's memory will be GCed.
            } else if (block.error != null) {
                // An error on the next block stops consumption at that point, and every later call
                // throws it again.
                throw m_blocks[m_index].error;
            } else {
                return null;
            }
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onChunk(int index, byte[] data, boolean isLastChunk) {
        synchronized (m_lock) {
            m_isLastChunk = isLastChunk;
            // When onError has already marked this block, arriving data is discarded.
            if (m_blocks[index].error != null) {
                m_log.log(1, "ArrowLink", "Failed to downloaded Arrow data, index: " + index + ", error: " + StringUtils.getMessage(m_blocks[index].error));
                return;
            }

            m_log.log(2, "ArrowLink", "Arrow data is downloaded, index: " + index + ", size: " + data.length);
            m_blocks[index].data = data;
        }
    }

    @Override
    public void onError(int index, Exception error) {

        if (error instanceof ConfigException) {
            ConfigException ex = (ConfigException) error;
            // A 403 with a signature authentication message is converted into a translated driver
            // diagnostic.
            if (ExceptionUtils.statusCode(ex).equals("403") &&
                    StringUtils.containsText(StringUtils.getMessage(ex), "Server failed to authenticate the request. Make sure the value of Authorization header is formed correctly including the signature..", false))
                error = ExceptionUtils.build(new ErrorBuilder(StringUtils.getMessage(ex)));
        }else{
            error = ExceptionUtils.toException(error);
        }

        // This write happens outside m_lock, unlike the other accesses to the block.
        m_blocks[index].error = error;
    }

    class DataBlock {
        public DataBlock(int index) {
            this.index = index;
        }

        public final int index;

        public byte[] data;

        public Exception error;

        @Override
        public String toString() {

            return "DataBlock: {" +
                    "Index: " + index +
                    ", Data: " + (data == null ? "null" : "not null") +
                    ", Exception: " + (error == null ? "null" : StringUtils.getMessage(error)) +
                    '}';
        }
    }
}
