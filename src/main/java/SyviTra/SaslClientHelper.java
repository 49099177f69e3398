package SyviTra;

import java.util.HashMap;
import java.util.Map;

import javax.security.sasl.Sasl;
import javax.security.sasl.SaslClient;

/**
 * Kerberos (SASL GSSAPI) through the JVM's own Kerberos login, for the server principal
 * KerberosSPN (or KerberosPrincipal) and the saslQop protection levels: each server message is
 * evaluated by the JDK's GSSAPI client.
 */
public class SaslClientHelper implements SaslMechanism
{
	private final SaslClient client;
	private final ConnectionListener listener;
	private byte[] token=new byte[0];
	private boolean reportAuthFailure;

	public SaslClientHelper(ConnectionSettings3 settings) throws Exception
	{
		this.listener=settings.getListener();
		// service/host@REALM: the service is the protocol and the host the server name.
		String spn=KerberosSettings.from(settings).getServicePrincipal();
		if(spn.indexOf('@')>0) spn=spn.substring(0, spn.indexOf('@'));
		String service=spn.indexOf('/')>0?spn.substring(0, spn.indexOf('/')):spn;
		String host=spn.indexOf('/')>0?spn.substring(spn.indexOf('/')+1):null;
		Map<String,Object> props=new HashMap<String,Object>();
		props.put(Sasl.QOP, StringTools.valueOrDefault(settings.getProperty("saslQop"), "auth"));
		props.put(Sasl.SERVER_AUTH, "true");
		this.client=Sasl.createSaslClient(new String[] { "GSSAPI" }, null, service, host, props, null);
	}
	public String getMechanismName()
	{
		return this.client.getMechanismName();
	}
	public void evaluate(byte[] data) throws Exception
	{
		this.token=this.client.isComplete()?new byte[0]:this.client.evaluateChallenge(data==null?new byte[0]:data);
		if(this.listener!=null) this.listener.log(3, LogCategory.AUTH, "GSSAPI token: "+OptionUtils.toHex(this.token));
	}
	public boolean isComplete()
	{
		return this.client.isComplete();
	}
	public byte[] getToken()
	{
		return this.token;
	}
	/** The JDK's client keeps its own state, so the start of the exchange changes nothing here. */
	public void setStarted(boolean handshakeCompleted)
	{
	}
	public byte[] wrap(byte[] data, int offset, int length) throws Exception
	{
		return this.client.wrap(data, offset, length);
	}
	public byte[] unwrap(byte[] data, int offset, int length) throws Exception
	{
		return this.client.unwrap(data, offset, length);
	}
	public Object getNegotiatedProperty(String name)
	{
		return this.client.getNegotiatedProperty(name);
	}
	public void setReportAuthFailure(boolean report)
	{
		this.reportAuthFailure=report;
	}
	public boolean isReportAuthFailure()
	{
		return this.reportAuthFailure;
	}
}
