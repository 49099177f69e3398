package SyviTra;

/**
 * Tokens kept outside the driver, one per passphrase, with a lock per passphrase so that only one
 * process refreshes a token at a time.
 */
public interface TokenStore {

	String readToken(String passphrase) throws Exception;

	void writeToken(String passphrase, String token) throws Exception;

	void acquireLock(String passphrase, int timeout) throws Exception;

	void releaseLock(String passphrase) throws Exception;
}
