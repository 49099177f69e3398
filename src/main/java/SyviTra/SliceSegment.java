package SyviTra;

/**
 * A field taking part in a slicing, linked to the segment that starts the slice (the A side) and
 * the one that finishes it (the B side).
 */
public class SliceSegment {
	private final Expression field;
	private SliceSegment start;
	private SliceSegment finish;

	public SliceSegment(Expression field) {
		this.field = field;
	}

	public Expression getField() {
		return field;
	}

	public SliceSegment getStart() {
		return start;
	}

	public void setStart(SliceSegment start) {
		this.start = start;
	}

	public SliceSegment getFinish() {
		return finish;
	}

	public void setFinish(SliceSegment finish) {
		this.finish = finish;
	}
}
