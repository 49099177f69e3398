package SyviTra;

/**
 * Creates the tokens for names and takes them back once they are no longer used. A factory writes
 * createToken or createParameter: each falls back on the other, so a factory must override one.
 */
interface TokenFactorySpi {
	default Token createToken(String name) {
		return createParameter(name);
	}

	/** A plain factory holds nothing for its tokens, so releasing one does nothing. */
	default void releaseToken(Token token) {
	}

	/** Creates the token for a named parameter. */
	default Token createParameter(String name) {
		return createToken(name);
	}

	/** Binds a token to where the factory sends its values; a plain factory has no such place. */
	default void bindTo(Token token) {
	}
}
