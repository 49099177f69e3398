/*
 * Holds a status record (a required status code plus optional info messages, SQL state, error code
 * and error message) and converts it to and from a protocol stream. Object fields count as present
 * when they are non-null. errorCode is a primitive, so its presence is tracked in
 * __isset_bitfield, and equality, hashing, toString and both serializers consult the isSet methods
 * rather than raw values. Reading and writing go through a(mcg) and b(mcg), which ask c() for a
 * scheme: the standard scheme tags each field with its descriptor, and the compact tuple scheme
 * sends a presence bitset instead. Fields maps numeric ids and names to field constants for the
 * generic accessors.
 */
package SyviTra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HStatus extends scg<HStatus, HStatus.Fields>{
    /**
     * Each descriptor pairs a field name with a type code and numeric id. writeStruct emits one
     * before each value, and readStruct accepts an incoming field only when its type code equals
     * the one given here.
     */
    private static final vag STATUS_CODE_FIELD_DESC = new vag("statusCode", (byte)8, (short)1);
    private static final vag INFO_MESSAGES_FIELD_DESC = new vag("infoMessages", (byte)15, (short)2);
    private static final vag SQL_STATE_FIELD_DESC = new vag("sqlState", (byte)11, (short)3);
    private static final vag ERROR_CODE_FIELD_DESC = new vag("errorCode", (byte)8, (short)4);
    private static final vag ERROR_MESSAGE_FIELD_DESC = new vag("errorMessage", (byte)11, (short)5);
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
     * only the errorCode methods update it, through nag.
     */
    private byte __isset_bitfield = 0;

    public HStatus() {
    }

    public HStatus(StatusCode statusCode) {
        this();
        this.statusCode = statusCode;
    }

    @Override
    public void a() {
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
        this.__isset_bitfield = nag.b(this.__isset_bitfield, 0);
    }

    public boolean isSetErrorCode() {
        return nag.a(this.__isset_bitfield, 0);
    }

    public void setErrorCodeIsSet(boolean value) {
        this.__isset_bitfield = nag.a(this.__isset_bitfield, 0, value);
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
    public void a(HStatus.Fields field, Object value) {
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
    public Object a(HStatus.Fields field) {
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
            hashCode = hashCode * 8191 + this.statusCode.a();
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
    public void a(mcg iprot) throws oag {
        this.c(iprot).a(iprot, this);
    }

    @Override
    public void b(mcg oprot) throws oag {
        this.c(oprot).b(oprot, this);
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

    @Override
    public void e() throws oag {
        if (this.statusCode == null) {
            throw pag.a("statusCode", this.toString());
        }
    }

    @Override
    public keg<HStatus> c(mcg iprot) {
        return iprot.E() ? standardSchemeFactory() : tupleSchemeFactory();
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
    public static class Fields implements ceg {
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
        public short a() {
            return this.thriftId;
        }

        @Override
        public String b() {
            return this.fieldName;
        }

        static {
            // Static initializers run in textual order, so this block sees the constants already
            // built, and BY_NAME, declared first, already exists.
            BY_NAME.put(STATUS_CODE.b(), STATUS_CODE);
            BY_NAME.put(INFO_MESSAGES.b(), INFO_MESSAGES);
            BY_NAME.put(SQL_STATE.b(), SQL_STATE);
            BY_NAME.put(ERROR_CODE.b(), ERROR_CODE);
            BY_NAME.put(ERROR_MESSAGE.b(), ERROR_MESSAGE);
        }
    }

    /**
     * Compact encoding with no per-field headers. The writer and reader must agree exactly on
     * field order and bit positions, so any change to one method needs the same change in the
     * other.
     */
    static class StatusTupleScheme extends ndg {
        private StatusTupleScheme() {
        }

        public void writeTuple(mcg prot, HStatus struct) throws oag {
            mdg oprot = (mdg)prot;
            // statusCode is written unconditionally from its a() value, so a null statusCode
            // throws NullPointerException here.
            oprot.a(struct.statusCode.a());
            // Marks which optional fields follow the required status code
            tzf optionals = new tzf();
            if (struct.isSetInfoMessages()) {
                optionals.a(0);
            }

            if (struct.isSetSqlState()) {
                optionals.a(1);
            }

            if (struct.isSetErrorCode()) {
                optionals.a(2);
            }

            if (struct.isSetErrorMessage()) {
                optionals.a(3);
            }

            // The bitset is written with width 4, one slot per optional field, and the present
            // values follow in bit order. Example: with sqlState and errorMessage set, bits 1 and
            // 3 are on, then the two strings follow in that order.
            oprot.a(optionals, 4);
            if (struct.isSetInfoMessages()) {
                // The list goes out as its count followed by each element, without the zbg header
                // that writeStruct sends.
                oprot.a(struct.infoMessages.size());
                for (String elem : struct.infoMessages) {
                    oprot.a(elem);
                }
            }

            if (struct.isSetSqlState()) {
                oprot.a(struct.sqlState);
            }

            if (struct.isSetErrorCode()) {
                oprot.a(struct.errorCode);
            }

            if (struct.isSetErrorMessage()) {
                oprot.a(struct.errorMessage);
            }

        }

        public void readTuple(mcg prot, HStatus struct) throws oag {
            mdg iprot = (mdg)prot;
            // Reads in the writer's order: status code, then the 4-slot bitset, then each flagged
            // field.
            struct.statusCode = StatusCode.findByValue(iprot.x());
            struct.setStatusCodeIsSet(true);
            tzf incoming = iprot.b(4);
            if (incoming.b(0)) {
                // The count comes from x() and is wrapped in a zbg built with code 11, the same
                // code writeStruct gives its zbg; list.b then bounds the loop.
                zbg list = new zbg((byte)11, iprot.x());
                // A negative count read from the stream makes new ArrayList throw
                // IllegalArgumentException; readStruct sizes its list the same way.
                struct.infoMessages = new ArrayList(list.b);

                for(int i = 0; i < list.b; ++i) {
                    String elem = iprot.A();
                    struct.infoMessages.add(elem);
                }

                struct.setInfoMessagesIsSet(true);
            }

            if (incoming.b(1)) {
                struct.sqlState = iprot.A();
                struct.setSqlStateIsSet(true);
            }

            if (incoming.b(2)) {
                struct.errorCode = iprot.x();
                struct.setErrorCodeIsSet(true);
            }

            if (incoming.b(3)) {
                struct.errorMessage = iprot.A();
                struct.setErrorMessageIsSet(true);
            }

        }

        /**
         * The overloads are not symmetric: with a deg argument a writes and b reads, but with an
         * Object argument a reads and b writes, so the static type a caller passes decides the
         * direction. StatusStandardScheme follows the same pattern.
         */
        @Override
        public void a(mcg prot, deg struct) throws oag {
            this.writeTuple(prot, (HStatus)struct);
        }

        @Override
        public void b(mcg prot, deg struct) throws oag {
            this.readTuple(prot, (HStatus)struct);
        }

        @Override
        public void a(mcg prot, Object struct) throws oag {
            this.readTuple(prot, (HStatus)struct);
        }

        @Override
        public void b(mcg prot, Object struct) throws oag {
            this.writeTuple(prot, (HStatus)struct);
        }
    }

    /**
     * Tagged encoding: each present field is preceded by its descriptor and absent fields are left
     * out. The reader loops until a header whose type code is 0, so it can pass over ids and type
     * codes it does not handle.
     */
    static class StatusStandardScheme extends cdg {
        private StatusStandardScheme() {
        }

        public void readStruct(mcg iprot, HStatus struct) throws oag {
            iprot.k();

            while(true) {
                vag schemeField = iprot.m();
                // Validation runs only here, so a missing statusCode is reported after every field
                // has been consumed.
                if (schemeField.b == 0) {
                    iprot.l();
                    struct.e();
                    return;
                }

                // Each known id is accepted only when its type code matches its descriptor. A
                // mismatch or an unknown id goes to ocg.a with that type code instead. A repeated
                // id overwrites the earlier value.
                switch(schemeField.c) {
                    case 1:
                        if (schemeField.b == 8) {
                            struct.statusCode = StatusCode.findByValue(iprot.x());
                            struct.setStatusCodeIsSet(true);
                        } else {
                            ocg.a(iprot, schemeField.b);
                        }
                        break;
                    case 2:
                        if (schemeField.b == 15) {
                            zbg list = iprot.q();
                            struct.infoMessages = new ArrayList(list.b);

                            for(int i = 0; i < list.b; ++i) {
                                String elem = iprot.A();
                                struct.infoMessages.add(elem);
                            }

                            iprot.r();
                            struct.setInfoMessagesIsSet(true);
                        } else {
                            ocg.a(iprot, schemeField.b);
                        }
                        break;
                    case 3:
                        if (schemeField.b == 11) {
                            struct.sqlState = iprot.A();
                            struct.setSqlStateIsSet(true);
                        } else {
                            ocg.a(iprot, schemeField.b);
                        }
                        break;
                    case 4:
                        if (schemeField.b == 8) {
                            struct.errorCode = iprot.x();
                            struct.setErrorCodeIsSet(true);
                        } else {
                            ocg.a(iprot, schemeField.b);
                        }
                        break;
                    case 5:
                        if (schemeField.b == 11) {
                            struct.errorMessage = iprot.A();
                            struct.setErrorMessageIsSet(true);
                        } else {
                            ocg.a(iprot, schemeField.b);
                        }
                        break;
                    default:
                        ocg.a(iprot, schemeField.b);
                }

                iprot.n();
            }
        }

        public void writeStruct(mcg oprot, HStatus struct) throws oag {
            // Validation comes first, so nothing at all is written for a record without a
            // statusCode.
            struct.e();
            oprot.b();
            if (struct.statusCode != null) {
                oprot.a(HStatus.STATUS_CODE_FIELD_DESC);
                oprot.a(struct.statusCode.a());
                oprot.d();
            }

            if (struct.infoMessages != null && struct.isSetInfoMessages()) {
                oprot.a(HStatus.INFO_MESSAGES_FIELD_DESC);
                oprot.a(new zbg((byte)11, struct.infoMessages.size()));

                for (String elem : struct.infoMessages) {
                    oprot.a(elem);
                }

                oprot.g();
                oprot.d();
            }

            if (struct.sqlState != null && struct.isSetSqlState()) {
                oprot.a(HStatus.SQL_STATE_FIELD_DESC);
                oprot.a(struct.sqlState);
                oprot.d();
            }

            // errorCode is written only when its bit is set, whatever number the int holds.
            if (struct.isSetErrorCode()) {
                oprot.a(HStatus.ERROR_CODE_FIELD_DESC);
                oprot.a(struct.errorCode);
                oprot.d();
            }

            if (struct.errorMessage != null && struct.isSetErrorMessage()) {
                oprot.a(HStatus.ERROR_MESSAGE_FIELD_DESC);
                oprot.a(struct.errorMessage);
                oprot.d();
            }

            oprot.e();
            oprot.c();
        }

        @Override
        public void a(mcg oprot, deg struct) throws oag {
            this.writeStruct(oprot, (HStatus)struct);
        }

        @Override
        public void b(mcg iprot, deg struct) throws oag {
            this.readStruct(iprot, (HStatus)struct);
        }

        @Override
        public void a(mcg iprot, Object struct) throws oag {
            this.readStruct(iprot, (HStatus)struct);
        }

        @Override
        public void b(mcg oprot, Object struct) throws oag {
            this.writeStruct(oprot, (HStatus)struct);
        }
    }
}
