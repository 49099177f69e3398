/*
 * Codec settings with defaults: name, version 1.1 and a window size. createWithSize sets the
 * window size and derives the name from it through CodecNames, leaving the version unchanged, so
 * isStandard stays true.
 */
package SyviTra;

class LzmaCodecInfo  {
  String name = "LZMA";
  
  int majorVersion = 1;
  int minorVersion = 1;
  
  long windowSize = 196865L;
  
  byte[] defaultData = Constants.DEFAULT_BYTES;
  
  boolean isStandard() {
    return majorVersion == 1
        && minorVersion == 1;
  }
  
  public static LzmaCodecInfo createWithSize(long windowSize) {
    LzmaCodecInfo result = new LzmaCodecInfo();
    result.windowSize = windowSize;
    result.name = CodecNames.nameOf(windowSize);
    return result;
  }
    
}
