/*
 * Sha3_512Hash subclass whose constructor fixes size 384 and kind (rate) 104 before
 * initialize(); clone builds a new instance and copies state.
 */
package SyviTra;

public class Sha3_384Hash
        extends Sha3_512Hash
{
    public Sha3_384Hash()
    {
        this.size = 384;
        this.kind = 104;
        initialize();
    }

    @Override
    public Object clone()
            throws CloneNotSupportedException
    {
        Sha3_384Hash copy = new Sha3_384Hash();

        copyTo(copy);

        return copy;
    }
}
