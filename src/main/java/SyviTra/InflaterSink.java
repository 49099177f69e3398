/*
 * Receives raw input, optionally strips a header and base64-decodes it, then feeds it to a
 * StreamParser. The parser reports how many bytes it consumed, and unconsumed bytes carry over to
 * the next call. The parser is built around this sink, and bytes that reach write are buffered up
 * to 64 KiB, then fed to a Decompressor whose output goes to the DataReceiver as text or binary.
 * finish must be called once at the end to drain the buffers and confirm that the stream was
 * complete.
 */
package SyviTra;

class InflaterSink implements DataSink {
    private DataReceiver output = null;
    private StreamParser parser = null;
    /**
     * Bytes the parser has not consumed yet; they are placed ahead of the next call's input.
     */
    private byte[] pending = new byte[0];
    private int bufferedLength = 0;
    private byte[] buffer = new byte[65536];
    private Decompressor inflater = new Decompressor();
    private Base64StreamDecoder base64Decoder = null;
    private HeaderFilter headerFilter = new HeaderFilter();
    private boolean textMode = false;

    InflaterSink(DataReceiver sink, String gzipType, boolean text) {
        this.output = sink;
        this.textMode = text;
        this.parser = new StreamParser(this);
        // Base64 is enabled here by a case-insensitive substring match on gzipType, or later in
        // process if the header filter reports it.
        if (gzipType.toLowerCase().contains("content-transfer-encoding: base64")) {
            this.base64Decoder = new Base64StreamDecoder();
        }

    }

    /**
     * Returns the count consumed from the pending bytes plus the new input together, not from the
     * caller's slice alone. Example: 3 pending bytes and 10 new ones make a 13-byte array; if
     * parse consumes 8, the last 5 stay in pending and 8 is returned.
     */
    public int process(byte[] data, int offset, int length) {
        try {
            if (this.headerFilter.process(data, offset, length)) {
                data = this.headerFilter.getData();
                offset = this.headerFilter.getOffset();
                length = this.headerFilter.getLength();
                if (this.base64Decoder == null && this.headerFilter.isBase64()) {
                    this.base64Decoder = new Base64StreamDecoder();
                }

                // The header filter took the whole chunk, so nothing is left to decode or parse on
                // this call.
                if (length == 0) {
                    return 0;
                }
            }

            if (this.base64Decoder != null) {
                data = this.base64Decoder.decode(data, offset, length);
                offset = 0;
                length = data.length;
            }

            // unparsed bytes from the previous call come first
            byte[] combined = new byte[this.pending.length + length];
            System.arraycopy(this.pending, 0, combined, 0, this.pending.length);
            System.arraycopy(data, offset, combined, this.pending.length, length);
            int consumed = this.parser.parse(combined, 0);
            this.pending = new byte[combined.length - consumed];
            System.arraycopy(combined, consumed, this.pending, 0, combined.length - consumed);
            return consumed;
        } catch (Exception e) {
            // A parse failure with code 447 keeps that code as missing data; every other failure,
            // decoder errors included, becomes code 10501.
            if (e instanceof ParseException && ((ParseException) e).getErrorCode() == 447) {
                throw new DataException(e, 447, "Missing data.");
            } else {
                throw new DataException(e, 10501, "Decompression failed.");
            }
        }
    }

    @Override
    public void write(byte[] data, int offset, int length) {
        // Flushes when the buffer would reach or exceed 64 KiB. With 65000 buffered and 600
        // incoming, all 65600 bytes are inflated together and the buffer is emptied; smaller
        // writes only accumulate.
        if (this.bufferedLength + length >= this.buffer.length) {
            byte[] combined = new byte[this.bufferedLength + length];
            System.arraycopy(this.buffer, 0, combined, 0, this.bufferedLength);
            System.arraycopy(data, offset, combined, this.bufferedLength, length);
            this.inflate(combined, 0, combined.length, false);
            this.bufferedLength = 0;
        } else {
            System.arraycopy(data, offset, this.buffer, this.bufferedLength, length);
            this.bufferedLength += length;
        }

    }

    /**
     * Drains the decompressor in 64 KiB chunks until read returns 0 or less; the last flag goes
     * with every chunk of the final call, not only its final chunk.
     */
    private void inflate(byte[] data, int offset, int length, boolean last) {
        this.inflater.feed(data, offset, length);
        int total = 0;
        byte[] chunk = new byte[65536];

        int count;
        while ((count = this.inflater.read(chunk, 0, chunk.length)) > 0) {
            total += count;
            if (this.textMode) {
                this.output.writeText(chunk, 0, count, last);
            } else {
                this.output.writeBinary(chunk, 0, count, last);
            }
        }

        if (last && total == 0) {
            if (this.textMode) {
                this.output.writeText(chunk, 0, 0, true);
            } else {
                this.output.writeBinary(chunk, 0, 0, true);
            }
        }

    }

    /**
     * Order matters. The header remainder goes through process first because that can still add
     * buffered bytes, then the buffer is inflated with last set, and only then is the parser
     * required to be finished. inflater.end is reached whether or not that check passes.
     */
    public void finish() {
        byte[] remaining = this.headerFilter.flush();
        if (remaining != null) {
            this.process(remaining, 0, remaining.length);
        }

        this.inflate(this.buffer, 0, this.bufferedLength, true);

        if (!this.parser.finished) {
            this.inflater.end();
            throw new DataException(447, "No more data.");
        } else {
            this.inflater.end();
        }
    }
}
