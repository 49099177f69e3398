/*
 * Collects incoming bytes into one growing buffer and reports fixed-size chunks from it through
 * the onChunk hook. A caller calls setRemaining to give the chunk size and then feeds data through
 * skip; onChunk is an empty method that a subclass can override to receive each chunk.
 * chunkPosition marks where in the buffer the next chunk starts, and reset clears all of this
 * state.
 */
package SyviTra;

class ChunkSkipper {
      private GrowableBuffer buffer;
      private int remaining;
      private int chunkPosition;

      /**
       * The skipper is done only when the chunk size is 0. This is the case after construction,
       * after reset, and after setRemaining(0).
       */
      public boolean isDone() {
              return this.remaining == 0;
      }

      public ChunkSkipper() {
              this.buffer = new GrowableBuffer();
              this.reset();
      }

      public void reset() {
              this.buffer.clear();
              this.remaining = 0;
              this.chunkPosition = 0;
      }

      public void setRemaining(int remaining) {
              this.remaining = remaining;
      }

      /**
       * The whole input is appended to the buffer first, so any chunk offsets passed to onChunk
       * refer to the buffer and not to data. If remaining is 0 when skip is called, no chunk is
       * reported and 0 is returned, although the bytes are still added to the buffer. The return
       * value is the count of input bytes counted as consumed.
       */
      public int skip(byte[] data, int offset, int length) {
              int position = offset;
              this.buffer.write(data, offset, length);

              while(this.remaining > 0 && length > 0) {
                      int available = this.buffer.length() - this.chunkPosition;
                      // When the bytes after chunkPosition cannot yet fill a chunk, the rest of
                      // this input is counted as consumed, and the partial chunk waits in the
                      // buffer for the next call.
                      if(this.remaining > available) {
                              position += length;
                              length = 0;
                              break;
                      }

                      // This is the part of the current input needed to finish the chunk. For
                      // example, with an empty buffer, remaining 4 and 10 bytes written, the
                      // buffer holds 10 bytes, so consumed = 10 + 4 + 0 - 10 = 4. onChunk then
                      // gets bytes 0 to 3. remaining is not lowered, so the next pass reports
                      // bytes 4 to 7, and the last 2 bytes take the branch above. In total skip
                      // returns 10.
                      int consumed = length + this.remaining + this.chunkPosition - this.buffer.length();
                      position += consumed;
                      length -= consumed;
                      int chunkSize = this.remaining;
                      this.onChunk(this.buffer.getBytes(), this.chunkPosition, chunkSize);
                      this.chunkPosition += chunkSize;
              }

              return position - offset;
      }

      public void onChunk(byte[] bytes, int offset, int length) {
      }
}
