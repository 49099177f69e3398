/*
 * Holds one part of a message as a set of typed records. The headers carry raw record data,
 * parseBlocks splits it into size info, a tag header, name/value pairs and a typed value, and
 * getBytes serialises these back in a fixed order and caches the result for readBytes to stream
 * out. The value is typed by a code from 0 to 20 that classifyValue derives from the record;
 * getValueText and setValueText convert between that code and text, routing JSON and binary values
 * through the descriptor and charset helpers. Content setters call checkEditable, so a part whose
 * direction is 1 or 2 rejects edits, and reset returns every field to its empty state.
 */
package SyviTra;

import java.util.Vector;

/**
 * A part data object that carries data to be transfered.
 */
public class MimePart extends BaseKey {

    /**
     * Every element is of 'PartHeader' type.
     */
    private Vector headers = new Vector<>();

    ///////////// Content Type
    private PartContentType contentType = null;
    ///////////// Content Encoding
    private PartEncoding    encoding = null;
    ///////////// Transfer Encoding
    private PartTransfer transfer = null;

    ///////////// Content
    private int offset = 0;
    /**
     * Filled from descriptor 0x70 by parseBlocks or created on demand by the size setters;
     * buildBytes writes it first.
     */
    private PartSizeInfo sizeInfo = null;
    /**
     * Records with descriptors 0x71, 0x72 and 0x78 are kept by parseBlocks as they were read, but
     * buildBytes does not write them back out.
     */
    private BaseSettingsRecord recordA = null;
    private BaseSettingsRecord recordB = null;
    /**
     * Backs the tag getters and setters; parseBlocks loads it from descriptor 0x73.
     */
    private MediaTagRecord valueHeader = null;
    /**
     * Loaded from descriptor 0x74; it holds names and values alternately, which is the order
     * getPairs reads them in.
     */
    private PartPairs pairs = null;
    /**
     * The typed value read from descriptor 0x75, 0x76 or 0x77, or built by setValueText; valueType
     * says how to read it.
     */
    private BaseSettingsRecord value = null;
    private BaseSettingsRecord  recordD   = null;

    private int state = 0;

    private long timestamp = 0;

    /**
     * A code from 0 to 20, set by classifyValue or setValueType. It selects the conversion in
     * getValueText and setValueText, and a value of 20 also makes buildBytes keep the genre and
     * language.
     */
    private int valueType = 0;
    private boolean available = true;

    private boolean dirty = false;

    /**
     * Chooses how setValueText reads text for type 20: 0 takes the string's bytes, and any other
     * value parses the text as hex.
     */
    private int binaryMode = 0;

    /**
     * 0 allows edits; 1 and 2 make checkEditable throw.
     */
    private int direction = 0;

    /**
     * Serialised form that getBytes builds once. Only reset clears it, so edits made after the
     * first getBytes do not appear in it.
     */
    private byte[] cachedBytes = null;

    private String name;

    public MimePart () {
        reset();
    }

    public PartEncoding getEncoding () {
        return encoding;
    }

    public PartTransfer getTransfer () {
        return transfer;
    }

    public void setContentType (PartContentType ct) {
        contentType = ct;
    }

    public void setEncoding (PartEncoding e) {
        encoding = e;
    }

    public void setTransfer (PartTransfer t) {
        transfer = t;
    }

    public void setState (int st) {
        state = st;
    }

    public PartHeader getHeader (int i) {
        return (PartHeader) headers.get (i);
    }

    public void addHeader (PartHeader h) {
        headers.add (h);
    }

    public int getHeaderCount () {
        return headers.size ();
    }

    public void setDirty (boolean ot) {
        dirty = ot;
    }

    public boolean isDirty () {
        return dirty;
    }

    public long getTimestamp () {
        return timestamp;
    }

    /**
     * With no content type set, the part counts as textual.
     */
    public boolean isTextual () {
        return contentType == null ? true : contentType.isTextual ();
    }

    public void setTimestamp (long t) {
        timestamp = t;
    }

    /**
     * Size info, tag header and pairs are rebuilt into new objects through load, and the value is
     * rebuilt through duplicate. The headers vector, however, is shared with mt, so headers added
     * to either part show up in both. Fields that mt holds as null keep this part's current value,
     * and the extra records, read offset, byte cache and direction are not copied.
     */
    public void copyFrom (MimePart mt) {
        this.name = mt.name;
        if (mt.sizeInfo != null) {
            this.sizeInfo = new PartSizeInfo();
            this.sizeInfo.load(mt.sizeInfo);
        }
        if (mt.valueHeader != null) {
            this.valueHeader = new MediaTagRecord();
            this.valueHeader.load(mt.valueHeader);
        }
        if (mt.pairs != null) {
            this.pairs = new PartPairs();
            this.pairs.load(mt.pairs);
        }
        if (mt.value != null) {
            this.value = mt.value.duplicate();
        }
        this.available = mt.available;
        this.contentType = mt.contentType;
        this.encoding = mt.encoding;
        this.transfer = mt.transfer;
        this.state = mt.state;
        this.headers = mt.headers;
        this.dirty = mt.dirty;
        this.timestamp = mt.timestamp;
        this.valueType = mt.valueType;
        this.available = mt.available;
    }
    /**
     * Clears everything that parseBlocks and the setters fill, including the byte cache and read
     * offset, so the next getBytes rebuilds from scratch. headers gets a new vector rather than
     * clearing the old one, which copyFrom may share with another part.
     */
    public void reset () {
        sizeInfo = null;
        recordA = null;
        recordB = null;
        valueHeader = null;
        pairs = null;
        value = null;
        recordD = null;
        name = "";
        cachedBytes = null;
        offset = 0;
        encoding = null;
        transfer = null;
        state = 0;
        headers = new Vector ();
        dirty = false;
        timestamp = 0;
        valueType = 0;
        available = true;
        direction = 0;
        contentType = null;
    }


    /**
     * Concatenates the encodings in the order size info, tag header, pairs, value, skipping any
     * that are null; a part with none of them gives an empty array.
     */
    private byte[] buildBytes() {
        RecordBuffer bf = new RecordBuffer();
        if(sizeInfo != null) {
            bf.write(sizeInfo.encode());
        }
        if (valueHeader != null) {
            // Unless the value is binary (type 20), genre and language are cleared on the stored
            // header itself before encoding, so this changes the part and not only the output.
            if (valueType != 20) {
                valueHeader.setGenre(null);
                valueHeader.setLanguage(null);
            }
            bf.write(valueHeader.encode());
        }
        if (pairs != null) {
            bf.write(pairs.encode());
        }
        if (value != null) {
            bf.write(value.encode());
        }

        return bf.toByteArray();
    }

    public int getOffset() {
        return offset;
    }

    public byte[] getBytes () {
        if (cachedBytes == null) {
            cachedBytes = buildBytes();
        }
        return cachedBytes;
    }

    public long getLength() {
        return getBytes().length;
    }

    /**
     * Goes through getLength and therefore getBytes, which fills cachedBytes before readBytes
     * copies from it.
     */
    public long getRemaining() {
        return getLength() - offset;
    }

    /**
     * Copies at most count bytes from the current offset into the start of buff and advances the
     * offset, returning -1 once everything has been read. For example, with 10 bytes, offset 8 and
     * count 4, two bytes are copied and the offset becomes 10.
     */
    public int readBytes(byte[] buff, int count) {
        if (getRemaining() <= 0) {
            return -1;
        }

        int len = (int)(getRemaining() > count ? count : getRemaining());
        System.arraycopy(cachedBytes, offset, buff, 0, len);
        offset += len;
        return len;
    }

    /**
     * Joins the data of all headers in order into one buffer, rewinds it, then reads records until
     * none remain and stores each one by its descriptor code. A later record with the same code
     * replaces an earlier one. Any code outside 0x70 to 0x78 stops parsing with error 601, after
     * the earlier records have already been stored.
     */
    public void parseBlocks () {
        RecordBuffer ws = new RecordBuffer ();

        for (int i = 0 ; i < getHeaderCount() ; ++i) {
            ws.write(getHeader(i).getData());
        }
        ws.rewind ();
        while (ws.remaining() > 0) {
            BaseSettingsRecord vrd = new BaseSettingsRecord ();
            vrd.readFrom (ws);
            if (vrd.getDescriptorCode() == 0x70L) {
                sizeInfo = new PartSizeInfo();
                sizeInfo.load(vrd);
            }
            else if (vrd.getDescriptorCode() == 0x71L) {
                recordA = vrd;
            }
            else if (vrd.getDescriptorCode() == 0x72L) {
                recordB = vrd;
            }
            else if (vrd.getDescriptorCode() == 0x73L) {
                valueHeader = new MediaTagRecord();
                valueHeader.load(vrd);
            }
            else if (vrd.getDescriptorCode() == 0x74L) {
                pairs = new PartPairs ();
                pairs.load(vrd);
            }
            else if (vrd.getDescriptorCode() == 0x77L || vrd.getDescriptorCode() == 0x75L || vrd.getDescriptorCode() == 0x76L ) {
                value = vrd;
                valueType = classifyValue (vrd);
            }
            else if (vrd.getDescriptorCode() == 0x78L) {
                recordD = vrd;
            }
            else {
                throw new ParseException (601, "Malformed data.");
            }
        }
    }
    /**
     * Each tag getter falls back to 0 or the empty string when no header exists.
     */
    public long getDuration() {
        return valueHeader == null ? 0 : valueHeader.getDuration();
    }

    public String getLanguage() {
        return valueHeader == null ? "" : valueHeader.getLanguage();
    }

    public String getGenre() {
        return valueHeader == null ? "" : valueHeader.getGenre();
    }

    public String getComment() {
        return valueHeader == null ? "" : valueHeader.getComment();
    }

    public long getTrackNumber() {
        return valueHeader == null ? 0 : valueHeader.getTrackNumber();
    }

    public String getUrl() {
        return valueHeader == null ? "" : valueHeader.getUrl();
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return valueHeader == null ? "" : valueHeader.getTitleValue(isTextual());
    }

    public String getYear() {
        return valueHeader == null ? "" : valueHeader.getYear();
    }

    public String getEncoder() {
        return valueHeader == null ? "" : valueHeader.getEncoder();
    }

    public String getAlbum() {
        return valueHeader == null ? "" : valueHeader.getAlbum();
    }

    public String getArtist() {
        return valueHeader == null ? "" : valueHeader.getArtist();
    }

    public String getFileName() {
        return valueHeader == null ? "" : valueHeader.getFileName();
    }

    public long getSizeValue() {
        return sizeInfo == null ? 0 : sizeInfo.getValue();
    }

    public boolean isPrimarySet() {
        return sizeInfo == null ? false : sizeInfo.isPrimary();
    }

    public boolean isSecondarySet() {
        return sizeInfo == null ? false : sizeInfo.isSecondary();
    }

    public long getDiscNumber() {
        return valueHeader == null ? 0 : valueHeader.getDiscNumber();
    }

    /**
     * -1 and 4 are the fallbacks used when no size info exists.
     */
    public long getSizeIndex() {
        return sizeInfo == null ? -1 : sizeInfo.getIndex();
    }

    public int getSizeWidth() {
        return sizeInfo == null ? 4 : sizeInfo.getWidth();
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * Each tag setter first refuses edits through checkEditable, then creates an empty header on
     * demand. Setting one field on a part without a header therefore adds a whole header to the
     * getBytes output.
     */
    public void setDuration(long duration) {
        checkEditable();
        if (valueHeader == null) {
            valueHeader = new MediaTagRecord();
        }
        valueHeader.setDuration(duration);
    }

    public void setLanguage(String language) {
        checkEditable();
        if (valueHeader == null) {
            valueHeader = new MediaTagRecord();
        }
        valueHeader.setLanguage(language);
    }

    public void setGenre(String content) {
        checkEditable();
        if (valueHeader == null) {
            valueHeader = new MediaTagRecord();
        }
        valueHeader.setGenre(content);
    }

    public void setComment(String content) {
        checkEditable();
        if (valueHeader == null) {
            valueHeader = new MediaTagRecord();
        }
        valueHeader.setComment(content);
    }

    public void setTrackNumber(long number) {
        checkEditable();
        if (valueHeader == null) {
            valueHeader = new MediaTagRecord();
        }
        valueHeader.setTrackNumber(number);
    }

    public void setUrl(String url) {
        checkEditable();
        if (valueHeader == null) {
            valueHeader = new MediaTagRecord();
        }
        valueHeader.setUrl(url);
    }

    public void setTitle(String title) {
        checkEditable();
        if (valueHeader == null) {
            valueHeader = new MediaTagRecord();
        }
        valueHeader.setTitle(title);
    }

    public void setYear(String content) {
        checkEditable();
        if (valueHeader == null) {
            valueHeader = new MediaTagRecord();
        }
        valueHeader.setYear(content);
    }

    public void setEncoder(String encoder) {
        checkEditable();
        if (valueHeader == null) {
            valueHeader = new MediaTagRecord();
        }
        valueHeader.setEncoder(encoder);
    }

    public void setAlbum(String album) {
        checkEditable();
        if (valueHeader == null) {
            valueHeader = new MediaTagRecord();
        }
        valueHeader.setAlbum(album);
    }

    public void setArtist(String artist) {
        checkEditable();
        if (valueHeader == null) {
            valueHeader = new MediaTagRecord();
        }
        valueHeader.setArtist(artist);
    }

    public void setFileName(String fileName) {
        checkEditable();
        if (valueHeader == null) {
            valueHeader = new MediaTagRecord();
        }
        valueHeader.setFileName(fileName);
    }

    public void setDiscNumber(long number) {
        checkEditable();
        if (valueHeader == null) {
            valueHeader = new MediaTagRecord();
        }
        valueHeader.setDiscNumber(number);
    }

    /**
     * The size setters follow the same pattern, creating size info on demand after checkEditable.
     */
    public void setSizeValue(long size) {
        checkEditable();
        if(sizeInfo == null) {
            sizeInfo = new PartSizeInfo();
        }
        sizeInfo.setValue(size);
    }

    public void setPrimarySet(boolean b) {
        checkEditable();
        if(sizeInfo == null) {
            sizeInfo = new PartSizeInfo();
        }
        sizeInfo.setPrimary(b);
    }

    public void setSecondarySet(boolean b) {
        checkEditable();
        if(sizeInfo == null) {
            sizeInfo = new PartSizeInfo();
        }
        sizeInfo.setSecondary(b);
    }

    public void setSizeIndex(long idx) {
        checkEditable();
        if(sizeInfo == null) {
            sizeInfo = new PartSizeInfo();
        }
        sizeInfo.setIndex(idx);
    }

    public void setSizeWidth(int w) {
        checkEditable();
        if(sizeInfo == null) {
            sizeInfo = new PartSizeInfo();
        }
        sizeInfo.setWidth(w);
    }

    /**
     * Not guarded by checkEditable, and neither is setDirection, so a locked part can be unlocked
     * again by setting direction 0.
     */
    public void setAvailable(boolean avail) {
        available = avail;
    }

    public void setDirection(int dir) {
        direction = dir;
    }

    /**
     * When the content type enables charsets, a genre containing "charset" picks the charset:
     * "utf-8" selects UTF-8 and "iso-8859" selects plain byte conversion. Any other charset is
     * reported as error 202 and leaves the charset empty.
     */
    private String decodeText (byte[] data) {
        String charset = "";
        if (contentType.isCharsetEnabled()) {
            boolean encodingFound = false;
            // check if there's specified encoding
            if (!ByteUtils.isNullOrEmpty(getGenre())) {
                String lValue = getGenre().toLowerCase();
                if (lValue.contains ("charset")) {
                    encodingFound = true;
                    if (lValue.contains ("utf-8"))
                        charset = "utf8";
                    else if (lValue.contains ("iso-8859"))
                        charset = "8bit";
                    else
                        contentType.reportError(202, "Unsupported charset in the Content-Type: " + getGenre());
                }
            }
            // Without "charset" in the genre, the content type's own charset is used. Afterwards
            // only "utf8" leads to UTF-8 decoding; every other result, including "8bit" and empty,
            // goes through ByteUtils.fromBytes.
            if (!encodingFound) {
                charset = contentType.getCharset().toLowerCase();
            }
        }
        if (ByteUtils.equalsIgnoreCase("utf8", charset)) {
            return ByteUtils.decode(data, 0, data.length, "UTF-8");
        }
        else if (ByteUtils.equalsIgnoreCase("8bit", charset)) {
            return ByteUtils.fromBytes(data);
        }
        else {
            return ByteUtils.fromBytes(data);
        }
    }

    /**
     * Retrieves the string value of data in the part,
     * and apply corresponding character encoding if need.
     *
     * @return The string value.
     */
    public String getValueText () {
        // Without a value the text is empty, whatever the type. Numeric types print with Java's
        // default string conversion, types 16 and 20 decode their bytes through decodeText, and
        // type 19 returns the JSON form with its descriptor stripped.
        if (value == null) {
            return "";
        }
        switch (valueType) {

            case 0  : return "";
            case 1  : return value.asBoolean() ? "true" : "false";
            case 2  : return value.getUByte() + "";
            case 3  : return value.getUShort() + "";
            case 4  : return value.getUInt() + "";
            case 5  : return value.getULong() + "";
            case 6  : return value.getByte() + "";
            case 7  : return value.getShort() + "";
            case 8  : return value.getInt() + "";
            case 9  : return value.getLong() + "";
            case 10 : return value.getFloat() + "";
            case 11 : return value.getDouble() + "";
            case 12 : return ByteUtils.fromBytes(value.getDecimal());
            case 13 : return value.getChar() + "";
            case 14 : return value.getTimestamp() + "";
            case 15 : return value.getUuid();
            case 16 : return decodeText(value.getBinary());
            case 17 : return value.getString ();
            case 18 : return value.getSymbol ();

            case 19 : return getJsonValue();
            case 20 : return decodeText(value.getBinary());
            default : throw new ParseException (202, "Invalid value type.");
        }
    }


    /**
     * Sets the value of data in the part with type conversion.
     *
     * @param val the value in String format
     */
    public void setValueText (String val) {
        // Parses val according to the current valueType and replaces the value, after
        // checkEditable; the type itself does not change. Integer types mask the parsed number to
        // their width, so "300" as type 2 stores 300 & 0xff = 44, and "-1" as type 4 stores
        // 4294967295. Parse failures from the helpers propagate to the caller.
        checkEditable();
        switch (valueType) {
            case 0  : this.value = wrapValue (new BaseSettingsRecord()); break;
            case 1  : this.value = wrapValue (BaseSettingsRecord.booleanValue (parseBooleanValue(val))); break;
            case 2  : this.value = wrapValue (BaseSettingsRecord.ofUByte ((int)(ByteUtils.parseLong (val) & 0xff))); break;
            case 3  : this.value = wrapValue (BaseSettingsRecord.ofUShort ((int)(ByteUtils.parseLong (val) & 0xffff))); break;
            case 4  : this.value = wrapValue (BaseSettingsRecord.ofUInt (ByteUtils.parseLong(val) & 0xffffffffL)); break;
            case 5  : this.value = wrapValue (BaseSettingsRecord.ofULong (parseLongValue(val))); break;
            case 6  : this.value = wrapValue (BaseSettingsRecord.ofByte ((byte) (ByteUtils.parseLong(val) & 0xff))); break;
            case 7  : this.value = wrapValue (BaseSettingsRecord.ofShort ((short) (ByteUtils.parseLong(val) & 0xffff))); break;
            case 8  : this.value = wrapValue (BaseSettingsRecord.ofInt ((int) (ByteUtils.parseLong(val) & 0xffffffff))); break;
            case 9  : this.value = wrapValue (BaseSettingsRecord.ofLong (ByteUtils.parseLong(val))); break;
            case 10 : this.value = wrapValue (BaseSettingsRecord.ofFloat (parseFloatValue(val))); break;
            case 11 : this.value = wrapValue (BaseSettingsRecord.ofDouble (parseDoubleValue(val))); break;
            case 12 : this.value = wrapValue (BaseSettingsRecord.ofDecimal (ByteUtils.stringToBytes (val))); break;
            // Only the first character is kept, and an empty string makes charAt throw.
            case 13 : this.value = wrapValue (BaseSettingsRecord.ofChar (val.charAt(0))); break;
            case 14 : this.value = wrapValue (BaseSettingsRecord.createLong (ByteUtils.parseLong(val))); break;
            case 15 : this.value = wrapValue (BaseSettingsRecord.ofUuid (val)); break;
            case 16 : this.value = wrapValue (BaseSettingsRecord.createBytes (ByteUtils.stringToBytes (val))); break;
            case 17 : this.value = wrapValue (BaseSettingsRecord.fromString (val)); break;
            case 18 : this.value = wrapValue (BaseSettingsRecord.symbolValue(val)); break;

            // JSON text goes through setStringValue, which adds its own descriptor instead of
            // using wrapValue.
            case 19 : setStringValue (val); break;
            case 20 : {
                byte[] bytes = null;
                if (binaryMode == 0) {
                    bytes = ByteUtils.stringToBytes(val);
                }
                else {
                    bytes = ByteUtils.fromHex(val);
                }
                this.value = createBinaryValue(bytes);
                break;
            }
            default : throw new ParseException (202, "Invalid value type.");
        }
    }

    public int getValueType () {
        return valueType;
    }

    /**
     * Only changes how the value is interpreted; the stored record is left as it is.
     */
    public void setValueType (int t) {
        if (t < 0 || t > 20) {
            throw new ParseException (202, "Invalid value type.");
        }
        valueType = t;
    }

    /**
     * Assumes a value is present; getValueText checks this before reaching type 19.
     */
    public String getJsonValue () {
        return stripDescriptor (value.toJson(isTextual()));
    }

    /**
     * Wraps the JSON in a descriptor object through buildDescriptor and loads it into a fresh
     * record. It does not call checkEditable itself.
     */
    public void setStringValue(String val) {
        this.value = new BaseSettingsRecord ();
        String json = buildDescriptor (val);
        value.loadJson(json);
    }

    /**
     * Returns names at even positions and rendered values at odd positions, in the same flat order
     * that pairs stores them. A value matching none of the type checks is read as a string, and if
     * that fails the error message takes its place.
     */
    public String[] getPairs () {
        if (pairs == null) {
            return new String[0];
        }
        String[] retStrs = new String[pairs.count()];
        for (int i = 0 ; i < pairs.count() ; i += 2) {
            retStrs[i] = pairs.item(i).getString();
            BaseSettingsRecord vrd = pairs.item(i + 1);
            if (vrd.isNull()) { retStrs[i + 1] = "(null)"; }
            else if (vrd.isBoolean()) { retStrs[i + 1] = "" + vrd.asBoolean(); }
            else if (vrd.isUByte()) { retStrs[i + 1] = "" + vrd.getUByte(); }
            else if (vrd.isUShort()) { retStrs[i + 1] = "" + vrd.getUShort(); }
            else if (vrd.isUInt()) { retStrs[i + 1] = "" + vrd.getUInt(); }
            else if (vrd.isULong()) { retStrs[i + 1] = "" + vrd.getULong(); }
            else if (vrd.isByte()) { retStrs[i + 1] = "" + vrd.getByte(); }
            else if (vrd.isShort()) { retStrs[i + 1] = "" + vrd.getShort(); }
            else if (vrd.isInt()) { retStrs[i + 1] = "" + vrd.getInt(); }
            else if (vrd.isLong()) { retStrs[i + 1] = "" + vrd.getLong(); }
            else if (vrd.isTimestamp()) { retStrs[i + 1] = "" + vrd.getTimestamp(); }
            else {
                try {
                    retStrs[i + 1] = pairs.item(i+1).getString();
                }
                catch (ParseException e) {
                    retStrs[i + 1] = e.getMessage();
                }
            }
        }
        return retStrs;
    }

    /**
     * Expects names and values alternating. Null or empty input removes the pairs, so buildBytes
     * then omits them.
     */
    public void setPairs (String[] pr) {
        if (pr == null || pr.length == 0) {
            pairs = null;
            return;
        }
        pairs = new PartPairs ();
        for (int i = 0 ; i < pr.length ; i += 2) {
            pairs.put(pr[i], pr[i + 1]);
        }
    }

    /**
     * Splits the text into CRLF-separated lines and each line at "=", giving an empty value to a
     * line without one. For example, "a=1\r\nb" becomes a=1 and b="".
     */
    public void setPairsText (String content) {
        String[] items = ByteUtils.split(content, "\r\n", true, false);
        String[] pairs = new String[items.length * 2];
        for (int i = 0 ; i < items.length ; ++i) {
            String[] nv = ByteUtils.split(items[i], "=", true, false);
            pairs[2 * i] = nv[0];
            pairs[2 * i + 1] = nv.length == 1 ? "" : nv[1];
        }
        setPairs(pairs);
    }

    /**
     * Undoes buildDescriptor on JSON produced from the value. With a descriptor but no type node,
     * only the text of /json/value is returned. With both, the descriptor's raw text and the comma
     * after it are cut out of the original string. JSON without a descriptor comes back unchanged.
     */
    private String stripDescriptor(String jsonContent) {
        StructuredWriter sw = new StructuredWriter(null, new Object());
        sw.setJsonMode(true);
        sw.setInput(jsonContent);
        sw.parse();

        String ret = jsonContent;
        if (sw.hasPath("/json/descriptor")) {
            // type node exists?
            if (!sw.hasPath("/json/type")) {
                sw.moveTo("/json/value");
                ret = sw.getText();
            }
            else {
                sw.moveTo("/json/descriptor");
                String type = sw.getRawText();
                int pos = jsonContent.indexOf(type + ",");
                ret = jsonContent.substring(0, pos);
                ret += jsonContent.substring(pos + type.length() + 1);
            }
        }
        return ret;
    }
    /**
     * Builds an object whose first property is a descriptor record. Input that already has a type
     * node keeps its type and value, with descriptor 118 for "list", 117 for "binary" and 119
     * otherwise. A bare null, boolean or string root is wrapped as a 119 entry of that type, and
     * any other root fails with error 202.
     */
    private String buildDescriptor (String jsonContent) {

        StructuredWriter sw = new StructuredWriter(null, new Object());
        sw.setOption("ShowXTextForComplexElement=true");
        sw.setJsonMode(true);
        sw.setInput(jsonContent);
        sw.parse();

        StructuredWriter rw = new StructuredWriter(null, new Object());
        rw.beginObject();

        if (sw.tryMoveTo("json/type")) {
            String type = sw.getText();
            if (type.equals("list")) {
                addDescriptor(rw, 118L);
            }
            else if (type.equals("binary")) {
                addDescriptor(rw, 117L);
            }
            else {
                addDescriptor(rw, 119L);
            }
            rw.writeProperty("type",    type,       6);
            sw.moveTo("/json/value");
            rw.writeProperty("value",   sw.getText(),     6);
        }
        else {
            addDescriptor(rw, 119L);
            sw.moveTo("/");
            int t = sw.getNodeType();
            if (t == 5) {
                addEntry (rw, "null",    "null",    5);
            }
            else if (t == 4) {
                addEntry (rw, "boolean", jsonContent, 4);
            }
            else if (t == 2) {
                addEntry (rw, "string",  jsonContent, 6);
            }
            else {
                throw new ParseException (202, "Invalid JSON.");
            }
        }
        rw.endObject();

        return rw.getOutput();
    }

    /**
     * Nests {type: ulong, value: code} under "descriptor", the same code that wrapValue and
     * createBinaryValue attach with ofULong.
     */
    private void addDescriptor(StructuredWriter sw, long type) {
        StructuredWriter nw = new StructuredWriter(null, new Object());
        nw.beginObject();
        nw.writeProperty("type", "ulong", 2);
        nw.writeProperty("value", type + "", 3);
        nw.endObject();
        sw.writeProperty("descriptor", nw.getOutput(), 6);
    }

    private void addEntry(StructuredWriter rw, String type, String value, int valueType) {
        rw.writeProperty("type",    type,       2);
        rw.writeProperty("value",   value,      valueType);
    }

    /**
     * Reached by every content setter and by setValueText before anything is changed.
     */
    private void checkEditable() {
        if (direction == 1) {
            throw new ParseException (605, "Outgoing messages cannot be edited.");
        }
        else if (direction == 2) {
            throw new ParseException (605, "Incoming messages cannot be edited.");
        }
    }

    // wraps the given value into a record with descriptor 119
    private BaseSettingsRecord wrapValue (BaseSettingsRecord val) {
        BaseSettingsRecord vrd = new BaseSettingsRecord ();
        // The descriptor is attached first, then val's format and raw value are copied over; val
        // itself is not kept.
        vrd.attach (BaseSettingsRecord.ofULong (119L));
        vrd.setFormat (val.getType());
        vrd.attach (val.getRawValue());
        return vrd;
    }

    /**
     * Binary values carry descriptor 117, which classifyValue maps back to type 20.
     */
    private BaseSettingsRecord createBinaryValue (byte[] val) {
        BaseSettingsRecord vrd = BaseSettingsRecord.createBytes (val);
        vrd.attach (BaseSettingsRecord.ofULong (117L));
        return vrd;
    }

    private float parseFloatValue (String val) {
        return Float.parseFloat(val);
    }

    private double parseDoubleValue (String val) {
        return Double.parseDouble(val);
    }

    private boolean parseBooleanValue (String val) {
        return Boolean.parseBoolean(val);
    }

    /**
     * Null or empty text gives 0. Up to 18 characters are parsed directly. Longer text is parsed
     * without its last character, and that final digit is appended by arithmetic, so
     * "1234567890123456789" becomes 123456789012345678 * 10 + 9.
     */
    private long parseLongValue (String val) {
        if (ByteUtils.isNullOrEmpty(val)) {
            return 0;
        }
        long result = 0;
        int len = val.length();

        if (len <= 18) {
            result = Long.parseLong(val);
        }
        else {
            result = Long.parseLong(val.substring(0, len - 1)) * 10 + (val.charAt(len - 1) - '0');
        }
        return result;
    }

    /**
     * Descriptor 117 takes precedence over the record's type byte. Otherwise each listed type byte
     * maps to a value type from 0 to 18, with several bytes sharing a type, and any unlisted byte
     * becomes 19, which is handled as JSON.
     */
    private int classifyValue (BaseSettingsRecord vrd) {
        if (vrd.getDescriptorCode() == 117L) {
            return 20;
        }
        else {
            switch (vrd.getType()) {
                case 0x40 : return 0;
                case 0x41 :
                case 0x42 :
                case 0x56 : return 1;
                case 0x43 :
                case 0x52 :
                case 0x70 : return 4;
                case 0x44 :
                case 0x53 :
                case 0x80 : return 5;
                case 0x50 : return 2;
                case 0x51 : return 6;
                case 0x54 :
                case 0x71 : return 8;
                case 0x55 :
                case 0x81 : return 9;
                case 0x60 : return 3;
                case 0x61 : return 7;
                case 0x72 : return 10;
                case 0x73 : return 13;
                case 0x74 :
                case 0x84 :
                case 0x94 : return 12;
                case 0x82 : return 11;
                case 0x83 : return 14;
                case 0x98 : return 15;
                case 0xA0 :
                case 0xB0 : return 16;
                case 0xA1 :
                case 0xB1 : return 17;
                case 0xA3 :
                case 0xB3 : return 18;
                default   : return 19;

            }
        }
    }

}
