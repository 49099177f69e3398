package SyviTra;

import java.util.List;

/**
 * An expression of a query run in memory: a constant (a literal or a parameter) or an item read
 * from a row at the position it is bound to, with the column metadata of its result. Its children
 * are expressions too.
 */
public interface ColumnExpression extends QueryItem, SourceItem {
	ColumnExpression copy() throws Exception;

	/**
	 * A copy for the row at the index of the given rows.
	 */
	ColumnExpression copyAt(int rowIndex, RowContext rowContext) throws Exception;

	void clearBinding(Object table);

	boolean isOrigin(Object origin);

	boolean containsOrigin(List<Object> origins);

	/**
	 * Whether the source is a parameter reference.
	 */
	boolean hasSourceRef();

	Operand getOrigin();

	void setOwner(QueryItem owner);

	QueryItem getOwner();

	void setTable(TableReference table);

	TableReference getTable();

	String getName();

	String getAlias();

	String getDisplayName();

	/**
	 * Whether the value comes from a literal or parameter rather than from the row.
	 */
	boolean hasSource();

	Operand getSourceRef();

	void setListener(ExpressionListener listener);

	void onValue(Object value);

	/**
	 * Turns a constant source into its value and column metadata.
	 */
	void resolve(ItemSettings ctx) throws Exception;

	void prepare() throws Exception;

	/**
	 * Binds the expression to a position of the row, described by the catalog column.
	 */
	void bind(int position, TableInfo catalog);

	SourceItem evaluate(ValueRow row) throws Exception;

	SourceItem getArgument(ValueRow row);

	void setResult(SourceItem value);

	SourceItem getResult();

	void setPosition(int position);

	int getPosition();

	void setStart(int start);

	int getStart();

	int getEnd();

	void linkChildren(ColumnExpression origin, ColumnExpression parent);

	List<ColumnExpression> getChildren();

	void addChild(ColumnExpression child) throws Exception;

	boolean isEqualTo(QueryItem exp, ItemSettings ctx) throws Exception;

	QueryItem[] asArray();

	ColumnInfo getColumnMeta(int catalogNumber, int schemaNumber);

	boolean isResolved();

	void setResolved(boolean resolved);

	boolean isChanged();

	int getRowIndex();

	RowContext getRowContext();

	StringBuilder appendTo(StringBuilder builder) throws Exception;
}
