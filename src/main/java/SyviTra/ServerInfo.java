package SyviTra;

/**
 * What a connection knows of its server.
 */
public interface ServerInfo {
}
