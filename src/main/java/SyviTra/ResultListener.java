package SyviTra;

/**
 * Listens to a result cursor; a cursor is handed one through ResultCursor.setListener.
 */
public interface ResultListener {
}
