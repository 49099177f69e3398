/*
 * Produces PPMd-compressed output through a state machine in m_state that readEncoded drives.
 * State 0 writes a two-byte header built from order and memory size, allocates the model, and
 * falls through to state 3. State 3 encodes from a Source over this encoder and copies pending
 * output into the caller's buffer. State 1 writes the header if it is still missing, creates the
 * model if needed, encodes from an empty Source and finishes. State 2, like any unknown state,
 * returns 0.
 */
package SyviTra;

/**
 * PPMd encoder.
 */
class PpmdEncoder
    extends StreamEncoderBase {
    private PpmdModel m_model;
    private int m_order;
    private int m_memorySize;
    private boolean m_headerWritten = false;

    public PpmdEncoder(int order, int memorySize) {
        m_order = 16;
        m_memorySize = 64;
        m_order = order;
        m_memorySize = memorySize;
        m_rangeEncoder = new RangeEncoder();
        m_state = 0;
        super.m_totalBytes = 0;
        m_buffer = new byte[65535];
        m_bufferPos = 0;
        m_bufferLimit = 0;

        initialize();
    }

    @Override
    public int readEncoded(byte[] b, int start, int length)
        throws ParseException {
        try {
            switch (m_state) {
                case 0: {
                    // write out initial header
                    int headerBits = (m_order - 1)
                        | ((m_memorySize - 1) << 4);
                    int b1 = (int)(headerBits & 255);
                    int b2 = (int)((headerBits >>> 8) & 255);
                    m_rangeEncoder.writeBits(b1, 8);
                    m_rangeEncoder.writeBits(b2, 8);

                    // init the model without any incoming data
                    m_model = new PpmdModel(m_order, m_memorySize);

                    if (!m_model.allocate(0L)) {
                        throw new ParseException(153,
                            "Memory allocation for PPMd failed.");
                    }

                    // Set before the fall-through so later calls resume encoding instead of
                    // writing another header.
                    m_state = 3;

                    //fall thru intentional
                }

                case 3: {
                    // Marks the header as emitted so that state 1 does not write a second one.
                    m_headerWritten = true;

                    PpmdModel.Source source = new PpmdModel().new Source(this);

                    int result = m_model.encode(source, m_rangeEncoder);
                    int writtenTotal = copyOutput(b, start, length);
                    // Output from this pass is copied first; only when encode returns 1 does the
                    // state become 2, after which calls return 0.
                    if (result == 1) {
                        m_state = 2;
                    }

                    return writtenTotal;
                }

                case 1: {
                    int b1;
                    int b2;

                    if (!m_headerWritten) {
                        // write out initial header
                        int headerBits = (m_order - 1)
                            | ((m_memorySize - 1) << 4);
                        b1 = (int)(headerBits & 255);
                        b2 = (int)((headerBits >>> 8) & 255);
                        m_rangeEncoder.writeBits(b1, 8);
                        m_rangeEncoder.writeBits(b2, 8);
                    }

                    if (m_model == null) {
                        // init the model without any incoming data
                        m_model = new PpmdModel(m_order, m_memorySize);

                        if (!m_model.allocate(0L)) {
                            throw new ParseException(153,
                                "Memory allocation for PPMd failed.");
                        }
                    }

                    PpmdModel pp = new PpmdModel();

                    // Unlike state 3, this Source is built without a reference to this encoder.
                    PpmdModel.Source source = pp.new Source();

                    m_model.encode(source, m_rangeEncoder);

                    int written = copyOutput(b, start, length);
                    m_state = 2;
                    // Clears the header flag once the stream is finished.
                    m_headerWritten = false;

                    return written;
                }

                default: {
                    return 0;
                }
            }
        }
        catch (Exception e) {
            throw new ParseException(101,
                "Error encoding data.");
        }
    }
}
