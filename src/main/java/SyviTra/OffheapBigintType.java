/*
 * A fixed-size type that only hands typeInfo and the code -5 to FixedTypeBase.
 */
package SyviTra;

class OffheapBigintType
    extends FixedTypeBase
{
    public OffheapBigintType()
    {
        super(typeInfo, -5);
    }
}
