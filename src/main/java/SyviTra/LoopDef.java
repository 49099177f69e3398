package SyviTra;

import java.util.Vector;

/**
 * A loop of a message definition: its key (the loop id) and its segment references and loops.
 */
class LoopDef {
	private final String key;
	private final Vector children;

	LoopDef(String key, Vector children) {
		this.key = key;
		this.children = children;
	}

	/** A loop keyed by the tag of its first child when that is a segment, else by the name. */
	static LoopDef keyedByFirstSegment(String name, Vector children) {
		return new LoopDef(children.size() > 0 && children.get(0) instanceof SegmentRef ? ((SegmentRef) children.get(0)).getTag() : name, children);
	}

	public String getKey() {
		return key;
	}

	public Vector getChildren() {
		return children;
	}
}
