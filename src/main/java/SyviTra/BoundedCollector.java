/*
 * A Subscription that passes messages unchanged to a Channel. accepts admits ids up to a threshold
 * taken from the constructor's id, and close detaches the channel, so the collector stops being
 * active.
 */
package SyviTra;

public class BoundedCollector extends Subscription
{
  private Channel owner = null;

  public BoundedCollector(Channel aChannel, int anId,
      String aSubscription) {

    super(null, aSubscription);
    owner = aChannel;
    threshold = anId;
  }

  @Override
  protected boolean isActive()
  {
    return owner != null;
  }

  @Override
  protected void deliver(int type, String message)
  {
    owner.send(message);
  }

  @Override
  protected Message transform(Message content)
  {
    return content;
  }

  @Override
  public boolean accepts(int id, Message msgs)
  {
    // An id of -1 skips the threshold check: with threshold 5, ids 3 and -1 pass and 6 is
    // rejected.
    if ((id != -1) && (id > threshold))
      return false;

    if (owner == null)
      return false;

    return true;
  }

  @Override
  public void close()
  {
    owner = null;

    super.close();
  }
}
