/*
 * Adapts a plain Hashtable of connection properties to ConnectionContract, serving lookups by
 * lowercased name and building date/time conversion settings from them. getBooleanProperty and
 * getIntProperty wrap getProperty with fallbacks. The three DefaultValueConverter getters call
 * those readers once, on first use, and cache the result. The optional ConnectionView is consulted
 * only for the listener returned by getClock, and the query-id prefix is kept separately through
 * its own accessor pair.
 */
package SyviTra;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class ConnectionProperties implements ConnectionContract {
    /**
     * Supplied by the caller and used as-is. getProperty lowercases the name before lookup, so
     * entries the caller placed in the table are found only under lowercase keys, e.g. a key
     * "DateStringFormat" is never returned by getProperty("DateStringFormat").
     */
    private Hashtable properties;
    /**
     * Read only by getClock; nothing else in this class touches it.
     */
    private ConnectionView parentSettings;
    /**
     * Each of the three converters is built on first request and cached, so a setProperty call
     * made after that first request does not change them.
     */
    private DefaultValueConverter dateTimeSettings;
    private DefaultValueConverter reportDateSettings;
    private DefaultValueConverter defaultDateSettings;
    private String queryIdPrefix;

    public ConnectionProperties(Hashtable properties, ConnectionView parentSettings) {
        this.properties = new Hashtable();
        // Default prefix until setQueryIdPrefix replaces it; the setter stores whatever it is
        // given, including null.
        this.queryIdPrefix = "Q-Id";
        this.properties = properties;
        this.parentSettings = parentSettings;
    }

    @Override
    public String getDisplayName() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public List<String> getPropertyNames() {
        // Returns keys in the Hashtable's enumeration order, which is unspecified. Each key is
        // cast to String, so a non-String key in the supplied table raises ClassCastException
        // here.
        ArrayList names = new ArrayList();
        Enumeration keys = this.properties.keys();

        while(keys.hasMoreElements()) {
            names.add((String)keys.nextElement());
        }

        return names;
    }

    @Override
    public ResultInfo getTypeInfo() {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public ResultInfo getCatalogInfo() {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public ParameterInfo getParameterInfo() {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public TableMetadata getTableMetadata(boolean flag) throws Exception {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public StatementSettings getStatementSettings() {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public String getProperty(String name) {
        // A null name throws NullPointerException from toLowerCase, which the boolean and int
        // readers catch before returning their default. A missing key yields null.
        return (String)this.properties.get(name.toLowerCase());
    }

    // Only stores the value when the property is not already present.
    @Override
    public void setProperty(String name, String value) throws Exception {
        // The lowercased key makes the first value win across spellings:
        // setProperty("BooleanAsBit", "true") followed by setProperty("booleanasbit", "false")
        // leaves "true". When the key is new, a null value is rejected by Hashtable.put with
        // NullPointerException.
        if (!this.properties.containsKey(name.toLowerCase())) {
            this.properties.put(name.toLowerCase(), value);
        }

    }

    @Override
    public TableInfo[] getProcedures() throws Exception {
        throw new Exception("Not implemented");
    }

    @Override
    public TableInfo[] getSchemasFor(String catalog) throws Exception {
        throw new Exception("Not implemented");
    }

    @Override
    public TableInfo[] getColumnsFor(String catalog, String schema, String table) throws Exception {
        throw new Exception("Not implemented");
    }

    @Override
    public TableInfo[] getPrimaryKeysFor(String catalog, String schema, String table) throws Exception {
        throw new Exception("Not implemented");
    }

    @Override
    public TableInfo[] getForeignKeysFor(String catalog, String schema, String table) throws Exception {
        throw new Exception("Not implemented");
    }

    @Override
    public TableInfo[] getIndexesFor(String catalog, String schema, String table) throws Exception {
        throw new Exception("Not implemented");
    }

    @Override
    public TableInfo[] getProcedureColumnsFor(String catalog, String schema, String procedure) throws Exception {
        throw new Exception("Not implemented");
    }

    @Override
    public Object getAttribute(QuoteKey key) {
        return null;
    }

    @Override
    public String getQueryIdPrefix() {
        return this.queryIdPrefix;
    }

    @Override
    public void setQueryIdPrefix(String queryIdPrefix) {
        this.queryIdPrefix = queryIdPrefix;
    }

    @Override
    public void setCallback(ScalarFunction callback) {
    }

    @Override
    public ConnectionInfo getConnectionInfo(Command command) {
        return null;
    }

    @Override
    public ProviderSession getSession() throws Exception {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public StatementParams getStatementParams() {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public EncodingInfo getEncodingInfo() {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public TransactionInfo getTransactionInfo() {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public Warnings getWarnings() {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public Object unwrap(Class type) {
        throw new RuntimeException("Not implemented");
    }

    public void logEvent(String source, int level, String category, String message) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public void logMessage(int level, LogCategory category, String format, Object... args) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public void clearState() throws Exception {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public void applySettings(String first, String second, String third) throws Exception {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public Hashtable<String, TableList> getParametersFor(Command command) throws Exception {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public ServerInfo getServerInfo() {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public int getMaxRows() {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public ProviderSession getRequestInfo() {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public void checkConnection() throws ConfigException {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public StreamInfo getStreamInfo() {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public List<String> getRowNames(String name) {
        throw new RuntimeException("Not implemented");
    }

    // Falls back to the shared no-op instance when there are no parent settings.
    @Override
    public ConnectionListener getClock() {
        return this.parentSettings == null ? NullLogger.getInstance() : this.parentSettings.getListener();
    }

    @Override
    public DefaultValueConverter getDateTimeSettings() {
        // All reads happen on this first call. With no properties set, both GMT flags and
        // BooleanAsBit are false and the three built-in patterns below are used; an empty property
        // counts the same as a missing one.
        if (this.dateTimeSettings == null) {
            this.dateTimeSettings = DefaultValueConverter.FACTORY.create();
            this.dateTimeSettings.setUseGmtForDates(this.getBooleanProperty("UseGMTForDates", false));
            this.dateTimeSettings.setConvertToGmt(this.getBooleanProperty("convertdatetimetogmt", false));
            this.dateTimeSettings.setConvertToGmtFromProperty(this.getBooleanProperty("convertdatetimetogmt", false));

            // The time zone comes from the "Current" lookup. Any exception from resolving or
            // applying it is ignored, and the remaining settings are still applied.
            try {
                this.dateTimeSettings.setTimeZone(DefaultValueConverter.timeZoneFor("Current"));
            } catch (Exception ignored) {
            }

            String dateTimeFormat = this.getProperty("DateTimeStringFormat");
            if (StringUtils.isNullOrEmpty(dateTimeFormat)) {
                dateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss.fffzzz";
            }

            this.dateTimeSettings.setDateTimeFormat(dateTimeFormat);
            String dateFormat = this.getProperty("DateStringFormat");
            if (StringUtils.isNullOrEmpty(dateFormat)) {
                dateFormat = "yyyy-MM-dd";
            }

            this.dateTimeSettings.setDateFormat(dateFormat);
            String timeFormat = this.getProperty("TimeStringFormat");
            if (StringUtils.isNullOrEmpty(timeFormat)) {
                timeFormat = "HH:mm:ss.fff";
            }

            this.dateTimeSettings.setTimeFormat(timeFormat);
            // Client-side settings carry no preferred formats and mark the date source as Client,
            // whereas the report settings below use Server.
            this.dateTimeSettings.setPreferredDateFormats(new String[0]);
            this.dateTimeSettings.setDateSource(DefaultValueConverter.Side.Client);
            this.dateTimeSettings.setBooleanAsBit(Boolean.valueOf(this.getBooleanProperty("BooleanAsBit", false)));
        }

        return this.dateTimeSettings;
    }

    @Override
    public DefaultValueConverter getReportDateSettings() {
        // ReportsGMTTime defaults to true, unlike every other flag read in these converters. With
        // no properties set, the report converter therefore has convert-to-GMT on while the client
        // converter has it off.
        if (this.reportDateSettings == null) {
            this.reportDateSettings = DefaultValueConverter.FACTORY.create();
            this.reportDateSettings.setUseGmtForDates(this.getBooleanProperty("UseGMTForDates", false));
            this.reportDateSettings.setConvertToGmtFromProperty(this.getBooleanProperty("convertdatetimetogmt", false));
            this.reportDateSettings.setConvertToGmt(this.getBooleanProperty("ReportsGMTTime", true));
            // Always a one-element array holding the raw PreferredDateFormats value, which is null
            // when that property is absent; the value is not split.
            this.reportDateSettings.setPreferredDateFormats(new String[]{this.getProperty("PreferredDateFormats")});
            // SourceDatetimeStringFormat replaces the built-in pattern only when it is non-empty.
            // The date pattern is fixed and ignores DateStringFormat, which only the client
            // settings honor.
            if (!StringUtils.isNullOrEmpty(this.getProperty("SourceDatetimeStringFormat"))) {
                this.reportDateSettings.setDateTimeFormat(this.getProperty("SourceDatetimeStringFormat"));
            } else {
                this.reportDateSettings.setDateTimeFormat("yyyy-MM-dd'T'HH:mm:ss.fffzzz");
            }

            this.reportDateSettings.setDateFormat("yyyy-MM-dd");
            this.reportDateSettings.setReplaceInvalidDatesWithNull(this.getBooleanProperty("replaceinvaliddateswithnull", false));
            this.reportDateSettings.setReplaceInvalidValuesWithNull(this.getBooleanProperty("ReplaceInvalidValuesWithNull", false));
            this.reportDateSettings.setDateSource(DefaultValueConverter.Side.Server);
            // The scale defaults to 3 when the property is missing or reading it fails.
            this.reportDateSettings.setDefaultTimestampScale(this.getIntProperty("defaulttimestampscale", 3));
            this.reportDateSettings.setEmptyDateValue(StringUtils.defaultIfEmpty(this.getProperty("EmptyDateValue"), null));
        }

        return this.reportDateSettings;
    }

    @Override
    public DefaultValueConverter getDefaultDateSettings() {
        if (this.defaultDateSettings == null) {
            // Factory defaults only; no property is applied to this converter.
            this.defaultDateSettings = DefaultValueConverter.FACTORY.create();
        }

        return this.defaultDateSettings;
    }

    @Override
    public boolean getBooleanProperty(String name, boolean defaultValue) {
        // Any Exception, including one from a null name or a failure inside StringUtils.toBoolean,
        // falls back to defaultValue, so callers here can read optional flags without handling
        // errors.
        try {
            return StringUtils.toBoolean(this.getProperty(name), defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public int getIntProperty(String name, int defaultValue) {
        // Same fallback as the boolean reader: any Exception while reading or parsing returns
        // defaultValue.
        try {
            return StringUtils.parseInt(this.getProperty(name), defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public Object getRawAttribute(QuoteKey key) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public String getAttributeString(QuoteKey key, String defaultValue) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public String[] getAttributeArray(QuoteKey key, String[] defaultValue) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public boolean getAttributeBoolean(QuoteKey key, boolean defaultValue) {
        // Ignores the key and echoes defaultValue, e.g. getAttributeBoolean(k, true) is true for
        // every k.
        return defaultValue;
    }

    @Override
    public int getAttributeInt(QuoteKey key, int defaultValue) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public boolean isSupported(String feature) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public String getVersionString() {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public DialectInfo getDialectInfo() {
        throw new RuntimeException("Not implemented");
    }
}
