/*
 * Pair of strings, both "" by default. read and write each handle the pair as one sequence holding
 * first, then second.
 */
package SyviTra;

class StringPair {

  public String first    = "";
  public String second   = "";

  public void read(Asn1Reader reader) {
    reader.beginSequence();

    first    = reader.readString();
    second   = reader.readString();

    reader.endSequence();
  }

  public void write(BinaryWriter writer) {
    writer.beginSequence();

    writer.writeString(first);
    writer.writeString(second);

    writer.endSequence();
  }
}
