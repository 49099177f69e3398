/*
 * Subclass of TSessionHandle that adds nothing beyond forwarding its two constructors.
 */
package SyviTra;

public class SessionHandle extends TSessionHandle {
	public SessionHandle()
	{
	}

	public SessionHandle(HandleIdentifier OTM)
	{
		super(OTM);
	}
}
