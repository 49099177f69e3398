/*
 * A mutable pair of ints with public fields, both starting at zero.
 */
package SyviTra;

class IntPair
{
    public int  first;
    public int  second;
}
