package SyviTra;

import java.util.Map;

/**
 * Hands a statement's metadata, such as @x-http-method or @info, to a script's context as
 * variables.
 */
public final class MetadataHelper {
	private MetadataHelper() {
	}

	public static void apply(RsbContext context, Map<?, ?> metadata) {
		for (Map.Entry<?, ?> e : metadata.entrySet())
			context.setVariable(String.valueOf(e.getKey()), e.getValue());
	}
}
