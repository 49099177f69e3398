package SyviTra;

import java.util.ArrayList;

/**
 * Table rows in groups: a Header starts each group and the rows after it (arrays of cell values)
 * belong to it.
 */
class GroupedRows extends ArrayList<Object> {
	/** The first row of a group, showing the group's title. */
	static class Header {
		final String title;

		Header(String title) {
			this.title = title;
		}
	}
}
