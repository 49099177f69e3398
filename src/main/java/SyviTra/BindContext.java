package SyviTra;

/**
 * What a statement is bound in besides its settings, connection and columns.
 */
interface BindContext {
}
