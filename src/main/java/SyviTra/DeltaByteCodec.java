/*
 * Delta-codes a buffer in place over cursor interleaved lanes. Encrypting replaces each byte with
 * its difference from the previous byte in the same lane, and decrypting adds that byte back, both
 * wrapping modulo 256. The table field keeps each lane's last plain byte between transform calls,
 * so consecutive buffers act as one stream until reset zeroes it; getState and setState carry only
 * the lane count.
 */
package SyviTra;

/**
 * Delta byte encryption.
 */
class DeltaByteCodec implements StatefulCodec {

    /**
     * Lane count; setState keeps it in 1..256, so every lane index fits the 256-byte arrays.
     */
    int cursor = 1;
    byte[] table = new byte[256];

    private void clearTable() {
        for (int i = 0; i < 256; ++i) {
            table[i] = 0;
        }
    }

    @Override
    public void reset() {
        clearTable();
    }

    @Override
    public int transform(byte[] buffer, int size, boolean encrypting) {
        if (encrypting)
            encryptBlock(table, cursor, buffer, size);
        else
            decryptBlock(table, cursor, buffer, size);
        return size;
    }

    @Override
    public byte[] getState() {
        byte[] data = new byte[1];
        // Stored minus one so a count of 256 fits in one byte; setState adds the one back.
        data[0] = (byte) (cursor - 1);
        return data;
    }

    @Override
    public void setState(byte[] state) {
        // OK if null
        if (state != null && state.length > 0) {
            cursor = 1 + (state[0] & 0xff);
        }
    }

    private static void encryptBlock(byte[] table, int cursor, byte[] block, int size) {
        byte[] states = new byte[256];
        copyBytes(states, 0, table, 0, cursor);
        int k = 0;
        for (int i = 0; i < size; ) {
            for (k = 0; k < cursor && i < size; ++i, ++k) {
                byte b = block[i];
                block[i] = (byte) (b - states[k]);
                states[k] = b;
            }
        }
        // Example: cursor 2, zero table, bytes 5,7,9 encode to 5,7,4 and leave k at 1, so table
        // becomes 7,9 and the lane due next sits at index 0.
        if (k == cursor)
            k = 0;
        copyBytes(table, 0, states, k, cursor - k);
        copyBytes(table, cursor - k, states, 0, k);
    }
    private static void copyBytes(byte[] dst, int dstOff, byte[] src, int srcOff, int length) {
        for (int i = 0; i < length; ++i)
            dst[dstOff + i] = src[srcOff + i];
    }
    private static void decryptBlock(byte[] table, int cursor,byte[] block, int size) {
        byte[] states = new byte[256];
        int k = 0;
        copyBytes(states, 0, table, 0, cursor);
        for (int i = 0; i < size;) {
            for (k = 0; k < cursor && i < size; ++i, ++k) {
                int b = (0xff & block[i]) + (0xff & states[k]);
                states[k] = block[i] = (byte) (b & 255);
            }
        }

        if (k == cursor)
            k = 0;
        copyBytes(table, 0, states, k, cursor - k);
        copyBytes(table, cursor - k, states, 0, k);
    }
}
