package cdata.odbc.databricks;

import SyviTra.OdbcCore;
import SyviTra.TokenStore;

/**
 * Token stores kept by the native driver library, one per store type.
 */
public final class ExternalTokenStoreFactory extends OdbcCore.StoreFactoryBase {
	public ExternalTokenStoreFactory(SyviTra.NativeManager nativeManager) {
		super(nativeManager);
	}

	@Override
	public TokenStore create(SyviTra.NativeManager nativeManager, long storeHandle) {
		return new OdbcCore.NativeTokenStore(nativeManager, storeHandle);
	}
}
