package SyviTra;

/** The keys of a 7z archive state (QueryState), in order: each names a segment in a SegmentStore. */
class KeyList extends java.util.ArrayList<String> {
}
