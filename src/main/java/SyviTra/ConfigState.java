/*
 * Groups twelve named text properties, each kept in its own GrowableBuffer, with byte counters, a
 * retry count and an elapsed time. The constructor allocates every buffer once and then calls
 * reset. reset zeroes the numbers and clears the buffers in place rather than replacing them, so
 * one instance can be reused across runs. Getters and setters pass text straight through to the
 * matching buffer.
 */
package SyviTra;

/**
 * Holds a set of text properties and counters that can be reset and cloned.
 */
public class ConfigState implements Cloneable
{
    /**
     * Buffers are created only in the constructor; reset clears them and never swaps them out.
     */
    private GrowableBuffer name;
    private GrowableBuffer type;
    private GrowableBuffer label;
    private GrowableBuffer owner;
    private GrowableBuffer status;
    private GrowableBuffer version;
    private GrowableBuffer source;
    private GrowableBuffer target;
    private GrowableBuffer comment;
    private GrowableBuffer tag;
    private GrowableBuffer alias;
    private GrowableBuffer mode;

    /**
     * The counters have no checks, so negative or decreasing values are stored as given.
     */
    private long bytesIn;
    private long bytesOut;
    private long bytesSkipped;
    private int retries;
    private long elapsed;

    public ConfigState()
    {
        name = new GrowableBuffer();
        type = new GrowableBuffer();
        label = new GrowableBuffer();
        owner = new GrowableBuffer();
        status = new GrowableBuffer();
        version = new GrowableBuffer();
        source = new GrowableBuffer();
        target = new GrowableBuffer();
        comment = new GrowableBuffer();
        tag = new GrowableBuffer();
        alias = new GrowableBuffer();
        mode = new GrowableBuffer();

        // Puts the counters and buffers in the same state that a later reset restores.
        reset();
    }

    public void reset()
    {
        bytesIn = 0;
        bytesOut = 0;
        bytesSkipped = 0;
        retries = 0;
        elapsed = 0;

        name.clear();
        type.clear();
        label.clear();
        owner.clear();
        status.clear();
        version.clear();
        source.clear();
        target.clear();
        comment.clear();
        tag.clear();
        alias.clear();
        mode.clear();
    }

    public String getName()
    {
        return name.getText();
    }

    public void setName(String value)
    {
        name.setText(value);
    }

    public String getType()
    {
        return type.getText();
    }

    public void setType(String value)
    {
        type.setText(value);
    }

    public String getLabel()
    {
        return label.getText();
    }

    public void setLabel(String value)
    {
        label.setText(value);
    }

    public String getOwner()
    {
        return owner.getText();
    }

    public void setOwner(String value)
    {
        owner.setText(value);
    }

    public String getStatus()
    {
        return status.getText();
    }

    public void setStatus(String value)
    {
        status.setText(value);
    }

    public String getVersion()
    {
        return version.getText();
    }

    public void setVersion(String value)
    {
        version.setText(value);
    }

    public String getSource()
    {
        return source.getText();
    }

    public void setSource(String value)
    {
        source.setText(value);
    }

    public String getTarget()
    {
        return target.getText();
    }

    public void setTarget(String value)
    {
        target.setText(value);
    }

    public String getComment()
    {
        return comment.getText();
    }

    public void setComment(String value)
    {
        comment.setText(value);
    }

    public String getTag()
    {
        return tag.getText();
    }

    public void setTag(String value)
    {
        tag.setText(value);
    }

    public String getAlias()
    {
        return alias.getText();
    }

    public void setAlias(String value)
    {
        alias.setText(value);
    }

    public String getMode()
    {
        return mode.getText();
    }

    public void setMode(String value)
    {
        mode.setText(value);
    }

    public long getBytesIn()
    {
        return bytesIn;
    }

    /**
     * A plain overwrite; a caller that accumulates must read the value, add to it and set it back.
     */
    public void setBytesIn(long bytesIn)
    {
        this.bytesIn = bytesIn;
    }

    public long getBytesOut()
    {
        return bytesOut;
    }

    public void setBytesOut(long bytesOut)
    {
        this.bytesOut = bytesOut;
    }

    public long getBytesSkipped()
    {
        return bytesSkipped;
    }

    public void setBytesSkipped(long bytesSkipped)
    {
        this.bytesSkipped = bytesSkipped;
    }

    public int getRetries()
    {
        return retries;
    }

    public void setRetries(int retries)
    {
        this.retries = retries;
    }

    public long getElapsed()
    {
        return elapsed;
    }

    public void setElapsed(long elapsedMs)
    {
        // The parameter name marks the unit as milliseconds; the value is stored unchanged.
        this.elapsed = elapsedMs;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Object.clone copies fields shallowly. The numbers are duplicated, but the clone refers
        // to the same twelve GrowableBuffer objects, so text set through either instance lands in
        // a buffer the other also reads, and reset on one clears both. Because this class
        // implements Cloneable, Object.clone does not throw the declared exception.
        return super.clone();
    }
}
