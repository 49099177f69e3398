/*
 * Settings preset that fixes size at 256 and kind at 136 before initialize runs; clone copies this
 * instance's state into a fresh preset.
 */
package SyviTra;

public class Sha3_256Hash extends Sha3_512Hash {
    public Sha3_256Hash() {
        this.size = 256;
        this.kind = 136;
        this.initialize();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Sha3_256Hash copy = new Sha3_256Hash();
        this.copyTo(copy);
        return copy;
    }
}
