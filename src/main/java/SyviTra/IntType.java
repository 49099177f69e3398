/*
 * Pairs a kind code with a bit count and hands out shared instances through static getters, so
 * callers receive the same object for the same request. forBits maps the supported widths to
 * kind-1 instances, and getUint8 goes through it. The class defines no equals, so two instances
 * built separately with the same numbers are distinct objects.
 */
package SyviTra;

public class IntType {
  
  private static final IntType KIND_3_1 = new IntType(3, 1);  
  private static final IntType KIND_2_32 = new IntType(2, 32);
  private static final IntType KIND_4_32 = new IntType(4, 32);
  private static final IntType KIND_1_1 = new IntType(1, 1);
  private static final IntType BITS_128 = new IntType(1, 128);
  private static final IntType BITS_64 = new IntType(1, 64);
  private static final IntType BITS_32 = new IntType(1, 32);
  private static final IntType BITS_16 = new IntType(1, 16);
  private static final IntType BITS_8 = new IntType(1, 8);

  public static final int TYPE_ONE = 1;
  public static final int TYPE_TWO = 2;
  public static final int TYPE_THREE = 3;
  public static final int TYPE_FOUR = 4;

  /**
   * Only exact widths are accepted; for example forBits(24) throws a ConfigException, while
   * forBits(32) returns the shared kind-1, 32-bit instance.
   */
  public static IntType forBits(int bits) 
  throws ConfigException {
    switch(bits) {
    case 8: return BITS_8;
    case 16: return BITS_16;
    case 32: return BITS_32;
    case 64: return BITS_64;
    case 128: return BITS_128;
    default: 
      throw 
      ExceptionUtils.build(new ErrorBuilder("only 8, 16, 32, 64, or 128 bits supported"));
    }
  }

  /**
   * Returns the kind-4, 32-bit instance, which is a different object from the kind-1 one that
   * forBits(32) gives.
   */
  public static IntType getUint32() {
    return KIND_4_32;
  }

  public static IntType getTwo32() {
    return KIND_2_32;
  }

  public static IntType getThree1() {
    return KIND_3_1;
  }

  public static IntType getOne1() {
    return KIND_1_1;
  }
  
  public static IntType getUint8() 
  throws ConfigException {
    return IntType.forBits(8);
  }

  
  private int kindCode; 
  private int bitCount;
  
  public IntType(int kindCode, int n) {
    this.kindCode = kindCode;
    this.bitCount = n;
  }
  

  
}
