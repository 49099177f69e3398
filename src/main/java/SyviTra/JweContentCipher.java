/*
 * Encrypts and decrypts the content part of a JWE message held in a JweParts, using a content
 * encryption key whose length must equal the header's key size. The header is serialized into a
 * buffer that serves as additional authenticated data (AAD) in both directions, so encrypt and
 * decrypt must see the same header bytes. GCM headers go through GcmCipher. CBC headers go through
 * encryptWithHmac or decryptWithHmac, which split the key in half and keep a truncated tag.
 * Optional DEF compression is applied before encryption and undone only after decryption succeeds.
 */
package SyviTra;

class JweContentCipher extends PropertyBase
{

    /**
     * Fills jweparts.iv, cipherText and authTag from the plaintext abyte1. A caller-supplied IV is
     * kept only if its length fits the mode; otherwise ParseException 117 is thrown. An empty IV
     * is replaced by fresh random bytes.
     */
    public void encrypt(byte abyte0[], byte abyte1[], JweParts jweparts)
    {
        validateParameters(abyte0, jweparts, true);
        String s = jweparts.header.getCompressionAlgorithm();
        // Compression comes before the AAD is built and before encryption, so the ciphertext and
        // tag cover the compressed bytes.
        if(!ByteUtils.isNullOrEmpty(s))
            abyte1 = compress(s, abyte1);
        GrowableBuffer additionaldata = new GrowableBuffer();
        applyHeader(jweparts.header, additionaldata);
        // The IV length is 16 bytes unless the header is GCM, which uses 12. For example, a GCM
        // header with an empty iv gets 12 random bytes and a CBC header gets 16.
        int i = 16;
        if(jweparts.header.isGcm())
            i = 12;
        if(jweparts.iv.length() > 0)
        {
            if(i != jweparts.iv.length())
                throw new ParseException(117, "Invalid IV.");
        } else
        {
            jweparts.iv.setBytes(Primitives.randomBytes(i));
        }
        // The header bytes are given as AAD before the input. A 128-bit tag is requested, and the
        // output and tag are copied into the parts after finishEncrypt.
        if(jweparts.header.isGcm())
        {
            GcmCipher gcmcipher = new GcmCipher(this, this);
            gcmcipher.setAlgorithm(6);
            gcmcipher.setKey(abyte0);
            gcmcipher.setIv(jweparts.iv.getBytes());
            gcmcipher.updateAad(additionaldata.getBytes());
            gcmcipher.setTagLength(128);
            gcmcipher.setInput(abyte1);
            gcmcipher.finishEncrypt();
            jweparts.cipherText.setBytes(gcmcipher.getOutput());
            jweparts.authTag.setBytes(gcmcipher.getTag());
        } else
        if(jweparts.header.isCbc())
            encryptWithHmac(abyte0, abyte1, additionaldata, jweparts);
        else
            throw new ParseException(103, "Unsupported encryption algorithm.");
    }

    /**
     * Checks that every part a decryptor needs is present and rebuilds the same AAD from the
     * header. It then authenticates and decrypts, and inflates the result if the header names a
     * compression algorithm. Any exception in the GCM path is rethrown as ParseException 115 with
     * the underlying message appended.
     */
    public byte[] decrypt(byte abyte0[], JweParts jweparts)
    {
        GrowableBuffer additionaldata = new GrowableBuffer();
        validateParameters(abyte0, jweparts, false);
        applyHeader(jweparts.header, additionaldata);
        byte abyte1[];
        if(jweparts.header.isGcm())
            try
            {
                GcmCipher gcmcipher = new GcmCipher(this, this);
                gcmcipher.setAlgorithm(6);
                gcmcipher.setKey(abyte0);
                gcmcipher.setIv(jweparts.iv.getBytes());
                gcmcipher.updateAad(additionaldata.getBytes());
                gcmcipher.setTag(jweparts.authTag.getBytes());
                gcmcipher.setInput(jweparts.cipherText.getBytes());
                gcmcipher.finishDecrypt();
                abyte1 = gcmcipher.getOutput();
            }
            catch(Exception exception)
            {
                throw new ParseException(115, "Error decrypting: " + ParseException.getMessageText(exception));
            }
        else
        if(jweparts.header.isCbc())
            abyte1 = decryptWithHmac(abyte0, jweparts.iv.getBytes(), jweparts.cipherText.getBytes(), additionaldata, jweparts.authTag.getBytes());
        else
            throw new ParseException(103, "Unsupported decryption algorithm.");
        // Inflation runs only after the tag has been checked, which reverses the
        // compress-then-encrypt order of encrypt.
        String s = jweparts.header.getCompressionAlgorithm();
        if(s.length() > 0)
            abyte1 = decompress(s, abyte1);
        return abyte1;
    }

    /**
     * flag is true for encryption, where only the key size is checked. For decryption, direct mode
     * forbids an encrypted key; in other modes the key must be present unless the header allows an
     * empty key. The IV, cipher text and tag must also be non-empty. In both directions a null
     * key, or one whose length differs from header.getKeySize(), throws ParseException 101.
     */
    private void validateParameters(byte abyte0[], JweParts jweparts, boolean flag)
    {
        if(!flag)
        {
            if(jweparts.header.isDirect())
            {
                if(jweparts.encryptedKey.length() > 0)
                    throw new ParseException(101, "Error validating JWE parameters. The encrypted key should not be present when using direct encryption.");
            } else
            if(!jweparts.header.allowsEmptyKey() && jweparts.encryptedKey.length() <= 0)
                throw new ParseException(101, "Error validating JWE parameters. The encrypted key is not present.");
            if(jweparts.iv.length() <= 0)
                throw new ParseException(101, "Error validating JWE parameters. The IV is not present.");
            if(jweparts.cipherText.length() <= 0)
                throw new ParseException(101, "Error validating JWE parameters. The cipher text is not present.");
            if(jweparts.authTag.length() <= 0)
                throw new ParseException(101, "Error validating JWE parameters. The authentication tag is not present.");
        }
        if(abyte0 == null || jweparts.header.getKeySize() != abyte0.length)
            throw new ParseException(101, "Invalid Content Encryption Key (CEK). The size of the key is incorrect or missing.");
        else
            return;
    }

    /**
     * Both encrypt and decrypt call this, so their tags are computed over identical header bytes.
     */
    private static void applyHeader(JweHeader jweheader, GrowableBuffer additionaldata)
    {
        jweheader.writeTo(additionaldata);
    }

    /**
     * Accepts only 32, 48 or 64-byte keys; a null key counts as length 0 and is rejected with code
     * 106. The second half of the key encrypts through GcmCipher set to direction 0 and algorithm
     * 0. The first half keys aesCbcTransform over AAD, IV, ciphertext and the AAD bit length, and
     * the tag keeps the first keyLength/2 bytes. For a 32-byte key that gives two 16-byte halves
     * and a 16-byte tag.
     */
    private static void encryptWithHmac(byte abyte0[], byte abyte1[], GrowableBuffer additionaldata, JweParts jweparts)
    {
        int i = abyte0 != null ? abyte0.length : 0;
        if(i != 32 && i != 48 && i != 64)
            throw new ParseException(106, "Invalid key size.");
        byte abyte2[] = jweparts.iv.getBytes();
        byte abyte3[] = new byte[8];
        // The AAD length is stored in bits as 8 big-endian bytes. For example, 51 bytes of AAD
        // give 408 bits, written as 00 00 00 00 00 00 01 98.
        writeBitLength(additionaldata.length() * 8, abyte3, 0);
        byte abyte4[] = extractMacKey(abyte0);
        byte abyte5[] = extractEncKey(abyte0);
        GcmCipher gcmcipher = new GcmCipher(null, new Object());
        gcmcipher.setDirection(0);
        gcmcipher.setAlgorithm(0);
        gcmcipher.setIv(abyte2);
        gcmcipher.setKey(abyte5);
        gcmcipher.setInput(abyte1);
        gcmcipher.finishEncrypt();
        byte abyte6[] = gcmcipher.getOutput();
        int j = i / 2;
        byte abyte7[] = aesCbcTransform(abyte4, additionaldata.getBytes(), abyte2, abyte6, abyte3, j);
        jweparts.authTag.setTruncatedBytes(abyte7, j);
        jweparts.cipherText.setBytes(abyte6);
    }

    /**
     * Mirrors encryptWithHmac with the same key split and length block. A decryption error, a tag
     * whose length is not keyLength/2 and a byte mismatch each only clear flag. The digest is
     * therefore still computed, and every failure ends in the same ParseException 115 message.
     */
    private static byte[] decryptWithHmac(byte abyte0[], byte abyte1[], byte abyte2[], GrowableBuffer additionaldata, byte abyte3[])
    {
        int i = abyte0 != null ? abyte0.length : 0;
        if(i != 32 && i != 48 && i != 64)
            throw new ParseException(106, "Invalid key size.");
        boolean flag = true;
        byte abyte4[] = extractMacKey(abyte0);
        byte abyte5[] = extractEncKey(abyte0);
        byte abyte6[] = new byte[8];
        writeBitLength(additionaldata.length() * 8, abyte6, 0);
        GcmCipher gcmcipher = new GcmCipher(null, new Object());
        gcmcipher.setDirection(0);
        gcmcipher.setAlgorithm(0);
        gcmcipher.setIv(abyte1);
        gcmcipher.setKey(abyte5);
        gcmcipher.setInput(abyte2);
        try
        {
            gcmcipher.finishDecrypt();
        }
        catch(ParseException parseexception)
        {
            flag = false;
        }
        int j = i / 2;
        // A wrong-length tag fails here, while the loop below stops at the shorter of the two
        // lengths so it never indexes past abyte3.
        if(abyte3.length != j)
            flag = false;
        byte abyte7[] = aesCbcTransform(abyte4, additionaldata.getBytes(), abyte1, abyte2, abyte6, j);
        // compare every byte without stopping early
        for(int k = 0; k < j && k < abyte3.length; k++)
            if(abyte7[k] != abyte3[k])
                flag = false;

        if(flag)
            return gcmcipher.getOutput();
        else
            throw new ParseException(115, "Error decrypting: Invalid cipher or tag.");
    }

    /**
     * Copies the first half of the key; for a 48-byte key that is bytes 0 to 23.
     */
    private static byte[] extractMacKey(byte abyte0[])
    {
        byte abyte1[] = new byte[abyte0.length / 2];
        System.arraycopy(abyte0, 0, abyte1, 0, abyte1.length);
        return abyte1;
    }

    /**
     * Copies the second half, from index length/2 on. Together with extractMacKey it covers an
     * even-sized key with no overlap.
     */
    private static byte[] extractEncKey(byte abyte0[])
    {
        byte abyte1[] = new byte[abyte0.length / 2];
        System.arraycopy(abyte0, abyte0.length / 2, abyte1, 0, abyte1.length);
        return abyte1;
    }

    /**
     * Feeds AAD, IV, ciphertext and AAD bit length in that order into one AesCbcCipher keyed with
     * abyte0. It returns the value from the last computeHash call, the only one that passes true.
     * The algorithm id follows the tag length i: 16 picks 13, 24 picks 14 and any other value
     * picks 15.
     */
    private static byte[] aesCbcTransform(byte abyte0[], byte abyte1[], byte abyte2[], byte abyte3[], byte abyte4[], int i)
    {
        AesCbcCipher aescbccipher = new AesCbcCipher(null, new Object());
        if(i == 16)
            aescbccipher.setAlgorithmId(13);
        else
        if(i == 24)
            aescbccipher.setAlgorithmId(14);
        else
            aescbccipher.setAlgorithmId(15);
        aescbccipher.setEnabled(false);
        aescbccipher.setKey(abyte0);
        aescbccipher.computeHash(abyte1, false);
        aescbccipher.computeHash(abyte2, false);
        aescbccipher.computeHash(abyte3, false);
        return aescbccipher.computeHash(abyte4, true);
    }

    /**
     * Only "DEF" is accepted; any other name throws ParseException 102 before the codec is
     * created. The codec runs at its default level.
     */
    private static byte[] compress(String s, byte abyte0[])
    {
        if(!s.equals("DEF"))
            throw new ParseException(102, "Unsupported compression algorithm.");
        DeflateCodec deflatecodec = new DeflateCodec(null, new Object());
        deflatecodec.setLevel(DeflateCodec.DEFAULT_LEVEL);
        deflatecodec.setInput(abyte0);
        deflatecodec.finish();
        return deflatecodec.getOutput();
    }

    /**
     * Inflation errors are rethrown as code 102 with their message, so an unknown algorithm and
     * corrupt compressed data report the same code.
     */
    private static byte[] decompress(String s, byte abyte0[])
    {
        if(!s.equals("DEF"))
            throw new ParseException(102, "Unsupported compression algorithm.");
        try
        {
            DeflateCodec deflatecodec = new DeflateCodec(null, new Object());
            deflatecodec.setLevel(DeflateCodec.DEFAULT_LEVEL);
            deflatecodec.setInput(abyte0);
            deflatecodec.inflate();
            return deflatecodec.getOutput();
        }
        catch(ParseException parseexception)
        {
            throw new ParseException(102, "Cannot decompress plain text: " + parseexception.getMessage());
        }
    }

    /**
     * Writes l as 8 big-endian bytes starting at abyte0[i]. It fills from the last byte backwards
     * and shifts l right by 8 bits after each byte.
     */
    private static void writeBitLength(long l, byte abyte0[], int i)
    {
        for(int j = 7; j >= 0; j--)
        {
            abyte0[i + j] = (byte)(int)(l & 255L);
            l >>>= 8;
        }

    }
}
