package SyviTra;

import java.util.Vector;

/**
 * A message (transaction set) of a standard definition: its segment references and loops in order.
 */
class MessageDef {
	private final String name;
	private final Vector items;

	MessageDef(String name, Vector items) {
		this.name = name;
		this.items = items;
	}

	public String getName() {
		return name;
	}

	/** SegmentRef and LoopDef items. */
	public Vector getItems() {
		return items;
	}
}
