package SyviTra;

class OptionalFlags
{
    public boolean enabled;
    public int limit;
    
    /**
     * limit starts at -1 when the block leaves it out.
     */
    public OptionalFlags() {
        this.enabled = false;
        this.limit = -1;
    }
    
    /**
     * Both fields are optional and read in order, so a limit cannot appear without the flag before
     * it.
     */
    public void readFrom(final Asn1Reader reader) {
        reader.beginSequence();
        if (reader.hasMore()) {
            this.enabled = reader.readBoolean();
        }
        if (reader.hasMore()) {
            this.limit = reader.readInteger();
        }
        reader.endSequence();
    }
}
