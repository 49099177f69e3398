package SyviTra;

/**
 * What a query is resolved in: the session whose settings (such as its type sizes) apply.
 */
public abstract class DatabaseContext {
	public abstract ConnectionSettings4 getSession();
}
