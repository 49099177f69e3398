package SyviTra;

class EdiStructureWriter
    extends BaseWriter
    implements ResultSink {

  public String transactionSetsTag = "transactionsets";
  public String functionalGroupsTag = "functionalgroups";
  public String segmentsTag = "segments";

  public String metaTag = "meta";
  public String typeTag = "type";
  public String descTag = "desc";
  public String valueTag = "value";
  public String nameTag = "name";
  public String delimitersTag = "delimiters";

  private BaseWriter delegate;
  private boolean compactMode;
  private boolean started;
  private boolean finished;
  private boolean skipEmpty;

  private ParserState parseState = null;
  private String lastOutput = "";

  private boolean firstSegment = true;
  private boolean firstElement = true;
  private boolean segmentOpen = true;
  private boolean trackValues = true;
  private boolean nestedOpen = false;

  private ParseContext rootContext = null;
  private ParseContext currentContext = null;

  public void setTagPrefix(String prefix) {
    if (prefix.length() > 1) {
      prefix = prefix.substring(0, 1);
    }
    metaTag = prefix + "meta";
    typeTag = prefix + "type";
    descTag = prefix + "desc";
    valueTag = prefix + "value";
    nameTag = prefix + "name";
    delimitersTag = prefix + "delimiters";
  }

  public EdiStructureWriter() {
    this.initTagNames();
    reset(false);
    this.finished = false;
    this.compactMode = true;
    this.skipEmpty = false;
    this.rootContext = new ParseContext();
    this.rootContext.link(this.rootContext, this);
    this.currentContext = rootContext;
  }

  public void reset(boolean compactMode) {
    super.clearBase();
    this.resetState();
    this.delegate = null;
    this.compactMode = compactMode;
    this.started = true;
    this.skipEmpty = false;
  }

  public void setCompactMode(boolean compactMode) {
    this.compactMode = compactMode;
  }

  public void setStarted(boolean started) {
    this.started = started;
  }

  @Override
  public void setIndenting(boolean enabled) {
    boolean oldIndent = this.isIndenting();
    if (enabled != oldIndent) {
      super.setIndenting(enabled);
      if (this.delegate != null) {
        this.delegate.setIndenting(enabled);
      }
    }
  }

  public void setSkipEmpty(boolean skip) {
    this.skipEmpty = skip;
  }

  public void setTrackValues(boolean track) {
    this.trackValues = track;
  }

  public boolean isFinished() {
    return finished;
  }

  public void setName(String name) {
    if (this.delegate != null && delegate.getType() == 1) {
      ((ControlHeader) this.delegate).setName(name);
    }
  }

  public String getName() {
    String code = "1";
    if (this.delegate != null && delegate.getType() == 1) {
      code = ((ControlHeader) this.delegate).getName();
    }
    return code;
  }

  @Override
  public int getType() {
    return 6;
  }

  @Override
  public void configure(DelimiterSet delims) {
    delims.setSegmentTerminator('\0');
    delims.setReleaseChar('\0');
    delims.setRepetitionSeparator('\0');
    delims.setComponentSeparator('\0');
    delims.setElementSeparator('\0');
  }

  @Override
  public String openTag(EdiEvent event) {
    String tag = "";
    if (this.delegate != null) {
      tag = delegate.openTag(event);
    }
    return tag;
  }

  @Override
  public String closeTag(EdiEvent event) {
    String tag = "";
    if (this.delegate != null) {
      tag = delegate.closeTag(event);
    }
    return tag;
  }

  @Override
  public String emptyTag(EdiEvent event) {
    String tag = "";
    if (this.delegate != null) {
      tag = delegate.emptyTag(event);
    }
    return tag;
  }

  @Override
  public String nameOf(EdiEvent event) {
    String name = "";
    if (this.delegate != null) {
      name = delegate.nameOf(event);
    }
    return name;
  }

  @Override
  public String getRootName() {
    String rootName;
    if (this.delegate != null) {
      rootName = delegate.getRootName();
    } else {
      rootName = super.getRootName();
    }
    return rootName;
  }

  @Override
  protected void prepareName(String name) {
    if (this.delegate != null) {
      delegate.prepareName(name);
    }
    super.prepareName(name);
  }

  @Override
  public SchemaElement findSchema(String code) {
    SchemaElement schema = null;
    if (this.delegate != null) {
      schema = delegate.findSchema(code);

    }
    return schema;
  }

  @Override
  public String valueOf(EdiEvent event) {
    String val = "";
    if (this.delegate != null) {
      val = delegate.valueOf(event);
    } else {
      val = super.valueOf(event);
    }
    return val;
  }

  @Override
  public boolean hasContent() {
    boolean hasContent = false;
    if (this.delegate != null) {
      hasContent = delegate.hasContent();
    } else {
      hasContent = super.hasContent();
    }
    return hasContent;
  }

  @Override
  public BaseWriter getDelegate() {
    return this.delegate;
  }

  @Override
  public void writeBegin(EdiEvent event) {
    if (this.delegate != null) {
      this.delegate.writeBegin(event);
    }
  }

  @Override
  public EdiEvent parseEvent(InputSource source, String name)
      throws ParseException {
    return parseInput(name, null);
  }

  @Override
  public String getLabel() {
    return "";
  }

  @Override
  public void writeStart(EdiEvent event) {
    if (this.delegate != null) {
      this.delegate.writeStart(event);
    }
    String value = startValue();
    event.addValue(value);
  }

  @Override
  public void writeEnd(EdiEvent event) {
    if (this.delegate != null) {
      this.delegate.writeEnd(event);
    }
    String value = endValue();
    event.addValue(value);
  }

  @Override
  public void writeAttribute(EventSource source, String name,
      EdiEvent event) {
    if (this.delegate != null) {
      this.delegate.writeAttribute(source, name, event);
    }
    String value = segmentValue();
    event.addValue(value);
  }

  @Override
  public void writeSkip(EdiEvent event) {

  }

  @Override
  public void writeEntry(EdiEvent event, EdiEvent result, int flags) {
    if (this.delegate != null) {
      this.delegate.writeEntry(event, result, flags);
    }
    String value = entryValue();
    result.addValue(value);
  }

  @Override
  public void writeExit(EdiEvent event, EdiEvent result, int flags) {
    if (this.delegate != null) {
      this.delegate.writeExit(event, result, flags);
    }
    String value = exitValue();
    result.addValue(value);
  }

  @Override
  public void writeFull(EventSource source, EdiEvent event, EdiEvent result,
      int flags) {
    if (this.delegate != null) {
      this.delegate.writeFull(source, event, result, flags);
    }
    String value = fullValue();
    result.addValue(value);
  }

  @Override
  public void resetState() {
    super.resetState();
    this.finished = false;
    this.compactMode = true;
    this.started = true;
    this.skipEmpty = false;
    this.firstSegment = true;
    this.firstElement = true;
    this.segmentOpen = true;
    this.trackValues = true;

    this.parseState = new ParserState(this, new Object());
    this.parseState.setStrictMode(true);
    this.parseState.setAllowNested(false);
  }

  public void selectDelegate(int delegateType) {
    if (delegateType == 0) {
      this.delegate = new XmlFormatter(this.compactMode);
      delegate.setIndenting(this.isIndenting());
      ((XmlFormatter) this.delegate).setPretty(false);
      ((XmlFormatter) this.delegate).setStarted(this.started);
    } else if (delegateType == 7) {
      this.delegate = new DxsSegmentHandler();
    } else if (delegateType == 1) {
      this.delegate = new ControlHeader();
      delegate.setIndenting(this.isIndenting());
    } else if (delegateType == 3) {
      this.delegate = new JsonFormatter();
    } else if (delegateType == 4) {
      this.delegate = new CsvFormatter();
    } else if (delegateType == 5) {
      this.delegate = new TextFormatter();
    } else {
      this.delegate = null;
    }
  }

  public EdiEvent parseInput(String input, String[] output) {
    EdiEvent event = null;
    this.lastOutput = null;
    this.parseState.feed(input);
    if (output != null && output.length > 0) {
      output[0] = this.lastOutput;
    }
    if (this.currentContext.event != null) {
      event = this.currentContext.event;
      this.currentContext.event = null;
    }
    return event;
  }

  public void writeEnvelopeStart(StructuredWriter sw) {
    if (this.segmentOpen) {
      sw.writeName(this.segmentsTag);
      sw.openContainer();
    }
    this.segmentOpen = false;
  }

  public void writeSegment(EdiEvent event, boolean hasValues, boolean keepValues,
      StringBuilder result, StructuredWriter sw) {
    String name = event.getSegmentId();
    SchemaElement schema = event.getSchema();
    if (isInterchangeEnd(name) || isGroupEnd(name)) {
      if (isGroupEnd(name)) {
        if (!this.nestedOpen) {
          sw.closeSegment();
        }
        sw.closeContainer();
        this.segmentOpen = true;
      }
      if (isInterchangeEnd(name)) {
        if (!this.nestedOpen) {
          sw.closeSegment();
        }
        sw.closeContainer();
        this.firstSegment = true;
        this.firstElement = true;
        this.segmentOpen = true;
      }
      String output = sw.flush(true);
      result.append(output);
    } else if (isTransactionSetEnd(name)) {
      this.segmentOpen = true;
      if (!this.nestedOpen) {
        sw.closeSegment();
      }
      sw.closeContainer();
      String output = sw.flush(true);
      result.append(output);
    } else {
      if (isInterchangeStart(name)) {
        this.nestedOpen = false;
        sw.openInterchange();
        sw.newLine();
        sw.writeName(this.metaTag);
        sw.newLine();
        sw.writeElement(this.typeTag, name, 2);
        writeDelimiters(sw);
      } else if (isGroupStart(name)) {
        if (!this.segmentOpen) {
          sw.closeSegment();
        }
        this.firstElement = true;
        if (this.firstSegment) {
          sw.writeName(this.functionalGroupsTag);
          sw.openContainer();
        }
        this.firstSegment = false;
        sw.newLine();
        sw.writeName(this.metaTag);
        sw.newLine();
        sw.writeElement(this.typeTag, name, 2);
      } else if (isSetStart(name)) {
        this.segmentOpen = true;
        if (this.firstElement) {
          sw.writeName(this.transactionSetsTag);
          sw.openContainer();
        }
        this.firstElement = false;
        sw.newLine();
        sw.writeName(this.metaTag);
        sw.newLine();
        sw.writeElement(this.typeTag, name, 2);
      } else {
        if (!isKnownSegment(name)) {
          this.writeEnvelopeStart(sw);
          sw.newLine();
          sw.writeElement(this.typeTag, "Segment", 2);
          sw.writeElement(this.nameTag, name, 2);
        } else {
          this.nestedOpen = true;
          sw.closeSegment();
          sw.writeName(name);
          sw.newLine();
          sw.writeElement(this.typeTag, "Segment", 2);
        }
        if (schema != null && this.trackValues) {
          String desc = schema.getDescription();
          writeDescription(desc, result, sw);
        }
      }

      // composites and elements
      int count = 0;
      String[] dataNameRef = new String[1];
      if (hasValues) {
        count = event.getItemCount();
      } else {
        count = event.getAllItemCount();
      }
      for (int i = 0; i < count; i++) {
        DataElement e = event.getElement(i);
        int subcount;
        if (hasValues) {
          subcount = e.getItemCount();
        } else {
          subcount = e.getAllItemCount();
        }
        if (e.isComposite()) {
          if (subcount > 1) {
            String arrayName;
            e.setSkipEmpty(this.skipEmpty);
            String name2 = e.getName();
            arrayName = EdiStrings.toIdentifier(name2);
            sw.writeName(arrayName);
            sw.openContainer();

            // repeating composite elements
            for (int c = 0; c < subcount; c++) {
              writeComposite(result, e, c, dataNameRef, hasValues,
                  keepValues, true, sw);
            }
            sw.closeSegment();
          } else {
            // single composite element
            writeComposite(result, e, -1, dataNameRef, hasValues,
                keepValues, false, sw);
          }
        } else if (subcount > 1) {
          String arrayName;
          e.setSkipEmpty(this.skipEmpty);
          String name2 = e.getName();
          arrayName = EdiStrings.toIdentifier(name2);
          sw.writeName(arrayName);
          sw.openContainer();

          // repeating simple elements
          for (int r = 0; r < subcount; r++) {
            writeSimpleElement(result, e, r, dataNameRef,
                keepValues, true, sw);
          }
          sw.closeSegment();
        } else {
          // single simple element
          writeSimpleElement(result, e, -1, dataNameRef,
              keepValues, false, sw);
        }
      }
      sw.closeContainer();

      // print it out
      String output = sw.flush(true);
      result.append(output);
    }
  }

  private void initTagNames() {
    this.envelopeNames = new String[6];
    this.envelopeNames[0] = "Interchange";
    this.envelopeNames[1] = "FunctionalGroup";
    this.envelopeNames[2] = "TransactionSet";
    this.envelopeNames[3] = "/TransactionSet";
    this.envelopeNames[4] = "/FunctionalGroup";
    this.envelopeNames[5] = "/Interchange";
  }

  private boolean isKnownSegment(String name) {
    boolean known = false;
    if (this.delegate != null) {
      known = (delegate.isInterchangeEnd(name) ||
          delegate.isGroupEnd(name) ||
          delegate.isTransactionSetEnd(name));
    }
    return known;
  }

  private void writeDescription(String desc, StringBuilder result,
      StructuredWriter sw) {
    if (desc == null || desc.length() <= 0) {
      return;
    }
    sw.writeElement(this.descTag, desc, 2);
  }

  private void writeComposite(StringBuilder result, DataElement e,
      int repeat, String[] prevDataNameRef, boolean hasValues, boolean keepValues,
      boolean suppressName, StructuredWriter sw) {
    ElementBase dataDefElement;
    String dataName;
    DataElement dataElement;
    dataElement = e;
    dataDefElement = e.getDefinition();

    String name;
    dataElement.setSkipEmpty(this.skipEmpty);
    name = dataElement.getName();
    dataName = EdiStrings.toIdentifier(name);
    if (!suppressName) {
      sw.writeName(dataName);
    }
    sw.newLine();
    sw.writeElement(this.typeTag, "Composite", 2);
    if (!EdiStrings.equalsNullSafe(prevDataNameRef[0], dataName)) {
      prevDataNameRef[0] = dataName;
    } else if (repeat == 0 || repeat == -1) {
      sw.writeElement("repeat", "false", 2);
    }
    if (dataDefElement != null && this.trackValues) {
      String desc = dataDefElement.getDescription();
      writeDescription(desc, result, sw);
    }
    if (repeat != -1) {
      dataElement.selectRepeat(repeat);
    }

    // go through subelements
    int subcount;
    if (hasValues) {
      subcount = dataElement.getComponentCount();
    } else {
      subcount = dataElement.getAllComponentCount();
    }
    for (int i = 0; i < subcount; i++) {
      SubElement subElement = dataElement.getComponent(i);
      StringBuilder value = null;
      subElement.setSkipEmpty(this.skipEmpty);
      String subName = subElement.getName();
      subName = EdiStrings.toIdentifier(subName);
      if (subName.length() <= 0) {
        subName = dataName + "." + (i + 1);
      }
      ElementBase def = subElement.getElementDefinition();
      boolean composite = def != null && def.isComposite();
      sw.writeName(subName);
      sw.newLine();
      if (def != null && this.trackValues) {
        String desc = def.getDescription();
        writeDescription(desc, result, sw);
      }
      if (composite) {
        sw.writeElement(this.typeTag, "Composite", 2);
      }

      if (!composite) {
        value = new StringBuilder();
        String rawValue = subElement.getData();
        value.append(rawValue);
        if (def != null &&
            (this.trackValues || keepValues)) {
          CompositeDefinition edc = (CompositeDefinition) def;
          String actualValue = edc.describeValue(rawValue);
          if (!EdiStrings.isEmpty(actualValue)) {
            sw.writeElement(this.valueTag, value.toString(), 2);
            value = null;
          }
        }
      } else {
        // composite components
        int componentCount;
        if (hasValues) {
          componentCount = subElement.getSubComponentCount();
        } else {
          componentCount = subElement.getAllSubComponentCount();
        }
        for (int s = 0; s < componentCount; s++) {
          SubElement component = subElement.getSubComponent(s);
          component.setSkipEmpty(this.skipEmpty);
          String componentName = component.getName();
          componentName = EdiStrings.toIdentifier(componentName);
          if (componentName.length() <= 0) {
            componentName = subName + "." + (s + 1);
          }
          CompositeDefinition edc = (CompositeDefinition) component.getElementDefinition();
          sw.writeName(componentName);
          sw.newLine();
          if (edc != null && this.trackValues) {
            String desc = edc.getDescription();
            writeDescription(desc, result, sw);
          }

          StringBuilder componentValue = new StringBuilder();
          String rawValue = component.getData();
          componentValue.append(rawValue);
          if (edc != null &&
              (this.trackValues || keepValues)) {
            String actualValue = edc.describeValue(rawValue);
            if (!EdiStrings.isEmpty(actualValue)) {
              sw.writeElement(this.valueTag, componentValue.toString(), 2);
              componentValue = null;
            }
          }
          if (componentValue != null) {
            sw.writeElement(this.valueTag, componentValue.toString(), 2);
          }
          sw.closeContainer();
        }
      }

      if (value != null) {
        sw.writeElement(this.valueTag, value.toString(), 2);
      }
      sw.closeContainer();
    }
    sw.closeContainer();
  }

  private void writeSimpleElement(StringBuilder result, DataElement e,
      int repeat, String[] prevDataNameRef, boolean keepValues,
      boolean suppressName, StructuredWriter sw) {
    if (repeat != -1) {
      e.selectRepeat(repeat);
    }

    CompositeDefinition edc = (CompositeDefinition) e.getDefinition();
    e.setSkipEmpty(this.skipEmpty);
    String name = e.getName();
    String dataName = EdiStrings.toIdentifier(name);
    if (!suppressName) {
      sw.writeName(dataName);
    }
    sw.newLine();
    if (!dataName.equals(prevDataNameRef[0])) {
      prevDataNameRef[0] = dataName;
    } else if (repeat == 0 || repeat == -1) {
      sw.writeElement("repeat", "false", 2);
    }
    if (edc != null && this.trackValues) {
      String desc = edc.getDescription();
      writeDescription(desc, result, sw);
    }

    StringBuilder value = new StringBuilder();
    String rawValue = e.getValue();
    value.append(rawValue);
    if (value.length() <= 0) {
      if (edc != null && edc.isMandatory() && edc.getMinLength() > 0) {
        sw.writeElement(this.valueTag, null, 5);
      } else {
        sw.writeElement(this.valueTag, "", 2);
      }
      sw.closeContainer();
      return;
    }

    if (edc != null &&
        (this.trackValues || keepValues)) {
      if (!edc.isComposite()) {
        String actualValue = edc.describeValue(rawValue);
        if (!EdiStrings.isEmpty(actualValue)) {
          sw.writeElement(this.valueTag, value.toString(), 2);
          value = null;
        }
      }
    }
    if (value != null) {
      sw.writeElement(this.valueTag, value.toString(), 2);
    }
    sw.closeContainer();
  }

  private void writeDelimiters(StructuredWriter sw) {
    DelimiterSet delims = this.getDelimiters();
    if (delims == null || delims.isEmpty()) {
      return;
    }
    char subSep = '\u0000';
    if (this.delegate == null || (this.delegate.getType() != 0 &&
        this.delegate.getType() != 7)) {
      subSep = delims.getRepetitionSeparator();
    } else {
      subSep = ' ';
    }
    char elemSep = delims.getElementSeparator();
    if (elemSep == '\u0000') {
      elemSep = ' ';
    }
    String delimStr = "" + delims.getSegmentTerminator() +
        delims.getReleaseChar() + '.' + subSep + elemSep;
    char term = delims.getLineTerminator();
    if (term != '\u0000') {
      delimStr += term;
    }
    sw.writeElement(this.delimitersTag, delimStr, 2);
  }

  @Override
  public void onQuery(String query) {
    this.currentContext = this.currentContext.enter(query);
  }

  @Override
  public void onNotify(String text) {
    if (text.equals("null")) {
      this.currentContext.text = "";
    } else {
      this.currentContext.text = text;
    }
  }

  @Override
  public void onOutput(String text) {
    this.currentContext = this.currentContext.exit();
    if (this.currentContext.pendingName != null) {
      this.setTagPrefix(this.currentContext.pendingName);
      finished = true;
      this.currentContext.pendingName = null;
    }
  }

  @Override
  public void onStatus(int statusCode, String text) {
    this.lastOutput = text;
  }

  @Override
  public void onProgress(String pending) {

  }

  @Override
  public void onDone() {

  }

  @Override
  public void onFinish() {
    resetState();
  }

}
