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

	public String getKey() {
		return key;
	}

	public Vector getChildren() {
		return children;
	}
}
