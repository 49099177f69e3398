package SyviTra;

/**
 * Marker interface for providers.
 */
public interface ProviderMarker
  extends ServiceProvider
{
}
