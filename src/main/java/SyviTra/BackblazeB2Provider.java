package SyviTra;

/**
 * The file manager's provider for the service BackblazeB2 (see RemoteFileProvider). A folder
 * listing goes through a ListingEntryHandler: every file name under the folder's prefix is an
 * existing entry (a name ending in "/" a folder, with its upload time in milliseconds), reported
 * by its name after the prefix.
 */
class BackblazeB2Provider extends RemoteFileProvider {
	private final ListingEntryHandler handler;

	BackblazeB2Provider(BackblazeB2Callback callback, Object context) {
		super(callback, context);
		handler = new ListingEntryHandler(callback.listener);
		handler.setSource(this);
	}

	@Override
	public void listDirectory(String path, boolean recursive) {
		String dir = path.replaceAll("/+$", "");
		setPrefix(dir + "/");
		interrupted = false;
		try {
			for (String[] entry : propfind(dir.length() == 0 ? "/" : dir, recursive)) {
				if (!handler.isActive())
					break;
				long modified = entry[3].length() == 0 ? 0 : MultiFormatDate.parseWithPatterns(entry[3], null, java.util.Arrays.stream(FileEventListener.DATE_FORMATS).map(f -> f.replace('f', 'S')).toArray(String[]::new)).getTime().getTime();
				handler.onExisting(null, entry[0] + (entry[1] != null ? "/" : ""), null, Long.parseLong(entry[2]), null, modified, 0, entry[1] != null ? "folder" : "file", null);
			}
		} catch (AuthException e) {
			throw new ArgumentException(e);
		} finally {
			setPrefix("");
		}
	}
}

/**
 * Carries the events of the BackblazeB2Provider to the file manager.
 */
class BackblazeB2Callback extends ProviderCallback {
	BackblazeB2Callback(FileEventListener listener) {
		super(listener);
	}
}
