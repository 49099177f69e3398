/*
 * A runtime exception that carries a numeric error code next to its message, plus static helpers
 * that extract and tidy message text from any Throwable. Wrapping constructors take the code from
 * a ParseException cause and use 700 for any other cause. The single-argument wrapping constructor
 * also derives the message, adding a System error prefix for foreign causes.
 */
package SyviTra;

import java.net.UnknownHostException;

public class ParseException extends RuntimeException
{
    private int errorCode = 0; 
    
	public static String getMessageText (Throwable ex)
	{
	    // UnknownHostException is named in the text so the message says what kind of failure
	    // occurred, not only its detail.
	    if (ex instanceof UnknownHostException)
	    {
	        return "UnknownHostException - " + ex.getMessage();
	    }
	    
	    return ex.getMessage();
	}
	
	public static String getTrimmedMessage (Throwable ex, boolean trim)
	{
		String msg = getMessageText(ex);
		
		if (msg != null && trim)
		{
			// Only space, tab, CR and LF are stripped from both ends. For example, two spaces,
			// then abc, then a newline becomes abc, and a message made only of those characters
			// becomes the empty string. A null message is returned as null.
			int si = 0, ei = msg.length()-1;
			
			while (si <= ei && (msg.charAt(si) == ' ' || msg.charAt(si) == '\t' || msg.charAt(si) == '\r' || msg.charAt(si) == '\n'))
				++si;
			
			while (si <= ei && (msg.charAt(ei) == ' ' || msg.charAt(ei) == '\t' || msg.charAt(ei) == '\r' || msg.charAt(ei) == '\n'))
				--ei;							
			
			if (si <= ei)
				msg = msg.substring(si, ei+1);
			else
				msg = "";
		}
		
		return msg;
	}
	
	public static int getErrorCodeOf(Throwable ex)
	{	     
	    return errorCodeOf(ex);
	}
	
	private static int errorCodeOf (Throwable ex)
	{
	    if (ex instanceof ParseException)
	    {
	    	return ((ParseException)ex).getErrorCode();
	    }
	    
	    return 700;
	}

    private static String describeError (Throwable ex)
    {
        if (ex instanceof ParseException)
        {
            return ex.getMessage ();
        }	        
        return "System error: " + getMessageText (ex);
    }
	
	public ParseException(Throwable cause, int errorCode, String message)
	{
		super(message, cause);
		this.errorCode = errorCode;
	}
	
	public ParseException (int errorCode, String message)
	{
		this(null, errorCode, message);
	}
	
	/**
	 * A message-only exception carries code 0, unlike wrapped foreign causes, which get 700.
	 */
	public ParseException (String message)
	{
		this(0, message);
	}
	
	public ParseException(Throwable cause, String message)
	{
		this(cause, errorCodeOf (cause), message);
	}

	public ParseException(Throwable cause)
	{
		this(cause, describeError (cause));
	}
	
	public int getErrorCode()
	{
		return errorCode;
	}

	public int getCode()
	{
		return errorCode;
	}

	/** The message of e for a caller's report ("System error: ..." unless e is a ParseException). */
	public static String describe(Exception e)
	{
		return describeError(e);
	}
}
