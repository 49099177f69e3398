package SyviTra;

import java.util.Map;

/**
 * The enum tag: runs its children once per attribute of the current item, with the attribute's
 * name and value in _attr and _value (first children only for the first one), then its finally
 * children.
 */
public class EnumElement extends ScriptBlockElement {
	static final TagNames TAG_NAMES = new TagNames("enum", "rsb:enum", "api:enum", "arc:enum");

	public EnumElement(ScriptNode src) throws ScriptSyntaxException {
		super(src);
	}

	@Override
	protected String resolveName(ScriptNode src) throws ScriptSyntaxException {
		return TAG_NAMES.resolve(src);
	}

	@Override
	public void accept(RequestContext context) throws ConfigException {
		context.setPosition(source.position);
		context.enter(this);
		try {
			try {
				Object item = context.getVariable("item");
				if (item instanceof Map) {
					int i = 0;
					for (Map.Entry<?, ?> e : ((Map<?, ?>) item).entrySet()) {
						context.setVariable("_attr", e.getKey());
						context.setVariable("_value", e.getValue());
						runBody(context, source, i++);
					}
				}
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
}
