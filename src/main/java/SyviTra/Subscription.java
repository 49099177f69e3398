package SyviTra;

/**
 * A named subscriber of published messages. publish offers each message, with its id, to accepts;
 * an active subscription that accepts it delivers the transformed message's type and text. A
 * subscription handed a next one in its constructor passes every message and the close on to it.
 */
public abstract class Subscription {
	/** The bound that accepts compares message ids against; its meaning is the subclass's. */
	protected int threshold;
	private Subscription next;
	private final String name;

	protected Subscription(Subscription next, String name) {
		this.next = next;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	protected abstract boolean isActive();

	protected abstract void deliver(int type, String message);

	protected abstract Message transform(Message content);

	public abstract boolean accepts(int id, Message msgs);

	public void publish(int id, Message message) {
		if (isActive() && accepts(id, message)) {
			Message out = transform(message);
			deliver(out.getType(), out.getText());
		}
		if (next != null) {
			next.publish(id, message);
		}
	}

	public void close() {
		if (next != null) {
			next.close();
			next = null;
		}
	}
}
