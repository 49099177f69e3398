package SyviTra;

import java.util.ArrayList;
import java.util.List;

/**
 * One EDI segment event: its id and its elements, the schema segment that defines them, its
 * position in the interchange, and the output text written for it.
 */
public class EdiEvent {
	private final String segmentId;
	private final List<DataElement> elements = new ArrayList<>();
	private SchemaElement schema;
	private int position;
	private final StringBuilder values = new StringBuilder();

	public EdiEvent(String segmentId, DataElement... elements) {
		this.segmentId = segmentId;
		for (DataElement e : elements)
			this.elements.add(e);
		for (int i = 0; i < elements.length; i++)
			attach(i);
	}

	public String getSegmentId() {
		return segmentId;
	}

	public int getFieldCount() {
		return elements.size();
	}

	/** An element past the last one read is empty, with its schema definition when there is one. */
	public DataElement getElement(int index) {
		if (index < elements.size())
			return elements.get(index);
		DataElement e = new DataElement();
		e.setPosition(segmentId, index, schema != null && index < schema.getElementCount() ? schema.getElement(index) : null);
		return e;
	}

	/**
	 * The element's first component; "" past the last element.
	 */
	public String getField(int index) {
		return index < elements.size() ? elements.get(index).getValue() : "";
	}

	public boolean hasField(int index) {
		return !getField(index).isEmpty();
	}

	public void appendField(String value) {
		elements.add(new DataElement(value));
	}

	/** Sets the element at the index to a single value, adding empty elements before it as needed. */
	public void setField(int index, String value) {
		while (elements.size() <= index)
			appendField("");
		elements.set(index, new DataElement(value));
		attach(index);
	}

	/** The elements up to the last one that holds a value. */
	public int getItemCount() {
		int count = elements.size();
		while (count > 0 && elements.get(count - 1).getItemCount() == 0)
			count--;
		return count;
	}

	/** Every element read, or every element the schema defines if that is more. */
	public int getAllItemCount() {
		return Math.max(elements.size(), schema == null ? 0 : schema.getElementCount());
	}

	public SchemaElement getSchema() {
		return schema;
	}

	/** Attaches the schema segment; its element definitions name the elements. */
	public void addSchema(SchemaElement schema) {
		this.schema = schema;
		for (int i = 0; i < elements.size(); i++)
			attach(i);
	}

	private void attach(int index) {
		elements.get(index).setPosition(segmentId, index, schema != null && index < schema.getElementCount() ? schema.getElement(index) : null);
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/** Where the segment stands: its id and its position in the interchange. */
	public String getLocation() {
		return position > 0 ? segmentId + " (segment " + position + ")" : segmentId;
	}

	public void addValue(String value) {
		values.append(value);
	}

	/** The output text written for the event. */
	public String getValues() {
		return values.toString();
	}
}
