package SyviTra;

import java.util.ArrayList;
import java.util.List;

/**
 * One EDI segment event: its id and its elements.
 */
public class EdiEvent {
	private final String segmentId;
	private final List<DataElement> elements = new ArrayList<>();

	public EdiEvent(String segmentId, DataElement... elements) {
		this.segmentId = segmentId;
		for (DataElement e : elements)
			this.elements.add(e);
	}

	public String getSegmentId() {
		return segmentId;
	}

	public int getFieldCount() {
		return elements.size();
	}

	public DataElement getElement(int index) {
		return elements.get(index);
	}

	/**
	 * The element's first component; "" past the last element.
	 */
	public String getField(int index) {
		return index < elements.size() ? elements.get(index).getValue() : "";
	}

	public void appendField(String value) {
		elements.add(new DataElement(value));
	}
}
