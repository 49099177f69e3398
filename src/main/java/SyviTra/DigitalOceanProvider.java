package SyviTra;

/**
 * The file manager's provider for the service DigitalOcean (see RemoteFileProvider).
 */
class DigitalOceanProvider extends RemoteFileProvider {
	DigitalOceanProvider(DigitalOceanCallback callback, Object context) {
		super(callback, context);
	}
}

/**
 * Carries the events of the DigitalOceanProvider to the file manager.
 */
class DigitalOceanCallback extends ProviderCallback {
	DigitalOceanCallback(FileEventListener listener) {
		super(listener);
	}
}
