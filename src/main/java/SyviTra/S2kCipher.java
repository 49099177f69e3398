package SyviTra;

public class S2kCipher extends PropertyBase {
  private int type;
  private int hashAlgorithm;
  private int count;
  private Argon2Params argon2Params = new Argon2Params();
  private GrowableBuffer salt = new GrowableBuffer();
  private GrowableBuffer buffer = new GrowableBuffer();  // Temporary for ToString.

  public S2kCipher() {
    // A new specifier is iterated and salted with an 8-byte random salt; type 4 needs a 16-byte
    // salt, for example from randomizeSalt, before deriveKey.
    type = 3;  // Iterated and Salted S2K.
    hashAlgorithm = 2;
    count = 0x60;  // 65536 actual.
    salt.clear();

    CryptoUtil.appendRandom(salt, 8);
  }

  /** 
   * Read specifier from buffer.
   * Throw ArgumentException for invalid parameters.
   *
   * @param buffer for reading.
   * @param offset Start of the specifier in buffer.
   * @return length read.
   * @throw ArgumentException
   */
  public int readSpecifier(byte[] buffer, int offset) throws ArgumentException {
    if (buffer == null || buffer.length <= offset)
	    throw new ArgumentException(105, CryptoUtil.errorMessage(105));

    int length = 0;
    // Returns the bytes consumed: 2 for type 0, 10 for type 1, 11 for type 3, 6 for type 101 and
    // 20 for type 4.
    type = buffer[offset++] & 0xFF;
    length++;

    if (type == 4) {
      // Type 4 has no hash byte: 16 salt bytes and three parameter bytes follow the type directly.
      ensureAvailable(buffer, offset, 16 + 3);
      salt.setTruncatedBytes(ByteUtils.copyRange(buffer, offset, 16), 16);
      offset += 16;
      argon2Params.iterations = buffer[offset++] & 0xFF;  // Iterations.
      argon2Params.parallelism = buffer[offset++] & 0xFF;  // Parallelism.
      argon2Params.encodedM = buffer[offset++] & 0xFF;  // EncodeMemory
      // Memory is later computed as 1 << encodedM in an int, so 31 or more would give a negative
      // or wrapped size.
      if (argon2Params.encodedM >= 31)
        throw new ArgumentException(105, CryptoUtil.errorMessage(105));
      length += 16 + 3;
      return length;
    }

    // type came from one unsigned byte, so it is 0 to 255 and the hash byte is always read here.
    if (this.type >= 0) {
      ensureAvailable(buffer, offset, 1);
      hashAlgorithm = buffer[offset++] & 0xFF;
      length++;
    }

    if (type == 101) {  // GNU Dummy header.
      // The marker is 'G', 'N', 'U', 0x01 right after the hash byte; anything else throws 112.
      if (offset + 3 < buffer.length &&
          buffer[offset] == 'G' && buffer[offset+1] == 'N' && buffer[offset+2] == 'U' && buffer[offset+3] == 0x01) {
        length += 4;
        return length;
      }

      throw new ArgumentException(112, "Unknown GNU S2K Extension.");
    }
    
    if (type == 1 || type == 3 || type == 4) {  // Salted or Iterated.
      ensureAvailable(buffer, offset, 8);
      salt.setTruncatedBytes(ByteUtils.copyRange(buffer, offset, 8), 8);
      offset += 8;
      length += 8;
    }
    
    if (type == 3) {  // Indicated count.
      ensureAvailable(buffer, offset, 1);
      // The count is the last byte, so only length moves past it. Types other than 0, 1, 3, 4 and
      // 101 stop after the hash byte.
      count = buffer[offset] & 0xFF;
      length++;
    }

    return length;
  }

  private static void ensureAvailable(byte[] buffer, int offset, int needed) throws ArgumentException {
    // Written as a subtraction so a large offset plus needed cannot overflow int.
    if (offset < 0 || buffer.length - offset < needed)
      throw new ArgumentException(105, CryptoUtil.errorMessage(105));
  }

  public void writeSpecifier(GrowableBuffer buffer) throws ArgumentException {
    buffer.append((byte) (type & 0xFF));

    // Mirrors readSpecifier: type byte, 16 salt bytes, then iterations, parallelism and encodedM,
    // with no hash byte.
    if (type == 4) {
      buffer.append(salt.getBytes(), 16);
      buffer.append((byte) (argon2Params.iterations & 0xFF));
      buffer.append((byte) (argon2Params.parallelism & 0xFF));
      buffer.append((byte) (argon2Params.encodedM & 0xFF));
      return;
    }

    if (this.type >= 0)
      buffer.append((byte) (hashAlgorithm & 0xFF));

    if (this.type == 101) {  // GNU Dummy header.
      buffer.append("GNU");
      buffer.append((byte) 0x01);
      return;
    }
    else if (this.type >= 1)  // Salted or Iterated.
      buffer.append(salt.getBytes(), 8);
    
    if (type == 3) {  // Indicated count.
      // Only the low byte of count is written, the one-byte encoded form.
      buffer.append((byte) (count & 0xFF));
    }
  }

  /**
   * Set all the specifier fields.
   *
   * @param type Type of S2K.
   * @param hashAlgorithm Algorithm.
   * @param count Count for iterated S2K.
   * @param salt Salt.
   * @param saltLength Number of salt bytes.
   */
  public void setFullSpecifier(
      int type, int hashAlgorithm, int count, byte[] salt, int saltLength) {
    setTypeHashCount(type, hashAlgorithm, count);
    this.salt.setTruncatedBytes(salt, saltLength);
  }

  /**
   * Set type, hash algorithm and count. Leave salt unchanged.
   *
   * @param type Type of S2K.
   * @param hashAlgorithm Algorithm.
   * @param count Count for iterated S2K.
   */
  public void setTypeHashCount(
      int type, int hashAlgorithm, int count) {
    this.type = type;
    this.hashAlgorithm = hashAlgorithm;
    this.count = count;
  }

  /**
   * Set the Argon2 parameters, which isn't usually set in the constructor.
   *
   * @param iterations Number of passes.
   * @param parallelism Degree of parallelism.
   * @param encodedM Memory size as a power of two.
   */
  public void setArgon2Params(int iterations, int parallelism, int encodedM) {
    argon2Params.iterations = iterations;
    argon2Params.parallelism = parallelism;
    argon2Params.encodedM = encodedM;
  }

  public Argon2Params getArgon2Params() {
    // Returns the live object, so changes to it change this specifier.
    return argon2Params;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getType() {
    return this.type;
  }

  public int getHashAlgorithm() {
    return this.hashAlgorithm;
  }

  public int getCount() {
    return this.count;
  }

  public byte[] getSalt() {
    return salt.getBytes();
  }

  public void randomizeSalt() {
    salt.clear();
    // 16 bytes, the salt length deriveKey requires for type 4; other types write and read only 8
    // salt bytes.
    CryptoUtil.appendRandom(salt, 16);
  }

  public boolean isGnuDummy() {
    return this.type == 101;
  }

  /**
   * Derive a symmetric key of numBits using the S2K algorithm and the 
   * passphrase. Append the key to out.
   *
   * @param out Append output to the ByteSink
   * @param passPhrase the passphrase in
   * @param numBits Key length in bits.
   */
  public void deriveKey(
      GrowableBuffer out, String passPhrase, int numBits) throws CipherException {
    GrowableBuffer k = new GrowableBuffer();

    if (type == 4) {  // Argon2 key derivation.
      if (salt.length() != 16)
        throw new ArgumentException(111, "Invalid salt length for Argon2.");

      CryptoUtil.appendPassphrase(k, passPhrase);
      // Memory is 1 << encodedM and output is (numBits + 7) / 8 bytes, e.g. 256 bits gives 32
      // bytes and 130 bits gives 17.
      byte[] derivedKey = PlatformDigest.argon2(2,
          k.getBytes(), salt.getBytes(),
          argon2Params.iterations, (1 << argon2Params.encodedM),
          argon2Params.parallelism,
          (numBits + 7) / 8);
      out.append(derivedKey, derivedKey.length);
      return;
    }

    // For salted types k becomes the (up to 8) written salt bytes followed by passphrase; type 0
    // hashes the passphrase alone.
    if (type >= 1)  // Salted or Iterated.
      k.setTruncatedBytes(salt.getBytes(), Math.min(salt.length(), 8));

    CryptoUtil.appendPassphrase(k, passPhrase);
    GrowableBuffer r = new GrowableBuffer();
    int i = 0;
    while (r.length() * 8 < numBits) {
      // Round i prefixes i zero bytes so each digest differs; rounds repeat until r holds numBits,
      // and the excess is cut off when appending.
      byte[] pre_pad = new byte[i];
      PlatformDigest digest = CryptoUtil.createDigest(hashAlgorithm);
      CryptoUtil.update(digest, pre_pad, i);
      CryptoUtil.update(digest, k.getBytes(), k.length());

      if (type == 3) {  // Iterated and Salted S2K: hash salt and passphrase again up to the count.
        // Hashes exactly the effective count of bytes of repeated k, cutting the last copy short;
        // a count below k's length still hashes k once. E.g. k of 20 bytes and count 65536: 3276
        // full copies plus 16 bytes.
        int numberOfPassphrase = getEffectiveCount() - k.length();
        while (numberOfPassphrase > 0) {
          CryptoUtil.updateRange(digest, k.getBytes(), 0, k.length() > numberOfPassphrase ? numberOfPassphrase : k.length());
          numberOfPassphrase -= k.length();
        }
      }

      CryptoUtil.finish(digest, BaseSigner.EMPTY_BYTES, 0);
      CryptoUtil.appendDigest(digest, r);
      i++;  // prepad for next iteration.
    }

    out.append(r.getBytes(), (numBits + 7) / 8);
  }

  private int getEffectiveCount() {
    // Counts of 0x100 or more are taken literally; below that the byte encodes (16 + low nibble)
    // << (high nibble + 6), e.g. 0x60 gives 16 << 12 = 65536 and 0xFF gives 31 << 21 = 65011712.
    if (count >= 0x100)
      return count;
    else
      return (16 + (count & 0x0F)) << ((count >> 4) + 6);
  }

  @Override
  public String toString() {
    buffer.clear();

    if (type == 4) {
      buffer.setText("Type: Argon2");

      buffer.append(", Salt: ");
      CryptoUtil.appendHex(salt.getBytes(), salt.length(), buffer);

      buffer.append(", Iterations: ");
      buffer.appendInt(argon2Params.iterations);

      buffer.append(", Parallelism: ");
      buffer.appendInt(argon2Params.parallelism);

      buffer.append(", EncodedM: ");
      buffer.appendInt(argon2Params.encodedM);

      return buffer.getText();
    }

    buffer.setText("Type: ");
    if (type == 0)
      buffer.append("Simple S2K");
    else if (type == 1)
      buffer.append("Salted S2K");
    else if (type == 3)
      buffer.append("Iterated and Salted S2K");
    else if (type == 101) {
      buffer.append("GNU dummy S2K");
      return buffer.getText();
    }
    else
      return "Unknown S2K";

    if (type >= 0) {
      buffer.append(", Hash: ");
      buffer.append(CryptoUtil.hashName(hashAlgorithm));
    }

    if (type >= 1) {
      buffer.append(", Salt: ");
      CryptoUtil.appendHex(salt.getBytes(), salt.length(), buffer);
    }

    if (type == 3) {
      buffer.append(", Count: ");
      buffer.appendInt(count);

      buffer.append(", real is: ");
      buffer.appendInt(getEffectiveCount());
    }

    return buffer.getText();
  }

  public void copyFrom(S2kCipher s2k_cipher) {
    type = s2k_cipher.type;
    hashAlgorithm = s2k_cipher.hashAlgorithm;
    count = s2k_cipher.count;
    // Copied field by field so this object keeps its own Argon2Params instance.
    argon2Params.iterations = s2k_cipher.argon2Params.iterations;
    argon2Params.parallelism = s2k_cipher.argon2Params.parallelism;
    argon2Params.encodedM = s2k_cipher.argon2Params.encodedM;
    salt.copyFrom(s2k_cipher.salt);
    buffer.copyFrom(s2k_cipher.buffer);
  }
}
