package SyviTra;

/**
 * A resolved script object: its file name and folder, and either its content or the path of the
 * file to run, with the lookup source it came from (ObjectResolver.LOOKUP_*).
 */
public class ScriptResource {
	public String name;
	public String directory;
	public String content;
	public String filePath;
	public int source;
}
