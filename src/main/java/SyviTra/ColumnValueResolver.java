package SyviTra;

/**
 * Works out one value of a column's metadata, such as its size, from the row a catalog call
 * returned for it, and the type that value has.
 */
abstract class ColumnValueResolver {
	public abstract Object resolveColumnSize(DatabaseContext colDef, ResultCursor row) throws Exception;

	public abstract TypeInfo getCachedMetadata(DatabaseContext colDef) throws Exception;
}
