package SyviTra;

/**
 * Builds the reference through which a symbol is read at another position than its own index.
 */
final class SymbolFactory {
	private final SymbolNode node;
	private final int position;

	private SymbolFactory(SymbolNode node, int position) {
		this.node = node;
		this.position = position;
	}

	static SymbolFactory create(SymbolNode node, int position, ResolveContext context) {
		return new SymbolFactory(node, position);
	}

	/**
	 * A node of the same name and parent at the new position.
	 */
	SymbolNode build() {
		return new SymbolNode(node.getParent(), node.getName(), position);
	}
}
