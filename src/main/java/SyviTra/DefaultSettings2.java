/*
 * BaseSettings subclass whose constructor fixes size 384 and kind (rate) 104 before
 * initialize(); clone builds a new instance and copies state.
 */
package SyviTra;

public class DefaultSettings2
        extends BaseSettings
{
    public DefaultSettings2()
    {
        this.size = 384;
        this.kind = 104;
        initialize();
    }

    @Override
    public Object clone()
            throws CloneNotSupportedException
    {
        DefaultSettings2 copy = new DefaultSettings2();

        copyTo(copy);

        return copy;
    }
}
