package SyviTra;

/**
 * Where a binding (BindingBase, MultiBinding) comes from; its callers ask nothing of it.
 */
public interface BindingSource {
}
