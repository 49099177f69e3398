package SyviTra;

/** The coded segments of a 7z archive state (QueryState): each has its method id and length. */
class SegmentList extends java.util.ArrayList<SegmentList.Segment> {
	static class Segment {
		long id;
		long length;
	}
}
