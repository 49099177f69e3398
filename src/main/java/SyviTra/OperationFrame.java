package SyviTra;

import java.util.Map;

/**
 * The info tag, the frame of a script's operation: its description and its attr children, the
 * columns, make the operation's declared shape (getWriter). While it runs it is the context's
 * running frame. Asked for the description (the @info variable is set), it pushes one row per attr
 * tag, with the tag's attributes; its other children, such as set tags, run in every case.
 */
public class OperationFrame extends ScriptBlockElement {
	static final TagNames TAG_NAMES = new TagNames("info", "rsb:info", "api:info", "arc:info");
	private final OperationSignature writer = new OperationSignature();

	public OperationFrame(ScriptNode src) throws ScriptSyntaxException {
		super(src);
		String description = src.attributes.get("description");
		writer.description = description == null ? "" : description;
		for (ScriptNode child : src.getChildren())
			if ("attr".equals(child.getTagName())) {
				String type = child.attributes.get("xs:type");
				writer.outputs.add(new ColumnDef(child.attributes.get("name"), type == null ? "" : type));
			}
	}

	@Override
	protected String resolveName(ScriptNode src) throws ScriptSyntaxException {
		return TAG_NAMES.resolve(src);
	}

	public OperationSignature getWriter() {
		return writer;
	}

	@Override
	public void accept(RequestContext context) throws ConfigException {
		if (!(context instanceof RsbContext)) {
			super.accept(context);
			return;
		}
		RsbContext ctx = (RsbContext) context;
		if (ctx.getVariable("@info") != null)
			for (ScriptNode child : source.getChildren())
				if ("attr".equals(child.getTagName())) {
					ConnectionConfig row = new ConnectionConfig();
					for (Map.Entry<String, String> a : child.attributes.entrySet())
						row.set(a.getKey(), a.getValue());
					ctx.push(row);
				}
		// Declared under the document's operation name, where response writers look the shape up.
		ctx.session.writers.put(ctx.getDocument().get("_opname"), writer);
		ctx.session.frames.push(this);
		try {
			super.accept(context);
		} finally {
			ctx.session.frames.pop();
		}
	}
}
