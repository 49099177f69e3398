/*
 * BaseSettings subclass whose constructor fixes digestBits 384 and rateBytes 104 before
 * initialize(); clone builds a new instance and copies state.
 */
package SyviTra;

public class DefaultSettings2
        extends BaseSettings
{
    public DefaultSettings2()
    {
        this.digestBits = 384;
        this.rateBytes = 104;
        initialize();
    }

    @Override
    public Object clone()
            throws CloneNotSupportedException
    {
        DefaultSettings2 copy = new DefaultSettings2();

        copyStateTo(copy);

        return copy;
    }
}
