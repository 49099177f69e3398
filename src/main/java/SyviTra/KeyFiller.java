package SyviTra;

/**
 * Codec that fills the arrays it is given with fixed byte sequences under the name below.
 */
class KeyFiller extends MachineInfo implements ByteCodec2
{
    @Override
    public String getName() {
        return "LKVNX";
    }
    
    @Override
    public void writeBytes(final byte[] array) {
        fillDefaultKey(array);
    }
    
    @Override
    public void readBytes(final byte[] array) {
        fillDefaultSecret(array);
    }
    
    /**
     * The array must hold at least 16 bytes; a nonzero fill also lets MachineInfo.fill work on the
     * array.
     */
    static void fillKey(final byte[] array, final int fill) {
        int offset = 0;
        array[offset++] = 75;
        array[offset++] = 69;
        array[offset++] = 89;
        array[offset++] = 95;
        array[offset++] = 80;
        array[offset++] = 76;
        array[offset++] = 65;
        array[offset++] = 67;
        array[offset++] = 69;
        array[offset++] = 72;
        array[offset++] = 79;
        array[offset++] = 76;
        array[offset++] = 68;
        array[offset++] = 69;
        array[offset++] = 82;
        array[offset++] = 49;
        if (fill != 0) {
            MachineInfo.fill(array, (byte)86, (byte)88);
        }
    }
    
    static void fillDefaultKey(final byte[] array) {
        fillKey(array, 1);
    }
    
    /**
     * Same layout and length rule as fillKey, with a different sequence.
     */
    static void fillSecret(final byte[] array, final int fill) {
        int offset = 0;
        array[offset++] = 83;
        array[offset++] = 69;
        array[offset++] = 67;
        array[offset++] = 82;
        array[offset++] = 69;
        array[offset++] = 84;
        array[offset++] = 95;
        array[offset++] = 80;
        array[offset++] = 76;
        array[offset++] = 65;
        array[offset++] = 67;
        array[offset++] = 69;
        array[offset++] = 72;
        array[offset++] = 79;
        array[offset++] = 76;
        array[offset++] = 68;
        if (fill != 0) {
            MachineInfo.fill(array, (byte)86, (byte)88);
        }
    }
    
    static void fillDefaultSecret(final byte[] array) {
        fillSecret(array, 1);
    }
}
