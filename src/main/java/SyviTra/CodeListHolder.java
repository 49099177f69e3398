package SyviTra;

import java.util.Vector;

/**
 * The code lists of one element: the default list's name, and entries naming the list to use in
 * a given message, segment, level and position.
 */
class CodeListHolder {
	private String name = "";
	private final Vector codes = new Vector();

	public String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	/** CodeEntry items, tried in order. */
	public Vector getCodes() {
		return codes;
	}
}
