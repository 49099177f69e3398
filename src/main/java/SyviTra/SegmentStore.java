package SyviTra;

/** The segments of a 7z archive by key. */
class SegmentStore extends java.util.HashMap<String, SegmentInfo> {
}
