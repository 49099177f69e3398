/*
 * Builds the coder chain for one segment in state.params: a compression coder picked by the
 * segment's stream type, then a filter coder placed first when the executable filter is on and the
 * file name has a binary suffix, then an AES cipher when the stream has a non-empty pattern name.
 * The cipher's key comes from a per-name cache, or is derived and then cached.
 */
package SyviTra;

class ValueWriter {
  public static void writeValue(SegmentInfo segment, StreamSettings streams, QueryState state) {

    Coder vCoder = null;

    int sType = streams.getStreamType(segment.streamId);

    // Type 6 leaves vCoder null, and that null is still added to params below; any type not listed
    // falls back to LZMA with the stream's options.
    switch (sType) {

      case 1:
        vCoder = new DeflateCoder(true);
        break;

      case 2:
        vCoder = new FilterCoder(true, CoderInfo.forId(3));
        break;

      case 3:
        vCoder = new CopyCoder();
        break;

      case 4:
        vCoder = new BZip2Coder(true);
        break;

      case 5:
        Lzma2Encoder rdCoder = new Lzma2Encoder();
        rdCoder.setOptions(streams.getStreamOptions(segment.streamId));
        vCoder = rdCoder;
        break;

      case 6:
        break;

      default: {
        LzmaEncoder defaultCoder = new LzmaEncoder();
        defaultCoder.setOptions(streams.getStreamOptions(segment.streamId));
        vCoder = defaultCoder;
        break;
      }

    }

    state.params.add(vCoder);

    if (streams.isExecutableFilterEnabled() && isBinaryFile(segment)) {
      Coder coder = new FilterCoder(true, CoderInfo.forId(50528515L));
      // Inserted at index 0 so it ends up ahead of the compression coder already in the list.
      state.params.add(0, coder);
    }

    if (streams.hasPattern(segment.streamId)) {

      String patName = streams.getPatternName(segment.streamId);

      if (patName != null && patName.length() > 0) {

        AesStreamCipher rmrCoder = new AesStreamCipher(false);
        rmrCoder.setPassword(patName);
        state.params.add(rmrCoder);

        // Marks the segment only when a cipher was actually added.
        segment.usesPattern = true;

        byte[] rmrHash = streams.getCachedHash(patName);
        // An empty cached hash counts as missing, so a key is derived again and the cache entry is
        // overwritten.
        if (rmrHash != null && rmrHash.length > 0)
          rmrCoder.setKey(rmrHash);
        else {
          try {
            rmrCoder.deriveKey();
          } catch (CipherException e) {
            // CipherException is rethrown unchecked as ParseException.
            throw new ParseException(e);
          }
          streams.cacheHash(patName, rmrCoder.getKey());
        }

      }

    }

  }

  /**
   * Case-insensitive suffix check against five extensions; any other name returns false.
   */
  private static boolean isBinaryFile(SegmentInfo segment) {
    return segment.fileName.toLowerCase().endsWith(".exe")
        || segment.fileName.toLowerCase().endsWith(".dll")
        || segment.fileName.toLowerCase().endsWith(".ocx")
        || segment.fileName.toLowerCase().endsWith(".sfx")
        || segment.fileName.toLowerCase().endsWith(".sys");
  }

}
