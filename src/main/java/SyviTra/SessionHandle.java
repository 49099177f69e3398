package SyviTra;

public class SessionHandle extends SessionBase {
	public SessionHandle(SessionOwner OTM)
	{
		super(OTM);
	}
}
