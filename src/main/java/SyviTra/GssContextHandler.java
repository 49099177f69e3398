package SyviTra;

import java.security.PrivilegedAction;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.LoginContext;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSManager;

/**
 * Accepts GSS security tokens on the server side under the login subject; the context is created
 * lazily on first use.
 */
class GssContextHandler
{
	private GSSContext context = null;
	private LoginContext loginContext = null;
	private String username = "";
	private String password = "";
	private String serviceName = "";
	private String hostName = "";

	public void setServiceName(String name)
	{
		this.serviceName = name;
	}

	public void setHostName(String name)
	{
		this.hostName = name;
	}

	public byte[] acceptToken(byte[] token)
	{
		try
		{
			final byte[] t = token;
			// An exception raised inside the privileged action is carried out through this array,
			// because run cannot throw checked exceptions.
			final ArgumentException[] error = { null };
			byte[] ret = null;
			if (loginContext == null)
			{
				// The accepting side logs in once under the JAAS entry for GSS acceptors, answering
				// name and password prompts from the handler's fields.
				LoginContext login = new LoginContext("com.sun.security.jgss.accept", callbacks -> {
					for (Callback c : callbacks)
					{
						if (c instanceof NameCallback) ((NameCallback) c).setName(username);
						else if (c instanceof PasswordCallback) ((PasswordCallback) c).setPassword(password.toCharArray());
					}
				});
				login.login();
				loginContext = login;
			}
			// The subject of the login provides the credentials for acceptSecContext.
			ret = Subject.doAs(loginContext.getSubject(), new PrivilegedAction<byte[]>()
			{
				public byte[] acceptContext()
				{
					try
					{
						if (context == null)
						{
							GSSManager manager = GSSManager.getInstance();
							context = manager.createContext((GSSCredential) null);
						}
						byte[] response = context.acceptSecContext(t, 0, t.length);
						return response;
					}
					catch (Exception ex)
					{
						error[0] = new ArgumentException(ex);
						return null;
					}
				}

				@Override
				public byte[] run()
				{
					return acceptContext();
				}
			});
			if (error[0] != null)
				throw error[0];
			return ret;
		}
		catch (Exception ex)
		{
			throw new ArgumentException(ex);
		}
	}

	public boolean isEstablished()
	{
		// With no context yet, the handler reports the context as established.
		return (context == null ? true : context.isEstablished());
	}
}
