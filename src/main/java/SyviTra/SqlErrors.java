package SyviTra;

import java.sql.SQLException;

/**
 * Errors raised while a SQL statement is checked or evaluated; messages take {0}, {1}... for
 * their arguments.
 */
public class SqlErrors
{
	public static SQLException create(String message, Object... args)
	{
		return new SQLException(format(message, args));
	}

	/**
	 * An error of the given category (such as "Function") with the formatted message.
	 */
	public static SQLException create(String category, String message, Object[] args)
	{
		return new SQLException(category + ": " + format(message, args));
	}

	public static String format(String message, Object... args)
	{
		if (message == null || args == null)
			return message;
		for (int i = 0; i < args.length; i++)
			message = message.replace("{" + i + "}", String.valueOf(args[i]));
		return message;
	}
}
