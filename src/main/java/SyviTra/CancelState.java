/*
 * Mutable holder of a cancellation status, starting at None, and a separate cancelled flag
 * starting false.
 */
package SyviTra;

class CancelState {
    public CancelStatus state = CancelStatus.None;

    public boolean cancelled = false;
}
