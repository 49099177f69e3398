package SyviTra;

/**
 * The file manager's provider for the service Box (see RemoteFileProvider).
 */
class BoxProvider extends RemoteFileProvider {
	BoxProvider(BoxCallback callback, Object context, FileEventListener owner) {
		super(callback, context);
	}

	private String enterpriseId = "";
	private String publicKeyId = "";

	public void setEnterpriseId(String enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	public void setPublicKeyId(String publicKeyId) {
		this.publicKeyId = publicKeyId;
	}
}

/**
 * Carries the events of the BoxProvider to the file manager.
 */
class BoxCallback extends ProviderCallback {
	BoxCallback(FileEventListener listener) {
		super(listener);
	}
}
