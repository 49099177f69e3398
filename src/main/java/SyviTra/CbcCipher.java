package SyviTra;

/**
 * Buffers input into cipher-sized blocks and sends each full block through the mode transform.
 */
public class CbcCipher extends CipherBase
{
    private SymmetricCipher cipher;
    private CipherTransform mode;
    private byte[] iv;
    private byte[] chainBlock;
    private byte[] buffer;
    private int bufferPos;
    
    private CbcCipher() {
    }
    
    public CbcCipher(final SymmetricCipher blockCipher, final byte[] array) throws CipherException {
        // Defaults to a 16-byte zero chain block, a block size of half the bit length, and zero
        // padding (3).
        this(blockCipher, array, new byte[16], blockCipher.getBitLength() / 2, 3);
    }
    
    public CbcCipher(final SymmetricCipher cipher, final byte[] iv, final byte[] chainBlock, final int blockSize, final int padding) throws CipherException {
        this.blockSize = blockSize;
        this.cipher = cipher;
        this.cipher.setMode(1);
        this.cipher.setPadding(padding);
        this.iv = iv;
        this.chainBlock = chainBlock;
        // One block of bit length / 8 bytes, e.g. 16 bytes for a 128-bit cipher.
        this.buffer = new byte[cipher.getBitLength() / 8];
        this.reset();
    }
    
    @Override
    public void reset() throws CipherException {
        this.bufferPos = 0;
        for (int i = 0; i < this.buffer.length; ++i) {
            this.buffer[i] = 0;
        }
        // The transform is kept across resets while it stays initialized.
        if (this.mode == null || !this.mode.isInitialized()) {
            this.mode = this.cipher.newEncryptor(this.iv, this.chainBlock);
        }
    }
    
    public void writeByte(final byte b) throws CipherException {
        // A full block is sent only when another byte arrives, so the last block is always held
        // for finish().
        if (this.bufferPos == this.buffer.length) {
            try {
                this.mode.transformBlock(this.buffer, 0, this.buffer.length, this.buffer, 0);
            }
            catch (Exception e) {
                throw new CipherException(e.toString());
            }
            this.bufferPos = 0;
        }
        this.buffer[this.bufferPos++] = b;
    }
    
    @Override
    protected void processBytes(final byte[] array, int n, int n2) throws CipherException {
        final int length = this.buffer.length;
        final int free = length - this.bufferPos;
        // Input that does not exceed the free space is only buffered, so a block that is exactly
        // full waits.
        if (n2 > free) {
            System.arraycopy(array, n, this.buffer, this.bufferPos, free);
            try {
                this.mode.transformBlock(this.buffer, 0, length, this.buffer, 0);
            }
            catch (Exception e) {
                throw new CipherException(e.toString());
            }
            this.bufferPos = 0;
            n2 -= free;
            n += free;
            // Uses > rather than >=, so one full block always stays buffered for finish().
            while (n2 > length) {
                try {
                    this.mode.transformBlock(array, n, length, this.buffer, 0);
                    n2 -= length;
                    n += length;
                }
                catch (Exception e) {
                    throw new CipherException(e.toString());
                }
            }
        }
        System.arraycopy(array, n, this.buffer, this.bufferPos, n2);
        this.bufferPos += n2;
    }
    
    @Override
    protected byte[] finish() throws CipherException {
        byte[] array;
        try {
            array = this.mode.transformFinalBlock(this.buffer, 0, this.bufferPos);
        }
        catch (Exception e) {
            throw new CipherException(e.toString());
        }
        // When exactly one block is pending, the result is cut to one block length.
        if (this.bufferPos == this.cipher.getBitLength() / 8) {
            final byte[] trimmed = new byte[this.cipher.getBitLength() / 8];
            System.arraycopy(array, 0, trimmed, 0, trimmed.length);
            array = trimmed;
        }
        // The cipher is reset after each finish, ready for the next message.
        this.reset();
        return array;
    }
}
