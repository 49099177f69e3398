/*
 * Supplies a platform name and, through ByteCodec2, two 16-byte tables. writeBytes fills its
 * argument from table A and readBytes from table B. The default helpers pass flag 1, so both
 * tables always go through MachineInfo.permute after they are written. Callers must pass arrays of
 * at least 16 bytes, or the writes throw ArrayIndexOutOfBoundsException.
 */
package SyviTra;

class UnixPlatform extends MachineInfo implements ByteCodec2 {
    @Override
    public String getName() {
        return "LKVNX";
    }

    @Override
    public void writeBytes(final byte[] output) {
        fillTableADefault(output);
    }

    @Override
    public void readBytes(final byte[] output) {
        fillTableBDefault(output);
    }

    // Key material placeholder
    static void fillTableA(final byte[] table, final int flag) {
        int index = 0;
        table[index++] = (byte) 0;
        table[index++] = (byte) 0;
        table[index++] = (byte) 0;
        table[index++] = (byte) 0;
        table[index++] = (byte) 0;
        table[index++] = (byte) 0;
        table[index++] = (byte) 0;
        table[index++] = (byte) 0;
        table[index++] = (byte) 0;
        table[index++] = (byte) 0;
        table[index++] = (byte) 0;
        table[index++] = (byte) 0;
        table[index++] = (byte) 0;
        table[index++] = (byte) 0;
        table[index++] = (byte) 0;
        table[index++] = (byte) 0;

        if (flag != 0) {
            MachineInfo.permute(table, (byte) 86, (byte) 88);
        }
    }

    /**
     * Always passes flag 1, so the permuted form is the one writeBytes hands out.
     */
    static void fillTableADefault(final byte[] table) {
        fillTableA(table, 1);
    }

    // Key material placeholder
    static void fillTableB(final byte[] table, final int flag) {
        int index = 0;
        table[index++] = (byte) 0;
        table[index++] = (byte) 0;
        table[index++] = (byte) 0;
        table[index++] = (byte) 0;
        table[index++] = (byte) 0;
        table[index++] = (byte) 0;
        table[index++] = (byte) 0;
        table[index++] = (byte) 0;
        table[index++] = (byte) 0;
        table[index++] = (byte) 0;
        table[index++] = (byte) 0;
        table[index++] = (byte) 0;
        table[index++] = (byte) 0;
        table[index++] = (byte) 0;
        table[index++] = (byte) 0;
        table[index++] = (byte) 0;

        if (flag != 0) {
            MachineInfo.permute(table, (byte) 86, (byte) 88);
        }
    }

    static void fillTableBDefault(final byte[] table) {
        fillTableB(table, 1);
    }

}
