/*
 * Signs and verifies DSA signatures over caller-supplied hashes using p, q, g, y and x held as
 * BigIntegers. Key material comes from setParameters or from one of two generators. The first
 * generator is driven by keySize. The second is a seed-and-digest search that fixes q at 160 bits.
 * getParameters exports the values and lazily generates them when none are set. sign and verify
 * need at least p, q and g. sign also needs x, and verify uses y or derives it from x. reset
 * clears all key material but keeps keySize and signatureFormat.
 */
package SyviTra;

import java.math.BigInteger;
import java.security.SecureRandom;

public class DsaSigner extends AsymmetricCipher {
  private static final BigInteger TWO = BigInteger.valueOf(2);
  /**
   * 2^160, used to wrap seed arithmetic to 160 bits in the seeded generator.
   */
  private static final BigInteger SUB_ORDER_BOUND = TWO.pow(160);

  /**
   * Counts candidate primes tried for the current seed in the seeded generator.
   */
  private int searchCount = 0;
  private HashAlgorithm digest = new Sha1HashAlgorithm();
  private BigInteger prime = null;
  private BigInteger subgroupOrder = null;
  private BigInteger generator = null;
  private BigInteger publicKey = null;
  private BigInteger privateKey = null;
  private BigInteger seed = null;
  /**
   * 0 writes r followed by s as raw bytes; 1 writes a DER encoding. sign throws on any other
   * value.
   */
  private int signatureFormat = 0;

  public void setSignatureFormat(int value) {
    signatureFormat = value;
  }

  public byte[] sign(byte[] hash) throws CryptographicException {
    if (hash == null) {
      throw new ArgumentNullException("rgbHash");
    }
    if (generator == null) {
      throw new CryptographicException("DSA parameters not set.");
    }
    if (privateKey == null) {
      throw new CryptographicException("Cannot sign without a private key.");
    }
    // For a 160-bit q this is 20, so a format-0 signature is 40 bytes.
    int subgroupByteLen = subgroupOrder.bitLength() / 8;
    byte[] nonceBytes;
    BigInteger nonceValue;
    // Retry with a fresh nonce until r and s both fill the subgroup byte length
    while (true) {
      nonceBytes = Primitives.randomBytes(subgroupByteLen);
      nonceValue = new BigInteger(1, nonceBytes);
      // The nonce k must satisfy 0 < k < q, so out-of-range draws are discarded.
      if (nonceValue.equals(BigInteger.ZERO) || nonceValue.compareTo(subgroupOrder) >= 0) {
        continue;
      }
      BigInteger hashValue = new BigInteger(1, hash);
      // r = (g^k mod p) mod q and s = k^-1 (H + x*r) mod q. The hash is used as one unsigned
      // integer.
      BigInteger rValue = generator.modPow(nonceValue, prime).mod(subgroupOrder);
      BigInteger sValue = nonceValue.modInverse(subgroupOrder)
          .multiply(hashValue.add(privateKey.multiply(rValue)))
          .mod(subgroupOrder);
      byte[] rBytes = Primitives.toUnsignedBytes(rValue);
      byte[] sBytes = Primitives.toUnsignedBytes(sValue);
      // A short r or s is rejected rather than padded. For example, an r with a leading zero byte
      // gives 19 of 20 bytes, so a new nonce is drawn.
      if (rBytes.length != subgroupByteLen || sBytes.length != subgroupByteLen) {
        continue;
      }
      byte[] result = null;
      if (signatureFormat == 0) {
        result = new byte[rBytes.length + sBytes.length];
        System.arraycopy(rBytes, 0, result, 0, rBytes.length);
        System.arraycopy(sBytes, 0, result, rBytes.length, sBytes.length);
      } else {
        if (signatureFormat == 1) {
          result = Primitives.encodeDerSignature(rBytes, sBytes);
          return result;
        }
        else {
          throw new CryptographicException("Unknown signature format");
        }
      }
      return result;
    }
  }

  private void generateParameters() throws CryptographicException {
    SecureRandom random = new SecureRandom();
    int subgroupBits = 0;
    // A keySize outside 512..4096 or not a multiple of 64 leaves subgroupBits at 0. TWO.pow(-1)
    // below then throws ArithmeticException. For example, keySize 1024 gives a 160-bit q and 2048
    // gives a 256-bit q.
    if (keySize >= 512 && keySize <= 4096 && keySize % 64 == 0) {
      if (keySize < 2048) {
        subgroupBits = 160;
      } else {
        subgroupBits = 256;
      }
    }
    BigInteger minSubgroup = TWO.pow(subgroupBits - 1);
    BigInteger maxSubgroup = TWO.pow(subgroupBits).subtract(BigInteger.ONE);
    BigInteger minPrime = TWO.pow(keySize - 1);
    BigInteger maxPrime = TWO.pow(keySize).subtract(BigInteger.ONE);
    // Both bounds fix exact bit lengths, and q is redrawn until the call for p returns non-null.
    do {
      subgroupOrder = Primitives.generatePrime(minSubgroup, maxSubgroup, BigInteger.ZERO, BigInteger.ONE, random);
      prime = Primitives.generatePrime(minPrime, maxPrime, BigInteger.ONE, subgroupOrder, random);
    } while (prime == null);
    // Tries h = 2, 3, ... and keeps the first g = h^((p-1)/q) mod p that is greater than 1.
    BigInteger gCandidate = TWO;
    BigInteger exponent = prime.subtract(BigInteger.ONE).divide(subgroupOrder);
    while (gCandidate.compareTo(prime.subtract(BigInteger.ONE)) < 0) {
      generator = gCandidate.modPow(exponent, prime);
      if (generator.compareTo(BigInteger.ONE) <= 0) {
        gCandidate = gCandidate.add(BigInteger.ONE);
      } else {
        break; } }
    privateKey = new BigInteger(subgroupBits, random);
    // x is redrawn until 0 < x < q. The public key is then y = g^x mod p.
    while (privateKey.compareTo(BigInteger.ZERO) <= 0
        || privateKey.compareTo(subgroupOrder) >= 0) {
      privateKey = new BigInteger(subgroupBits, random);
    }
    publicKey = generator.modPow(privateKey, prime);
  }

  private void generateParametersFips186_3() throws CryptographicException {
    SecureRandom random = new SecureRandom();
    // The seed is 20 bytes, so seed + 1 is reduced mod 2^160 to stay within 160 bits.
    byte[] seedBytes = new byte[20];
    boolean found = false;
    while (!found) {
      do {
        random.nextBytes(seedBytes);
        seed = new BigInteger(1, seedBytes);
        BigInteger seedPlusOne = seed.add(BigInteger.ONE).mod(SUB_ORDER_BOUND);
        byte[] seedPlusOneBytes = Primitives.toUnsignedBytes(seedPlusOne);
        byte[] digestA = digest.computeHash(seedBytes);
        byte[] digestB = digest.computeHash(seedPlusOneBytes);
        byte[] mixed = new byte[20];
        // q is the XOR of the digests of seed and seed + 1, so the digest must give at least 20
        // bytes.
        for (int i = 0; i < mixed.length; i++) {
          mixed[i] = (byte) (digestA[i] ^ digestB[i]);
        }
        // Setting the top bit fixes q at exactly 160 bits, and setting the low bit makes it odd. q
        // is redrawn until it passes isProbablePrime(20).
        mixed[0] |= 128;
        mixed[19] |= 1;
        subgroupOrder = new BigInteger(1, mixed);
      } while (!subgroupOrder.isProbablePrime(20));
      int offset = 2;
      // The keySize - 1 bits are built from 160-bit digest blocks. For keySize 1024, 1023 = 6*160
      // + 63, so blocks 0 to 6 are used and the last is cut to 63 bits.
      int blocks = (keySize - 1) / 160;
      int remainderBits = (keySize - 1) % 160;
      BigInteger primePart = null;
      int limit = 1024 * 4;
      searchCount = 0;
      while (searchCount < limit) {
        for (int j = 0; j <= blocks; j++) {
          BigInteger block = seed.add(BigInteger.valueOf(offset)).add(BigInteger.valueOf(j));
          byte[] blockBytes = Primitives.toUnsignedBytes(block.mod(SUB_ORDER_BOUND));
          BigInteger hashBlock = new BigInteger(1, digest.computeHash(blockBytes));
          if (j == 0) {
            primePart = hashBlock;
          } else if (j == blocks) {
            BigInteger mod = hashBlock.mod(TWO.pow(remainderBits));
            primePart = primePart.add(mod.multiply(TWO.pow(j * 160)));
          } else {
            primePart = primePart.add(hashBlock.multiply(TWO.pow(j * 160)));
          }
        }
        // Adding 2^(keySize-1) sets the top bit. Subtracting (X mod 2q) - 1 makes p = 1 mod 2q, so
        // q divides p - 1.
        primePart = primePart.add(TWO.pow(keySize - 1));
        prime = primePart.subtract(primePart.mod(TWO.multiply(subgroupOrder)).subtract(BigInteger.ONE));
        // On rejection the offset moves past the blocks just used: by 7 for keySize 1024. After
        // 4096 misses the while loop exits without setting found, so a new seed and q are drawn.
        if (prime.compareTo(TWO.pow(keySize - 1)) < 0 || !prime.isProbablePrime(10)) {
          offset += blocks + 1;
          searchCount++;
          continue;
        }
        found = true;
        break;
      }
    }
    BigInteger gCandidate = TWO;
    BigInteger exponent = prime.subtract(BigInteger.ONE).divide(subgroupOrder);
    while (gCandidate.compareTo(prime.subtract(BigInteger.ONE)) < 0) {
      generator = gCandidate.modPow(exponent, prime);
      if (generator.compareTo(BigInteger.ONE) <= 0) {
        gCandidate = gCandidate.add(BigInteger.ONE);
      } else {
        break; } }
    // x is drawn from 160 bits here, matching the 160-bit q this path always makes.
    privateKey = new BigInteger(160, random);
    while (privateKey.compareTo(BigInteger.ZERO) <= 0
        || privateKey.compareTo(subgroupOrder) >= 0) {
      privateKey = new BigInteger(160, random);
    }
    publicKey = generator.modPow(privateKey, prime);
  }

  public DsaParams getParameters(boolean includePrivateKey) throws CryptographicException {
    // Parameters are generated only when none exist, through the keySize-driven path.
    if (generator == null) {
      generateParameters();
    }
    DsaParams params = new DsaParams();
    params.p = Primitives.toUnsignedBytes(prime);
    params.q = Primitives.toUnsignedBytes(subgroupOrder);
    params.g = Primitives.toUnsignedBytes(generator);
    // y is exported only when known. x is exported only on request.
    if (publicKey != null) {
      params.y = Primitives.toUnsignedBytes(publicKey);
    }
    if (includePrivateKey) {
      params.x = Primitives.toUnsignedBytes(privateKey);
    }
    return params;
  }

  public DsaParams getParametersGenerating(boolean includePrivateKey, boolean generateIfMissing) throws CryptographicException {
    // The seeded path runs only on request. Without it, getParameters still generates through the
    // other path when nothing is set.
    if (generator == null && generateIfMissing) {
      generateParametersFips186_3();
    }
    return getParameters(includePrivateKey);
  }

  public void setParameters(DsaParams params) throws CryptographicException {
    BigInteger p = null;
    BigInteger q = null;
    // The zero tests use intValue(), which reads only the low 32 bits of p and q. At least one of
    // y and x must be present.
    if (params.p == null || (p = new BigInteger(1, params.p)).intValue() == 0 || params.q == null || (q = new BigInteger(1, params.q)).intValue() == 0 || params.g == null || (params.y == null && params.x == null)) {
      throw new CryptographicException("Specified DSA parameters are invalid.");
    } else {
      // keySize follows the bit length of the supplied p.
      keySize = p.bitLength();
      prime = p;
      subgroupOrder = q;
      generator = new BigInteger(1, params.g);
      if (params.y != null) {
        publicKey = new BigInteger(1, params.y);
      }
      // A private key held from earlier is cleared unless x is supplied.
      privateKey = null;
      if (params.x != null) {
        privateKey = new BigInteger(1, params.x);
      }
    }
  }

  public byte[] signWithDigest(byte[] hash, String digestAlg) throws CryptographicException {
    if (hash == null) {
      throw new ArgumentNullException("rgbHash");
    }
    // Only the digest name or identifier is checked. The hash itself is signed as given.
    if (digestAlg == null || (!digestAlg.equals("SHA1") && !digestAlg.equals("1.3.14.3.2.26") && !digestAlg.equals("SHA256") && !digestAlg.equals("2.16.840.1.101.3.4.2.1") && !digestAlg.equals("SHA384") && !digestAlg.equals("2.16.840.1.101.3.4.2.2") && !digestAlg.equals("SHA512") && !digestAlg.equals("2.16.840.1.101.3.4.2.3") && !digestAlg.equals("SHA224") && !digestAlg.equals("2.16.840.1.101.3.4.2.4") && !digestAlg.equals("RIPEMD160"))) {
      throw new CryptographicException("DSA signatures require SHA1, SHA256, SHA384, SHA512, SHA224, or RIPEMD160.");
    }
    return sign(hash);
  }

  public boolean verifyWithDigest(byte[] hash, String digestAlg, byte[] signature) throws CryptographicException {
    if (hash == null) {
      throw new ArgumentNullException("rgbHash");
    }
    if (digestAlg == null || (!digestAlg.equals("SHA1") && !digestAlg.equals("1.3.14.3.2.26") && !digestAlg.equals("SHA256") && !digestAlg.equals("2.16.840.1.101.3.4.2.1") && !digestAlg.equals("SHA384") && !digestAlg.equals("2.16.840.1.101.3.4.2.2") && !digestAlg.equals("SHA512") && !digestAlg.equals("2.16.840.1.101.3.4.2.3") && !digestAlg.equals("SHA224") && !digestAlg.equals("2.16.840.1.101.3.4.2.4") && !digestAlg.equals("RIPEMD160"))) {
      throw new CryptographicException("DSA signatures require SHA1, SHA256, SHA384, SHA512, SHA224, or RIPEMD160.");
    }
    return verify(hash, signature);
  }

  public boolean verify(byte[] hash, byte[] signature) throws CryptographicException {
    if (hash == null) {
      throw new ArgumentNullException("rgbHash");
    }
    if (signature == null) {
      throw new ArgumentNullException("rgbSignature");
    }
    if (generator == null) {
      throw new CryptographicException("DSA parameters not set.");
    }
    int subgroupByteLen = subgroupOrder.bitLength() / 8;
    // Anything shorter than one q-length field cannot hold r.
    if (signature.length < subgroupByteLen) {
      return false;
    }
    byte[] rBytes = null;
    byte[] sBytes = null;
    if (!isValidDerSignature(signature)) {
      // Raw form: the first q-length bytes are r and any bytes after them are s.
      rBytes = new byte[subgroupByteLen];
      System.arraycopy(signature, 0, rBytes, 0, subgroupByteLen);
      int sLen = signature.length - subgroupByteLen;
      if (sLen <= 0) {
        return false;
      }
      sBytes = new byte[sLen];
      System.arraycopy(signature, subgroupByteLen, sBytes, 0, signature.length - subgroupByteLen);
    } else {
      // DER form: byte 1 is the sequence length and byte 3 is r's length. One tag byte is skipped
      // before s's length is read.
      int position = 1;
      byte totalLen = signature[position];
      position = 3;
      int rLen = signature[position++] & 255;
      rBytes = new byte[rLen];
      System.arraycopy(signature, position, rBytes, 0, rBytes.length);
      position += rBytes.length + 1;
      int sLen = signature[position++] & 255;
      if (sLen <= 0) {
        return false;
      }
      sBytes = new byte[sLen];
      System.arraycopy(signature, position, sBytes, 0, sBytes.length);
      // The sequence length must equal both values plus their two tag bytes and two length bytes.
      if (totalLen != rBytes.length + sBytes.length + 4) {
        return false;
      }
    }
    BigInteger rValue = new BigInteger(1, rBytes);
    BigInteger sValue = new BigInteger(1, sBytes);
    // Both r and s must lie strictly between 0 and q.
    if (BigInteger.ZERO.compareTo(rValue) >= 0 || subgroupOrder.compareTo(rValue) <= 0) {
      return false;
    }
    if (BigInteger.ZERO.compareTo(sValue) >= 0 || subgroupOrder.compareTo(sValue) <= 0) {
      return false;
    }
    BigInteger hashValue = new BigInteger(1, hash);
    // Standard check: w = s^-1, u1 = H*w and u2 = r*w mod q, then (g^u1 * y^u2 mod p) mod q must
    // equal r.
    BigInteger w = sValue.modInverse(subgroupOrder);
    BigInteger u1 = hashValue.multiply(w).mod(subgroupOrder);
    BigInteger u2 = rValue.multiply(w).mod(subgroupOrder);
    // When only x is known, y is derived as g^x mod p.
    BigInteger y = publicKey != null ? publicKey : generator.modPow(privateKey, prime);
    BigInteger left = generator.modPow(u1, prime).multiply(y.modPow(u2, prime)).mod(prime);
    left = left.mod(subgroupOrder);
    return left.equals(rValue);
  }

  public DsaSigner() {
    // Key sizes run from 512 to 4096 bits in steps of 64, with 1024 as the default.
    keySizes = new KeySizeRange[] { new KeySizeRange(512, 4096, 64) };
    keySize = 1024;
  }

  public void reset() {
    // keySize and signatureFormat are kept, and a fresh digest is created.
    searchCount = 0;
    digest = new Sha1HashAlgorithm();
    prime = null;
    subgroupOrder = null;
    generator = null;
    publicKey = null;
    privateKey = null;
    seed = null;
  }

  private static boolean isValidDerSignature(byte[] signature) {
    // Only checks the tag and length layout: 0x30, a length, 0x02 with r, 0x02 with s. For 30 06
    // 02 01 05 02 01 07 the final offset is 7, which is less than 8, so it passes.
    if (signature == null || signature.length < 6) {
      return false;
    }
    int offset = 0;
    if (signature[offset++] != 48) {
      return false;
    }
    int seqLen = signature[offset] & 255;
    if (offset + seqLen > signature.length) {
      return false;
    }
    offset++;
    if (signature[offset++] != 2) {
      return false;
    }
    int rLen = signature[offset] & 255;
    // Steps over r's length byte and its content to land on s's tag.
    offset += 1 + rLen;
    if (offset >= signature.length) {
      return false;
    }
    if (signature[offset++] != 2) {
      return false;
    }
    int sLen = signature[offset] & 255;
    // Moves the offset to s's last byte, which must still lie inside the array.
    offset += sLen;
    return offset < signature.length;
  }
}
