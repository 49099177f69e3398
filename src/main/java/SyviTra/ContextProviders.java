package SyviTra;

/**
 * Registers providers on a context: a name the context has no variable for is looked up in them,
 * in order.
 */
public final class ContextProviders {
	private ContextProviders() {
	}

	public static void register(RsbContext context, ContextProvider[] providers) {
		for (ContextProvider p : providers)
			context.addProvider(p);
	}
}
