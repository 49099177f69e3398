package SyviTra;

/**
 * The script tag: runs its children in document order, then its finally children.
 */
public class ScriptBlockElement implements ScriptElement {
	static final TagNames TAG_NAMES = new TagNames("script", "rsb:script", "api:script", "arc:script");
	protected final ScriptNode source;
	protected final String name;

	public ScriptBlockElement(ScriptNode src) throws ScriptSyntaxException {
		this.source = src;
		this.name = resolveName(src);
	}

	protected String resolveName(ScriptNode src) throws ScriptSyntaxException {
		return TAG_NAMES.resolve(src);
	}

	@Override
	public void accept(RequestContext context) throws ConfigException {
		context.setPosition(source.position);
		context.enter(this);
		try {
			try {
				runBody(context, source, 0);
			} finally {
				runFinally(context, source);
			}
		} catch (ConfigException e) {
			context.fail(this, e);
			throw e;
		} finally {
			context.leave(this);
		}
	}

	/**
	 * Runs the children other than finally; first children run only on the first pass.
	 */
	static void runBody(RequestContext context, ScriptNode node, int pass) throws ConfigException {
		for (ScriptNode child : node.getChildren()) {
			ScriptElement e = child.element;
			if (e == null || e instanceof FinallyElement || (pass > 0 && e instanceof FirstTag))
				continue;
			e.accept(context);
		}
	}

	static void runFinally(RequestContext context, ScriptNode node) throws ConfigException {
		for (ScriptNode child : node.getChildren())
			if (child.element instanceof FinallyElement)
				child.element.accept(context);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void emit(ScriptWriter out) throws ConfigException {
		if (out instanceof BlockScriptWriter) {
			BlockScriptWriter w = (BlockScriptWriter) out;
			int d = w.depth();
			w.beginElement(getName()).attributes(source.attributes).endStartTag();
			w.emitChildren(source);
			w.closeTo(d);
		} else
			out.writeElement(getName());
	}
}
