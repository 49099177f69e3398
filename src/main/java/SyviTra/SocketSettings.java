package SyviTra;

/**
 * The settings of a connection that reaches its server over a plain or SSL socket.
 */
public interface SocketSettings {
}
