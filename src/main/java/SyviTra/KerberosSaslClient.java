package SyviTra;

import java.lang.reflect.Method;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.sasl.Sasl;
import javax.security.sasl.SaslClient;

import org.ietf.jgss.GSSCredential;

/**
 * SASL GSSAPI client driven by a small state machine: state 1 waits for a challenge, 2 exchanges
 * tokens, and 5 means complete.
 */
public class KerberosSaslClient implements SaslMechanism
{

    private SaslClient  saslClient = null;
    private KerberosSettings settings = null;
    private byte[] challenge;
    private byte[] token;
    private ActionLogger logger = null;
    private int verbosity;
    private AuthState state;
    private boolean started = false;
    private String qop;
    private boolean reportAuthFailure;

    public KerberosSaslClient(ConnectionView env) throws Exception
    {
    	this.logger = env.getLogger();
    	this.settings = KerberosSettings.from(env);
        // Starts in state 1, so the first evaluate call hands the server data to the SASL client.
        this.state = AuthState.of((byte) 1);
        this.qop = env.getProperty("saslQop");
        // Until the first challenge is evaluated, the outgoing token is just the mechanism name.
        this.token = getMechanismName().getBytes();
        this.verbosity = OptionUtils.toInt(env.getProperty("Verbosity"),2);

        boolean asDB = OptionUtils.toBoolean(env.getProperty("JGSSPrincipalAsDBUser"), true);
        Map<String, Object> props = new HashMap<String,Object>();
        // Asks the SASL layer to authenticate the server as well as the client.
        props.put("javax.security.sasl.server.authentication", "true");
        if (OptionUtils.isEmpty(qop))
        {
            // With no saslQop setting, all three protection levels are offered, strongest first.
            props.put("javax.security.sasl.qop", "auth-conf,auth-int,auth");
        }
        else
        {
            props.put("javax.security.sasl.qop", qop);            
        }
		String db = null;
        // When JGSSPrincipalAsDBUser is on (the default), the principal is used as the service
        // name and no separate user is passed.
        String sp     = (asDB ? this.settings.getPrincipal() : this.settings.getServicePrincipal());
        String dbuser = (asDB ? null : this.settings.getPrincipal());

		Subject subject = currentSubject();
		if (subject != null)
		{
			Set<?> creds = subject.getPrivateCredentials(GSSCredential.class);
			// Only the first GSS credential of the subject is delegated; without one, the default
			// login is used.
			if (creds != null && creds.size() > 0)
			{
				logMessage("Performing Kerberos delegation: Subject has " + creds.size() + " credentials", 2);
		        Iterator<?> iter = creds.iterator();
		        if (iter.hasNext())
		        {
		            GSSCredential credential = (GSSCredential)iter.next();
		            props.put("javax.security.sasl.credentials", credential);
		        }
		    }
            else
            {
                logMessage("Not performing Kerberos delegation: Subject has no credentials", 2);
            }
		}

        // Get the values for SERVICE_PRINCIPAL
        if (sp.indexOf("@") > 0)
        {
            sp = sp.substring(0, sp.indexOf("@"));
        }
        if (sp.indexOf("/") > 0)
        {
            db = sp.substring(sp.indexOf("/") + 1);
            sp = sp.substring(0, sp.indexOf("/"));
        }
		saslClient = Sasl.createSaslClient(
		          new String[] { "GSSAPI" }, dbuser, sp, db, props, null);
		// At verbosity 3 or higher the initial token is logged in hex.
		if (verbosity >= 3)
		{
			StringBuilder sb = new StringBuilder();
			sb.append("Payload: ").append(OptionUtils.toHex(token));
			if (challenge != null)
				sb.append(", Data: ").append(OptionUtils.toHex(challenge));
			logMessage(sb.toString(), 3);
		}
    }

	/**
	 * Looks up Subject.current first and falls back to AccessController.getContext with
	 * Subject.getSubject, both by reflection, so the class loads on runtimes that have only one of
	 * them.
	 */
	private Subject currentSubject()
	{
		Class<?> subjectClass = Subject.class;
		try
		{
			Method current = subjectClass.getMethod("current");
			return (Subject)current.invoke(null);
		}
		catch (Exception ex)
		{
			try
			{
				Method getContext = AccessController.class.getMethod("getContext");
				Object context = getContext.invoke(null);
				Method getSubject = subjectClass.getMethod("getSubject",
						AccessControlContext.class);
				return (Subject)getSubject.invoke(null, context);
			}
			catch (Exception ex2)
			{
				logMessage("Not performing Kerberos delegation: Unable to access current Subject", 2);
				logException(ex2, 2);
			}
		}
		// Returns null when neither lookup works, which turns delegation off.
		return null;
	}
	
    @Override
    public String getMechanismName()
    {
        return "GSSAPI";
    }

    @Override
    public void evaluate(byte[] data) throws Exception
    {
        // Each call evaluates the given data against the current state and leaves the reply in
        // token for getToken.
        switch (this.state.get())
        {
            case 1:
                // Challenge Receive
            	if (!this.started)
            	{
            	    this.state.set((byte) 2);
                	this.token = saslClient.evaluateChallenge(data);
            	}
            	else
            	{
                	this.token = saslClient.evaluateChallenge(data);
                    this.state.set((byte) 2);
            		if (verbosity >= 3)
        			{
            			StringBuilder sb = new StringBuilder();
            			sb.append("Evaluate SASL Start Token: ").append(OptionUtils.toHex(token));
            			logMessage(sb.toString(), 3);
        			}
            	}
                break;
            case 2:
                // Once the SASL client reports completion, the data is not evaluated and the state
                // moves to 5.
                if (saslClient.isComplete())
                	this.state.set((byte) 5);
                else
                {
                	this.token = saslClient.evaluateChallenge(data);
                    this.state.set((byte) 2);
                }
                break;
            case 5:
            	// After completion an empty token is sent, never null.
            	this.token = new byte[0];
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isComplete()
    {
        if (this.state.get() == 5)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public byte[] getToken()
    {
        return (this.token);
    }

	@Override
	public void setStarted(boolean handshakeCompleted)
	{
		this.started = handshakeCompleted;
	}
	
	@Override
	public Object getNegotiatedProperty(String name)
	{
		return saslClient.getNegotiatedProperty(name);
	}

	@Override
	public void setReportAuthFailure(boolean report)
	{
		this.reportAuthFailure = report;
	}

	@Override
	public boolean isReportAuthFailure()
	{
		return this.reportAuthFailure;
	}

	@Override
	public byte[] wrap(byte[] data, int offset, int length) throws Exception
	{
		return saslClient.wrap(data, offset, length);
	}

    @Override
	public byte[] unwrap(byte[] data, int offset, int length) throws Exception
	{
		return saslClient.unwrap(data, offset, length);
	}

	private void logMessage(String text, int level)
	{
		if (logger != null)
		{
			logger.log(level, LogCategory.AUTH, text);
		}
	}

	private void logException(Throwable ex, int level)
	{
		if (logger != null)
		{
			logger.logThrowable(level, LogCategory.AUTH, ex);
		}
	}
}
