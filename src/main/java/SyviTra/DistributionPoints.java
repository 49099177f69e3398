package SyviTra;

class DistributionPoints extends BaseSequence {
    public DistributionPoints() {
        super();
        // Tag 48 is 0x30, the DER SEQUENCE tag with the constructed bit.
        tag = 48;
    }

    @Override
    public void encode(DerBuilder builder)
            throws ParseException {
        // Items are encoded into a temporary builder first so the whole content can be wrapped
        // once with its tag and length.
        DerBuilder temp = new DerBuilder();

        for(int i = 0; i < items.size(); i++)
        {
            // Any non-entry item aborts encoding before anything is appended to the caller's
            // builder.
            if (!(items.get(i) instanceof DistributionPointEntry))
            {
                // Type validation error
                throw new ParseException(222, "Type validation error in DistributionPoints.");
            }

            DistributionPointEntry t = (DistributionPointEntry)items.get(i);

            t.encode(temp);
        }

        temp.wrap(tag);
        builder.append(temp.toByteArray());
    }

    @Override
    protected IdentifierEscaper createItem() {
        return new DistributionPointEntry();
    }
}
