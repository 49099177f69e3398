package SyviTra;

/**
 * Builds the protection settings of a request: files are protected unless its ProtectFiles
 * parameter is false; the low level keys on the user's name, the high level on the
 * ProtectionPassword parameter, or the user's name when none is given.
 */
public final class SettingsFactory {
	private SettingsFactory() {
	}

	public static ProtectionSettings getProtectionSettings(OAuthRequest req) throws ConfigException {
		String user = StringUtils.getSystemProperty("user.name", "");
		String password = req.getParam("ProtectionPassword");
		return new ProtectionSettings(!"false".equalsIgnoreCase(req.getParam("ProtectFiles")), user, StringUtils.isEmpty(password) ? user : password);
	}
}
