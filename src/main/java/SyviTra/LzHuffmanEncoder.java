/*
 * Buffers literals and back-references for one DEFLATE block, then writes it as a dynamic-Huffman
 * block. addLiteral and addMatch fill two parallel 16384-entry arrays and count symbol
 * frequencies. When either returns true the buffer is full, and a further add would index past the
 * arrays. writeBlock encodes the buffer, and reset clears tables and buffer.
 */
package SyviTra;

public class LzHuffmanEncoder {
  byte[] bitLengthOrder = new byte[19];

  HuffmanTable literalTree;

  HuffmanTable distanceTree;

  HuffmanTable bitLengthTree;

  byte[] window;

  short[] windowDistances;

  int windowSize;

  public LzHuffmanEncoder() {
    // The order in which code-length code lengths are written in the block header.
    bitLengthOrder[0] = 16;
    bitLengthOrder[1] = 17;
    bitLengthOrder[2] = 18;
    bitLengthOrder[3] = 0;
    bitLengthOrder[4] = 8;
    bitLengthOrder[5] = 7;
    bitLengthOrder[6] = 9;
    bitLengthOrder[7] = 6;
    bitLengthOrder[8] = 10;
    bitLengthOrder[9] = 5;
    bitLengthOrder[10] = 11;
    bitLengthOrder[11] = 4;
    bitLengthOrder[12] = 12;
    bitLengthOrder[13] = 3;
    bitLengthOrder[14] = 13;
    bitLengthOrder[15] = 2;
    bitLengthOrder[16] = 14;
    bitLengthOrder[17] = 1;
    bitLengthOrder[18] = 15;
    literalTree = new HuffmanTable(286, 15);
    distanceTree = new HuffmanTable(30, 15);
    bitLengthTree = new HuffmanTable(19, 7);
    this.window = new byte[32768 >> 1];
    this.windowDistances = new short[32768 >> 1];
  }

  public void reset() {
    this.literalTree = new HuffmanTable(286, 15);
    this.distanceTree = new HuffmanTable(30, 15);
    this.bitLengthTree = new HuffmanTable(19, 7);
    for (int i = 0; i < 32768 >> 1; i++) {
      this.window[i] = 0;
      this.windowDistances[i] = 0;
    }
    this.windowSize = 0;
  }

  /**
   * Takes a match length already reduced by 3. Each halving above 7 moves up one group of four
   * codes: 10 halves once to 5, giving 257 + 4 + 5 = 266. The value 255 maps to 285.
   */
  private int lengthCode(int length) {
    if (length == 255) {
      return 285;
    }
    int code = 257;
    while (length >= 8) {
      code += 4;
      length >>= 1;
    }
    return code + length;
  }

  private int distanceCode(int distance) {
    // Works on distance minus 1, shrinking it by range and adding bucket offsets: distance 5
    // becomes 4, which is above 3, giving 2 + 2 = code 4.
    distance--;
    int code = 0;
    if (distance > 511) {
      code += 16;
      distance >>= 8;
    }
    if (distance > 31) {
      code += 8;
      distance >>= 4;
    }
    if (distance > 7) {
      code += 4;
      distance >>= 2;
    }
    if (distance > 3) {
      code += 2;
      distance >>= 1;
    }
    return code + distance;
  }

  public boolean addLiteral(int literal) {
    this.window[this.windowSize] = (byte) literal;
    // A distance of 0 marks a literal entry; matches store a nonzero distance and the length minus
    // 3.
    this.windowDistances[this.windowSize] = 0;
    this.windowSize++;
    this.literalTree.frequencies[literal] = (short) (this.literalTree.frequencies[literal] + 1);
    return this.windowSize == 32768 >> 1;
  }

  public boolean addMatch(int length, int distance) {
    this.window[this.windowSize] = (byte) (length - 3);
    this.windowDistances[this.windowSize] = (short) distance;
    this.windowSize++;
    this.literalTree.frequencies[lengthCode(length - 3)]++;
    this.distanceTree.frequencies[distanceCode(distance)]++;
    return this.windowSize == 32768 >> 1;
  }

  public void writeBlock(BitBuffer out, boolean lastBlock) throws ParseException {
    // end-of-block symbol
    this.literalTree.frequencies[256]++;
    this.literalTree.decode();
    this.distanceTree.decode();
    this.literalTree.calculateBitLengthFrequencies(this.bitLengthTree);
    this.distanceTree.calculateBitLengthFrequencies(this.bitLengthTree);
    this.bitLengthTree.decode();
    // Finds the last position in bitLengthOrder whose symbol has a nonzero length, with at least
    // 4. Once set, codeCount is i + 1, so the loop stops.
    int codeCount = 4;
    for (int i = 18; i > codeCount; i--) {
      if (this.bitLengthTree.lengths[this.bitLengthOrder[i]] != 0) {
        codeCount = i + 1;
      }
    }
    // block header: last-block flag, block type and code counts
    out.writeBits(lastBlock ? 1 : 0, 1);
    out.writeBits(2, 2);
    out.writeBits(this.literalTree.getUsedCount() - 257, 5);
    out.writeBits(this.distanceTree.getUsedCount() - 1, 5);
    out.writeBits(codeCount - 4, 4);
    for (int i = 0; i < codeCount; i++) {
      out.writeBits(this.bitLengthTree.lengths[this.bitLengthOrder[i]], 3);
    }
    this.literalTree.writeTree(out, this.bitLengthTree);
    this.distanceTree.writeTree(out, this.bitLengthTree);
    this.literalTree.setOutput(out);
    this.distanceTree.setOutput(out);
    for (int i = 0; i < this.windowSize; i++) {
      if (this.windowDistances[i] == 0) {
        this.literalTree.emit(this.window[i] & 255);
      } else {
        int length = this.window[i] & 255;
        // Masking undoes the short's sign extension, so distances above 32767 come back positive.
        int distance = this.windowDistances[i] & '\uffff';
        int lenCode = lengthCode(length);
        int distCode = distanceCode(distance);
        this.literalTree.emit(lenCode);
        if (lenCode >= 261 && lenCode <= 284) {
          int extraBits = (lenCode - 261) / 4;
          // Subtraction binds before &, so this writes the low extraBits bits. Code 266 has (266 -
          // 261) / 4 = 1 extra bit.
          out.writeBits(length & (1 << extraBits) - 1, extraBits);
        }
        this.distanceTree.emit(distCode);
        if (distCode >= 4) {
          int extraBits = (distCode - 2) / 2;
          out.writeBits(distance - 1 & (1 << extraBits) - 1, extraBits);
        }
      }
    }
    this.literalTree.emit(256);
  }
}
