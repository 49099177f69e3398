/*
 * Holds the reply to a column lookup: a required status, plus an optional operation handle and
 * optional direct results, where a field counts as present exactly when it is non-null. read and
 * write hand the object to one of two shared serializers, picked by the protocol's scheme.
 * The standard one writes and reads tagged fields up to a stop marker, skips anything it does not
 * know and validates on both sides. The tuple one writes status, then a two-bit presence mask,
 * then only the optional fields the mask flags. Fields maps the wire ids 1, 2 and 1281 to field
 * names for generic get and set access.
 */
package SyviTra;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TStruct;

import java.util.BitSet;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;

import java.util.HashMap;

public class GetColumnsResponse
        extends ThriftStruct<GetColumnsResponse, GetColumnsResponse.Fields>
        implements StatusResponse
{
    /**
     * All three use type 12, the same code the standard reader checks before decoding a nested
     * object; the ids 1, 2 and 1281 must match the case labels in StandardScheme.read and the
     * Fields constants.
     */
    private static final TStruct STRUCT_DESC = new TStruct("GetColumnsResponse");
    private static final TField STATUS_FIELD_DESC = new TField("status", (byte)12, (short)1);
    private static final TField OPERATION_HANDLE_FIELD_DESC = new TField("operationHandle", (byte)12, (short)2);
    private static final TField DIRECT_RESULTS_FIELD_DESC = new TField("directResults", (byte)12, (short)1281);

    /**
     * No separate presence flags exist: null means absent. Only status is required, and validate
     * enforces that.
     */
    public HStatus status;
    public OperationHandle operationHandle;
    public DirectResultsStruct directResults;

    /**
     * Each scheme is built on first use by its getter below and then reused by every instance of
     * this class.
     */
    private static StandardScheme STANDARD_SCHEME_INSTANCE;
    private static TupleScheme TUPLE_SCHEME_INSTANCE;

    private static StandardScheme getStandardScheme()
    {
        if (STANDARD_SCHEME_INSTANCE == null) {
            STANDARD_SCHEME_INSTANCE = new StandardScheme();
        }
        return STANDARD_SCHEME_INSTANCE;
    }

    private static TupleScheme getTupleScheme()
    {
        if (TUPLE_SCHEME_INSTANCE == null) {
            TUPLE_SCHEME_INSTANCE = new TupleScheme();
        }
        return TUPLE_SCHEME_INSTANCE;
    }

    /**
     * Leaves every field absent, so validate will fail until status is set again.
     */
    @Override
    public void clear() {
        this.status = null;
        this.operationHandle = null;
        this.directResults = null;
    }

    @Override
    public HStatus getStatus()
    {
        return status;
    }

    public GetColumnsResponse setStatus(HStatus status)
    {
        this.status = status;
        return this;
    }

    public void unsetStatus()
    {
        this.status = null;
    }

    public boolean isSetStatus()
    {
        return this.status != null;
    }

    /**
     * Passing true does nothing, because presence comes only from a non-null value; the readers
     * call it with true right after assigning, so those calls have no effect.
     */
    public void setStatusIsSet(boolean value)
    {
        if (!value) {
            this.status = null;
        }
    }

    public OperationHandle getOperationHandle()
    {
        return operationHandle;
    }

    public GetColumnsResponse setOperationHandle(OperationHandle operationHandle)
    {
        this.operationHandle = operationHandle;
        return this;
    }

    public void unsetOperationHandle()
    {
        this.operationHandle = null;
    }

    public boolean isSetOperationHandle()
    {
        return this.operationHandle != null;
    }

    public void setOperationHandleIsSet(boolean value)
    {
        if (!value) {
            this.operationHandle = null;
        }
    }

    public DirectResultsStruct getDirectResults()
    {
        return directResults;
    }

    public GetColumnsResponse setDirectResults(DirectResultsStruct directResults)
    {
        this.directResults = directResults;
        return this;
    }

    public void unsetDirectResults()
    {
        this.directResults = null;
    }

    public boolean isSetDirectResults()
    {
        return this.directResults != null;
    }

    public void setDirectResultsIsSet(boolean value)
    {
        if (!value) {
            this.directResults = null;
        }
    }

    /**
     * A null value unsets the field. An argument of the wrong type fails with ClassCastException,
     * and a Fields object other than the three constants is silently ignored.
     */
    @Override
    public void setFieldValue(Fields field, Object value)
    {
        if (field == Fields.STATUS) {
            if (value == null) {
                unsetStatus();
            } else {
                setStatus((HStatus)value);
            }
        } else if (field == Fields.OPERATION_HANDLE) {
            if (value == null) {
                unsetOperationHandle();
            } else {
                setOperationHandle((OperationHandle)value);
            }
        } else if (field == Fields.DIRECT_RESULTS) {
            if (value == null) {
                unsetDirectResults();
            } else {
                setDirectResults((DirectResultsStruct)value);
            }
        }
    }

    /**
     * Unlike setFieldValue, this throws for any Fields object that is not one of the three
     * constants, and also for null.
     */
    @Override
    public Object getFieldValue(Fields field)
    {
        if (field == Fields.STATUS) {
            return getStatus();
        }
        if (field == Fields.OPERATION_HANDLE) {
            return getOperationHandle();
        }
        if (field == Fields.DIRECT_RESULTS) {
            return getDirectResults();
        }
        throw new RuntimeException("Illegal state");
    }

    @Override
    public boolean equals(Object that)
    {
        if (that == null) {
            return false;
        }
        if ((that instanceof GetColumnsResponse)) {
            return isEqualTo((GetColumnsResponse)that);
        }
        return false;
    }

    /**
     * Fields are compared pairwise. A field absent on both sides counts as equal, and a field
     * present on only one side makes the result false. For example, two replies with equal status
     * and no other fields are equal, but adding directResults to just one of them makes them
     * unequal.
     */
    public boolean isEqualTo(GetColumnsResponse that)
    {
        if (that == null) {
            return false;
        }
        if (this == that) {
            return true;
        }
        boolean this_present_status = isSetStatus();
        boolean that_present_status = that.isSetStatus();
        if ((this_present_status) || (that_present_status)) {
            if (!this_present_status || !that_present_status) {
                return false;
            }
            if (!this.status.equalsTo(that.status)) {
                return false;
            }
        }
        boolean this_present_operationHandle = isSetOperationHandle();
        boolean that_present_operationHandle = that.isSetOperationHandle();
        if ((this_present_operationHandle) || (that_present_operationHandle)) {
            if (!this_present_operationHandle || !that_present_operationHandle) {
                return false;
            }
            if (!this.operationHandle.equals(that.operationHandle)) {
                return false;
            }
        }
        boolean this_present_directResults = isSetDirectResults();
        boolean that_present_directResults = that.isSetDirectResults();
        if ((this_present_directResults) || (that_present_directResults)) {
            if (!this_present_directResults || !that_present_directResults) {
                return false;
            }
            if (!this.directResults.equals(that.directResults)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each field adds a presence marker (131071 if set, 524287 if not) and then, when set, its
     * value's hash, so an absent field and a set field hash differently. With status absent, the
     * first step gives 1*8191+524287 = 532478; later steps overflow and wrap, as Java int
     * arithmetic allows.
     */
    @Override
    public int hashCode()
    {
        int hashCode = 1;

        hashCode = hashCode * 8191 + (isSetStatus() ? 131071 : 524287);
        if (isSetStatus()) {
            hashCode = hashCode * 8191 + this.status.hashCode();
        }
        hashCode = hashCode * 8191 + (isSetOperationHandle() ? 131071 : 524287);
        if (isSetOperationHandle()) {
            hashCode = hashCode * 8191 + this.operationHandle.hashCode();
        }
        hashCode = hashCode * 8191 + (isSetDirectResults() ? 131071 : 524287);
        if (isSetDirectResults()) {
            hashCode = hashCode * 8191 + this.directResults.hashCode();
        }
        return hashCode;
    }

    @Override
    public void read(TProtocol protocol)
            throws TException
    {
        // The scheme depends on the protocol, so the same object can be decoded by either the
        // standard or the tuple format.
        scheme(protocol).read(protocol, this);
    }

    @Override
    public void write(TProtocol protocol)
            throws TException
    {
        scheme(protocol).write(protocol, this);
    }

    @Override
    public String toString()
    {
        // status is always printed, even as "null", while the optional fields appear only when
        // set.
        StringBuilder sb = new StringBuilder("HGetColumnsResp(");
        boolean first = true;

        sb.append("status:");
        if (this.status == null) {
            sb.append("null");
        } else {
            sb.append(this.status);
        }
        // Setting first to false after status means every later field is preceded by ", ".
        first = false;
        if (isSetOperationHandle())
        {
            if (!first) {
                sb.append(", ");
            }
            sb.append("operationHandle:");
            if (this.operationHandle == null) {
                sb.append("null");
            } else {
                sb.append(this.operationHandle);
            }
            first = false;
        }
        if (isSetDirectResults())
        {
            if (!first) {
                sb.append(", ");
            }
            sb.append("directResults:");
            if (this.directResults == null) {
                sb.append("null");
            } else {
                sb.append(this.directResults);
            }
            first = false;
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * The standard writer calls this before writing any bytes and the standard reader calls it
     * after parsing, so a reply without status is rejected in both directions; nested objects are
     * checked only when present.
     */
    public void validate()
            throws TException
    {
        if (this.status == null) {
            throw new TProtocolException("Required field 'status' was not present! Struct: " + toString());
        }
        if (this.status != null) {
            this.status.validate();
        }
        if (this.operationHandle != null) {
            this.operationHandle.validate();
        }
        if (this.directResults != null) {
            this.directResults.validate();
        }
    }

    // Field-by-field encoding for standard protocols, compact bit-set encoding otherwise
    private static IScheme<GetColumnsResponse> scheme(TProtocol protocol)
    {
        return org.apache.thrift.scheme.StandardScheme.class.equals(protocol.getScheme()) ? getStandardScheme() : getTupleScheme();
    }

    static class StandardScheme
            extends org.apache.thrift.scheme.StandardScheme<GetColumnsResponse>
    {
        /**
         * Private, so the only instance is the one getStandardScheme creates.
         */
        private StandardScheme() {}

        public void read(TProtocol iprot, GetColumnsResponse struct)
                throws TException
        {
            iprot.readStructBegin();
            // Reads field headers until one with type 0, the stop marker written by
            // writeFieldStop. Known ids carrying the expected type 12 are decoded into new nested
            // objects. A known id with another type, or an unknown id, is skipped, so extra or
            // changed fields from the other side do not break parsing.
            for (;;)
            {
                TField schemeField = iprot.readFieldBegin();
                if (schemeField.type == 0) {
                    break;
                }
                switch (schemeField.id)
                {
                    case 1:
                        if (schemeField.type == 12)
                        {
                            // A fresh object is created for every occurrence, so if the same id
                            // appears twice, the later value replaces the earlier one.
                            struct.status = new HStatus();
                            struct.status.read(iprot);
                            struct.setStatusIsSet(true);
                        }
                        else
                        {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 2:
                        if (schemeField.type == 12)
                        {
                            struct.operationHandle = new OperationHandle();
                            struct.operationHandle.read(iprot);
                            struct.setOperationHandleIsSet(true);
                        }
                        else
                        {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 1281:
                        if (schemeField.type == 12)
                        {
                            struct.directResults = new DirectResultsStruct();
                            struct.directResults.read(iprot);
                            struct.setDirectResultsIsSet(true);
                        }
                        else
                        {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();

            // Throws if no status field arrived, even though every other field was read without
            // error.
            struct.validate();
        }

        public void write(TProtocol oprot, GetColumnsResponse struct)
                throws TException
        {
            // Runs first so that a missing status fails before writeStructBegin emits anything.
            struct.validate();

            oprot.writeStructBegin(STRUCT_DESC);
            if (struct.status != null)
            {
                oprot.writeFieldBegin(GetColumnsResponse.STATUS_FIELD_DESC);
                struct.status.write(oprot);
                oprot.writeFieldEnd();
            }
            // Absent optional fields are left out entirely rather than written as empty values;
            // the reader then simply leaves them null.
            if ((struct.operationHandle != null) && (struct.isSetOperationHandle()))
            {
                oprot.writeFieldBegin(GetColumnsResponse.OPERATION_HANDLE_FIELD_DESC);
                struct.operationHandle.write(oprot);
                oprot.writeFieldEnd();
            }
            if ((struct.directResults != null) && (struct.isSetDirectResults()))
            {
                oprot.writeFieldBegin(GetColumnsResponse.DIRECT_RESULTS_FIELD_DESC);
                struct.directResults.write(oprot);
                oprot.writeFieldEnd();
            }
            // Without this stop header, the reader's loop would not find its type 0 end marker.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Writes no field ids or types, so writer and reader must follow the same fixed order: status,
     * a two-bit mask, then operationHandle and directResults if flagged.
     */
    static class TupleScheme
            extends org.apache.thrift.scheme.TupleScheme<GetColumnsResponse>
    {
        private TupleScheme() {}

        public void write(TProtocol prot, GetColumnsResponse struct)
                throws TException
        {
            TTupleProtocol oprot = (TTupleProtocol)prot;

            // status goes first with no presence marker, and validate is not called here, so
            // status must already be non-null.
            struct.status.write(oprot);

            // Bit 0: operationHandle present, bit 1: directResults present
            BitSet optionals = new BitSet();
            if (struct.isSetOperationHandle()) {
                optionals.set(0);
            }
            if (struct.isSetDirectResults()) {
                optionals.set(1);
            }
            // Exactly two bits are written. For example, with only directResults set, bit 1 is on
            // and bit 0 is off, and only directResults follows.
            oprot.writeBitSet(optionals, 2);

            if (struct.isSetOperationHandle()) {
                struct.operationHandle.write(oprot);
            }
            if (struct.isSetDirectResults()) {
                struct.directResults.write(oprot);
            }
        }

        public void read(TProtocol prot, GetColumnsResponse struct)
                throws TException
        {
            TTupleProtocol iprot = (TTupleProtocol)prot;

            // status is read unconditionally, mirroring the writer, which always sends it first.
            struct.status = new HStatus();
            struct.status.read(iprot);
            struct.setStatusIsSet(true);

            // The reader must request the same two bits the writer sent, and then read the flagged
            // fields in the same order: bit 0 before bit 1.
            BitSet incoming = iprot.readBitSet(2);
            if (incoming.get(0))
            {
                struct.operationHandle = new OperationHandle();
                struct.operationHandle.read(iprot);
                struct.setOperationHandleIsSet(true);
            }
            if (incoming.get(1))
            {
                struct.directResults = new DirectResultsStruct();
                struct.directResults.read(iprot);
                struct.setDirectResultsIsSet(true);
            }
        }
    }

    /**
     * A class with three shared constants, not an enum. The constants are compared by reference in
     * setFieldValue and getFieldValue, so callers must use these instances.
     */
    public static class Fields
            implements TFieldIdEnum
    {
        static Fields STATUS = new Fields((short)1, "status");
        static Fields OPERATION_HANDLE = new Fields((short)2, "operationHandle");
        static Fields DIRECT_RESULTS = new Fields((short)1281, "directResults");

        /**
         * Filled once in the static block below; keys are the wire names "status",
         * "operationHandle" and "directResults".
         */
        private static final HashMap<String, Fields> BY_NAME = new HashMap();
        private final short thriftId;
        private final String fieldName;

        static
        {
            BY_NAME.put(STATUS.getFieldName(), STATUS);
            BY_NAME.put(OPERATION_HANDLE.getFieldName(), OPERATION_HANDLE);
            BY_NAME.put(DIRECT_RESULTS.getFieldName(), DIRECT_RESULTS);
        }

        /**
         * Returns null for any id other than 1, 2 or 1281; findByThriftIdOrThrow turns that null
         * into an exception.
         */
        public static Fields findByThriftId(int fieldId)
        {
            switch (fieldId)
            {
                case 1:
                    return STATUS;
                case 2:
                    return OPERATION_HANDLE;
                case 1281:
                    return DIRECT_RESULTS;
            }
            return null;
        }

        public static Fields findByThriftIdOrThrow(int fieldId)
        {
            Fields fields = findByThriftId(fieldId);
            if (fields == null) {
                throw new RuntimeException("Field " + fieldId + " doesn't exist!");
            }
            return fields;
        }

        /**
         * Exact, case-sensitive lookup; an unknown or null name returns null.
         */
        public static Fields findByName(String name)
        {
            return (Fields)BY_NAME.get(name);
        }

        /**
         * Package-private, so only code in this package can create Fields objects beyond the three
         * constants.
         */
        Fields(short thriftId, String fieldName)
        {
            this.thriftId = thriftId;
            this.fieldName = fieldName;
        }

        @Override
        public short getThriftFieldId()
        {
            return this.thriftId;
        }

        @Override
        public String getFieldName()
        {
            return this.fieldName;
        }
    }
}
