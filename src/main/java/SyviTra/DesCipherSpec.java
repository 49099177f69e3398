/*
 * Describes DES to the symmetric cipher framework. The constructor fixes 64-bit key, block and IV
 * sizes and sets mode and padding to 1. Both transform factories refuse to build while
 * Constants.DES_ALLOWED is false. setKey, which generateKey also goes through, rejects any key
 * that Primitives reports as weak or semi-weak.
 */
package SyviTra;

public class DesCipherSpec extends SymmetricCipher {

  public DesCipherSpec() {
    keySizes = new KeySizeRange[] {
        new KeySizeRange(64, 64, 0),
    };

    blockSizes = new KeySizeRange[] {
        new KeySizeRange(64, 64, 0),
    };

    ivBits    = 64;
    blockBits = 64;
    keyBits   = 64;

    mode = 1;
    padding = 1;
  }

  @Override
  public CipherTransform newEncryptor(byte[] Key, byte[] Iv) throws CipherException {
    if (!Constants.DES_ALLOWED) {
      throw new CipherException("DES is deprecated.");
    }
    return new DesEncryptor(Key, Iv, mode, padding, blockBits);
  }

  @Override
  public CipherTransform newDecryptor(byte[] Key, byte[] Iv) throws CipherException {
    if (!Constants.DES_ALLOWED) {
      throw new CipherException("DES is deprecated.");
    }
    return new DesDecryptor(Key, Iv, mode, padding, blockBits);
  }

  @Override
  public void generateKey() throws CipherException {
    // 64 / 8 = 8 random bytes, passed through setKey so that a generated key also gets the
    // weak-key check.
    setKey(Primitives.randomBytes(keyBits / 8));
  }

  @Override
  public void generateIv() throws CipherException {
    setIv(Primitives.randomBytes(ivBits / 8));
  }

  @Override
  public void setKey(byte[] newKey) throws CipherException {
    // The check runs before the key is stored, so a rejected key leaves the previous key in place.
    checkKey(newKey, 0);
    super.setKey(newKey);
  }

  protected static void checkKey(byte[] Key, int KeyOffset) throws CipherException {
    if (Primitives.isWeak(Key, 0) || Primitives.isSemiWeak(Key, 0)) {
      throw new CipherException("Invalid key: too weak.");
    }
  }
}
