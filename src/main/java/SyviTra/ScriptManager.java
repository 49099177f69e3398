package SyviTra;

import java.io.File;
import java.net.URL;

/**
 * The embedded scripts of a schema: the class-path resources in SyviTra/schemas/<schema>/, in the
 * driver's jar or in a classes folder. A schema is registered when that folder is there.
 */
public class ScriptManager {
	private static final String ROOT = "SyviTra/schemas/";
	private final String folder;

	private ScriptManager(String folder) {
		this.folder = folder;
	}

	private static URL find(String name) {
		return ScriptManager.class.getClassLoader().getResource(name);
	}

	public static boolean isRegistered(String schema) {
		return find(ROOT + schema + "/") != null;
	}

	public static ScriptManager forSchema(String schema) {
		return new ScriptManager(ROOT + schema + "/");
	}

	/** The script's content, or null when the schema has no script of that name. */
	public String getScript(String name) throws ConfigException {
		return find(folder + name) == null ? null : CommonUtils.readResource(folder + name);
	}

	public String[] getScriptNames() throws Exception {
		URL url = find(folder);
		if (url == null)
			return new String[0];
		if ("jar".equals(url.getProtocol())) {
			String[] entries = StringUtils.listJarEntries(url.toString());
			for (int i = 0; i < entries.length; i++)
				entries[i] = new File(entries[i]).getName();
			return entries;
		}
		String[] names = new File(url.toURI()).list();
		return names == null ? new String[0] : names;
	}
}
