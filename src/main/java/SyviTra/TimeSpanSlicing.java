/*
 * Describes time-span slicing over two keyed fields, with a slice length in seconds, a key for
 * each side and an optional date filter for each side. addSegment gathers segments whose field
 * names match keyA or keyB and links the matched segments to each other. markSeen and isSeen track
 * operands that have already been handled, and setResult keeps the resulting table reference. A
 * single key serves as both keys.
 */
package SyviTra;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 *
 * Applies time span based slicing on two fields.
 */
public class TimeSpanSlicing extends Slicing {

    private long sliceSeconds;
    private String keyA;
    private String keyB;

    private List<SliceSegment> matchedA = new ArrayList<SliceSegment>();
    private List<SliceSegment> matchedB = new ArrayList<SliceSegment>();
    private TableReference result;
    private CalendarDate filterA;
    private CalendarDate filterB;
    private HashSet<Operand> seen = new HashSet<Operand>();

    public TimeSpanSlicing(long sliceSeconds, String key1, String key2, CalendarDate filterA, CalendarDate filterB) {
        super(Restriction.TimeSpan);
        // A slice length of 0 or less falls back to 86400 seconds, which is one day.
        this.sliceSeconds = sliceSeconds > 0 ? sliceSeconds : 24 * 3600;
        this.keyA = key1;
        this.keyB = key2;
        this.filterA = filterA;
        this.filterB = filterB;
    }

    public TimeSpanSlicing(long sliceSeconds, String key1, String key2) {
        this(sliceSeconds, key1, key2, null, null);
    }

    public TimeSpanSlicing(long sliceSeconds, String key) {
        this(sliceSeconds, key, key);
    }

    @Override
    protected void checkType(Restriction type) {
        if(type != Restriction.TimeSpan) {
            throw new RuntimeException("Slicing type should be Restriction.TimeSpan.");
        }
    }

    /**
     * The flag chooses the side: true tests keyA and false tests keyB. After adding, every pair is
     * linked again, and each pass leaves every A segment's finish on the last B and every B
     * segment's start on the last A. With A = a1, a2 and B = b1, b2, both a's end at b2 and both
     * b's start at a2. Nothing is linked while either side is empty.
     */
    void addSegment(SliceSegment segment, boolean is) {
        if (is && SliceMatcher.matches(getKeyA(), segment.getField().getName())) {
            matchedA.add(segment);
        }
        if (!is && SliceMatcher.matches(getKeyB(), segment.getField().getName())) {
            matchedB.add(segment);
        }
        for (SliceSegment start : matchedA) {
            for (SliceSegment finish : matchedB) {
                start.setStart(start);
                start.setFinish(finish);
                finish.setStart(start);
                finish.setFinish(finish);
            }
        }
    }

    void setResult(TableReference result) {
        this.result = result;
    }

    TableReference getResult() {
        return result;
    }

    boolean hasMatchedA() {
        return (!matchedA.isEmpty());
    }


    boolean hasMatchedB() {
        return (!matchedB.isEmpty());
    }

    CalendarDate getFilterA() {
        return filterA;
    }

    CalendarDate getFilterB() {
        return filterB;
    }

    void markSeen(Operand o) {
        seen.add(o);
    }

    boolean isSeen(Operand o) {
        return seen.contains(o);
    }

    public long getSliceSeconds() {
        return sliceSeconds;
    }

    public String getKeyA() {
        return keyA;
    }

    public String getKeyB() {
        return keyB;
    }

    @Override
    public String toString() {
        return "<SlicingMode:" + Restriction.TimeSpan + "(" + sliceSeconds + " s, " + keyA + "/" + keyB + ")>";
    }
}
