package SyviTra;

/**
 * The data access of a connection, which the script engine hands to scripts as the "dataaccess"
 * variable; its operations reach the source through it.
 */
public interface DataAccess {
}
