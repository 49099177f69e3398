package SyviTra;

/**
 * Crypto provider based on the Java platform.
 */
class CryptoProvider
  extends CryptoProviderBase
{
  public CryptoProvider()
  {
    super();
  }

  /**
   * Retrieves the name of the crypto provider.
   *
   * @return Provider name.
   */
  @Override
  public String getName()
  {
    return "Acme Java Platform Crypto Provider";
  }

  /**
   * Creates an asymmetric cipher based on the given name.
   *
   * @param name Algorithm name.
   * @return        Asymmetric cipher.
   * @throws CipherException if the specified algorithm cannot be created.
   */
  @Override
  public AsymmetricCipher createAsymmetricCipher(String name)
    throws CipherException
  {
    // The asymmetric check uses the name exactly as given, so casing matters here; ecdh and ecdsa
    // are accepted even when absent from the list.
    if (getAsymmetricAlgorithms().contains(name)
      || name.equals("ecdh")
      || name.equals("ecdsa"))
    {
      return new PlatformAsymmetricCipher(name, null);
    }
    else
    {
      throw new CipherException("Could not create asymmetric algorithm: \"" +
        name + "\" not supported.");
    }
  }

  /**
   * Creates a hash algorithm based on the given name.
   *
   * @param name Algorithm name.
   * @return Hash algorithm.
   * @throws CipherException if the specified algorithm cannot be created.
   */
  @Override
  public HashAlgorithm createHash(String name)
    throws CipherException
  {
    // Lowercasing makes lookup case-insensitive; a null name throws NullPointerException.
    String algorithm = name.toLowerCase();
    if (getHashAlgorithms().contains(algorithm))
    {
      // Short SHA-2 names are rewritten to hyphenated forms, e.g. "SHA256" becomes "sha-256";
      // other names pass through lowercased.
      if ("sha224".equals(algorithm))
      {
        algorithm = "sha-224";
      }
      else if ("sha256".equals(algorithm))
      {
        algorithm = "sha-256";
      }
      else if ("sha384".equals(algorithm))
      {
        algorithm = "sha-384";
      }
      else if ("sha512".equals(algorithm))
      {
        algorithm = "sha-512";
      }
      return new PlatformHash(algorithm, null);
    }
    else
    {
      throw new CipherException("Could not create hash algorithm: \"" +
        name + "\" not supported.");
    }
  }

  /**
   * Creates a keyed hash algorithm based on the given name.
   *
   * @param name Algorithm name.
   * @return Keyed hash algorithm.
   * @throws CipherException if the specified algorithm cannot be created.
   */
  @Override
  public KeyedHashAlgorithm createKeyedHash(String name)
    throws CipherException
  {
    String algorithm = name.toLowerCase();
    if (getKeyedHashAlgorithms().contains(algorithm))
    {
      return new PlatformKeyedHash(algorithm, null);
    }
    else
    {
      throw new CipherException("Could not create keyed hash algorithm: \"" +
        name + "\" not supported.");
    }
  }

  /**
   * Creates a symmetric cipher algorithm based on the given name.
   *
   * @param name Algorithm name.
   * @return Symmetric cipher algorithm.
   * @throws CipherException if the specified algorithm cannot be created.
   */
  @Override
  public SymmetricCipher createSymmetric(String name)
    throws CipherException
  {
    String algorithm = name.toLowerCase();

    // Both GCM spellings are accepted before the list check, whatever their case.
    if (algorithm.equals("aes-gcm") || algorithm.equals("aesgcm"))
    {
      return new PlatformAesGcmCipher(algorithm, null);
    }

    // This membership test uses the lowercased name.
    if (getSymmetricAlgorithms().contains(algorithm))
    {
      return new PlatformSymmetricCipher(algorithm, null);
    }
    else
    {
      throw new CipherException("Could not create symmetric algorithm: \"" +
        name + "\" not supported.");
    }
  }

  /**
   * Creates a random number generator algorithm based on the given name.
   *
   * @param name Algorithm name.
   * @return Byte random source.
   * @throws CipherException if the specified algorithm cannot be created.
   */
  @Override
  public RandomSource createRandom(String name)
    throws CipherException
  {
    // Only "rng" in any case is accepted.
    if (name.toLowerCase().equals("rng"))
    {
      return new SecureRandomWiper();
    }
    else
    {
      throw new CipherException("Could not create " +
        "random number generator: \"" + name + "\" not supported.");
    }
  }
}
