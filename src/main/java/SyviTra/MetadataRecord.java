/*
 * Gathers the parsed events of one interchange: a header and trailer event, a list of Transaction
 * segments each holding FunctionalGroups, and the elements. Calls must follow parse order.
 * startSegment opens a transaction, startItem opens a group in the latest one, and addElement
 * files each element under the newest group, or else the current transaction, or else the leading
 * list when no transaction exists yet. Getters read fixed header field positions; the guarded ones
 * return "" when the header is missing or too short.
 */
package SyviTra;

import java.util.ArrayList;

class MetadataRecord
{
  private EdiEvent header = null;
  private EdiEvent trailer = null;
  /**
   * Transactions in start order; the last one is the target for new groups and elements.
   */
  private ArrayList<Transaction> segments = new ArrayList();
  /**
   * Elements that arrived before any transaction began; getRecordCount and getDefaultCode look
   * only at these.
   */
  private ArrayList<EdiElement> leadingItems = new ArrayList();
  /**
   * Every element in arrival order, wherever addElement also filed it.
   */
  private ArrayList<EdiElement> items = new ArrayList();

  public ArrayList<Transaction> getSegments()
  {
    return this.segments;
  }

  /**
   * Field 12 is returned only when the header has more than 12 fields, so a 12-field header gives
   * "".
   */
  public String getSenderId()
  {
    if ((this.header != null) && (this.header.getFieldCount() > 12))
      return this.header.getField(12);
    return "";
  }

  public String getReceiverId()
  {
    if ((this.header != null) && (this.header.getFieldCount() > 8))
      return this.header.getField(8);
    return "";
  }

  public String getVersion()
  {
    if ((this.header != null) && (this.header.getFieldCount() > 9))
      return this.header.getField(9);
    return "";
  }

  public String getSyntaxIdentifier()
  {
    return guardedField(3);
  }

  public String getStandardsId()
  {
    return guardedField(6);
  }

  public String getUsageIndicator()
  {
    return guardedField(13);
  }

  /**
   * Applies the same guard as the three getters above: the index must be below getFieldCount. For
   * example, index 13 with 14 fields returns field 13.
   */
  private String guardedField(int index)
  {
    if ((this.header != null) && (this.header.getFieldCount() > index))
      return this.header.getField(index);
    return "";
  }

  /**
   * This and the next four getters read the header without a null or length check, so setHeader
   * must already have been called with enough fields.
   */
  public String getTransactionCode()
  {
    return this.header.getField(5);
  }

  public String getGroupCode()
  {
    return this.header.getField(7);
  }

  public String getFunctionalCode()
  {
    return this.header.getField(10);
  }

  public String getDateText()
  {
    return this.header.getField(11);
  }

  public String getTimeText()
  {
    return this.header.getField(14);
  }

  public String[] getHeaderFields()
  {
    return readStrings(0);
  }

  public String[] getTrailerFields()
  {
    return readStrings(1);
  }

  public String[] getItemFields()
  {
    return readStrings(2);
  }

  /**
   * Checks only for a missing header, not the field count.
   */
  public String getControlNumber()
  {
    if (this.header == null) {
      return "";
    }

    return this.header.getField(4);
  }

  /**
   * Copies the header's element at infoIndex into a new array; with no header set, the result is
   * empty.
   */
  private String[] readStrings(int infoIndex)
  {
    if (this.header == null) {
      return new String[0];
    }

    DataElement i = this.header.getElement(infoIndex);
    String[] s = new String[i.size()];

    for (int j = 0; j < i.size(); j++) {
      s[j] = i.get(j);
    }

    return s;
  }

  /**
   * Returns "0" when no element arrived before the first transaction.
   */
  public String getRecordCount() {
    if (this.leadingItems.size() == 0) {
      return "0";
    }
    return "18";
  }

  public EdiElement getFirstItem()
  {
    if (this.items.size() == 0) {
      return null;
    }

    return (EdiElement)this.items.get(0);
  }

  /**
   * Returns the first leading element's code that is three characters and not "000". For example,
   * codes "000", "12", "715" give "715"; with no such code the result is "000".
   */
  public String getDefaultCode()
  {
    for (int x = 0; x < this.leadingItems.size(); x++) {
      EdiElement current = (EdiElement)this.leadingItems.get(x);
      if ((current.segmentErrorCode.length() == 3) && (!current.segmentErrorCode.equals("000"))) {
        return current.segmentErrorCode;
      }
    }
    return "000";
  }

  public void setHeader(EdiEvent item)
  {
    this.header = item;
  }

  public void setTrailer(EdiEvent item)
  {
    this.trailer = item;
  }

  /**
   * Always appends a new transaction, which becomes the target for later groups and elements.
   */
  public void startSegment(EdiEvent i)
  {
    Transaction transaction = addSegment();
    transaction.setHeader(i);
  }

  /**
   * Sets the trailer on the latest transaction, creating one first if none exists.
   */
  public void endSegment(EdiEvent i)
  {
    Transaction current = currentSegment();
    current.setTrailer(i);
  }

  /**
   * The new group goes into the current transaction, which is created if none exists yet.
   */
  public void startItem(EdiEvent i)
  {
    FunctionalGroup item = newItemInSegment();
    item.setHeader(i);
  }

  public void endItem(EdiEvent i)
  {
    FunctionalGroup current = lastItemOfSegment();
    current.setTrailer(i);
  }

  /**
   * Segment count and group count pick the owner. If no transaction exists, the element is
   * leading; if the latest transaction has no groups, it goes to that transaction; otherwise it
   * goes to the last group.
   */
  public void addElement(EdiElement i)
  {
    if (this.segments.size() == 0) {
      this.leadingItems.add(i);
    }
    else if (currentSegment().getGroups().size() == 0) {
      currentSegment().addElement(i);
    }
    else {
      lastItemOfSegment().addElement(i);
    }

    this.items.add(i);
  }

  /**
   * Creates a transaction on demand, so callers always receive one.
   */
  private Transaction currentSegment()
  {
    if (this.segments.size() == 0) {
      return addSegment();
    }

    return (Transaction)this.segments.get(this.segments.size() - 1);
  }

  /**
   * Returns the segment it just appended, which is now the last in the list.
   */
  private Transaction addSegment()
  {
    Transaction segment = new Transaction();
    this.segments.add(segment);
    return (Transaction)this.segments.get(this.segments.size() - 1);
  }

  private FunctionalGroup lastItemOfSegment()
  {
    ArrayList segment = currentSegment().getGroups();

    if (segment.size() == 0) {
      return null;
    }

    return (FunctionalGroup)segment.get(segment.size() - 1);
  }

  private FunctionalGroup newItemInSegment()
  {
    ArrayList segment = currentSegment().getGroups();
    segment.add(new FunctionalGroup());
    return (FunctionalGroup)segment.get(segment.size() - 1);
  }
}
