package SyviTra;

import java.util.HashMap;

public class ArrayTypeEntry extends scg<ArrayTypeEntry, ArrayTypeEntry.Fields> {
    
    private static final vag FIELD_DESC = new vag("objectTypePtr", (byte)8, (short)1);
    
    public int objectTypePtr;
    
    private byte optionalFlags = 0b00000000;

    // isSet id assignments
    private static final int OBJECTTYPEPTR_ISSET_FLAG = 0;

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
        this.setObjectTypePtrIsSet(true);
    }
    
    // Clears the field and its isSet flag
    @Override
    public void a() {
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
        this.optionalFlags = nag.b(this.optionalFlags, ArrayTypeEntry.OBJECTTYPEPTR_ISSET_FLAG);
    }
    
    // Returns true if field objectTypePtr is set (has been assigned a value) and false otherwise
    public boolean isSetObjectTypePtr() {
        return nag.a(this.optionalFlags, ArrayTypeEntry.OBJECTTYPEPTR_ISSET_FLAG);
    }
    
    public void setObjectTypePtrIsSet(final boolean value) {
        this.optionalFlags = nag.a(this.optionalFlags, ArrayTypeEntry.OBJECTTYPEPTR_ISSET_FLAG, value);
    }
    
    // Sets a field by its id; null unsets it
    @Override
    public void a(final Fields fieldId, final Object value) {
        if (fieldId == Fields.OBJECT_TYPE_PTR) {
            if (value == null) {
                this.unsetObjectTypePtr();
            } else {
                this.setObjectTypePtr((Integer)value);
            }
        }
    }
    
    // Returns a field's value by its id
    @Override
    public Object a(final Fields fieldId) {
        if (fieldId == Fields.OBJECT_TYPE_PTR) {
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
        return 1 * 8191 + this.objectTypePtr;
    }
    
    // Reads the struct from the protocol
    @Override
    public void a(final mcg iprot) throws oag {
        this.c(iprot).a(iprot, this);
    }
    
    // Writes the struct to the protocol
    @Override
    public void b(final mcg oprot) throws oag {
        this.c(oprot).b(oprot, this);
    }
    
    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder("HArrayTypeEntry(");
        boolean first = false;
        stringBuilder.append("objectTypePtr:");
        stringBuilder.append(this.objectTypePtr);
        first = false;
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
    
    // Validation hook; nothing to check here
    @Override
    public void e() throws oag {
    }
    
    // Picks the scheme matching the protocol
    @Override
    public keg<ArrayTypeEntry> c(final mcg iproto) {
        return (keg<ArrayTypeEntry>)(iproto.E() ? getStandardScheme() : getTupleScheme());
    }
    
    static class TupleScheme extends ndg {
        private TupleScheme() {}

        public void read(final mcg prot, final ArrayTypeEntry struct) throws oag {
            final mdg iprot = (mdg)prot;
            struct.objectTypePtr = iprot.x();
            struct.setObjectTypePtrIsSet(true);
        }
        
        public void write(final mcg prot, final ArrayTypeEntry struct) throws oag {
            final mdg oprot = (mdg)prot;
            oprot.a(struct.objectTypePtr);
        }

        @Override
        public void a(final mcg prot, final deg struct) throws oag {
            this.write(prot, (ArrayTypeEntry)struct);
        }

        @Override
        public void b(final mcg prot, final deg struct) throws oag {
            this.read(prot, (ArrayTypeEntry)struct);
        }

        @Override
        public void a(final mcg prot, final Object struct) throws oag {
            this.read(prot, (ArrayTypeEntry)struct);
        }

        @Override
        public void b(final mcg prot, final Object struct) throws oag {
            this.write(prot, (ArrayTypeEntry)struct);
        }
    }
    
    static class StandardScheme extends cdg {
        private StandardScheme() {}

        public void read(final mcg iprot, final ArrayTypeEntry struct) throws oag {
            iprot.k();
            while (true) {
                final vag schemeField = iprot.m();
                if (schemeField.b == 0) {
                    break;
                }
                switch (schemeField.c) {
                    case 1: {
                        if (schemeField.b == 8) {
                            struct.objectTypePtr = iprot.x();
                            struct.setObjectTypePtrIsSet(true);
                            break;
                        }
                        ocg.a(iprot, schemeField.b);
                        break;
                    }
                    default: {
                        ocg.a(iprot, schemeField.b);
                        break;
                    }
                }
                iprot.n();
            }
            iprot.l();
            if (!struct.isSetObjectTypePtr()) {
                throw pag.b("objectTypePtr", this.toString());
            }
            struct.e();
        }
        
        public void write(final mcg oprot, final ArrayTypeEntry struct) throws oag {
            struct.e();
            oprot.b();
            oprot.a(ArrayTypeEntry.FIELD_DESC);
            oprot.a(struct.objectTypePtr);
            oprot.d();
            oprot.e();
            oprot.c();
        }

        @Override
        public void a(final mcg prot, final deg struct) throws oag {
            this.write(prot, (ArrayTypeEntry)struct);
        }

        @Override
        public void b(final mcg prot, final deg struct) throws oag {
            this.read(prot, (ArrayTypeEntry)struct);
        }

        @Override
        public void a(final mcg prot, final Object struct) throws oag {
            this.read(prot, (ArrayTypeEntry)struct);
        }

        @Override
        public void b(final mcg prot, final Object struct) throws oag {
            this.write(prot, (ArrayTypeEntry)struct);
        }
    }
    
    public static class Fields implements ceg {
        
        static Fields OBJECT_TYPE_PTR;
        private static final HashMap<String, Fields> byName;
        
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
        
        public static Fields findByThriftIdOrThrow(final int fieldId) {
            final Fields fields = findByThriftId(fieldId);
            if (fields == null) {
                throw new RuntimeException("Field " + fieldId + " doesn't exist!");
            }
            return fields;
        }
        
        public static Fields findByName(final String name) {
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
        public short a() {
            return this.thriftId;
        }
        
        // Field name
        @Override
        public String b() {
            return this.fieldName;
        }
        
        static {
            ArrayTypeEntry.Fields.OBJECT_TYPE_PTR = new Fields((short)1, "objectTypePtr");
            byName = new HashMap<String, Fields>();
            ArrayTypeEntry.Fields.byName.put(ArrayTypeEntry.Fields.OBJECT_TYPE_PTR.b(), ArrayTypeEntry.Fields.OBJECT_TYPE_PTR);
        }
    }
}
