/*
 * Represents a run of zero bytes in a VarIntBuffer: readFrom measures such a run and writeTo
 * writes one out.
 */
package SyviTra;

class ZeroPadding extends Element
{
    public int length;

    public ZeroPadding()
    {
        this.length = 1;
        this.type = 0;
    }

    public ZeroPadding(int length)
    {
        this.length = length;
        this.type = 0;
    }

    @Override
    public boolean isComplete()
    {
        return false;
    }

    @Override
    public void readFrom(VarIntBuffer buf)
    {
        // Counts zero bytes from the current position up to the limit and moves the position past
        // them. For bytes 0, 0, 7 the length becomes 2, and a nonzero first byte gives 0.
        int start = buf.position();
        int index = start;

        // skip over the run of zero bytes
        while (index < buf.limit() && buf.byteAt(index) == 0)
        {
            index++;
        }

        buf.setPosition(index);
        this.length = index - start;
    }

    @Override
    public void writeTo(VarIntBuffer buf)
    {
        byte[] bytes = new byte[this.length];
        for (int i = 0; i < bytes.length; i++)
        {
            bytes[i] = 0;
        }

        buf.writeBytes(bytes);
    }

    @Override
    public String toString()
    {
        return "PADDING: (" + this.length + ")";
    }
}
