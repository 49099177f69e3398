package SyviTra;

/**
 * Opens the token store of the given type.
 */
public interface StoreFactory {

	TokenStore getStore(String type) throws Exception;
}
