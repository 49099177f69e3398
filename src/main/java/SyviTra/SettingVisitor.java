package SyviTra;

/**
 * Visitor handed to a statement node's accept method.
 */
public interface SettingVisitor {
}
