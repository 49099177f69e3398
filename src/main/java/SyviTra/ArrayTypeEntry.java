/*
 * Holds one required 32-bit integer, objectTypePtr, as a Thrift struct with field id 1, and
 * serializes it through one of two schemes chosen by the protocol. A bit in optionalFlags records
 * whether the value has been assigned, since a primitive int cannot show absence. The standard
 * scheme reads tagged fields until the stop marker, skips unknown ids and wrong types, and throws
 * if field 1 never arrived. The tuple scheme reads and writes the bare integer with no tags. The
 * nested Fields class maps id 1 and the name "objectTypePtr" to its single descriptor for the
 * generic get and set methods.
 */
package SyviTra;

import org.apache.thrift.EncodingUtils;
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

public class ArrayTypeEntry extends ThriftStruct<ArrayTypeEntry, ArrayTypeEntry.Fields> {
    
    private static final TStruct STRUCT_DESC = new TStruct("ArrayTypeEntry");
    /**
     * Type code 8 is Thrift's i32 type and id 1 is the field's wire id; the standard scheme writes
     * this header and its reader checks for the same pair.
     */
    private static final TField FIELD_DESC = new TField("objectTypePtr", (byte)8, (short)1);
    
    public int objectTypePtr;
    
    /**
     * Bit 0 (OBJECTTYPEPTR_ISSET_FLAG) tells an unassigned 0 apart from an assigned 0; the value
     * field alone cannot.
     */
    private byte optionalFlags = 0b00000000;

    // isSet id assignments
    private static final int OBJECTTYPEPTR_ISSET_FLAG = 0;

    /**
     * Both schemes are created on first use without locking, so two threads may each build one;
     * the scheme classes carry no fields, so any instance serves.
     */
    private static StandardScheme standardScheme = null;
    private static StandardScheme getStandardScheme() {
        if (ArrayTypeEntry.standardScheme == null) {
            ArrayTypeEntry.standardScheme = new StandardScheme();
        }
        return ArrayTypeEntry.standardScheme;
    }
    private static TupleScheme tupleScheme = null;
    private static TupleScheme getTupleScheme() {
        if (ArrayTypeEntry.tupleScheme == null) {
            ArrayTypeEntry.tupleScheme = new TupleScheme();
        }
        return ArrayTypeEntry.tupleScheme;
    }
    
    public ArrayTypeEntry() {
    }
    
    // required
    public ArrayTypeEntry(
    final int objectTypePtr)
    {
        this();
        this.objectTypePtr = objectTypePtr;
        // Marking the flag here makes isSetObjectTypePtr report true for structs built with a
        // value.
        this.setObjectTypePtrIsSet(true);
    }
    
    // Clears the field and its isSet flag
    @Override
    public void clear() {
        // Both the flag and the value are reset, so a cleared struct reads back as unset with
        // value 0.
        this.setObjectTypePtrIsSet(false);
        this.objectTypePtr = 0;
    }
    
    // required
    public int getObjectTypePtr() {
        return this.objectTypePtr;
    }
    
    // required
    public ArrayTypeEntry setObjectTypePtr(final int objectTypePtr) {
        this.objectTypePtr = objectTypePtr;
        this.setObjectTypePtrIsSet(true);
        return this;
    }
    
    public void unsetObjectTypePtr() {
        // Only the flag is cleared; objectTypePtr keeps its old value and getObjectTypePtr still
        // returns it.
        this.optionalFlags = EncodingUtils.clearBit(this.optionalFlags, ArrayTypeEntry.OBJECTTYPEPTR_ISSET_FLAG);
    }
    
    // Returns true if field objectTypePtr is set (has been assigned a value) and false otherwise
    public boolean isSetObjectTypePtr() {
        return EncodingUtils.testBit(this.optionalFlags, ArrayTypeEntry.OBJECTTYPEPTR_ISSET_FLAG);
    }
    
    public void setObjectTypePtrIsSet(final boolean value) {
        this.optionalFlags = EncodingUtils.setBit(this.optionalFlags, ArrayTypeEntry.OBJECTTYPEPTR_ISSET_FLAG, value);
    }
    
    // Sets a field by its id; null unsets it
    @Override
    public void setFieldValue(final Fields fieldId, final Object value) {
        // Any other id, including null, is ignored without error.
        if (fieldId == Fields.OBJECT_TYPE_PTR) {
            if (value == null) {
                this.unsetObjectTypePtr();
            } else {
                // The value is cast to Integer, so a value of any other type throws
                // ClassCastException.
                this.setObjectTypePtr((Integer)value);
            }
        }
    }
    
    // Returns a field's value by its id
    @Override
    public Object getFieldValue(final Fields fieldId) {
        if (fieldId == Fields.OBJECT_TYPE_PTR) {
            // Returns the boxed value whether or not the set flag is on.
            return this.getObjectTypePtr();
        }
        else {
            throw new RuntimeException("Illegal state");
        }
    }
    
    @Override
    public boolean equals(final Object that) {
        if (that == null) {
            return false;
        }
        // Any non-ArrayTypeEntry argument is unequal; a matching type defers to isEqualTo.
        if (that instanceof ArrayTypeEntry) {
            return this.isEqualTo((ArrayTypeEntry)that);
        }
        return false;
    }
    
    public boolean isEqualTo(final ArrayTypeEntry that) {
        if (that == null) {
            return false;
        }
        if (this == that) {
            return true;
        }
        // A required field counts as present on both sides, so the presence test always passes and
        // equality reduces to comparing objectTypePtr; the set flags are not compared.
        final boolean isPresent = true;
        final boolean thatPresent = true;
        if (isPresent || thatPresent) {
            if (!(isPresent && thatPresent)) {
                return false;
            }
            if (this.objectTypePtr != that.objectTypePtr) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        // Depends only on objectTypePtr, matching equals; for a value of 5 the result is 8191 + 5
        // = 8196.
        return 1 * 8191 + this.objectTypePtr;
    }
    
    // Reads the struct from the protocol
    @Override
    public void read(final TProtocol iprot) throws TException {
        scheme(iprot).read(iprot, this);
    }
    
    // Writes the struct to the protocol
    @Override
    public void write(final TProtocol oprot) throws TException {
        scheme(oprot).write(oprot, this);
    }
    
    @Override
    public String toString() {
        // The value is printed even when the field is unset.
        final StringBuilder stringBuilder = new StringBuilder("HArrayTypeEntry(");
        boolean first = false;
        stringBuilder.append("objectTypePtr:");
        stringBuilder.append(this.objectTypePtr);
        first = false;
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
    
    // Validation hook; nothing to check here
    public void validate() throws TException {
    }
    
    // Picks the scheme matching the protocol
    private static IScheme<ArrayTypeEntry> scheme(final TProtocol iproto) {
        // A protocol whose getScheme() is the standard scheme class gets the tagged encoding;
        // every other protocol gets the tuple encoding, and a TupleScheme then casts it to
        // TTupleProtocol.
        return (IScheme<ArrayTypeEntry>)(org.apache.thrift.scheme.StandardScheme.class.equals(iproto.getScheme()) ? getStandardScheme() : getTupleScheme());
    }
    
    static class TupleScheme extends org.apache.thrift.scheme.TupleScheme<ArrayTypeEntry> {
        private TupleScheme() {}

        public void read(final TProtocol prot, final ArrayTypeEntry struct) throws TException {
            final TTupleProtocol iprot = (TTupleProtocol)prot;
            // With no field header the integer is taken as given and marked set, so the tuple path
            // has no missing-field check.
            struct.objectTypePtr = iprot.readI32();
            struct.setObjectTypePtrIsSet(true);
        }
        
        public void write(final TProtocol prot, final ArrayTypeEntry struct) throws TException {
            final TTupleProtocol oprot = (TTupleProtocol)prot;
            // Only the raw integer is written, so reader and writer must both use the tuple
            // encoding.
            oprot.writeI32(struct.objectTypePtr);
        }

    }
    
    static class StandardScheme extends org.apache.thrift.scheme.StandardScheme<ArrayTypeEntry> {
        private StandardScheme() {}

        public void read(final TProtocol iprot, final ArrayTypeEntry struct) throws TException {
            iprot.readStructBegin();
            while (true) {
                final TField schemeField = iprot.readFieldBegin();
                // Type 0 is Thrift's stop marker, which ends the field list.
                if (schemeField.type == 0) {
                    break;
                }
                switch (schemeField.id) {
                    case 1: {
                        // An id-1 field of another type is skipped rather than read; the field
                        // stays unset and the required check below throws.
                        if (schemeField.type == 8) {
                            struct.objectTypePtr = iprot.readI32();
                            struct.setObjectTypePtrIsSet(true);
                            break;
                        }
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    default: {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
            // The required check runs only after the whole struct is consumed; here this is the
            // scheme instance, so the message embeds the scheme's toString.
            if (!struct.isSetObjectTypePtr()) {
                throw new TProtocolException("Required field 'objectTypePtr' was not present! Struct: " + this.toString());
            }
            struct.validate();
        }
        
        public void write(final TProtocol oprot, final ArrayTypeEntry struct) throws TException {
            // validate checks nothing, so field 1 is always written, with whatever value
            // objectTypePtr holds, even if unset.
            struct.validate();
            oprot.writeStructBegin(STRUCT_DESC);
            oprot.writeFieldBegin(ArrayTypeEntry.FIELD_DESC);
            oprot.writeI32(struct.objectTypePtr);
            oprot.writeFieldEnd();
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }
    
    /**
     * An ordinary class rather than an enum; its only instance, OBJECT_TYPE_PTR, is created in the
     * static block below.
     */
    public static class Fields implements TFieldIdEnum {
        
        static Fields OBJECT_TYPE_PTR;
        private static final HashMap<String, Fields> byName;
        
        /**
         * Returns null for every id except 1.
         */
        public static Fields findByThriftId(final int fieldId) {
            final Fields findByThriftId;
            switch (fieldId) {
                case 1: {
                    findByThriftId = ArrayTypeEntry.Fields.OBJECT_TYPE_PTR;
                    break;
                }
                default: {
                    findByThriftId = null;
                    break;
                }
            }
            return findByThriftId;
        }
        
        /**
         * Same lookup as findByThriftId, but an unknown id throws RuntimeException naming it
         * instead of returning null.
         */
        public static Fields findByThriftIdOrThrow(final int fieldId) {
            final Fields fields = findByThriftId(fieldId);
            if (fields == null) {
                throw new RuntimeException("Field " + fieldId + " doesn't exist!");
            }
            return fields;
        }
        
        public static Fields findByName(final String name) {
            // Exact, case-sensitive match on "objectTypePtr"; any other name returns null.
            return Fields.byName.get(name);
        }
        
        private final short thriftId;
        private final String fieldName;
        
        Fields(final short thriftId, final String fieldName) {
            this.thriftId = thriftId;
            this.fieldName = fieldName;
        }
        
        // Field id
        @Override
        public short getThriftFieldId() {
            return this.thriftId;
        }
        
        // Field name
        @Override
        public String getFieldName() {
            return this.fieldName;
        }
        
        static {
            // The instance must exist before byName is filled, because its registration key is
            // read from getFieldName.
            ArrayTypeEntry.Fields.OBJECT_TYPE_PTR = new Fields((short)1, "objectTypePtr");
            byName = new HashMap<String, Fields>();
            ArrayTypeEntry.Fields.byName.put(ArrayTypeEntry.Fields.OBJECT_TYPE_PTR.getFieldName(), ArrayTypeEntry.Fields.OBJECT_TYPE_PTR);
        }
    }
}
