package SyviTra;

/**
 * One authentication scheme in AuthTypeRegistry: its name, whether it signs the user in
 * interactively, and which setting names where its tokens or credentials are kept.
 */
public class AuthProvider {
	private final String name;
	public final boolean interactive;
	public final String location;

	public AuthProvider(String name, boolean interactive, String location) {
		this.name = name;
		this.interactive = interactive;
		this.location = location;
	}

	public String getName() {
		return name;
	}
}
