/*
 * Packet with an algorithm byte, a fingerprint-length byte and key bytes, serialised through
 * ChecksumReader. Getters call ensureRead before returning a field, and setters call markModified
 * after a change. writeContent emits the fields in the same order readContent parses them:
 * algorithm, fingerprint, then key bytes.
 */
package SyviTra;

class PublicKeyPacket extends ChecksumReader {
  private int algorithm;
  private int fingerprint;
  private GrowableBuffer keyData = new GrowableBuffer();

  public PublicKeyPacket() {
    init(12, false);
    this.algorithm = 0;
    this.fingerprint = 0;
  }

  public int getAlgorithm() {
    ensureRead();
    return this.algorithm;
  }

  public void setAlgorithm(int algo) {
    if (this.algorithm != algo) {
      this.algorithm = algo;
      markModified();
    }
  }

  public void setSecret(boolean flag) {
    // true maps to 192 and false to 128. Only an actual change marks the packet modified.
    setAlgorithm(flag ? 192 : 128);
  }

  public int getFingerprintLength() {
    ensureRead();
    return this.fingerprint;
  }

  public byte[] getKeyBytes() {
    ensureRead();
    return keyData.getBytes();
  }

  public int getKeyLength() {
    ensureRead();
    return keyData.length();
  }

  public void setKeyData(
      byte[] data,
      int len) {
    // Unlike setAlgorithm, this marks the packet modified even when the new data equals the old.
    keyData.setTruncatedBytes(data, len);
    markModified();
  }

  @Override
  protected void writeContent(
      GrowableBuffer buf)
      throws ParseException {
    // Algorithm and fingerprint are each written as one-byte numbers; the key bytes follow raw,
    // with the length given by keyData.length().
    writeNumber(buf, algorithm, 1);
    writeNumber(buf, fingerprint, 1);
    buf.append(keyData.getBytes(), keyData.length());
  }

  @Override
  protected void readContent()
      throws ParseException {
    algorithm = readNumber(1);
    this.fingerprint = readNumber(1);
    // Cleared first, so a re-read replaces the key bytes instead of adding to them.
    keyData.clear();
    readInto(keyData, 20);
  }

  @Override
  public String toString() {
    // The result of super.toString() is discarded; the lines below are appended to the inherited
    // description buffer, whose text is returned.
    super.toString();
    this.description.append("\r\n\t\t\tClass: ");
    this.description.appendInt(getAlgorithm());
    this.description.append("\r\n\t\t\tPublic-key Algorithm: ");
    this.description.append(CryptoUtil.algorithmName(getFingerprintLength()));
    this.description.append("\r\n\t\t\tFingerprint: ");
    CryptoUtil.appendHex(getKeyBytes(), getKeyLength(), this.description);
    return this.description.getText();
  }
}
