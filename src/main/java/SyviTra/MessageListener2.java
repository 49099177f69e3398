/*
 * A single-method callback that receives an integer code together with a text message.
 */
package SyviTra;

public abstract interface MessageListener2
{
  public abstract void onMessage(int paramInt, String paramString);
}
