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

	public String getText() {
		return text;
	}
}
