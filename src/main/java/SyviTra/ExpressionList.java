package SyviTra;

import java.util.ArrayList;

/**
 * A list of tree items; ColumnList is another name of this class.
 */
public class ExpressionList<T> extends ArrayList<T> {
	private static final long serialVersionUID = 1L;
}
