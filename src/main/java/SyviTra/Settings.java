/*
 * Builds and reads delivery outcome records. encode chooses the descriptor, format and fields from
 * outcomeType, while the getters decode by the stored descriptor through getOutcomeKind, so
 * reading reflects what was last encoded or parsed, not the setters. Detail setters work only
 * while inEventHandler is true, and reset clears every field including that flag.
 */
package SyviTra;

class Settings extends BaseSettingsRecord {

  private String rejectCondition = "";
  private String rejectDescription = "";
  private boolean deliveryFailed = false;
  private boolean undeliverableHere = false;
  private String annotations = "";
  private int outcomeType = 0;

  // Delivery settings may only be changed while inside the MessageIn event handler.
  private boolean inEventHandler = false;

  public int getOutcomeKind() {
    // Maps descriptor codes to outcome kinds; for example encoding with outcomeType 1 stores
    // descriptor 37, which maps back to kind 1. Code 35 maps to 4 and unknown codes give -1.
    switch ((int) getDescriptorCode()) {
      case 35:
        return 4;
      case 36:
        return 0;
      case 37:
        return 1;
      case 38:
        return 2;
      case 39:
        return 3;
      default:
        return -1;
    }
  }

  @Override
  public byte[] encode() {
    // Types 0 and 2 write only a descriptor and format; types 1 and 3 also fill fields; any other
    // type leaves the record as it is before the base encoding.
    switch (outcomeType) {
      case 0:
        setDescriptor(createDescriptor(36L));
        setFormat(69);
        break;

      case 1:
        setDescriptor(createDescriptor(37L));
        setFormat(192);
        setField(new ErrorCondition(rejectCondition, rejectDescription), 0);
        break;

      case 2:
        setDescriptor(createDescriptor(38L));
        setFormat(69);
        break;

      case 3:
        setDescriptor(createDescriptor(39L));
        setFormat(192);
        setField(booleanValue(deliveryFailed), 0);
        setField(booleanValue(undeliverableHere), 1);

        // Annotations are encoded only when non-empty; text that does not parse into a valid
        // record throws ParseException 202, so encode returns nothing in that case.
        if (!ByteUtils.isNullOrEmpty(annotations)) {
          BaseSettingsRecord annotationsRecord = new BaseSettingsRecord();
          annotationsRecord.parseJson(annotations);
          if (annotationsRecord.isValid()) {
            setField(annotationsRecord, 2);
          } else {
            throw new ParseException(202, "Invalid JSON supplied for modified message annotations.");
          }
        }
        break;

      default:
        break;
    }
    return super.encode();
  }

  @Override
  public void reset() {
    super.reset();
    rejectCondition = "";
    rejectDescription = "";
    deliveryFailed = false;
    undeliverableHere = false;
    annotations = "";
    outcomeType = 0;
    inEventHandler = false;
  }

  public void setRejectCondition(String rejectCondition) {
    checkSettable("RejectErrorCondition");
    this.rejectCondition = rejectCondition;
  }

  public void setRejectDescription(String rejectDescription) {
    checkSettable("RejectErrorDescription");
    this.rejectDescription = rejectDescription;
  }

  public void setDeliveryFailed(boolean deliveryFailed) {
    checkSettable("ModifiedDeliveryFailed");
    this.deliveryFailed = deliveryFailed;
  }

  public void setUndeliverableHere(boolean undeliverableHere) {
    checkSettable("ModifiedUndeliverableHere");
    this.undeliverableHere = undeliverableHere;
  }

  public void setAnnotations(String annotations) {
    checkSettable("ModifiedMessageAnnotations");
    this.annotations = annotations;
  }

  /**
   * Unlike the detail setters, the outcome type can be set outside the event handler.
   */
  public void setOutcomeType(int outcomeType) {
    this.outcomeType = outcomeType;
  }

  public String getErrorCondition() {
    // Error text is read only for kind 1; any other kind, or a field 0 that yields no
    // ErrorCondition, gives an empty string.
    if (getOutcomeKind() != 1) {
      return "";
    } else {
      ErrorCondition error = ErrorCondition.from(getField(0));
      if (error == null) {
        return "";
      } else {
        return error.getCondition();
      }
    }
  }

  public String getErrorDescription() {
    if (getOutcomeKind() != 1) {
      return "";
    } else {
      ErrorCondition error = ErrorCondition.from(getField(0));
      if (error == null) {
        return "";
      } else {
        return error.getDescription();
      }
    }
  }

  public boolean isDeliveryFailed() {
    // The delivery flags come from fields 0 and 1 only for kind 3; other kinds report false.
    return (getOutcomeKind() == 3) ? getField(0).asBoolean() : false;
  }

  public boolean isUndeliverableHere() {
    return (getOutcomeKind() == 3) ? getField(1).asBoolean() : false;
  }

  public String getAnnotations(boolean asString) {
    // Annotations are read from field 2 only for kind 3, otherwise an empty string.
    return (getOutcomeKind() == 3) ? getField(2).toJson(asString)
                                   : "";
  }

  public void setInEventHandler(boolean inEventHandler) {
    this.inEventHandler = inEventHandler;
  }

  /**
   * Throws ParseException 606 naming the setting when called outside the event handler.
   */
  private void checkSettable(String what) {
    if (!inEventHandler) {
      throw new ParseException(606, what + " cannot be set outside of the MessageIn event handler.");
    }
  }
}
