package SyviTra;

/**
 * The state number of an authentication exchange.
 */
public class AuthState
{
	private byte value;

	public static AuthState of(byte value)
	{
		AuthState state=new AuthState();
		state.value=value;
		return state;
	}
	public byte get()
	{
		return this.value;
	}
	public void set(byte value)
	{
		this.value=value;
	}
}
