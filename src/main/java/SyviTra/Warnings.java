package SyviTra;

/**
 * The warnings a connection has gathered.
 */
public interface Warnings {
}
