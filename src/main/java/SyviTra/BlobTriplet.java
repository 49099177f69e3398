/*
 * Three byte arrays read from and written to one nested object in an ASN.1-style encoding.
 * readFrom accepts an optional fourth field but drops it, so writeTo always writes exactly three.
 */
package SyviTra;

/**
 * Holds three byte blobs that are read from and written to a serialized sequence.
 */
class BlobTriplet {

  /**
   * The first blob.
   */
  public byte[] firstBlob = null;

  /**
   * The second blob.
   */
  public byte[] secondBlob = null;

  /**
   * The third blob.
   */
  public byte[] thirdBlob = null;

  /**
   * Reads the blobs from their serialized ASN tag values.
   * @param reader The reader.
   */
  public void readFrom(Asn1Reader reader) {

    reader.beginSequence();

    this.firstBlob = reader.readBytes();
    this.secondBlob = reader.readBytes();
    this.thirdBlob = reader.readBytes();

    // The optional fourth field is consumed so that endObject is reached at the end of the object.
    if (reader.hasMore()) {
      reader.readBytes(); // Skip the 4th blob
    }

    reader.endSequence();
  }

  /**
   * Writes the blobs to their serialized form.
   * @param writer The writer.
   */
  public void writeTo(BinaryWriter writer) {
    writer.beginSequence();

    // All three fields are written with the same first argument, 2, in the order readFrom expects.
    writer.writeBytes(2, firstBlob);
    writer.writeBytes(2, secondBlob);
    writer.writeBytes(2, thirdBlob);

    writer.endSequence();
  }
}
