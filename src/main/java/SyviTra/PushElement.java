package SyviTra;

import java.util.Map;

/**
 * The push tag: emits one row to the request's callbacks, the attributes of the current item (a
 * call's row) and then those the set tags gave. Nothing is pushed while the script is asked for
 * its description (@info).
 */
public class PushElement extends ScriptBlockElement {
	static final TagNames TAG_NAMES = new TagNames("push", "rsb:push", "api:push", "arc:push");

	public PushElement(ScriptNode src) throws ScriptSyntaxException {
		super(src);
	}

	@Override
	protected String resolveName(ScriptNode src) throws ScriptSyntaxException {
		return TAG_NAMES.resolve(src);
	}

	@Override
	public void accept(RequestContext context) throws ConfigException {
		context.setPosition(source.position);
		if (!(context instanceof RsbContext) || context.getVariable("@info") != null)
			return;
		ConnectionConfig row = new ConnectionConfig();
		Object item = context.getVariable("item");
		if (item instanceof Map)
			for (Map.Entry<?, ?> e : ((Map<?, ?>) item).entrySet())
				row.set(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
		for (Map.Entry<String, String> e : ((RsbContext) context).output.entrySet())
			row.set(e.getKey(), e.getValue());
		((RsbContext) context).push(row);
	}
}
