package SyviTra;

import java.util.ArrayList;

/**
 * One batch of a streamed result: its rows in order, each the column values by 0-based position.
 */
public class RowBatch extends ArrayList<Object[]> {
	public int getRowCount() {
		return size();
	}
}
