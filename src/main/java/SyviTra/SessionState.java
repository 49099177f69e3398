/*
 * Holds the state of one session: flags, a retry count, a timeout, and four text values, each kept
 * in its own GrowableBuffer. The constructor and reset put every field back to false, zero or
 * empty text. clone gives the copy its own buffers, so setting text on a copy never changes the
 * original.
 */
package SyviTra;

public class SessionState implements Cloneable
{
    /**
     * Text values go in and out through setText and getText. The buffer objects are never replaced
     * except in clone.
     */
    private GrowableBuffer userName = new GrowableBuffer();
    private boolean authenticated;
    private boolean secure;
    private boolean trusted;
    private boolean readOnly;
    private int retryCount;
    private GrowableBuffer domain = new GrowableBuffer();
    private GrowableBuffer realm = new GrowableBuffer();
    private int timeout;
    private boolean enabled;
    private GrowableBuffer nonce = new GrowableBuffer();

    public SessionState()
    {
        reset();
    }

    /**
     * The buffers are cleared in place, so each one stays the same object.
     */
    public void reset()
    {
        authenticated = false;
        secure = false;
        trusted = false;
        readOnly = false;
        retryCount = 0;
        timeout = 0;
        enabled = false;
        userName.clear();
        domain.clear();
        realm.clear();
        nonce.clear();
    }

    public String getUserName()
    {
        return userName.getText();
    }

    public void setUserName(String userName)
    {
        this.userName.setText(userName);
    }

    public boolean isAuthenticated()
    {
        return authenticated;
    }

    public void setAuthenticated(boolean authenticated)
    {
        this.authenticated = authenticated;
    }

    public boolean isSecure()
    {
        return secure;
    }

    public void setSecure(boolean secure)
    {
        this.secure = secure;
    }

    public boolean isTrusted()
    {
        return trusted;
    }

    public void setTrusted(boolean trusted)
    {
        this.trusted = trusted;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }

    public int getRetryCount()
    {
        return retryCount;
    }

    public void setRetryCount(int retryCount)
    {
        this.retryCount = retryCount;
    }

    public String getDomain()
    {
        return domain.getText();
    }

    public void setDomain(String domain)
    {
        this.domain.setText(domain);
    }

    public String getRealm()
    {
        return realm.getText();
    }

    public void setRealm(String realm)
    {
        this.realm.setText(realm);
    }

    public int getTimeout()
    {
        return timeout;
    }

    public void setTimeout(int timeout)
    {
        this.timeout = timeout;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public String getNonce()
    {
        return nonce.getText();
    }

    public void setNonce(String nonce)
    {
        this.nonce.setText(nonce);
    }

    /**
     * super.clone copies the primitive fields. Each buffer is then replaced with a copy, because a
     * shallow copy would share the buffers with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        SessionState copy = (SessionState) super.clone();
        copy.userName = userName.copy();
        copy.domain = domain.copy();
        copy.realm = realm.copy();
        copy.nonce = nonce.copy();
        return copy;
    }
}
