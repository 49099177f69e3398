package SyviTra;

/**
 * The process-wide source of external token stores, installed by OdbcCore.initialize when the
 * UseExternalTokenStore option is on.
 */
public class ExternalTokenStoreProvider {
	private final StoreFactory storeFactory;

	public ExternalTokenStoreProvider(StoreFactory storeFactory) {
		this.storeFactory = storeFactory;
	}

	public TokenStore getStore(String type) throws Exception {
		return storeFactory.getStore(type);
	}
}
