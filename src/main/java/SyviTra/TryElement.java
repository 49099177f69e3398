package SyviTra;

/**
 * The try tag: runs its children and then, whether they failed or not, its finally children.
 */
public class TryElement extends ScriptBlockElement {
	static final TagNames TAG_NAMES = new TagNames("try", "rsb:try", "api:try", "arc:try");

	public TryElement(ScriptNode src) throws ScriptSyntaxException {
		super(src);
	}

	@Override
	protected String resolveName(ScriptNode src) throws ScriptSyntaxException {
		return TAG_NAMES.resolve(src);
	}
}
