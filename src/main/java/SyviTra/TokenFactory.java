package SyviTra;

/**
 * Creates a plain token for each name. Releasing a token does nothing.
 */
class TokenFactory implements TokenFactorySpi 
{
	/**
	 * Creates a token for the given name.
	 * 
	 * @param name
	 *            the name of the token to create.
	 * @return a newly allocated token.
	 */
	@Override
	public Token createToken(String name) {
		return new DefaultToken(name);
	}

	@Override
	public void releaseToken(Token token) {
	}

	/**
	 * Plain token created by this factory.
	 * 
	 */
	class DefaultToken extends Token {

		public DefaultToken(String image) {
			super(image);
		}

	}

}
