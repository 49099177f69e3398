package SyviTra;

/**
 * Leaf operand that holds a fixed piece of text; it is never an aggregate and always reports the
 * default value type.
 */
public class TextNode extends Operand
{
	private final String text; 
	
	public TextNode(String text) {
		this.text = text;
	}
	
	@Override
	public boolean isAggregate() {
		return false;
	}
	
	@Override
	public ValueType getValueType() {
		return ValueType.UNKNOWN;
	}

	@Override
	public Object clone() {
		// Cloning builds a new node around the same text, so copyFrom has nothing further to copy.
		return new TextNode(this.text);
	}

	@Override
	protected void copyFrom(Operand node) {
	}

	/**
	 * A DATE, TIME or TIMESTAMP literal's date read from its quoted text; other text is its own
	 * value.
	 */
	@Override
	public ExprValue evaluate(EvalInput row) throws Exception {
		int quote = text.indexOf('\'');
		String kind = quote < 0 ? "" : text.substring(0, quote).trim();
		int type = kind.equals("DATE") ? 91 : kind.equals("TIME") ? 92 : kind.equals("TIMESTAMP") ? 93 : 0;
		if (type == 0 || !text.endsWith("'"))
			return ExprValue.of(text);
		return ExprValue.of(DefaultValueConverter.FACTORY.create().convert(text.substring(quote + 1, text.length() - 1), type, 0));
	}

	public String getText() {
		return text;
	}
}
