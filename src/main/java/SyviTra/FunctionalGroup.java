package SyviTra;

import java.util.ArrayList;

/**
 * One transaction set (ST/SE or UNH/UNT) of an interchange with the errors found in it.
 */
public class FunctionalGroup {
	private EdiEvent header;
	private EdiEvent trailer;
	private final ArrayList<EdiElement> errors = new ArrayList<>();

	public void setHeader(EdiEvent header) {
		this.header = header;
	}

	public void setTrailer(EdiEvent trailer) {
		this.trailer = trailer;
	}

	public void addElement(EdiElement error) {
		errors.add(error);
	}

	public ArrayList<EdiElement> getErrors() {
		return errors;
	}

	public boolean isAccepted() {
		return errors.isEmpty();
	}

	/**
	 * The first error's segment error code, "0" when there is none.
	 */
	public String getErrorCode() {
		return errors.isEmpty() || errors.get(0).segmentErrorCode == null ? "0" : errors.get(0).segmentErrorCode;
	}

	/** ST01. */
	public String getTransactionSetId() {
		return field(0);
	}

	/** ST02. */
	public String getControlNumber() {
		return field(1);
	}

	/** UNH01. */
	public String getMessageReference() {
		return field(0);
	}

	/** UNH02, first component. */
	public String getMessageType() {
		return field(1);
	}

	private String field(int index) {
		return header == null ? "" : header.getField(index);
	}
}
