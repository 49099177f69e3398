package SyviTra;

import java.util.HashMap;
import java.util.Map;

/**
 * The set tag: sets the attribute named by attr to value on the row that push tags emit. The value
 * may call formatters, as in [name | tolower()], over the current item's and the row's
 * attributes, and over the context's variables (such as _attr or _connection.Schema).
 */
public class SetStatement extends ScriptBlockElement {
	static final TagNames TAG_NAMES = new TagNames("set", "rsb:set", "api:set", "arc:set");

	public SetStatement(ScriptNode src) throws ScriptSyntaxException {
		super(src);
		if (src.attributes.get("attr") == null)
			throw new ScriptSyntaxException(getName(), getName() + " requires the attr attribute.", src);
	}

	@Override
	protected String resolveName(ScriptNode src) throws ScriptSyntaxException {
		return TAG_NAMES.resolve(src);
	}

	@Override
	public void accept(RequestContext context) throws ConfigException {
		context.setPosition(source.position);
		String value = source.attributes.get("value");
		if (context instanceof RsbContext) {
			Map<String, String[]> attrs = new HashMap<String, String[]>() {
				@Override
				public String[] get(Object name) {
					Object v = containsKey(name) ? null : context.getVariable(String.valueOf(name));
					return v == null ? super.get(name) : new String[] { String.valueOf(v) };
				}
			};
			Object item = context.getVariable("item");
			if (item instanceof Map)
				for (Map.Entry<?, ?> e : ((Map<?, ?>) item).entrySet())
					attrs.put(String.valueOf(e.getKey()), new String[] { e.getValue() == null ? null : String.valueOf(e.getValue()) });
			for (Map.Entry<String, String> e : ((RsbContext) context).output.entrySet())
				attrs.put(e.getKey(), new String[] { e.getValue() });
			try {
				value = value == null ? "" : FormatterRegistry.evaluate(value, attrs);
			} catch (ConfigException e) {
				throw e;
			} catch (Exception e) {
				throw new ConfigException(getName(), e.getMessage(), e);
			}
			((RsbContext) context).output.put(source.attributes.get("attr"), value);
		}
		else
			context.setVariable(source.attributes.get("attr"), value);
	}
}
