package SyviTra;

import java.io.Reader;

/**
 * Installs a licence from the command line through the interactive console activation.
 */
public class LicenseInstaller {
	private Reader input;

	public void setInput(Reader input) {
		this.input = input;
	}

	/**
	 * The product key may be null, and then the activation prompts for it.
	 */
	public void install(String productKey) {
		LicenseActivator activator = new LicenseActivator();
		activator.setReader(input);
		activator.isRegisteredKey(productKey);
	}
}
