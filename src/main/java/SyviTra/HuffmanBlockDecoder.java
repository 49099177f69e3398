/*
 * Builds its base and lookup tables once, in the constructor, from the encoding lengths. Each
 * decodeBlock call then decodes the inherited buffer with those two tables.
 */
package SyviTra;

class HuffmanBlockDecoder extends BitBlockDecoder {
	private int baseTable[] = new int[40];
	private int lookupTable[] = new int[1024];

	HuffmanBlockDecoder(byte encodingLength[], byte packedEncoding[],
			int originalLength, int deflatedBlockSize,
			int initialAccumulatedValue) {
		// Call super constructor.
		super(packedEncoding, 16, 16, originalLength, deflatedBlockSize,
				initialAccumulatedValue);
		// Build the decoding tables.
		HuffmanTable.build(encodingLength, baseTable, lookupTable);

		// Both flags are set only after HuffmanTable.build has filled the tables.
		tableInitialized = true;
		decodingEnabled = true;
	}

	/* Decode the next block. */
	@Override
	protected void decodeBlock() throws Exception {
		HuffmanTable.decode(buffer, baseTable, lookupTable);
	}
}
