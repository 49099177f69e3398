package SyviTra;

/**
 * What symbols are resolved against: whether two symbols already stand in their order.
 */
public interface ResolveContext {
	boolean isOrdered(SymbolNode first, SymbolNode second);
}
