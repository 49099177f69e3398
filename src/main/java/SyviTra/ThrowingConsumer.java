/*
 * Single-argument callback whose accept may throw any checked exception to its caller.
 */
package SyviTra;

interface ThrowingConsumer {
    void accept(Object input) throws Exception;
}
