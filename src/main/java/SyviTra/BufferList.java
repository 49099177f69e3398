package SyviTra;

/**
 * The buffers a statement reads or writes its rows through; a statement's hooks are handed them.
 */
interface BufferList {
}
