package SyviTra;

/**
 * One error found in an interchange, as the acknowledgment writer reports it.
 */
public class EdiElement {
	public int errorType;
	public String errorText;
	public int segmentPosition;
	public String segmentId;
	public String elementRef;
	public String segmentErrorCode;
	public String elementErrorCode;
	public int elementPosition;
	public int componentPosition;
	public int repetitionPosition;
}
