package SyviTra;

/** The stream offsets of a 7z archive state (QueryState), one a slot. */
class LongList extends java.util.ArrayList<Long> {
}
