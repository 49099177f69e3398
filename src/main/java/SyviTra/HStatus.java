/*
 * Holds a status record (a required status code plus optional info messages, SQL state, error code
 * and error message) and converts it to and from a protocol stream. Object fields count as present
 * when they are non-null. errorCode is a primitive, so its presence is tracked in
 * __isset_bitfield, and equality, hashing, toString and both serializers consult the isSet methods
 * rather than raw values. Reading and writing go through read(TProtocol) and write(TProtocol), which ask scheme() for a
 * scheme: the standard scheme tags each field with its descriptor, and the compact tuple scheme
 * sends a presence bitset instead. Fields maps numeric ids and names to field constants for the
 * generic accessors.
 */
package SyviTra;

import java.util.BitSet;
import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HStatus extends ThriftStruct<HStatus, HStatus.Fields>{
    /**
     * Each descriptor pairs a field name with a type code and numeric id. writeStruct emits one
     * before each value, and readStruct accepts an incoming field only when its type code equals
     * the one given here.
     */
    private static final TStruct STRUCT_DESC = new TStruct("HStatus");
    private static final TField STATUS_CODE_FIELD_DESC = new TField("statusCode", (byte)8, (short)1);
    private static final TField INFO_MESSAGES_FIELD_DESC = new TField("infoMessages", (byte)15, (short)2);
    private static final TField SQL_STATE_FIELD_DESC = new TField("sqlState", (byte)11, (short)3);
    private static final TField ERROR_CODE_FIELD_DESC = new TField("errorCode", (byte)8, (short)4);
    private static final TField ERROR_MESSAGE_FIELD_DESC = new TField("errorMessage", (byte)11, (short)5);
    public StatusCode statusCode;
    public List<String> infoMessages;
    public String sqlState;
    public int errorCode;
    public String errorMessage;
    /**
     * Created on first use by the factory methods below, then shared by every HStatus.
     */
    private static StatusStandardScheme standardSchemeFactory;
    private static StatusTupleScheme tupleSchemeFactory;
    private static final int errorCode_ISSET_ID = 0;
    /**
     * Bit 0 records whether errorCode was explicitly set, since the int itself cannot be null;
     * only the errorCode methods update it, through EncodingUtils.
     */
    private byte __isset_bitfield = 0;

    public HStatus() {
    }

    public HStatus(StatusCode statusCode) {
        this();
        this.statusCode = statusCode;
    }

    @Override
    public void clear() {
        this.statusCode = null;
        this.infoMessages = null;
        this.sqlState = null;
        this.setErrorCodeIsSet(false);
        this.errorCode = 0;
        this.errorMessage = null;
    }

    public StatusCode getStatusCode() {
        return this.statusCode;
    }

    public HStatus setStatusCode(StatusCode statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    public void unsetStatusCode() {
        this.statusCode = null;
    }

    public boolean isSetStatusCode() {
        return this.statusCode != null;
    }

    /**
     * Passing true does nothing, because statusCode counts as present just by being non-null; only
     * false has an effect, clearing the reference. The infoMessages, sqlState and errorMessage
     * flag setters follow the same rule.
     */
    public void setStatusCodeIsSet(boolean value) {
        if (!value) {
            this.statusCode = null;
        }

    }

    public int getInfoMessagesSize() {
        return this.infoMessages == null ? 0 : this.infoMessages.size();
    }

    /**
     * Creates the list on first use, so adding to an unset record makes infoMessages present with
     * one element.
     */
    public void addToInfoMessages(String elem) {
        if (this.infoMessages == null) {
            this.infoMessages = new ArrayList();
        }

        this.infoMessages.add(elem);
    }

    /**
     * Returns the stored list itself, so a caller's later changes show up in equals, hashCode and
     * serialization.
     */
    public List<String> getInfoMessages() {
        return this.infoMessages;
    }

    /**
     * Keeps the caller's list reference as given; a null argument leaves the field unset.
     */
    public HStatus setInfoMessages(List<String> infoMessages) {
        this.infoMessages = infoMessages;
        return this;
    }

    public void unsetInfoMessages() {
        this.infoMessages = null;
    }

    public boolean isSetInfoMessages() {
        return this.infoMessages != null;
    }

    public void setInfoMessagesIsSet(boolean value) {
        if (!value) {
            this.infoMessages = null;
        }

    }

    public String getSqlState() {
        return this.sqlState;
    }

    public HStatus setSqlState(String sqlState) {
        this.sqlState = sqlState;
        return this;
    }

    public void unsetSqlState() {
        this.sqlState = null;
    }

    public boolean isSetSqlState() {
        return this.sqlState != null;
    }

    public void setSqlStateIsSet(boolean value) {
        if (!value) {
            this.sqlState = null;
        }

    }

    public int getErrorCode() {
        return this.errorCode;
    }

    /**
     * Stores the value and sets the presence bit. Assigning the public field directly skips the
     * bit, which leaves the value invisible to equals, hashCode, toString and both writers.
     */
    public HStatus setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        this.setErrorCodeIsSet(true);
        return this;
    }

    /**
     * Only the presence bit changes; the old number stays in errorCode, and getErrorCode still
     * returns it.
     */
    public void unsetErrorCode() {
        this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 0);
    }

    public boolean isSetErrorCode() {
        return EncodingUtils.testBit(this.__isset_bitfield, 0);
    }

    public void setErrorCodeIsSet(boolean value) {
        this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 0, value);
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public HStatus setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public void unsetErrorMessage() {
        this.errorMessage = null;
    }

    public boolean isSetErrorMessage() {
        return this.errorMessage != null;
    }

    public void setErrorMessageIsSet(boolean value) {
        if (!value) {
            this.errorMessage = null;
        }

    }

    @Override
    public void setFieldValue(HStatus.Fields field, Object value) {
        if (field == HStatus.Fields.STATUS_CODE) {
            if (value == null) {
                this.unsetStatusCode();
            } else {
                this.setStatusCode((StatusCode)value);
            }
        } else if (field == HStatus.Fields.INFO_MESSAGES) {
            if (value == null) {
                this.unsetInfoMessages();
            } else {
                this.setInfoMessages((List)value);
            }
        } else if (field == HStatus.Fields.SQL_STATE) {
            if (value == null) {
                this.unsetSqlState();
            } else {
                this.setSqlState((String)value);
            }
        } else if (field == HStatus.Fields.ERROR_CODE) {
            if (value == null) {
                this.unsetErrorCode();
            } else {
                this.setErrorCode((Integer)value);
            }
        } else if (field == HStatus.Fields.ERROR_MESSAGE) {
            if (value == null) {
                this.unsetErrorMessage();
            } else {
                this.setErrorMessage((String)value);
            }
        }

    }

    @Override
    public Object getFieldValue(HStatus.Fields field) {
        if (field == HStatus.Fields.STATUS_CODE) {
            return this.getStatusCode();
        } else if (field == HStatus.Fields.INFO_MESSAGES) {
            return this.getInfoMessages();
        } else if (field == HStatus.Fields.SQL_STATE) {
            return this.getSqlState();
        } else if (field == HStatus.Fields.ERROR_CODE) {
            return this.getErrorCode();
        } else if (field == HStatus.Fields.ERROR_MESSAGE) {
            return this.getErrorMessage();
        } else {
            throw new RuntimeException("Illegal state");
        }
    }

    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        } else {
            return that instanceof HStatus ? this.equalsTo((HStatus)that) : false;
        }
    }

    /**
     * Compares field by field. A field absent on both sides is skipped, a field present on only
     * one side makes the records unequal, and a field present on both sides compares values.
     * errorCode numbers are compared only when both bits are set, so leftover values behind
     * cleared bits do not matter.
     */
    public boolean equalsTo(HStatus that) {
        if (that == null) {
            return false;
        } else if (this == that) {
            return true;
        } else {
            boolean this_present_statusCode = this.isSetStatusCode();
            boolean that_present_statusCode = that.isSetStatusCode();
            if (this_present_statusCode || that_present_statusCode) {
                if (!this_present_statusCode || !that_present_statusCode) {
                    return false;
                }

                if (!this.statusCode.equals(that.statusCode)) {
                    return false;
                }
            }

            boolean this_present_infoMessages = this.isSetInfoMessages();
            boolean that_present_infoMessages = that.isSetInfoMessages();
            if (this_present_infoMessages || that_present_infoMessages) {
                if (!this_present_infoMessages || !that_present_infoMessages) {
                    return false;
                }

                if (!this.infoMessages.equals(that.infoMessages)) {
                    return false;
                }
            }

            boolean this_present_sqlState = this.isSetSqlState();
            boolean that_present_sqlState = that.isSetSqlState();
            if (this_present_sqlState || that_present_sqlState) {
                if (!this_present_sqlState || !that_present_sqlState) {
                    return false;
                }

                if (!this.sqlState.equals(that.sqlState)) {
                    return false;
                }
            }

            boolean this_present_errorCode = this.isSetErrorCode();
            boolean that_present_errorCode = that.isSetErrorCode();
            if (this_present_errorCode || that_present_errorCode) {
                if (!this_present_errorCode || !that_present_errorCode) {
                    return false;
                }

                if (this.errorCode != that.errorCode) {
                    return false;
                }
            }

            boolean this_present_errorMessage = this.isSetErrorMessage();
            boolean that_present_errorMessage = that.isSetErrorMessage();
            if (this_present_errorMessage || that_present_errorMessage) {
                if (!this_present_errorMessage || !that_present_errorMessage) {
                    return false;
                }

                if (!this.errorMessage.equals(that.errorMessage)) {
                    return false;
                }
            }

            return true;
        }
    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        hashCode = hashCode * 8191 + (this.isSetStatusCode() ? 131071 : 524287);
        if (this.isSetStatusCode()) {
            hashCode = hashCode * 8191 + this.statusCode.getValue();
        }

        hashCode = hashCode * 8191 + (this.isSetInfoMessages() ? 131071 : 524287);
        if (this.isSetInfoMessages()) {
            hashCode = hashCode * 8191 + this.infoMessages.hashCode();
        }

        hashCode = hashCode * 8191 + (this.isSetSqlState() ? 131071 : 524287);
        if (this.isSetSqlState()) {
            hashCode = hashCode * 8191 + this.sqlState.hashCode();
        }

        hashCode = hashCode * 8191 + (this.isSetErrorCode() ? 131071 : 524287);
        if (this.isSetErrorCode()) {
            hashCode = hashCode * 8191 + this.errorCode;
        }

        hashCode = hashCode * 8191 + (this.isSetErrorMessage() ? 131071 : 524287);
        if (this.isSetErrorMessage()) {
            hashCode = hashCode * 8191 + this.errorMessage.hashCode();
        }

        return hashCode;
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        scheme(iprot).read(iprot, this);
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        scheme(oprot).write(oprot, this);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("HStatus(");
        boolean first = true;
        sb.append("statusCode:");
        if (this.statusCode == null) {
            sb.append("null");
        } else {
            sb.append(this.statusCode);
        }

        first = false;
        if (this.isSetInfoMessages()) {
            if (!first) {
                sb.append(", ");
            }

            sb.append("infoMessages:");
            if (this.infoMessages == null) {
                sb.append("null");
            } else {
                sb.append(this.infoMessages);
            }

            first = false;
        }

        if (this.isSetSqlState()) {
            if (!first) {
                sb.append(", ");
            }

            sb.append("sqlState:");
            if (this.sqlState == null) {
                sb.append("null");
            } else {
                sb.append(this.sqlState);
            }

            first = false;
        }

        if (this.isSetErrorCode()) {
            if (!first) {
                sb.append(", ");
            }

            sb.append("errorCode:");
            sb.append(this.errorCode);
            first = false;
        }

        if (this.isSetErrorMessage()) {
            if (!first) {
                sb.append(", ");
            }

            sb.append("errorMessage:");
            if (this.errorMessage == null) {
                sb.append("null");
            } else {
                sb.append(this.errorMessage);
            }

            first = false;
        }

        sb.append(")");
        return sb.toString();
    }

    public void validate() throws TException {
        if (this.statusCode == null) {
            throw new TProtocolException("Required field 'statusCode' was not present! Struct: " + this.toString());
        }
    }

    private static IScheme<HStatus> scheme(TProtocol iprot) {
        return org.apache.thrift.scheme.StandardScheme.class.equals(iprot.getScheme()) ? standardSchemeFactory() : tupleSchemeFactory();
    }

    private static StatusStandardScheme standardSchemeFactory() {
        if (standardSchemeFactory == null) {
            standardSchemeFactory = new StatusStandardScheme();
        }

        return standardSchemeFactory;
    }

    private static StatusTupleScheme tupleSchemeFactory() {
        if (tupleSchemeFactory == null) {
            tupleSchemeFactory = new StatusTupleScheme();
        }

        return tupleSchemeFactory;
    }

    /**
     * Field constants carry the numeric id and name used by the generic accessors and by lookup;
     * BY_NAME is filled from them.
     */
    public static class Fields implements TFieldIdEnum {
        private static final HashMap<String, HStatus.Fields> BY_NAME = new HashMap();
        static HStatus.Fields STATUS_CODE = new HStatus.Fields((short)1, "statusCode");
        static HStatus.Fields INFO_MESSAGES = new HStatus.Fields((short)2, "infoMessages");
        static HStatus.Fields SQL_STATE = new HStatus.Fields((short)3, "sqlState");
        static HStatus.Fields ERROR_CODE = new HStatus.Fields((short)4, "errorCode");
        static HStatus.Fields ERROR_MESSAGE = new HStatus.Fields((short)5, "errorMessage");
        private final short thriftId;
        private final String fieldName;

        /**
         * Ids 1 to 5 match the descriptor ids above; any other id yields null.
         */
        public static HStatus.Fields findByThriftId(int fieldId) {
            switch(fieldId) {
                case 1:
                    return STATUS_CODE;
                case 2:
                    return INFO_MESSAGES;
                case 3:
                    return SQL_STATE;
                case 4:
                    return ERROR_CODE;
                case 5:
                    return ERROR_MESSAGE;
                default:
                    return null;
            }
        }

        public static HStatus.Fields findByThriftIdOrThrow(int fieldId) {
            HStatus.Fields fields = findByThriftId(fieldId);
            if (fields == null) {
                throw new RuntimeException("Field " + fieldId + " doesn't exist!");
            } else {
                return fields;
            }
        }

        /**
         * Returns null for a name that is not registered in BY_NAME.
         */
        public static HStatus.Fields findByName(String name) {
            return (HStatus.Fields)BY_NAME.get(name);
        }

        Fields(short thriftId, String fieldName) {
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
            // Static initializers run in textual order, so this block sees the constants already
            // built, and BY_NAME, declared first, already exists.
            BY_NAME.put(STATUS_CODE.getFieldName(), STATUS_CODE);
            BY_NAME.put(INFO_MESSAGES.getFieldName(), INFO_MESSAGES);
            BY_NAME.put(SQL_STATE.getFieldName(), SQL_STATE);
            BY_NAME.put(ERROR_CODE.getFieldName(), ERROR_CODE);
            BY_NAME.put(ERROR_MESSAGE.getFieldName(), ERROR_MESSAGE);
        }
    }

    /**
     * Compact encoding with no per-field headers. The writer and reader must agree exactly on
     * field order and bit positions, so any change to one method needs the same change in the
     * other.
     */
    static class StatusTupleScheme extends org.apache.thrift.scheme.TupleScheme<HStatus> {
        private StatusTupleScheme() {
        }

        public void write(TProtocol prot, HStatus struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol)prot;
            // statusCode is written unconditionally from its getValue(), so a null statusCode
            // throws NullPointerException here.
            oprot.writeI32(struct.statusCode.getValue());
            // Marks which optional fields follow the required status code
            BitSet optionals = new BitSet();
            if (struct.isSetInfoMessages()) {
                optionals.set(0);
            }

            if (struct.isSetSqlState()) {
                optionals.set(1);
            }

            if (struct.isSetErrorCode()) {
                optionals.set(2);
            }

            if (struct.isSetErrorMessage()) {
                optionals.set(3);
            }

            // The bitset is written with width 4, one slot per optional field, and the present
            // values follow in bit order. Example: with sqlState and errorMessage set, bits 1 and
            // 3 are on, then the two strings follow in that order.
            oprot.writeBitSet(optionals, 4);
            if (struct.isSetInfoMessages()) {
                // The list goes out as its count followed by each element, without the TList header
                // that writeStruct sends.
                oprot.writeI32(struct.infoMessages.size());
                for (String elem : struct.infoMessages) {
                    oprot.writeString(elem);
                }
            }

            if (struct.isSetSqlState()) {
                oprot.writeString(struct.sqlState);
            }

            if (struct.isSetErrorCode()) {
                oprot.writeI32(struct.errorCode);
            }

            if (struct.isSetErrorMessage()) {
                oprot.writeString(struct.errorMessage);
            }

        }

        public void read(TProtocol prot, HStatus struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol)prot;
            // Reads in the writer's order: status code, then the 4-slot bitset, then each flagged
            // field.
            struct.statusCode = StatusCode.findByValue(iprot.readI32());
            struct.setStatusCodeIsSet(true);
            BitSet incoming = iprot.readBitSet(4);
            if (incoming.get(0)) {
                // The count comes from readI32() and is wrapped in a TList built with code 11, the same
                // code writeStruct gives its TList; list.size then bounds the loop.
                TList list = new TList((byte)11, iprot.readI32());
                // A negative count read from the stream makes new ArrayList throw
                // IllegalArgumentException; readStruct sizes its list the same way.
                struct.infoMessages = new ArrayList(list.size);

                for(int i = 0; i < list.size; ++i) {
                    String elem = iprot.readString();
                    struct.infoMessages.add(elem);
                }

                struct.setInfoMessagesIsSet(true);
            }

            if (incoming.get(1)) {
                struct.sqlState = iprot.readString();
                struct.setSqlStateIsSet(true);
            }

            if (incoming.get(2)) {
                struct.errorCode = iprot.readI32();
                struct.setErrorCodeIsSet(true);
            }

            if (incoming.get(3)) {
                struct.errorMessage = iprot.readString();
                struct.setErrorMessageIsSet(true);
            }

        }

    }

    /**
     * Tagged encoding: each present field is preceded by its descriptor and absent fields are left
     * out. The reader loops until a header whose type code is 0, so it can pass over ids and type
     * codes it does not handle.
     */
    static class StatusStandardScheme extends org.apache.thrift.scheme.StandardScheme<HStatus> {
        private StatusStandardScheme() {
        }

        public void read(TProtocol iprot, HStatus struct) throws TException {
            iprot.readStructBegin();

            while(true) {
                TField schemeField = iprot.readFieldBegin();
                // Validation runs only here, so a missing statusCode is reported after every field
                // has been consumed.
                if (schemeField.type == 0) {
                    iprot.readStructEnd();
                    struct.validate();
                    return;
                }

                // Each known id is accepted only when its type code matches its descriptor. A
                // mismatch or an unknown id goes to TProtocolUtil.a with that type code instead. A repeated
                // id overwrites the earlier value.
                switch(schemeField.id) {
                    case 1:
                        if (schemeField.type == 8) {
                            struct.statusCode = StatusCode.findByValue(iprot.readI32());
                            struct.setStatusCodeIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 2:
                        if (schemeField.type == 15) {
                            TList list = iprot.readListBegin();
                            struct.infoMessages = new ArrayList(list.size);

                            for(int i = 0; i < list.size; ++i) {
                                String elem = iprot.readString();
                                struct.infoMessages.add(elem);
                            }

                            iprot.readListEnd();
                            struct.setInfoMessagesIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 3:
                        if (schemeField.type == 11) {
                            struct.sqlState = iprot.readString();
                            struct.setSqlStateIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 4:
                        if (schemeField.type == 8) {
                            struct.errorCode = iprot.readI32();
                            struct.setErrorCodeIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 5:
                        if (schemeField.type == 11) {
                            struct.errorMessage = iprot.readString();
                            struct.setErrorMessageIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                }

                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot, HStatus struct) throws TException {
            // Validation comes first, so nothing at all is written for a record without a
            // statusCode.
            struct.validate();
            oprot.writeStructBegin(STRUCT_DESC);
            if (struct.statusCode != null) {
                oprot.writeFieldBegin(HStatus.STATUS_CODE_FIELD_DESC);
                oprot.writeI32(struct.statusCode.getValue());
                oprot.writeFieldEnd();
            }

            if (struct.infoMessages != null && struct.isSetInfoMessages()) {
                oprot.writeFieldBegin(HStatus.INFO_MESSAGES_FIELD_DESC);
                oprot.writeListBegin(new TList((byte)11, struct.infoMessages.size()));

                for (String elem : struct.infoMessages) {
                    oprot.writeString(elem);
                }

                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }

            if (struct.sqlState != null && struct.isSetSqlState()) {
                oprot.writeFieldBegin(HStatus.SQL_STATE_FIELD_DESC);
                oprot.writeString(struct.sqlState);
                oprot.writeFieldEnd();
            }

            // errorCode is written only when its bit is set, whatever number the int holds.
            if (struct.isSetErrorCode()) {
                oprot.writeFieldBegin(HStatus.ERROR_CODE_FIELD_DESC);
                oprot.writeI32(struct.errorCode);
                oprot.writeFieldEnd();
            }

            if (struct.errorMessage != null && struct.isSetErrorMessage()) {
                oprot.writeFieldBegin(HStatus.ERROR_MESSAGE_FIELD_DESC);
                oprot.writeString(struct.errorMessage);
                oprot.writeFieldEnd();
            }

            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }
}
