/*
 * Reads a tagged structure holding a string followed by a byte array; the reads must follow that
 * order, and the defaults stay if read is never called.
 */
package SyviTra;

class EncodedPayload {

  public String text = "";
  public byte[] data = Constants.DEFAULT_BYTES;

  public void read(Asn1Reader de, int tagType) {
    de.beginSequence(tagType);
    text = de.readString();
    data = de.readBytes();
    de.endSequence();
  }

}
