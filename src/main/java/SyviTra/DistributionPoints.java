package SyviTra;

class DistributionPoints extends Asn1Sequence {
    public DistributionPoints() {
        super();
        // Tag 48 is 0x30, the DER SEQUENCE tag with the constructed bit.
        tag = 48;
    }

    @Override
    public void encode(BinaryWriter builder)
            throws ParseException {
        // Items are encoded into a temporary builder first so the whole content can be wrapped
        // once with its tag and length.
        BinaryWriter temp = new BinaryWriter();

        for(int i = 0; i < elements.size(); i++)
        {
            // Any non-entry item aborts encoding before anything is appended to the caller's
            // builder.
            if (!(elements.get(i) instanceof DistributionPointEntry))
            {
                // Type validation error
                throw new ParseException(222, "Type validation error in DistributionPoints.");
            }

            DistributionPointEntry t = (DistributionPointEntry)elements.get(i);

            t.encode(temp);
        }

        temp.wrapWithTag(tag);
        builder.write(temp.toByteArray());
    }

    @Override
    protected AsnNode newElement() {
        return new DistributionPointEntry();
    }
}
