/*
 * Computes a 256-bit hash incrementally. update copies bytes into a 64-byte buffer and compresses
 * each full block into the eight-word hashState. digest pads the rest with a length trailer and
 * returns the state as 32 big-endian bytes. The message length is kept as a bit count split over
 * two 32-bit counters, and reset must be called before hashing new data after a digest.
 */
package SyviTra;

public class Sha256
  extends HashAlgorithm
{
  public Sha256()
  {
    this.hashSizeBits = 256;
    
    // reset fills hashState, so a new object is ready for update.
    reset();
  }  
  
  /**
   * Added once per round in processBlock, indexed by round number 0 to 63.
   */
  public static final int[] K_ROUND_CONSTANTS = new int[] {
    1116352408, 1899447441, -1245643825, -373957723, 961987163, 
    1508970993, -1841331548, -1424204075, -670586216, 310598401, 607225278, 
    1426881987, 1925078388, -2132889090, -1680079193, -1046744716, 
    -459576895, -272742522, 264347078, 604807628, 770255983, 1249150122, 
    1555081692, 1996064986, -1740746414, -1473132947, -1341970488, 
    -1084653625, -958395405, -710438585, 113926993, 338241895, 666307205, 
    773529912, 1294757372, 1396182291, 1695183700, 1986661051, -2117940946, 
    -1838011259, -1564481375, -1474664885, -1035236496, -949202525, 
    -778901479, -694614492, -200395387, 275423344, 430227734, 506948616, 
    659060556, 883997877, 958139571, 1322822218, 1537002063, 1747873779, 
    1955562222, 2024104815, -2067236844, -1933114872, -1866530822, 
    -1538233109, -1090935817, -965641998 };
  
  /**
   * Chaining value carried from block to block; digest reads it out as the hash.
   */
  protected int[] hashState = new int[8];
  
  private int bufferOffset = 0;
  private byte[] buffer = new byte[64];
  
  /**
   * These count bits, not bytes: each input byte adds 8 to the low word, and the count carries
   * into the high word when the low word wraps to 0.
   */
  private int byteCountHigh = 0;
  private int byteCountLow = 0;
  
  private boolean finalized = false;
  /**
   * Set when the high counter also wraps; update then stops taking input.
   */
  private boolean overflowed = false;
  
  /**
   * Copies each element rather than sharing arrays, so the copy and the original can go on hashing
   * independently.
   */
  protected void copyInto(Sha256 newObject)
  {
    for (int i = 0; i < this.hashState.length; i++) {
      newObject.hashState[i] = this.hashState[i];
    }
    newObject.bufferOffset = this.bufferOffset;
    for (int i = 0; i < this.buffer.length; i++) {
      newObject.buffer[i] = this.buffer[i];
    }
    newObject.byteCountHigh = this.byteCountHigh;
    newObject.byteCountLow = this.byteCountLow;
    newObject.finalized = this.finalized;
    newObject.overflowed = this.overflowed;
  }
  
  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    // copyInto overwrites the values the constructor's reset put in place.
    Sha256 newObject = new Sha256();
    
    copyInto(newObject);
    
    return newObject;
  }
  
  @Override
  public void reset()
  {    
    this.byteCountLow = 0;
    this.byteCountHigh = 0;
    this.bufferOffset = 0;
    
    this.hashState[0] = 1779033703;
    this.hashState[1] = -1150833019;
    this.hashState[2] = 1013904242;
    this.hashState[3] = -1521486534;
    this.hashState[4] = 1359893119;
    this.hashState[5] = -1694144372;
    this.hashState[6] = 528734635;
    this.hashState[7] = 1541459225;
    
    this.finalized = false;
    this.overflowed = false;
  }  
  
  /**
   * Shift binds tighter than |, so this is (v >>> s) | (v << (32 - s)), which rotates right by s
   * for s from 1 to 31.
   */
  private int rotateRight(int v, int s) { return v >>> s | v << 32 - s; }
  
  @Override
  protected byte[] digest()
  {
    // Padding runs only once; later calls return the same bytes from the saved state.
    if (!this.finalized)
    {
      padBuffer();
      
      for (int i = 0; i < this.buffer.length; i++) {
        this.buffer[i] = 0;
      }
      this.byteCountLow = 0;
      this.byteCountHigh = 0;
      
      this.finalized = true;
    }
    
    this.hashValue = new byte[this.hashSizeBits / 8];
    
    for (int i = 0; i < this.hashValue.length; i++)
    {
      // Splits each word big-endian: for i = 5 the word is hashState[1] and the shift is (3 - 1) *
      // 8 = 16, which gives its second-highest byte.
      this.hashValue[i] = ((byte)(this.hashState[(i >>> 2)] >>> ((3 - (i & 0x3)) * 8)));
    }
    
    return this.hashValue;
  }
  
  @Override
  protected void update(byte[] input, int offset, int length)
  {
    if (input == null) {
      throw new NullArgumentException("data");
    }
    
    // Stops early once overflowed is set, and the remaining bytes are dropped.
    while ((length > 0) && (!this.overflowed))
    {
      length--;
      this.buffer[(this.bufferOffset++)] = input[(offset++)];
      
      this.byteCountLow += 8;
      // The low word wraps to 0 after 2^29 bytes (2^32 bits), so the carry then goes into the high
      // word.
      if (this.byteCountLow == 0)
      {
        this.byteCountHigh += 1;
        if (this.byteCountHigh == 0) {
          this.overflowed = true;
        }
      }
      
      // processBlock resets bufferOffset to 0, so the buffer takes the next 64 bytes.
      if (this.bufferOffset == 64) {
        processBlock();
      }
    }
  }
  
  private void processBlock()
  {
    int[] w = new int[64];
    
    for (int t = 0; t < 16; t++)
    {
      // Packs four buffer bytes big-endian into one word; the masks strip the sign extension a
      // negative byte gets when promoted to int.
      w[t] = (this.buffer[(t * 4)] << 24 & 0xFF000000);
      w[t] |= this.buffer[(t * 4 + 1)] << 16 & 0xFF0000;
      w[t] |= this.buffer[(t * 4 + 2)] << 8 & 0xFF00;
      w[t] |= this.buffer[(t * 4 + 3)] & 0xFF;
    }
    
    // Expands the 16 input words to 64 schedule words, each built from four earlier ones.
    for (int t = 16; t < 64; t++)
    {
      int s0 = rotateRight(w[(t - 15)], 7) ^ rotateRight(w[(t - 15)], 18) ^ w[(t - 15)] >>> 3;
      int s1 = rotateRight(w[(t - 2)], 17) ^ rotateRight(w[(t - 2)], 19) ^ w[(t - 2)] >>> 10;
      w[t] = (w[(t - 16)] + s0 + w[(t - 7)] + s1);
    }
    
    int a = this.hashState[0];
    int b = this.hashState[1];
    int c = this.hashState[2];
    int d = this.hashState[3];
    int e = this.hashState[4];
    int f = this.hashState[5];
    int g = this.hashState[6];
    int h = this.hashState[7];
    
    for (int t = 0; t < 64; t++)
    {
      int S1 = rotateRight(e, 6) ^ rotateRight(e, 11) ^ rotateRight(e, 25);
      // e ^ 0xFFFFFFFF is ~e and & binds tighter than ^, so each bit of ch comes from f where e
      // has a 1 and from g where e has a 0.
      int ch = e & f ^ (e ^ 0xFFFFFFFF) & g;
      int S0 = rotateRight(a, 2) ^ rotateRight(a, 13) ^ rotateRight(a, 22);
      // Each bit is the majority vote of the matching bits of a, b and c.
      int maj = a & b ^ a & c ^ b & c;
      
      int T1 = h + S1 + ch + K_ROUND_CONSTANTS[t] + w[t];
      int T2 = S0 + maj;
      
      h = g;
      g = f;
      f = e;
      e = d + T1;
      d = c;
      c = b;
      b = a;
      a = T1 + T2;
    }
    
    // These additions wrap modulo 2^32, as Java int arithmetic does, so no masking is needed.
    this.hashState[0] += a;
    this.hashState[1] += b;
    this.hashState[2] += c;
    this.hashState[3] += d;
    this.hashState[4] += e;
    this.hashState[5] += f;
    this.hashState[6] += g;
    this.hashState[7] += h;
    
    this.bufferOffset = 0;
  }
  
  private void padBuffer()
  {
    // The 0x80 marker and the 8-byte length need 9 bytes and do not fit from offset 56 on. In that
    // case the marker goes here, the block is zero-filled and compressed, and a fresh block gets
    // zeros up to 56. Example: offset 60 puts 0x80 at 60 and zeros at 61 to 63, compresses, then
    // zeros bytes 0 to 55.
    if (this.bufferOffset > 55)
    {
      this.buffer[(this.bufferOffset++)] = -128;
      while (this.bufferOffset < 64) {
        this.buffer[(this.bufferOffset++)] = 0;
      }
      processBlock();
      while (this.bufferOffset < 56) {
        this.buffer[(this.bufferOffset++)] = 0;
      }
    }
    else
    {
      // -128 is the byte 0x80; with the offset at most 55, the marker and the zero fill both fit
      // before the length at 56.
      this.buffer[(this.bufferOffset++)] = -128;
      while (this.bufferOffset < 56) {
        this.buffer[(this.bufferOffset++)] = 0;
      }
    }
    // Writes the bit count big-endian, high word first, into the last eight bytes.
    this.buffer[56] = ((byte)(this.byteCountHigh >>> 24));
    this.buffer[57] = ((byte)(this.byteCountHigh >>> 16));
    this.buffer[58] = ((byte)(this.byteCountHigh >>> 8));
    this.buffer[59] = ((byte)this.byteCountHigh);
    this.buffer[60] = ((byte)(this.byteCountLow >>> 24));
    this.buffer[61] = ((byte)(this.byteCountLow >>> 16));
    this.buffer[62] = ((byte)(this.byteCountLow >>> 8));
    this.buffer[63] = ((byte)this.byteCountLow);
    
    processBlock();
  }
}
