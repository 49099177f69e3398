package SyviTra;

/**
 * Creates the tokens for names and takes them back once they are no longer used.
 */
interface TokenFactorySpi {
	Token createToken(String name);

	void releaseToken(Token token);
}
