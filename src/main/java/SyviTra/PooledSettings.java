package SyviTra;

/** Settings of a connection that shares pooled HTTP connections under a key. */
public interface PooledSettings
{
	String getConnectionPoolKey();
}
