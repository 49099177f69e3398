package SyviTra;

import java.util.Objects;

/**
 * The firewall or proxy a file manager provider connects through: its type (0 none), host, port,
 * user and password. Two settings are equal when every field is.
 */
public class FirewallSettings {
	private int type;
	String host = "";
	int port;
	String user = "";
	String password = "";

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof FirewallSettings))
			return false;
		FirewallSettings f = (FirewallSettings) other;
		return type == f.type && port == f.port && host.equals(f.host) && user.equals(f.user) && password.equals(f.password);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, host, port, user, password);
	}

	FirewallSettings copy() {
		FirewallSettings f = new FirewallSettings();
		f.type = type;
		f.host = host;
		f.port = port;
		f.user = user;
		f.password = password;
		return f;
	}
}
