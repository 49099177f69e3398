/*
 * Concrete AbstractOperation that overrides nothing, so all of its behavior comes from the base
 * class.
 */
package SyviTra;

class EmptyOperation extends AbstractOperation {
}
