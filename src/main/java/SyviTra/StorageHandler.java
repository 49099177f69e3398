package SyviTra;

/**
 * An optional handler a ServiceBundle holds; nothing calls into it yet.
 */
public interface StorageHandler {
}
