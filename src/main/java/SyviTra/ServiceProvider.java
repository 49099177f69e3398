package SyviTra;

/**
 * Contract of service providers; ProviderMarker marks a kind of it.
 */
public interface ServiceProvider {
}
