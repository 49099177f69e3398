package SyviTra;

/**
 * A connection a config has opened, kept in its connection list.
 */
public class ConnectionNode {
}
