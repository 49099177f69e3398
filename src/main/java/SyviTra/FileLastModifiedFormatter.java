/*
 * Formats a file's last modification time: format() treats the attribute value as a path and
 * passes that file's timestamp to CalendarDate, while getInfo() returns a fixed markup description
 * of the formatter.
 */
package SyviTra;

import java.io.File;
import java.util.Date;

/**
 * Returns the last modification time of the file at the given path.
 */
public class FileLastModifiedFormatter extends FunctionBase implements Formatter {
    @Override
    public String getInfo() 
    {
    	return "<rsb:info title='[rss:attr | " + StringUtils.nameOf(this) + "()]' desc='Returns the last modification time of the file represented by the attribute value.'>"
    				+ "<ns prefix='Path'           name='http://www.formatters.example/formatters/path' />"
    				+ "<output desc='The last modification time of a file.'/></rsb:info>";
    }

	@Override
	public String format(String value, String[] params) throws ConfigException 
	{
		if (StringUtils.isNullOrEmpty(value))
			return "";
		
		// File.lastModified() returns 0 for a file that does not exist, so such a path formats as
		// the epoch instead of failing.
		File f = new File(value);
		return new CalendarDate(new Date(f.lastModified())).format("s");
	}
}
