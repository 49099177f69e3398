package SyviTra;

/**
 * Creates the data access that a provider name names as a class of its own: a CacheProvider
 * subclass with a public constructor taking the connection settings. The name is read from the
 * settings' "providername" property, as the JDBC data access reads it.
 */
public class ProviderFactory {
	public static boolean supports(String providerName) {
		return providerClass(providerName) != null;
	}

	public static CacheProvider create(ConnectionView settings) {
		String name = settings.getProperty("providername");
		Class<? extends CacheProvider> type = providerClass(name);
		if (type == null) {
			throw new IllegalArgumentException("The provider " + name + " is not a data access class.");
		}
		try {
			return type.getConstructor(ConnectionView.class).newInstance(settings);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("The data access " + name + " cannot be created: " + e, e);
		}
	}

	private static Class<? extends CacheProvider> providerClass(String name) {
		try {
			Class<?> type = StringUtils.isNullOrEmpty(name) ? null : Class.forName(name);
			return type != null && CacheProvider.class.isAssignableFrom(type) ? type.asSubclass(CacheProvider.class) : null;
		} catch (ClassNotFoundException | LinkageError e) {
			return null;
		}
	}
}
