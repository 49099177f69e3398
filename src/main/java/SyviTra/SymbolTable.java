package SyviTra;

/**
 * Resolves a symbol to the column it names, or null when the table has no such column.
 */
public interface SymbolTable {
	TableInfo lookup(SymbolNode node) throws Exception;
}
