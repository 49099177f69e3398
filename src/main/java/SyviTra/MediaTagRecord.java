/*
 * Stores a media file's tags as numbered fields of a BaseSettingsRecord, with one fixed slot per
 * tag from title at 0 to encoder at 12. Getters read their slot and fall back to "" for text or -1
 * for numbers. Setters store null for null or empty text and for negative numbers, so a cleared
 * value reads back as that same default. The constructor fixes the descriptor and format before
 * any field is set.
 */
package SyviTra;

/**
 * class to store Media tag information for a single media file.
 */
class MediaTagRecord extends BaseSettingsRecord
{
    /**
     * create an empty tag, just set predefined fields
     */
    public MediaTagRecord()
    {
        // Sets the fixed descriptor 115 and format 192 that every new tag carries.
        setDescriptor(createDescriptor(115L));
        setFormat(192);
    }

    /**
     * Returns "" when slot 0 is missing or has type 64. Types 161 and 177 return the raw string,
     * and any other type goes through getText with includeFileName.
     */
    public String getTitleValue(boolean includeFileName)
    {
        BaseSettingsRecord p = getField(0);
        if (p == null || p.getType() == 64)
            return "";
        switch(p.getType())
        {
            case 161:
            case 177:
                return p.getString();
            default:
                return p.getText(includeFileName);
        }
    }

    public String getArtist() {

        return readText(getField(2), "");

    }

    public String getAlbum() {

        return readText(getField(3), "");
    }

    public String getYear() {
        return readText(getField(4), "");
    }

    public String getComment() {

        return readText(getField(5), "");
    }


    public String getGenre() {

        return readText(getField(6), "");
    }


    public String getLanguage() {

        return readText(getField(7), "");
    }


    public long getDuration() {

        // A missing duration reads as -1, matching setDuration, which clears the slot for negative
        // values.
        return asLong(getField(8), -1);
    }

    public long getTrackNumber() {

        return asLong(getField(9), -1);
    }

    public String getUrl() {

        return readText(getField(10), "");
    }

    public long getDiscNumber() {

        return asLong(getField(11), -1);
    }

    public String getEncoder() {

        return readText(getField(12), "");
    }

    /**
     * read file name field.
     * @return
     */
    public String getFileName()
    {
        // The file name is stored as bytes by setFileName through ByteUtils.toBytes, so it is
        // decoded with fromBytes; a type-64 field also yields "".
        if (getField(1) == null || getField(1).getType() == 64)
            return "";
        return ByteUtils.fromBytes(readBytes(getField(1)));
    }
    //save fields

    public void setTitle(String value) {

        setField(ByteUtils.isNullOrEmpty(value) ? null : fromString(value), 0);
    }

    public void setFileName(String value) {
        setField(ByteUtils.isNullOrEmpty(value) ? null : createBytes(ByteUtils.toBytes(value)), 1);
    }

    public void setArtist(String value) {

        setField(ByteUtils.isNullOrEmpty(value) ? null : fromString(value), 2);

    }

    public void setAlbum(String value) {

        setField(ByteUtils.isNullOrEmpty(value) ? null : fromString(value), 3);

    }


    public void setYear(String value) {

        setField(ByteUtils.isNullOrEmpty(value) ? null : fromString(value), 4);

    }

    public void setComment(String value) {

        setField(ByteUtils.isNullOrEmpty(value) ? null : fromString(value), 5);

    }


    public void setGenre(String value) {

        // Genre and language are stored through symbolValue rather than fromString like the other
        // text tags.
        setField(ByteUtils.isNullOrEmpty(value) ? null : symbolValue(value), 6);

    }


    public void setLanguage(String value) {
        setField(ByteUtils.isNullOrEmpty(value) ? null : symbolValue(value), 7);

    }


    public void setDuration(long value) {
        setField(value < 0 ? null : createLong(value), 8);
    }

    public void setTrackNumber(long value) {

        setField(value < 0 ? null : createLong(value), 9);

    }

    public void setUrl(String value) {
        setField(ByteUtils.isNullOrEmpty(value) ? null : fromString(value), 10);

    }


    public void setDiscNumber(long value) {

        // Values above 4294967295 raise ParseException 202, and negatives clear the slot; for
        // example, 4294967296 throws and -1 clears. Unlike duration and track number, the value is
        // stored with longValue.
        if (value > 4294967295L)
            throw new ParseException(202, "The maximum valid GroupSequence is 4294967295.");
        setField(value < 0 ? null : longValue(value), 11);

    }


    public void setEncoder(String value) {

        setField(ByteUtils.isNullOrEmpty(value) ? null : fromString(value), 12);

    }
}
