package SyviTra;

/**
 * Reads SQL text as a stream of tokens; Match, Tokenizer and SqlTokenizer are other names of this
 * class. Positions are character offsets into the text: position() is where the last token read
 * ends.
 */
public class TokenReader {
	private final String text;
	private final boolean escaped;
	private int pos;
	private Token look;

	public TokenReader(String text) {
		this(text, ParseOptions.DEFAULT);
	}

	/**
	 * With escaped options a backslash escapes the next character inside quotes.
	 */
	public TokenReader(String text, ParseOptions options) {
		this.text = text == null ? "" : text;
		this.escaped = options != null && options.isEscaped();
	}

	public String getText() {
		return text;
	}

	public String sourceText() {
		return text;
	}

	public int position() {
		return pos;
	}

	public int getPosition() {
		return position();
	}

	public void setPosition(int position) {
		seek(position);
	}

	public void seek(int position) {
		pos = Math.min(position, text.length());
		look = null;
	}

	public boolean atEnd() {
		return peek().isEnd();
	}

	public boolean isAtEnd() {
		return atEnd();
	}

	public Token current() {
		return peek();
	}

	public Token peek() {
		if (look == null) look = scan();
		return look;
	}

	/**
	 * Returns the current token and moves past it; at the end it keeps returning the empty end token.
	 */
	public Token next() {
		Token t = peek();
		if (!t.isEnd()) {
			pos = t.start + t.text.length();
			look = null;
		}
		return t;
	}

	public Token nextToken() {
		return next();
	}

	/**
	 * Reads the next count tokens.
	 */
	public Token[] readTokens(int count) {
		Token[] tokens = new Token[count];
		for (int i = 0; i < count; i++) {
			tokens[i] = next();
		}
		return tokens;
	}

	public Token advance() {
		return next();
	}

	public void skip() {
		next();
	}

	/**
	 * Consumes the current token if it is the given word or symbol.
	 */
	public boolean accept(String word) {
		Token t = peek();
		if (t.isWord(word) || t.isSymbol(word)) {
			next();
			return true;
		}
		return false;
	}

	public Token expect(String word) throws ParseException {
		Token t = peek();
		if (!t.isWord(word) && !t.isSymbol(word))
			throw error(Messages.format("Expected {0} but found {1}.", new Object[]{word, t.isEnd() ? "end of statement" : t.text}));
		return next();
	}

	/**
	 * Reads a plain or quoted identifier and returns its value.
	 */
	public String readIdentifier() throws ParseException {
		Token t = peek();
		if (t.type != Token.WORD && t.type != Token.QUOTED)
			throw error(Messages.format("Expected identifier but found {0}.", new Object[]{t.isEnd() ? "end of statement" : t.text}));
		return next().value;
	}

	public ParseException error(String message) {
		int at = look != null ? look.start : Math.min(pos, text.length());
		return new ParseException(Messages.format("{0} At position {1} of [{2}].", new Object[]{message, String.valueOf(at), text}));
	}

	private Token scan() {
		int n = text.length();
		int pos = this.pos;
		while (pos < n) {
			char c = text.charAt(pos);
			if (Character.isWhitespace(c)) {
				pos++;
			} else if (text.startsWith("--", pos)) {
				int e = text.indexOf('\n', pos);
				pos = e < 0 ? n : e + 1;
			} else if (text.startsWith("/*", pos)) {
				int e = text.indexOf("*/", pos + 2);
				pos = e < 0 ? n : e + 2;
			} else {
				break;
			}
		}
		int s = pos;
		if (s >= n) return new Token(Token.END, "", "", n);
		char c = text.charAt(s);
		if (c == '\'' || c == '"' || c == '`' || c == '[') {
			char close = c == '[' ? ']' : c;
			StringBuilder value = new StringBuilder();
			int i = s + 1;
			while (i < n) {
				char ch = text.charAt(i);
				if (escaped && ch == '\\' && c != '[' && i + 1 < n) {
					value.append(text.charAt(i + 1));
					i += 2;
				} else if (ch == close) {
					if (i + 1 < n && text.charAt(i + 1) == close && c != '[') {
						value.append(ch);
						i += 2;
					} else {
						break;
					}
				} else {
					value.append(ch);
					i++;
				}
			}
			if (i >= n) throw error(Messages.format("Unterminated quoted text starting with {0}.", new Object[]{c}));
			return new Token(c == '\'' ? Token.STRING : Token.QUOTED, text.substring(s, i + 1), value.toString(), s);
		}
		int i = s;
		if (Character.isDigit(c) || (c == '.' && s + 1 < n && Character.isDigit(text.charAt(s + 1)))) {
			while (i < n && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.')) i++;
			if (i < n && (text.charAt(i) == 'e' || text.charAt(i) == 'E')) {
				int j = i + 1;
				if (j < n && (text.charAt(j) == '+' || text.charAt(j) == '-')) j++;
				if (j < n && Character.isDigit(text.charAt(j))) {
					i = j;
					while (i < n && Character.isDigit(text.charAt(i))) i++;
				}
			}
			return new Token(Token.NUMBER, text.substring(s, i), text.substring(s, i), s);
		}
		if (Character.isLetter(c) || c == '_' || c == '#' || c == '$') {
			while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || "_#$@".indexOf(text.charAt(i)) >= 0)) i++;
			return new Token(Token.WORD, text.substring(s, i), text.substring(s, i), s);
		}
		if (c == '?' || ((c == '@' || c == ':') && s + 1 < n && (Character.isLetter(text.charAt(s + 1)) || text.charAt(s + 1) == '_'
				|| c == '@' && Character.isDigit(text.charAt(s + 1))))) {
			i = s + 1;
			while (c != '?' && i < n && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_')) i++;
			return new Token(Token.PARAMETER, text.substring(s, i), text.substring(s, i), s);
		}
		for (String op : new String[]{"<=>", "<>", "!=", "<=", ">=", "||", "::"}) {
			if (text.startsWith(op, s)) return new Token(Token.SYMBOL, op, op, s);
		}
		return new Token(Token.SYMBOL, String.valueOf(c), String.valueOf(c), s);
	}
}
