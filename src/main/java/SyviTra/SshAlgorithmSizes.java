package SyviTra;

/**
 * Looks up fixed IV, key and MAC sizes in bytes by SSH algorithm name. Names must match exactly
 * and are case-sensitive.
 */
public class SshAlgorithmSizes
{
    /**
     * Returns the cipher's iv length.
     *
     * @param algorithm the cipher algorithm name.
     * @return the cipher iv length.
     * @throws ParseException if the cipher algorithm is not known.
     */
    public static int ivLength(String algorithm) throws ParseException
    {
        // Every AES mode uses a 16-byte IV, stream ciphers use 0, GCM uses 12, and 64-bit block
        // ciphers use 8.
        if (algorithm.equals("aes256-cbc"))
            return 16;
        if (algorithm.equals("aes256-ctr"))
            return 16;
        if (algorithm.equals("aes192-cbc"))
            return 16;
        if (algorithm.equals("aes192-ctr"))
            return 16;
        if (algorithm.equals("aes128-cbc"))
            return 16;
        if (algorithm.equals("aes128-ctr"))
            return 16;
        if (algorithm.equals("3des-cbc"))
            return 8;
        if (algorithm.equals("3des-ctr"))
            return 8;
        if (algorithm.equals("cast128-cbc"))
            return 8;
        if (algorithm.equals("blowfish-cbc"))
            return 8;
        if (algorithm.equals("arcfour"))
            return 0;
        if (algorithm.equals("arcfour128"))
            return 0;
        if (algorithm.equals("arcfour256"))
            return 0;
        if (algorithm.equals("aes128-gcm@openssh.com"))
            return 12;
        if (algorithm.equals("aes256-gcm@openssh.com"))
            return 12;
        if (algorithm.equals("AEAD_AES_128_GCM"))
            return 12;
        if (algorithm.equals("AEAD_AES_256_GCM"))
            return 12;
        if (algorithm.equals("chacha20-poly1305@openssh.com"))
            return 8;

        // Unknown names throw code 1005 rather than returning a default size.
        String msg = "Cipher algorithm \"" + algorithm + "\" not supported.";
        throw new ParseException(1005, msg);
    }


    /**
     * Returns the cipher's key length.
     *
     * @param algorithm the cipher algorithm name.
     * @return the cipher key length.
     * @throws ParseException if the cipher algorithm is not known.
     */
    public static int keyLength(String algorithm) throws ParseException
    {
        if (algorithm.equals("aes256-cbc"))
            return 32;
        if (algorithm.equals("aes256-ctr"))
        {
            return 32;
        }
        if (algorithm.equals("aes256-gcm@openssh.com")) {
            return 32;
        }
        if (algorithm.equals("AEAD_AES_256_GCM")) {
            return 32;
        }
        if (algorithm.equals("aes192-cbc"))
        {
            return 24;
        }
        if (algorithm.equals("aes192-ctr"))
        {
            return 24;
        }
        if (algorithm.equals("aes128-cbc"))
            return 16;
        if (algorithm.equals("aes128-ctr"))
            return 16;
        if (algorithm.equals("aes128-gcm@openssh.com")){
            return 16;
        }
        if (algorithm.equals("AEAD_AES_128_GCM")){
            return 16;
        }
        if (algorithm.equals("3des-cbc"))
            return 24;
        if (algorithm.equals("3des-ctr"))
            return 24;
        if (algorithm.equals("cast128-cbc"))
            return 16;
        if (algorithm.equals("blowfish-cbc"))
            return 16;
        if (algorithm.equals("arcfour"))
            return 16;
        if (algorithm.equals("arcfour128"))
            return 16;
        if (algorithm.equals("arcfour256"))
            return 32;
        // 64 bytes here are two 32-byte keys.
        if (algorithm.equals ("chacha20-poly1305@openssh.com"))
            return 64;

        String msg = "Cipher algorithm \"" + algorithm + "\" not supported.";
        throw new ParseException(1005, msg);
    }


    /**
     * Returns the MAC's key length.
     *
     * @param algorithm the MAC algorithm name.
     * @param etm if true, HMAC-SHA1 yields 16 instead of 20
     * @return the MAC key length.
     * @throws ParseException if the MAC algorithm is not known. 
     */
    public static int macLength(String algorithm, boolean etm) throws ParseException
    {
        // Matching is by prefix, so suffixed variants such as "-etm@..." or "-96" land on their
        // base entry. Order matters, because "hmac-sha1" must be tested before any longer name
        // sharing its prefix.
        if (algorithm.startsWith("hmac-sha1"))
            return etm ? 16 : 20;
        else if (algorithm.startsWith("hmac-md5"))
            return 16;
        else if (algorithm.startsWith("hmac-sha2-256"))
            return 32;
        else if (algorithm.startsWith("hmac-sha2-512"))
            return 64;
        else if (algorithm.startsWith("hmac-ripemd160"))
            return 20;
        else if (algorithm.startsWith("umac-"))
            return 16;

        String msg = "HMAC algorithm \"" + algorithm + "\" not supported.";
        throw new ParseException(1005, msg);
    }
}
