/*
 * Reads one tagged ASN.1 sequence holding a byte field, an optional string and an optional nested
 * tagged value. Each later part is read only if the earlier one was present.
 */
package SyviTra;

class TaggedFields
{
    public TaggedFields()
    {
        // Empty bytes, not null, are the default, so `m_data` can be read before any decoding.
        m_data = Constants.EMPTY_BYTES;
        m_text = null;
        m_nested = null;
    }


    public void readFrom(Asn1Reader reader, int tag)
    {
        reader.beginSequence(tag);
        m_data = reader.readBytes();

        if(reader.hasMore())
        {
            m_text = reader.readString();

            if(reader.hasMore())
            {
                m_nested = new TaggedValue();
                m_nested.readFrom(reader);
            }
        }

        // The sequence is closed even when the optional parts are absent.
        reader.endSequence();
    }


    public byte[]   m_data;
    public String   m_text;
    public TaggedValue m_nested;
}
