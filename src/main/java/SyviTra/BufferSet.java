/*
 * Groups four AdditionalData buffers that clearAll empties together. clone is Object's shallow
 * copy, so a clone shares the same four buffer objects with its source.
 */
package SyviTra;

public class BufferSet
  implements Cloneable
{
  private AdditionalData tokenBuf2  = new AdditionalData();
  private AdditionalData tokenBuf3  = new AdditionalData();
  private AdditionalData tokenBuf4  = new AdditionalData();
  private AdditionalData tokenBuf5  = new AdditionalData();

  public void clearAll() {
    this.tokenBuf2.clear();
    this.tokenBuf3.clear();
    this.tokenBuf4.clear();
    this.tokenBuf5.clear();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
