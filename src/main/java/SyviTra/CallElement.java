package SyviTra;

import java.util.List;
import java.util.Map;

/**
 * The call tag: runs the operation named by its op attribute, with its other attributes as input,
 * and runs its children once per row with the row as the current item (first children only for the
 * first row), then its finally children.
 */
public class CallElement extends ScriptBlockElement {
	static final TagNames TAG_NAMES = new TagNames("call", "rsb:call", "api:call", "arc:call");

	public CallElement(ScriptNode src) throws ScriptSyntaxException {
		super(src);
		if (src.attributes.get("op") == null)
			throw new ScriptSyntaxException(getName(), getName() + " requires the op attribute.", src);
	}

	@Override
	protected String resolveName(ScriptNode src) throws ScriptSyntaxException {
		return TAG_NAMES.resolve(src);
	}

	@Override
	public void accept(RequestContext context) throws ConfigException {
		context.setPosition(source.position);
		context.enter(this);
		Object item = context.getVariable("item");
		try {
			try {
				Map<String, String> input = new java.util.LinkedHashMap<String, String>(source.attributes);
				input.remove("op");
				List<Map<String, String>> rows = context.getOperations().call(source.attributes.get("op"), input);
				for (int i = 0; i < rows.size(); i++) {
					context.setVariable("item", rows.get(i));
					runBody(context, source, i);
				}
			} finally {
				context.setVariable("item", item);
				runFinally(context, source);
			}
		} catch (ConfigException e) {
			context.fail(this, e);
			throw e;
		} finally {
			context.leave(this);
		}
	}
}
