package SyviTra;

/**
 * This represents a Huffman code table that can be used to compress
 * data using Huffman encoding algorithm.
 */
class HuffmanTable 
{
    public byte maxCodeLen = 15;
    public short frequencies[];
    public short codes[];
    public byte lengths[];
    private BitBuffer output = null;
    
    /**
     * Maps a 4-bit value to its bit-reversed form, for example 0x1 (0001) to 0x8 (1000).
     */
    private static byte NIBBLE_REVERSE[] = null;
    
    static 
    {
        NIBBLE_REVERSE = new byte[16];
        NIBBLE_REVERSE[0] = 0x0;
        NIBBLE_REVERSE[1] = 0x8;
        NIBBLE_REVERSE[2] = 0x4;
        NIBBLE_REVERSE[3] = 0xc;
        for (int i = 0; i < 0x4; i++)
        {
            // Adding the high-bit offsets reverses them, for example index 5 = 4+1 gives 0x8+0x2 =
            // 0xA.
            NIBBLE_REVERSE[0x4 + i] = (byte) ((NIBBLE_REVERSE[i] + 0x2) & 0xf);
            NIBBLE_REVERSE[0x8 + i] = (byte) ((NIBBLE_REVERSE[i] + 0x1) & 0xf);
            NIBBLE_REVERSE[0xc + i] = (byte) ((NIBBLE_REVERSE[i] + 0x3) & 0xf);
        }
    }
    
    public static short reverse16(int x) throws RuntimeException 
    {
        // The four nibbles are swapped and each is reversed, for example 0x0001 becomes 0x8000.
        return (short) (
            NIBBLE_REVERSE[x & 0xf] << 12 |
            NIBBLE_REVERSE[(x >> 4) & 0xf] << 8 |
            NIBBLE_REVERSE[(x >> 8) & 0xf] << 4 |
            (NIBBLE_REVERSE[x >> 12] & 0xf));
    }

    /**
     * Creates a new instance of HuffmanTable class.
     * 
     * @param numCodes this is number of codes in the table.
     */
    public HuffmanTable (int numCodes, int maxCode) 
    {
        this.maxCodeLen = (byte) maxCode;
        frequencies = new short[numCodes];        // frequency counts
        codes = new short[numCodes];              // Huffman codes
        lengths = new byte[numCodes];         // code lengths 
        
        for (int i = 0; i < numCodes; i++) 
        {
            frequencies[i] = 0;
            codes[i] = 0;
            lengths[i] = 0;
        }
    }

    
    /**
     * A ParseException with code 132 means the tree was trivial, so a one-symbol code is assigned
     * in its place.
     */
    public void decode() throws ParseException
    {
        try
        {
            buildTree(frequencies).assignCodes(lengths, 0);
            short[] bl_count = countLengths(lengths);
            assignCodes(lengths, bl_count);
        }
        catch(ParseException e)
        {
            if(e.getErrorCode() == 132)
                setTrivialCode();
            else
                throw e;                
        }
    }
    
    /**
     * Builds the decoding tables of a canonical code from its code lengths: counts[n] is the
     * number of codes n bits long and symbols lists the coded symbols by length, then by value.
     */
    public static void build(byte[] lengths, int[] counts, int[] symbols)
    {
        java.util.Arrays.fill(counts, 0);
        for (byte length : lengths)
            counts[length]++;
        int[] offsets = new int[counts.length];
        for (int n = 1; n < counts.length - 1; n++)
            offsets[n + 1] = offsets[n] + counts[n];
        for (int symbol = 0; symbol < lengths.length; symbol++)
            if (lengths[symbol] != 0)
                symbols[offsets[lengths[symbol]]++] = symbol;
    }

    /**
     * Decodes symbols into the buffer until its block is full, reading each code one bit at a
     * time from its first (most significant) bit, as emit writes it.
     */
    public static void decode(BitBlockDecoder.Buffer buffer, int[] counts, int[] symbols) throws ParseException
    {
        while (!buffer.isFull())
        {
            int code = 0, first = 0, index = 0, length = 1;
            for (;; length++)
            {
                if (length > buffer.maxCodeBits || length >= counts.length)
                    throw new ParseException(199, "Invalid Huffman code.");
                code |= buffer.readBit();
                if (code - first < counts[length])
                    break;
                index += counts[length];
                first = (first + counts[length]) << 1;
                code <<= 1;
            }
            buffer.put(symbols[index + code - first]);
        }
    }

    public void setOutput(BitBuffer writer)
    {
        this.output = writer;
    }
    
    public void emit(int symbol)
    {
        // The output must be set first; codes are stored bit-reversed for a writer that writes the
        // least significant bit first.
        output.writeBits(codes[symbol], lengths[symbol]);
    }


    public int getUsedCount()
    {
        // Returns the index of the last non-zero length plus one, and at least 1 even when every
        // length is zero.
        int i = lengths.length - 1;
        while(lengths[i] == 0 && i > 0)
            i--;
        return i + 1; 
    }
    
    /**
     * buildTree
     * @param f the frequency counts for each code.
     * 
     *         form a tree out of the Huffman codes based on frequency data in
     *         f[].
     */
    private HuffmanNode buildTree(short[] f) throws ParseException 
    {
        NodeHeap heap = new NodeHeap(f, f.length);

        // Repeatedly merges the two least frequent nodes until only the root is left.
        while (heap.size > 1) 
        {
            HuffmanNode nodea = heap.pop();
            HuffmanNode nodeb = heap.pop();
            HuffmanNode top = new HuffmanNode(nodea, nodeb);
            heap.push(top);
        }

        /*
         * The first (and only) node on the heap is the root of our Huffman
         * tree.
         */
        return heap.pop();
    }

    /**
     * limitLengths
     * 
     * @param l
     *            the symbol lengths.
     */
    private void limitLengths(byte[] l, short[] blcount, int maxOverflow)
            throws ParseException {

        /*
         * Adjust bl_count to account for longer-than-maxCodeLen codes 
         */
        int i = maxCodeLen;
        // Overflow is counted in units of one maxCodeLen-length code slot.
        int codeOverflow = maxOverflow;
        while (true) 
        {
            i--;
            if (blcount[i] == 0)
                continue;

            // Moves one code down a level and splits its slot; a code at depth i frees
            // 2^(maxCodeLen-i) slots.
            do 
            {
                blcount[i]--;
                blcount[i + 1]++;
                codeOverflow -= 1 << (maxCodeLen - i);
                i = i + 1;
            } while (codeOverflow > 0 && i < maxCodeLen);

            if (codeOverflow <= 0)
                break;
        }

        if (codeOverflow < 0)
        {
            // Overshoot is returned by shifting codes from maxCodeLen-1 to maxCodeLen.
            blcount[maxCodeLen] += codeOverflow / 2;
            blcount[maxCodeLen - 1] -= codeOverflow / 2;
        }
        try
        {
            NodeHeap heap = new NodeHeap(frequencies, frequencies.length);
            int currentBits = maxCodeLen;
            // Lengths are handed out from longest to shortest, in heap pop order, so the rarest
            // symbols get the longest codes.
            for (i = currentBits; i >= 1; i--) 
            {
                for (int k = 0; k < blcount[i]; k++) 
                {
                    HuffmanNode clid = heap.pop();
                    l[clid.codeIndex] = (byte) i;
                }
            }
        }
        catch(ParseException e)
        {
            if (e.getErrorCode() == 132)
                throw new ParseException(199, "Unexpected trivial heap.");
            else
                throw e;
        }
    }

    /*
     * Compute the sum of the extra codes from the counts of code lengths
     * above maxCodeLen.
     */
    private int computeSum(byte[] ob) throws ParseException 
    {
        int codeOverflow = 0;
        int topBits = 0;
        // Goes from deepest to shallowest; leaves at one depth pair up into half as many parents
        // one level up.
        for (int bits = maxCodeLen + 100 - 1; bits >= maxCodeLen + 1; bits--) 
        {
            // An odd carry means the tree at that depth cannot be a full binary tree.
            if (topBits % 2 != 0)
                throw new ParseException(199, "Uneven overflow.");
            topBits /= 2;
            codeOverflow += topBits + ob[bits];
            topBits += ob[bits];
        }
        return codeOverflow;
    }

    /*
     * Count the number of codes of each length given the length of each symbol
     * code. All lengths longer than maxCodeLen are treated as being length
     * maxCodeLen, but increment a counter so that the length frequencies can be
     * fixed later.
     */
    private short[] countLengths(byte[] l) throws ParseException 
    {
        // Allows depths up to maxCodeLen+99; deeper lengths would index past the end of the array.
        byte ob[] = new byte[maxCodeLen + 100];
        for (int j = 0; j < (maxCodeLen + 100); j++)
            ob[j] = 0;
        int maxOverflow = 0;

        short bl_count[] = new short[maxCodeLen + 1];
        /* clearing array */
        for (int k = 0; k <= maxCodeLen; k++)
            bl_count[k] = 0;

        for (int i = 0; i < l.length; i++) 
        {
            /*
             * Count the fact that a code l occurs. Any code lengths greater than
             * maxCodeLen are treated as code lengths of maxCodeLen.
             */
            if (l[i] > maxCodeLen) 
            {
                ob[l[i]]++;
                maxOverflow = 1;
                // The length is clamped now, and limitLengths rebalances the counts afterwards.
                l[i] = maxCodeLen;
            }
            bl_count[l[i]]++;
        }

        /*
         * If a code length greater than maxCodeLen was encountered, the
         * length-frequency data should be fixed.
         */
        if (maxOverflow != 0) {
            limitLengths(l, bl_count, computeSum(ob));
        }

        return bl_count;
    }

    /*
     * Assign Huffman code values to a Huffman tree formed from symbols with
     * these lengths.
     * 
     * Input: Symbol lengths, symbol length frequencies. Output: Symbol codes.
     */
    private void assignCodes(byte[] l, short[] bl_count) throws ParseException 
    {
        /* computing first code */
        int code = 0;
        bl_count[0] = 0;
        int next_code[] = new int[maxCodeLen + 1];
        for (int i = 1; i <= maxCodeLen; i++) 
        {
            next_code[i] = code;
            // Codes are left-aligned in 16 bits, so a complete code set sums to exactly 65536.
            code += bl_count[i] << (16 - i);
        }

        if (code != 65536) 
        {
            throw new ParseException(199, "Codes do not add up");
        }

        /* determining the corresponding code */
        for (int n = 0; n < l.length; n++) 
        {
            if (l[n] != 0) 
            {
                codes[n] = reverse16(next_code[l[n]]);
                // Moves on to the next code of the same length, for example length 3 adds 8192.
                next_code[l[n]] += 1 << (16 - l[n]);
            }
        }
    }

    /*
     * Assign a trivial Huffman code to set of Huffman codes that contained only
     * one symbol.
     */
    private void setTrivialCode() 
    {
        // Gives length 1 to the first symbol with a non-zero frequency, or to symbol 0 if there is
        // none.
        int i = 0;
        while (i < frequencies.length && frequencies[i] == 0)
            i++;
        if (i != frequencies.length)
            lengths[i] = 1;
        else
            lengths[0] = 1;
    }

    /**
     * Counts, in the bit-length table, the symbols that writeTree will send for these lengths:
     * runs of a nonzero length as 16 (3 to 6 repeats), runs of zeros as 17 (3 to 10) or 18 (11 to
     * 138), shorter runs as the lengths themselves.
     */
    public void calculateBitLengthFrequencies(HuffmanTable blTree)
    {
        walkLengths(blTree, null);
    }

    public void writeTree(BitBuffer out, HuffmanTable blTree)
    {
        walkLengths(blTree, out);
    }

    private void walkLengths(HuffmanTable blTree, BitBuffer out)
    {
        int numCodes = getUsedCount();
        int curlen = -1;
        int i = 0;
        while (i < numCodes)
        {
            int count = 1;
            int nextlen = lengths[i];
            int maxCount = nextlen == 0 ? 138 : 6;
            if (nextlen != 0 && curlen != nextlen)
            {
                blSymbol(blTree, out, nextlen, 0, 0);
                count = 0;
            }
            curlen = nextlen;
            i++;
            while (i < numCodes && curlen == lengths[i])
            {
                i++;
                if (++count >= maxCount)
                    break;
            }
            if (count < 3)
                while (count-- > 0)
                    blSymbol(blTree, out, curlen, 0, 0);
            else if (curlen != 0)
                blSymbol(blTree, out, 16, count - 3, 2);
            else if (count <= 10)
                blSymbol(blTree, out, 17, count - 3, 3);
            else
                blSymbol(blTree, out, 18, count - 11, 7);
        }
    }

    private static void blSymbol(HuffmanTable blTree, BitBuffer out, int symbol, int extra, int extraBits)
    {
        if (out == null)
            blTree.frequencies[symbol]++;
        else
        {
            out.writeBits(blTree.codes[symbol] & 0xffff, blTree.lengths[symbol]);
            out.writeBits(extra, extraBits);
        }
    }
}
