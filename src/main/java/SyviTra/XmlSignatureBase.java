package SyviTra;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base of the XML signature parts: reads values from an XmlDocument into buffers, fills "{0}"
 * style patterns, escapes attribute text and traces its steps at debug level.
 */
abstract class XmlSignatureBase
{
	private final Logger logger = Logger.getLogger(getClass().getName());

	public abstract void reset();

	protected void debug(String message)
	{
		logger.log(Level.FINE, message);
	}

	/** Replaces {0}, {1}, ... in the pattern with the values. */
	private static String fill(String pattern, Object... values)
	{
		String result = pattern;
		for (int i = 0; i < values.length; i++)
			result = result.replace("{" + i + "}", String.valueOf(values[i]));
		return result;
	}

	protected String format(String pattern, String first, String second)
	{
		return fill(pattern, first, second);
	}

	protected String formatIndexed(String pattern, String first, String second, int index)
	{
		return fill(pattern, first, second, index);
	}

	protected String formatPosition(String pattern, int position)
	{
		return fill(pattern, position);
	}

	protected String formatValue(String pattern, String value)
	{
		return fill(pattern, value);
	}

	/** The attribute of the element at path, when both exist. */
	protected void readAttribute(XmlDocument document, String path, String name, GrowableBuffer target)
	{
		if (document.hasNode(path)) {
			document.select(path);
			String value = document.getAttribute(name);
			if (value != null)
				target.setText(value);
		}
	}

	protected void readText(XmlDocument document, String path, GrowableBuffer target)
	{
		if (document.hasNode(path)) {
			document.select(path);
			target.setText(document.readText());
		}
	}

	/** The markup inside the element at path. */
	protected void readContent(XmlDocument document, String path, GrowableBuffer target)
	{
		if (document.hasNode(path)) {
			document.select(path);
			target.setText(document.readInnerXml());
		}
	}

	/** Appends the text escaped for an XML attribute. */
	protected void encode(String text, GrowableBuffer target)
	{
		target.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"));
	}

	protected void split(String text, String separator, StringList parts)
	{
		for (String part : text.split(java.util.regex.Pattern.quote(separator)))
			if (part.length() > 0)
				parts.add(part);
	}
}
