package SyviTra;

import java.util.ArrayList;

/**
 * One functional group (GS/GE or UNG/UNE) of an interchange: its transaction sets and the errors
 * found outside them. Without a header it stands for the interchange level itself.
 */
public class Transaction {
	private EdiEvent header;
	private EdiEvent trailer;
	private final ArrayList<FunctionalGroup> groups = new ArrayList<>();
	private final ArrayList<EdiElement> errors = new ArrayList<>();

	public void setHeader(EdiEvent header) {
		this.header = header;
	}

	public void setTrailer(EdiEvent trailer) {
		this.trailer = trailer;
	}

	public ArrayList<FunctionalGroup> getGroups() {
		return groups;
	}

	public void addElement(EdiElement error) {
		errors.add(error);
	}

	public boolean isInterchangeLevel() {
		return header == null;
	}

	/**
	 * The first own error's segment error code, "0" when there is none.
	 */
	public String getErrorCode() {
		return errors.isEmpty() || errors.get(0).segmentErrorCode == null ? "0" : errors.get(0).segmentErrorCode;
	}

	public int getAcceptedCount() {
		int n = 0;
		for (FunctionalGroup g : groups)
			if (g.isAccepted())
				n++;
		return n;
	}

	/** GS01. */
	public String getFunctionalId() {
		return field(0);
	}

	/** GS02 or UNG02. */
	public String getSenderCode() {
		return field(1);
	}

	/** GS03 or UNG03. */
	public String getReceiverCode() {
		return field(2);
	}

	/** GS06. */
	public String getGroupControlNumber() {
		return field(5);
	}

	/** GS07. */
	public String getAgencyCode() {
		return field(6);
	}

	/** GS08. */
	public String getVersion() {
		return field(7);
	}

	/** UNG05. */
	public String getGroupReference() {
		return field(4);
	}

	public String getGroupSender() {
		return getSenderCode();
	}

	public String getGroupRecipient() {
		return getReceiverCode();
	}

	private String field(int index) {
		return header == null ? "" : header.getField(index);
	}
}
