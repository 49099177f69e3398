package SyviTra;

/**
 * One token of SQL text read by TokenReader; SqlToken is another name of this class.
 */
public class Token {
	public static final int WORD = 0;
	public static final int QUOTED = 1;
	public static final int STRING = 2;
	public static final int NUMBER = 3;
	public static final int SYMBOL = 4;
	public static final int PARAMETER = 5;
	public static final int END = 6;

	public static final Token LEFT_PAREN = new Token(SYMBOL, "(", "(", -1);

	public final int type;
	/** The token as written in the text, quotes included. */
	public final String text;
	/** The token's value: quotes removed and escapes resolved. */
	public final String value;
	public final int start;
	/** The endpoint a parameter token is bound to (BindingFactory.bindTo), or null. */
	private HttpEndpoint endpoint;

	public Token(int type, String text, String value, int start) {
		this.type = type;
		this.text = text;
		this.value = value;
		this.start = start;
	}

	/** A word token that stands for the given name, at no position in a text. */
	public Token(String image) {
		this(WORD, image, image, -1);
	}

	public void bind(HttpEndpoint endpoint) {
		this.endpoint = endpoint;
	}

	public boolean isWord(String word) {
		return type == WORD && value.equalsIgnoreCase(word);
	}

	public boolean isKeyword(String word) {
		return isWord(word);
	}

	public boolean isSymbol(String symbol) {
		return type == SYMBOL && text.equals(symbol);
	}

	public boolean isDelimiter() {
		return isSymbol(";");
	}

	public boolean isEnd() {
		return type == END;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Token && ((Token) other).type == type && ((Token) other).text.equals(text);
	}

	@Override
	public int hashCode() {
		return text.hashCode() * 31 + type;
	}

	@Override
	public String toString() {
		return text;
	}
}
