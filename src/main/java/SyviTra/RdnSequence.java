package SyviTra;

class RdnSequence extends Asn1Sequence
{
  public RdnSequence()
  {
    // 0x30 is the DER SEQUENCE-with-constructed tag, under which this sequence is encoded.
    tag = 0x30;
  }

  /**
   * Encodes the RDNSequence.
   *
   * @param writer the DER writer
   * @throws ParseException if an error occurred
   */
  @Override
  public void encode(BinaryWriter writer) throws ParseException {
    // Children are encoded into a separate writer first so the total length is known before the
    // tag and length are prefixed.
    BinaryWriter newWriter = new BinaryWriter();
    for (int i = 0; i < elements.size(); i++) {
      // Every element must be a RelativeDistinguishedName; the first other element aborts the
      // whole encoding and nothing is written.
      if (!(elements.get(i) instanceof RelativeDistinguishedName)) {
        throw new ParseException(222, "Type validation error in RDNSequence.");
      }
      ((RelativeDistinguishedName)elements.get(i)).encode(newWriter);
    }
    newWriter.wrapWithTag(tag);
    writer.write(newWriter.toByteArray());
  }

  @Override
  protected AsnNode newElement()
  {
    return new RelativeDistinguishedName();
  }
}
