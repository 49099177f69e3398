/*
 * Records interchange, group and transaction metadata plus validation errors through a sequence of
 * calls, then renders acknowledgment text as X12 TA1, 997 or 999, or as an EDIFACT CONTRL message.
 * The start and add calls all work on currentInterchange, so startInterchange must come first;
 * endInterchange then files the record in the list. Each build method renders only the most
 * recently ended interchange and returns an empty string when none has ended. Every segment goes
 * through appendSegment or appendSegmentFields. They share the output buffer and segmentCount and
 * take all separators from the BaseWriter's delimiters.
 */
package SyviTra;

import java.util.ArrayList;
import java.util.Vector;

/*
 * This class writes acknowledgment documents (X12 TA1/997/999 and EDIFACT CONTRL).
 */

class EdiWriter
{
	private BaseWriter settings = null; 
	private ArrayList<MetadataRecord> interchanges = new ArrayList<MetadataRecord>();
	private MetadataRecord currentInterchange = null;
	/**
	 * Counts segments appended since its last reset. writeAck resets it for each transaction, and
	 * writeInterchange measures a difference instead of resetting.
	 */
	private int segmentCount = 0;
	/**
	 * Each build method replaces this buffer, so output from an earlier build is not accumulated.
	 */
	private StringBuilder output = null;

	public EdiWriter(BaseWriter writer) {
		settings = writer;
	}

	/**
	 * Calling this again before endInterchange discards the unfinished record.
	 */
	public void startInterchange(EdiEvent event) {
		currentInterchange = new MetadataRecord();
		currentInterchange.setHeader(event);
	}

	/**
	 * Must follow startInterchange; otherwise currentInterchange is null and this throws
	 * NullPointerException.
	 */
	public void endInterchange(EdiEvent event) {
		currentInterchange.setTrailer(event);
		interchanges.add(currentInterchange);
		currentInterchange = null;
	}

	/**
	 * This and the next three methods forward to MetadataRecord as written: startTransaction to
	 * startSegment, startGroup to startItem, addHeaderItem to endSegment and addTrailerItem to
	 * endItem. All of them need an open interchange.
	 */
	public void startTransaction(EdiEvent event) {
		currentInterchange.startSegment(event);
	}

	public void startGroup(EdiEvent event) {
		currentInterchange.startItem(event);
	}

	public void addHeaderItem(EdiEvent event) {
		currentInterchange.endSegment(event);
	}

	public void addTrailerItem(EdiEvent event) {
		currentInterchange.endItem(event);
	}

	/**
	 * Records one error on the open interchange. The parameter order puts componentPosition before
	 * repetitionPosition, so callers must pass them in that order.
	 */
	public void addItem(int errorType, String errorText, int segmentPosition, String segmentId, String elementRef, String segmentErrorCode, String elementErrorCode, int elementPosition, int componentPosition, int repetitionPosition) {
		EdiElement ediField = new EdiElement();
		ediField.errorType = errorType;
		ediField.errorText = errorText;
		ediField.segmentPosition = segmentPosition;
		ediField.segmentId = segmentId;
		ediField.elementRef = elementRef;
		ediField.segmentErrorCode = segmentErrorCode;
		ediField.elementErrorCode = elementErrorCode;
		ediField.elementPosition = elementPosition;
		ediField.repetitionPosition = repetitionPosition;
		ediField.componentPosition = componentPosition;
		currentInterchange.addElement(ediField);
	}

	public String buildTa1() {
		if (interchanges.size() == 0) {
			return "";
		}
		MetadataRecord info = interchanges.get(interchanges.size() - 1);
		String code = info.getDefaultCode();

		output = new StringBuilder();
		// The status element comes from mapping the interchange's default code, and the raw code
		// follows it as the last element.
		appendSegment(new String[]{"TA1", info.getControlNumber(), info.getDateText(), info.getTimeText(), StatusCodeMapper.mapStatusCode(code), code});

		return output.toString();
	}

	public String buildAck997() {
		return writeAck(true);
	}

	public String buildAck999() {
		return writeAck(false);
	}

	public String buildInterchangeHeaderOnly() {
		return writeInterchange(true);
	}

	public String buildInterchange() {
		return writeInterchange(false);
	}

	private String writeInterchange(boolean headerOnly) {
		if (interchanges.size() == 0) {
			return "";
		}
		MetadataRecord info = interchanges.get(interchanges.size() - 1);
		output = new StringBuilder();

		// The ten-character stamp is split into yyMMdd (first 6 characters) and HHmm (the rest).
		// For example, 2403151430 gives 240315 and 1430.
		String timestamp = (new DateFormatter()).format("yyMMddHHmm");
		String messageReference = "1";
		// The UNA service string advice lists the configured separators in their fixed positions,
		// with "." as the decimal mark.
		output.append("UNA" + settings.getDelimiters().getComponentSeparator() + settings.getDelimiters().getElementSeparator() + "." + settings.getDelimiters().getReleaseChar() + settings.getDelimiters().getRepetitionSeparator() + settings.getDelimiters().getSegmentTerminator() + "\n");
		// A String[] entry becomes one composite element, its parts joined with the component
		// separator.
		appendSegmentFields(new Object[]{
				"UNB", info.getSyntaxIdentifier(), info.getReceiverId(),
				info.getSenderId(), new String[]{timestamp.substring(0, 6), timestamp.substring(6)}, info.getControlNumber()
		});

		// The count is taken before UNH so that UNT covers UNH through UNT. UNH, UCI and one UCM
		// give 3 here, plus 1 for UNT itself, which makes 4.
		int startCount = segmentCount;
		appendSegmentFields(new Object[]{"UNH", messageReference, new String[]{"CONTRL", "4", "1", "UN"}});

		Vector<Object> vector = new Vector<Object>();
		vector.add("UCI");
		vector.add(info.getControlNumber());
		vector.add(info.getSenderId());
		vector.add(info.getReceiverId());
		// Action code "7" is used when the record count is "0", otherwise "4". Only a nonzero
		// count adds the first error's segment id.
		vector.add(info.getRecordCount().equals("0") ? "7" : "4");

		if (!info.getRecordCount().equals("0")) {
			EdiElement ediField = info.getFirstItem();
			if (!ByteUtils.isNullOrEmpty(ediField.segmentId)) {
				vector.add(ediField.segmentId);
			}
		}

		appendSegmentFields(vector.toArray());

		if (!headerOnly) {
			// An interchange-level first transaction is written alone. Otherwise each transaction
			// gets its own UCF line before its messages.
			Transaction txn = (Transaction) info.getSegments().get(0);
			if (txn.isInterchangeLevel()) {
				writeTransaction(txn);
			} else {
				for (int j = 0; j < info.getSegments().size(); j++) {
					Transaction txn1 = (Transaction) info.getSegments().get(j);
					// A null last entry ends the segment early, so no error code is written when
					// the code is "0".
					appendSegmentFields(new Object[]{"UCF", txn1.getGroupReference(), txn1.getGroupSender(), txn1.getGroupRecipient(), txn1.getErrorCode().equals("0") ? "7" : "4", txn1.getErrorCode().equals("0") ? null : txn1.getErrorCode()});
					writeTransaction(txn1);
				}
			}
		}

		appendSegmentFields(new Object[]{"UNT", (segmentCount - startCount + 1) + "", messageReference});
		appendSegmentFields(new Object[]{"UNZ", "1", info.getControlNumber()});

		return output.toString();
	}

	private void writeTransaction(Transaction txn)
	{
		for (int i = 0; i < txn.getGroups().size(); i++) {
			FunctionalGroup functionalgroup = (FunctionalGroup) txn.getGroups().get(i);
			// Accepted groups get only their UCM line; rejected ones get a UCS and UCD pair for
			// each recorded error.
			appendSegmentFields(new Object[]{"UCM", functionalgroup.getMessageReference(), functionalgroup.getMessageType(), functionalgroup.isAccepted() ? "7" : "4", functionalgroup.getErrorCode().equals("0") ? null : functionalgroup.getErrorCode()});
			if (functionalgroup.isAccepted()) {
				continue;
			}
			ArrayList vector = functionalgroup.getErrors();
			for (int j = 0; j < vector.size(); j++) {
				EdiElement temp_field = (EdiElement) vector.get(j);
				appendSegmentFields(new Object[]{"UCS", temp_field.segmentPosition + "", temp_field.segmentErrorCode});
				appendSegmentFields(new Object[]{"UCD", temp_field.elementErrorCode, temp_field.elementPosition + ""});
			}

		}
	}

	private String writeAck(boolean is997)
	{
		if (interchanges.size() == 0) {
			return "";
		}

		MetadataRecord info = interchanges.get(interchanges.size() - 1);
		output = new StringBuilder();

		int transactionCount = 0;
		String timestamp = (new DateFormatter()).format("yyMMddHHmm");
		// Fixed control numbers are zero-padded to nine digits, so 11 becomes 000000011 and 15
		// becomes 000000015.
		String interchangeControlNumber = padLeft(11, 9);
		String groupControlNumber = padLeft(15, 9);

		// The two authorization and security fields are ten spaces each, and the last element
		// carries the component separator.
		appendSegment(new String[]{
				"ISA", "00", "          ", "00", "          ", "ZZ", info.getSenderId(), "ZZ",
				info.getReceiverId(), timestamp.substring(0, 6), timestamp.substring(6), info.getStandardsId(), info.getVersion(), interchangeControlNumber, "0", info.getUsageIndicator(), settings.getDelimiters().getComponentSeparator() + ""
		});

		// With no transactions recorded, the interchange version and fixed placeholder codes fill
		// the GS header.
		String version = info.getSegments().size() == 0 ? info.getVersion() : ((Transaction) info.getSegments().get(0)).getVersion();
		String senderCode = info.getSegments().size() == 0 ? "APP_SENDER" : ((Transaction) info.getSegments().get(0)).getSenderCode();
		String receiverCode = info.getSegments().size() == 0 ? "APP_RECEIVER" : ((Transaction) info.getSegments().get(0)).getReceiverCode();
		String agencyCode = info.getSegments().size() == 0 ? "T" : ((Transaction) info.getSegments().get(0)).getAgencyCode();

		appendSegment(new String[]{"GS", "FA", senderCode, receiverCode, timestamp.substring(0, 6), timestamp.substring(6), groupControlNumber, agencyCode, version});

		for (int j = 0; j < info.getSegments().size(); j++) {
			Transaction txn = (Transaction) info.getSegments().get(j);
			ArrayList vector = txn.getGroups();
			// Reset per transaction so SE counts ST through SE. After ST, AK1, AK2, AK5 and AK9
			// the count is 5, and SE writes 6.
			segmentCount = 0;

			transactionCount++;
			String transactionControlNumber = padLeft(j + 1, 4);
			appendSegment(new String[]{"ST", is997 ? "997" : "999", transactionControlNumber});
			appendSegment(new String[]{"AK1", txn.getFunctionalId(), txn.getGroupControlNumber()});

			for (int k = 0; k < vector.size(); k++) {

				FunctionalGroup functionalgroup = (FunctionalGroup) vector.get(k);
				ArrayList errors = functionalgroup.getErrors();
				appendSegment(new String[]{"AK2", functionalgroup.getTransactionSetId(), functionalgroup.getControlNumber()});
				for (int fieldidx = 0; fieldidx < errors.size(); fieldidx++) {
					EdiElement field = (EdiElement) errors.get(fieldidx);
					// The 997 form uses AK segment ids and the 999 form uses IK ids. An
					// element-level line is added only for a nonzero element position.
					appendSegment(new String[]{is997 ? "AK3" : "IK3", field.segmentId, field.segmentPosition + ""});
					if (field.elementPosition != 0) {
						appendSegment(new String[]{is997 ? "AK4" : "IK4", field.elementPosition + "", "", field.elementErrorCode});
					}
				}

				appendSegment(new String[]{is997 ? "AK5" : "IK5", functionalgroup.isAccepted() ? "A" : "R"});
			}

			// The status starts at accepted. Some but not all groups accepted gives E, and none
			// accepted out of one or more gives R. For example, 1 of 3 gives E, while 0 groups
			// keeps A.
			String status = "A";     // transaction accepted
			if (txn.getAcceptedCount() > 0 && txn.getAcceptedCount() < vector.size())
				status = "E";          // transaction has errors
			if (txn.getAcceptedCount() == 0 && vector.size() > 0)
				status = "R";         // transaction rejected

			appendSegment(new String[]{
					"AK9", status, vector.size() + "", vector.size() + "", txn.getAcceptedCount() + ""
			});
			appendSegment(new String[]{"SE", "" + (segmentCount + 1), transactionControlNumber});
		}
		// GE carries the number of transactions written, and IEA always reports one group.
		appendSegment(new String[]{"GE", "" + transactionCount, groupControlNumber});
		appendSegment(new String[]{"IEA", "1", interchangeControlNumber});
		return output.toString();
	}

	/**
	 * Writes every entry, joined by the element separator, then the terminator and a newline. Each
	 * call adds one to segmentCount.
	 */
	private void appendSegment(String[] as) {
		for (int i = 0; i < as.length; i++) {
			if (i > 0) {
				output.append(settings.getDelimiters().getElementSeparator());
			}
			output.append(as[i]);
		}
		output.append(settings.getDelimiters().getSegmentTerminator());
		output.append("\n");
		segmentCount++;
	}

	/**
	 * Stops at the first null entry, so nothing after it is written. Any entry that is not a
	 * String must be a String[], or the cast throws ClassCastException.
	 */
	private void appendSegmentFields(Object[] objs) {
		for (int i = 0; i < objs.length; i++) {
			if (objs[i] == null)
				break;

			if (i > 0) {
				output.append(settings.getDelimiters().getElementSeparator());
			}

			if (objs[i] instanceof String) {
				output.append((String) objs[i]);
			} else {
				String[] as = (String[]) (String[]) objs[i];
				for (int k = 0; k < as.length; k++) {
					if (k > 0) {
						output.append(settings.getDelimiters().getComponentSeparator());
					}
					output.append(as[k]);
				}
			}
		}

		output.append(settings.getDelimiters().getSegmentTerminator());
		output.append("\n");
		segmentCount++;
	}

	/**
	 * Left-pads with zeros to at least j characters and never truncates, so padLeft(3, 4) gives
	 * 0003 and padLeft(12345, 4) gives 12345.
	 */
	private String padLeft(int i, int j)
	{
		String s = i + "";
		while (s.length() < j) {
			s = "0" + s;
		}
		return s;
	}
}
