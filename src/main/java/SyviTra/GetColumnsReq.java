/*
 * Holds the arguments of a column-listing request and moves them to and from a TProtocol: a
 * required session handle, four optional name strings and an optional DirectResults block. read
 * and write ask the protocol which encoding it uses. StandardScheme writes tagged fields ended by
 * a stop marker. TupleScheme writes the session handle, a five-bit presence mask and then only the
 * present values. A field counts as present exactly when it is non-null, and setters, equality,
 * hashing, toString and both schemes all depend on that; validate guards both standard-scheme
 * directions.
 */
package SyviTra;

import java.util.BitSet;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;

import java.util.HashMap;

public class GetColumnsReq extends ThriftStruct<GetColumnsReq, GetColumnsReq._Fields> {
    /**
     * Each descriptor pairs a field name, its wire type code and its numeric id;
     * StandardScheme.write emits these, and the ids must match the cases in StandardScheme.read
     * and _Fields.findByThriftId, so changing an id means changing all three places.
     */
    private static final TStruct STRUCT_DESC = new TStruct("GetColumnsReq");
    private static final TField SESSION_HANDLE_FIELD_DESC = new TField("sessionHandle", (byte) 12, (short) 1);
    private static final TField CATALOG_NAME_FIELD_DESC = new TField("catalogName", (byte) 11, (short) 2);
    private static final TField SCHEMA_NAME_FIELD_DESC = new TField("schemaName", (byte) 11, (short) 3);
    private static final TField TABLE_NAME_FIELD_DESC = new TField("tableName", (byte) 11, (short) 4);
    private static final TField COLUMN_NAME_FIELD_DESC = new TField("columnName", (byte) 11, (short) 5);
    /**
     * Uses id 1281 rather than continuing the 1 to 5 sequence; both schemes and _Fields look this
     * field up by that number, so it cannot be renumbered on one side only.
     */
    private static final TField GET_DIRECT_RESULTS_FIELD_DESC = new TField("getDirectResults", (byte) 12, (short) 1281);
    /**
     * Scheme objects are created on first use by the getters below and then shared by every
     * instance of this class.
     */
    private static StandardScheme standardScheme;
    private static TupleScheme tupleScheme;
    /**
     * Public fields are also assigned directly by the scheme readers; for every field, null means
     * absent.
     */
    public SessionHandle sessionHandle;
    public String catalogName;
    public String schemaName;
    public String tableName;
    public String columnName;
    /**
     * Optional nested struct; the wire name matches this field, while its Java getter is
     * getDirectResultsValue.
     */
    public DirectResults getDirectResults;

    /**
     * Returns the same StandardScheme on every call after the first.
     */
    private static StandardScheme getStandardScheme() {
        if (standardScheme == null) {
            standardScheme = new StandardScheme();
        }

        return standardScheme;
    }

    private static TupleScheme getTupleScheme() {
        if (tupleScheme == null) {
            tupleScheme = new TupleScheme();
        }

        return tupleScheme;
    }

    /** Empty request, filled by reading it or through the setters. */
    public GetColumnsReq() {
    }

    /**
     * Leaves getDirectResults null; sessionHandle is the only field validate requires, so passing
     * null here gives an object that fails on a standard-scheme write.
     */
    public GetColumnsReq(SessionHandle sessionHandle, String catalogName, String schemaName, String tableName, String columnName) {
        this.sessionHandle = sessionHandle;
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.columnName = columnName;
    }

    /**
     * Sets every field to null, after which validate fails until a session handle is set again.
     */
    @Override
    public void clear() {
        this.sessionHandle = null;
        this.catalogName = null;
        this.schemaName = null;
        this.tableName = null;
        this.columnName = null;
        this.getDirectResults = null;
    }

    public SessionHandle getSessionHandle() {
        return this.sessionHandle;
    }

    /**
     * Setters return this so that calls can be chained onto the constructor.
     */
    public GetColumnsReq setSessionHandle(SessionHandle sessionHandle) {
        this.sessionHandle = sessionHandle;
        return this;
    }

    public void unsetSessionHandle() {
        this.sessionHandle = null;
    }

    public boolean isSetSessionHandle() {
        return this.sessionHandle != null;
    }

    /**
     * Presence is derived from nullness, so true changes nothing and false clears the value; every
     * setXIsSet method below behaves the same way, which is why the readers can call them with
     * true after assigning.
     */
    public void setSessionHandleIsSet(boolean value) {
        if (!value) {
            this.sessionHandle = null;
        }

    }

    public String getCatalogName() {
        return this.catalogName;
    }

    public GetColumnsReq setCatalogName(String catalogName) {
        this.catalogName = catalogName;
        return this;
    }

    public void unsetCatalogName() {
        this.catalogName = null;
    }

    public boolean isSetCatalogName() {
        return this.catalogName != null;
    }

    public void setCatalogNameIsSet(boolean value) {
        if (!value) {
            this.catalogName = null;
        }

    }

    public String getSchemaName() {
        return this.schemaName;
    }

    public GetColumnsReq setSchemaName(String schemaName) {
        this.schemaName = schemaName;
        return this;
    }

    public void unsetSchemaName() {
        this.schemaName = null;
    }

    public boolean isSetSchemaName() {
        return this.schemaName != null;
    }

    public void setSchemaNameIsSet(boolean value) {
        if (!value) {
            this.schemaName = null;
        }

    }

    public String getTableName() {
        return this.tableName;
    }

    public GetColumnsReq setTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }

    public void unsetTableName() {
        this.tableName = null;
    }

    public boolean isSetTableName() {
        return this.tableName != null;
    }

    public void setTableNameIsSet(boolean value) {
        if (!value) {
            this.tableName = null;
        }

    }

    public String getColumnName() {
        return this.columnName;
    }

    public GetColumnsReq setColumnName(String columnName) {
        this.columnName = columnName;
        return this;
    }

    public void unsetColumnName() {
        this.columnName = null;
    }

    public boolean isSetColumnName() {
        return this.columnName != null;
    }

    public void setColumnNameIsSet(boolean value) {
        if (!value) {
            this.columnName = null;
        }

    }

    /**
     * The getter name differs from the field name; getFieldValue maps GET_DIRECT_RESULTS to this
     * method.
     */
    public DirectResults getDirectResultsValue() {
        return this.getDirectResults;
    }

    public GetColumnsReq setDirectResults(DirectResults directResults) {
        this.getDirectResults = directResults;
        return this;
    }

    public void unsetDirectResults() {
        this.getDirectResults = null;
    }

    public boolean isSetDirectResults() {
        return this.getDirectResults != null;
    }

    public void setDirectResultsIsSet(boolean value) {
        if (!value) {
            this.getDirectResults = null;
        }

    }

    /**
     * Generic setter keyed by _Fields. A null value unsets the field; otherwise the value is cast
     * to the field's type, so a wrong type throws ClassCastException. A _Fields value matched by
     * none of the branches is ignored without error.
     */
    @Override
    public void setFieldValue(_Fields field, Object value) {
        if (field == _Fields.SESSION_HANDLE) {
            if (value == null) {
                this.unsetSessionHandle();
            } else {
                this.setSessionHandle((SessionHandle) value);
            }
        } else if (field == _Fields.CATALOG_NAME) {
            if (value == null) {
                this.unsetCatalogName();
            } else {
                this.setCatalogName((String) value);
            }
        } else if (field == _Fields.SCHEMA_NAME) {
            if (value == null) {
                this.unsetSchemaName();
            } else {
                this.setSchemaName((String) value);
            }
        } else if (field == _Fields.TABLE_NAME) {
            if (value == null) {
                this.unsetTableName();
            } else {
                this.setTableName((String) value);
            }
        } else if (field == _Fields.COLUMN_NAME) {
            if (value == null) {
                this.unsetColumnName();
            } else {
                this.setColumnName((String) value);
            }
        } else if (field == _Fields.GET_DIRECT_RESULTS) {
            if (value == null) {
                this.unsetDirectResults();
            } else {
                this.setDirectResults((DirectResults) value);
            }
        }

    }

    /**
     * Generic getter; unlike setFieldValue, an unmatched field throws instead of being ignored.
     */
    @Override
    public Object getFieldValue(_Fields field) {
        if (field == _Fields.SESSION_HANDLE) {
            return this.getSessionHandle();
        } else if (field == _Fields.CATALOG_NAME) {
            return this.getCatalogName();
        } else if (field == _Fields.SCHEMA_NAME) {
            return this.getSchemaName();
        } else if (field == _Fields.TABLE_NAME) {
            return this.getTableName();
        } else if (field == _Fields.COLUMN_NAME) {
            return this.getColumnName();
        } else if (field == _Fields.GET_DIRECT_RESULTS) {
            return this.getDirectResultsValue();
        } else {
            throw new RuntimeException("Illegal state");
        }
    }

    /**
     * Null and objects of other classes compare unequal; everything else is delegated to
     * deepEquals.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        } else {
            return other instanceof GetColumnsReq ? this.deepEquals((GetColumnsReq) other) : false;
        }
    }

    /**
     * Walks the six fields in declaration order. For each field, both absent counts as equal and
     * exactly one present returns false; when both are present, nested structs are compared with
     * deepEquals and names with String.equals. Example: two requests with equal handles, where
     * only one has catalogName "main", differ at the catalog step.
     */
    public boolean deepEquals(GetColumnsReq other) {
        if (other == null) {
            return false;
        } else if (this == other) {
            return true;
        } else {
            boolean thisPresent = this.isSetSessionHandle();
            boolean thatPresent = other.isSetSessionHandle();
            if (thisPresent || thatPresent) {
                if (!thisPresent || !thatPresent) {
                    return false;
                }

                if (!this.sessionHandle.equals(other.sessionHandle)) {
                    return false;
                }
            }

            thisPresent = this.isSetCatalogName();
            thatPresent = other.isSetCatalogName();
            if (thisPresent || thatPresent) {
                if (!thisPresent || !thatPresent) {
                    return false;
                }

                if (!this.catalogName.equals(other.catalogName)) {
                    return false;
                }
            }

            thisPresent = this.isSetSchemaName();
            thatPresent = other.isSetSchemaName();
            if (thisPresent || thatPresent) {
                if (!thisPresent || !thatPresent) {
                    return false;
                }

                if (!this.schemaName.equals(other.schemaName)) {
                    return false;
                }
            }

            thisPresent = this.isSetTableName();
            thatPresent = other.isSetTableName();
            if (thisPresent || thatPresent) {
                if (!thisPresent || !thatPresent) {
                    return false;
                }

                if (!this.tableName.equals(other.tableName)) {
                    return false;
                }
            }

            thisPresent = this.isSetColumnName();
            thatPresent = other.isSetColumnName();
            if (thisPresent || thatPresent) {
                if (!thisPresent || !thatPresent) {
                    return false;
                }

                if (!this.columnName.equals(other.columnName)) {
                    return false;
                }
            }

            thisPresent = this.isSetDirectResults();
            thatPresent = other.isSetDirectResults();
            if (thisPresent || thatPresent) {
                if (!thisPresent || !thatPresent) {
                    return false;
                }

                if (!this.getDirectResults.equals(other.getDirectResults)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * For each field, mixes a presence marker and then, if the field is set, the value's own hash,
     * multiplying by 8191 between steps. Fields that are equal under deepEquals therefore feed the
     * same sequence.
     */
    @Override
    public int hashCode() {
        // With sessionHandle absent the first step gives 1*8191+524287 = 532478; later
        // multiplications overflow int and wrap, which leaves the result deterministic.
        int hash = 1 * 8191 + (this.isSetSessionHandle() ? 131071 : 524287);
        if (this.isSetSessionHandle()) {
            hash = hash * 8191 + this.sessionHandle.hashCode();
        }

        hash = hash * 8191 + (this.isSetCatalogName() ? 131071 : 524287);
        if (this.isSetCatalogName()) {
            hash = hash * 8191 + this.catalogName.hashCode();
        }

        hash = hash * 8191 + (this.isSetSchemaName() ? 131071 : 524287);
        if (this.isSetSchemaName()) {
            hash = hash * 8191 + this.schemaName.hashCode();
        }

        hash = hash * 8191 + (this.isSetTableName() ? 131071 : 524287);
        if (this.isSetTableName()) {
            hash = hash * 8191 + this.tableName.hashCode();
        }

        hash = hash * 8191 + (this.isSetColumnName() ? 131071 : 524287);
        if (this.isSetColumnName()) {
            hash = hash * 8191 + this.columnName.hashCode();
        }

        hash = hash * 8191 + (this.isSetDirectResults() ? 131071 : 524287);
        if (this.isSetDirectResults()) {
            hash = hash * 8191 + this.getDirectResults.hashCode();
        }

        return hash;
    }

    /**
     * read and write both go through getScheme, so the protocol instance decides the encoding; the
     * writing and reading protocols must select the same scheme.
     */
    @Override
    public void read(TProtocol protocol) throws TException {
        scheme(protocol).read(protocol, this);
    }

    @Override
    public void write(TProtocol protocol) throws TException {
        scheme(protocol).write(protocol, this);
    }

    /**
     * The session handle is always printed, null included, while the other fields appear only when
     * set. Example: with a null handle and only tableName "t", the output is
     * HGetColumnsReq(sessionHandle:null, tableName:t).
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("HGetColumnsReq(");
        boolean first = true;
        builder.append("sessionHandle:");
        if (this.sessionHandle == null) {
            builder.append("null");
        } else {
            builder.append(this.sessionHandle);
        }

        // Cleared unconditionally because sessionHandle is always printed, so every field that
        // follows is preceded by ", ".
        first = false;
        if (this.isSetCatalogName()) {
            if (!first) {
                builder.append(", ");
            }

            builder.append("catalogName:");
            if (this.catalogName == null) {
                builder.append("null");
            } else {
                builder.append(this.catalogName);
            }

            first = false;
        }

        if (this.isSetSchemaName()) {
            if (!first) {
                builder.append(", ");
            }

            builder.append("schemaName:");
            if (this.schemaName == null) {
                builder.append("null");
            } else {
                builder.append(this.schemaName);
            }

            first = false;
        }

        if (this.isSetTableName()) {
            if (!first) {
                builder.append(", ");
            }

            builder.append("tableName:");
            if (this.tableName == null) {
                builder.append("null");
            } else {
                builder.append(this.tableName);
            }

            first = false;
        }

        if (this.isSetColumnName()) {
            if (!first) {
                builder.append(", ");
            }

            builder.append("columnName:");
            if (this.columnName == null) {
                builder.append("null");
            } else {
                builder.append(this.columnName);
            }

            first = false;
        }

        if (this.isSetDirectResults()) {
            if (!first) {
                builder.append(", ");
            }

            builder.append("getDirectResults:");
            if (this.getDirectResults == null) {
                builder.append("null");
            } else {
                builder.append(this.getDirectResults);
            }
        }

        builder.append(")");
        return builder.toString();
    }

    /**
     * Only sessionHandle is required, and a missing one raises the exception from
     * ExceptionFactory.missingField, carrying this object's string form. The four name strings are
     * never checked.
     */
    public void validate() throws TException {
        if (this.sessionHandle == null) {
            throw new TProtocolException("Required field 'sessionHandle' was not present! Struct: " + this.toString());
        } else {
            if (this.sessionHandle != null) {
                // Recursive validation means an incomplete SessionHandle or DirectResults also
                // fails this request.
                this.sessionHandle.validate();
            }

            if (this.getDirectResults != null) {
                this.getDirectResults.validate();
            }

        }
    }

    /**
     * Returns one of the two shared scheme objects, chosen by the protocol's usesStandardScheme
     * answer.
     */
    private static IScheme<GetColumnsReq> scheme(TProtocol protocol) {
        return org.apache.thrift.scheme.StandardScheme.class.equals(protocol.getScheme()) ? getStandardScheme() : getTupleScheme();
    }

    /**
     * Field identifiers are a class with six static instances; setFieldValue and getFieldValue
     * compare with ==, so they recognise only these exact objects.
     */
    public static class _Fields implements TFieldIdEnum {
        static _Fields SESSION_HANDLE = new _Fields((short) 1, "sessionHandle");
        static _Fields CATALOG_NAME = new _Fields((short) 2, "catalogName");
        static _Fields SCHEMA_NAME = new _Fields((short) 3, "schemaName");
        static _Fields TABLE_NAME = new _Fields((short) 4, "tableName");
        static _Fields COLUMN_NAME = new _Fields((short) 5, "columnName");
        static _Fields GET_DIRECT_RESULTS = new _Fields((short) 1281, "getDirectResults");

        /**
         * Filled by the static block at the end of this class. The block must stay after the six
         * constants, because static initialisation runs in textual order and would otherwise see
         * them still null.
         */
        private static final HashMap<String, _Fields> byName;
        private final short thriftId;
        private final String fieldName;

        /**
         * Maps a wire id to its field and returns null for any id not listed; StandardScheme.read
         * does not use this and skips unknown ids through its own switch.
         */
        public static _Fields findByThriftId(int thriftId) {
            switch (thriftId) {
                case 1:
                    return SESSION_HANDLE;
                case 2:
                    return CATALOG_NAME;
                case 3:
                    return SCHEMA_NAME;
                case 4:
                    return TABLE_NAME;
                case 5:
                    return COLUMN_NAME;
                case 1281:
                    return GET_DIRECT_RESULTS;
                default:
                    return null;
            }
        }

        /**
         * Same lookup, but an unknown id raises a RuntimeException that names the id.
         */
        public static _Fields findByThriftIdOrThrow(int thriftId) {
            _Fields field = findByThriftId(thriftId);
            if (field == null) {
                throw new RuntimeException("Field " + thriftId + " doesn't exist!");
            } else {
                return field;
            }
        }

        /**
         * Exact, case-sensitive HashMap lookup; an unknown name gives null.
         */
        public static _Fields findByName(String name) {
            return byName.get(name);
        }

        _Fields(short thriftId, String fieldName) {
            this.thriftId = thriftId;
            this.fieldName = fieldName;
        }

        @Override
        public short getThriftFieldId() {
            return this.thriftId;
        }

        @Override
        public String getFieldName() {
            return this.fieldName;
        }

        static {
            byName = new HashMap<>();
            byName.put(SESSION_HANDLE.getFieldName(), SESSION_HANDLE);
            byName.put(CATALOG_NAME.getFieldName(), CATALOG_NAME);
            byName.put(SCHEMA_NAME.getFieldName(), SCHEMA_NAME);
            byName.put(TABLE_NAME.getFieldName(), TABLE_NAME);
            byName.put(COLUMN_NAME.getFieldName(), COLUMN_NAME);
            byName.put(GET_DIRECT_RESULTS.getFieldName(), GET_DIRECT_RESULTS);
        }
    }

    /**
     * Compact encoding with no field ids or type codes, so writer and reader must agree on field
     * order and bit layout; adding a field means extending the mask in both write and read.
     */
    static class TupleScheme extends org.apache.thrift.scheme.TupleScheme<GetColumnsReq> {
        private TupleScheme() {
        }

        public void write(TProtocol protocol, GetColumnsReq struct) throws TException {
            TTupleProtocol tuple = (TTupleProtocol) protocol;
            // The handle is written first with no presence bit, so it must be non-null here;
            // unlike StandardScheme.write, this path calls no validate.
            struct.sessionHandle.write(tuple);
            // Bits 0 to 4 mark catalogName, schemaName, tableName, columnName and
            // getDirectResults. Example: with only catalogName and tableName set, bits 0 and 2 are
            // written, followed by the two strings in that order.
            BitSet optionals = new BitSet();
            if (struct.isSetCatalogName()) {
                optionals.set(0);
            }

            if (struct.isSetSchemaName()) {
                optionals.set(1);
            }

            if (struct.isSetTableName()) {
                optionals.set(2);
            }

            if (struct.isSetColumnName()) {
                optionals.set(3);
            }

            if (struct.isSetDirectResults()) {
                optionals.set(4);
            }

            // Exactly five bits are written, matching the readBitSet(5) in read.
            tuple.writeBitSet(optionals, 5);
            if (struct.isSetCatalogName()) {
                tuple.writeString(struct.catalogName);
            }

            if (struct.isSetSchemaName()) {
                tuple.writeString(struct.schemaName);
            }

            if (struct.isSetTableName()) {
                tuple.writeString(struct.tableName);
            }

            if (struct.isSetColumnName()) {
                tuple.writeString(struct.columnName);
            }

            if (struct.isSetDirectResults()) {
                struct.getDirectResults.write(tuple);
            }

        }

        /**
         * Mirrors write: the handle is read unconditionally, then each value is read only if its
         * bit is set, in the same order. Unlike StandardScheme.read, no validate runs at the end.
         */
        public void read(TProtocol protocol, GetColumnsReq struct) throws TException {
            TTupleProtocol tuple = (TTupleProtocol) protocol;
            // A fresh SessionHandle is always allocated, so reading into a reused request replaces
            // the old handle rather than merging into it.
            struct.sessionHandle = new SessionHandle();
            struct.sessionHandle.read(tuple);
            struct.setSessionHandleIsSet(true);
            // A clear bit leaves that field untouched, so a reused object keeps earlier values for
            // fields absent from the new message.
            BitSet incoming = tuple.readBitSet(5);
            if (incoming.get(0)) {
                struct.catalogName = tuple.readString();
                struct.setCatalogNameIsSet(true);
            }

            if (incoming.get(1)) {
                struct.schemaName = tuple.readString();
                struct.setSchemaNameIsSet(true);
            }

            if (incoming.get(2)) {
                struct.tableName = tuple.readString();
                struct.setTableNameIsSet(true);
            }

            if (incoming.get(3)) {
                struct.columnName = tuple.readString();
                struct.setColumnNameIsSet(true);
            }

            if (incoming.get(4)) {
                struct.getDirectResults = new DirectResults();
                struct.getDirectResults.read(tuple);
                struct.setDirectResultsIsSet(true);
            }

        }

    }

    /**
     * Tagged encoding: every field carries its id and type and the struct ends with a stop marker,
     * so fields may be absent, reordered or unknown to the reader.
     */
    static class StandardScheme extends org.apache.thrift.scheme.StandardScheme<GetColumnsReq> {
        private StandardScheme() {
        }

        public void read(TProtocol protocol, GetColumnsReq struct) throws TException {
            protocol.readStructBegin();

            // Loops until a field of type 0, the stop marker that write emits. validate then runs
            // after all fields have been seen, so a stream without field 1 fails here. Fields
            // missing from the stream keep whatever value the object already held.
            while (true) {
                TField field = protocol.readFieldBegin();
                if (field.type == 0) {
                    protocol.readStructEnd();
                    struct.validate();
                    return;
                }

                // Dispatch is by numeric id only; the name stored in the descriptors is not
                // consulted when reading.
                switch (field.id) {
                    case 1:
                        // A known id with an unexpected type code is skipped rather than rejected,
                        // leaving the field as it was. TProtocolUtil consumes the value so that
                        // the next readFieldBegin starts on a field boundary.
                        if (field.type == 12) {
                            struct.sessionHandle = new SessionHandle();
                            struct.sessionHandle.read(protocol);
                            struct.setSessionHandleIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, field.type);
                        }
                        break;
                    case 2:
                        if (field.type == 11) {
                            struct.catalogName = protocol.readString();
                            struct.setCatalogNameIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, field.type);
                        }
                        break;
                    case 3:
                        if (field.type == 11) {
                            struct.schemaName = protocol.readString();
                            struct.setSchemaNameIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, field.type);
                        }
                        break;
                    case 4:
                        if (field.type == 11) {
                            struct.tableName = protocol.readString();
                            struct.setTableNameIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, field.type);
                        }
                        break;
                    case 5:
                        if (field.type == 11) {
                            struct.columnName = protocol.readString();
                            struct.setColumnNameIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, field.type);
                        }
                        break;
                    case 1281:
                        if (field.type == 12) {
                            // A new object is allocated on each occurrence, so if field 1281
                            // appears twice in one stream the later value wins; the same holds for
                            // every field.
                            struct.getDirectResults = new DirectResults();
                            struct.getDirectResults.read(protocol);
                            struct.setDirectResultsIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, field.type);
                        }
                        break;
                    // Unknown ids are consumed and dropped, so extra fields sent by a peer do not
                    // break decoding.
                    default:
                        TProtocolUtil.skip(protocol, field.type);
                }

                // Runs after every field, including skipped ones, so begin and end calls stay
                // paired.
                protocol.readFieldEnd();
            }
        }

        /**
         * Validates first, so a missing sessionHandle throws before any byte is written. Absent
         * fields are omitted entirely rather than written as null, and the null test and the isSet
         * test agree because presence means non-null.
         */
        public void write(TProtocol protocol, GetColumnsReq struct) throws TException {
            struct.validate();
            protocol.writeStructBegin(STRUCT_DESC);
            if (struct.sessionHandle != null) {
                protocol.writeFieldBegin(GetColumnsReq.SESSION_HANDLE_FIELD_DESC);
                struct.sessionHandle.write(protocol);
                protocol.writeFieldEnd();
            }

            if (struct.catalogName != null && struct.isSetCatalogName()) {
                protocol.writeFieldBegin(GetColumnsReq.CATALOG_NAME_FIELD_DESC);
                protocol.writeString(struct.catalogName);
                protocol.writeFieldEnd();
            }

            if (struct.schemaName != null && struct.isSetSchemaName()) {
                protocol.writeFieldBegin(GetColumnsReq.SCHEMA_NAME_FIELD_DESC);
                protocol.writeString(struct.schemaName);
                protocol.writeFieldEnd();
            }

            if (struct.tableName != null && struct.isSetTableName()) {
                protocol.writeFieldBegin(GetColumnsReq.TABLE_NAME_FIELD_DESC);
                protocol.writeString(struct.tableName);
                protocol.writeFieldEnd();
            }

            if (struct.columnName != null && struct.isSetColumnName()) {
                protocol.writeFieldBegin(GetColumnsReq.COLUMN_NAME_FIELD_DESC);
                protocol.writeString(struct.columnName);
                protocol.writeFieldEnd();
            }

            if (struct.getDirectResults != null && struct.isSetDirectResults()) {
                protocol.writeFieldBegin(GetColumnsReq.GET_DIRECT_RESULTS_FIELD_DESC);
                struct.getDirectResults.write(protocol);
                protocol.writeFieldEnd();
            }

            // The stop marker is what ends the reader's loop; without it, read would go on
            // consuming the bytes that follow the struct.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

    }
}
