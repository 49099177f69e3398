package SyviTra;

/**
 * Where an earlier run of a script left off, such as the next page's token; a runner hands it to
 * the script as the @bookmark variable.
 */
public class ExecutionBookmark {
	public final String token;

	public ExecutionBookmark(String token) {
		this.token = token;
	}
}
