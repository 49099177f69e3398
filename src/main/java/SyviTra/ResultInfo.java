package SyviTra;

/**
 * The description of a result a connection lists, such as its type list or catalog list.
 */
public interface ResultInfo {
}
