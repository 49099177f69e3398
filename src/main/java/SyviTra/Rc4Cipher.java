package SyviTra;

/**
 * The class contains a software implementation of the RC4 algorithm.
 */
public class Rc4Cipher
  implements RandomSource
{
  /**
   * Current SBox permutation.
   */
  private int[] sbox = new int[256];

  /**
   * Internal state.
   */
  private int[] state = new int[2];

  /**
   * Default initialization.
   */
  public Rc4Cipher()
  {
    state[0] = state[1] = 0;
  }

  /**
   * Resets the internal state and, for a non-empty key, initializes the SBox.
   */
  public void setKey(byte[] key)
  {
    // Every key change restarts the keystream indices, even when the key is null or empty.
    state[0] = state[1] = 0;

    if (key == null || key.length == 0)
    {
      // A null or empty key leaves the SBox as it was.
      return;
    }
    for (int i = 0; i < 256; i++)
    {
      sbox[i] = i;
    }

    int loc = 0;
    int val = 0;
    for (int i = 0; i < 256; i++)
    {
      // The key repeats cyclically across the 256 steps; its bytes are signed, and the mask keeps
      // loc within 0..255.
      loc = (loc + sbox[i] + (key[i % key.length])) & 0xff;
      val = sbox[i];
      sbox[i] = sbox[loc];
      sbox[loc] = val;
    }
  }

  public int[] getSbox()
  {
    // Returns the live array, so writes by the caller change the cipher state.
    return sbox;
  }

  public void encrypt(byte[] message)
  {
    if (message == null)
    {
      return;
    }
    byte[] keyStream = new byte[message.length];
    process(keyStream);
    for (int i = 0; i < message.length; i++)
    {
      message[i] ^= keyStream[i];
    }
  }

  /**
   * Overwrites the bytes array with the next keystream bytes.
   *
   * @param message array to fill
   */
  @Override
  public void process(byte[] message)
  {
    // A null or empty array is ignored and the stream position does not advance.
    if (message == null || message.length <= 0)
    {
      return;
    }
    int x = state[0];
    int y = state[1];

    int val = 0;
    for (int i = 0; i < message.length; i++)
    {
      x = (x + 1) & 0xff;
      y = (y + sbox[x]) & 0xff;

      // swap bytes in SBox
      val = sbox[x];
      sbox[x] = sbox[y];
      sbox[y] = val;

      // next keystream byte
      int keyStr = sbox[(sbox[x] + sbox[y]) & 0xff] & 0xff;

      // Any prior content is discarded rather than XORed; the array ends up holding raw keystream.
      message[i] = (byte) keyStr;
    }
    // Saving the indices lets the next call continue the same keystream.
    state[0] = x;
    state[1] = y;
  }
}
