/*
 * Backs the ODBC descriptor calls SQLGetDescField, SQLSetDescField, SQLGetDescRec, SQLSetDescRec
 * and SQLCopyDesc for one handle. Each entry point logs its arguments, clears diagnostics and then
 * reads or changes either a header setting or one record of the sparse list. The header settings
 * are the array size, the offsets, the bound buffers and the descriptor type, all held on the
 * descriptor itself. Each entry point returns the code that checkResult produces. Records come
 * from getRecord, which builds the list on first use and can create missing slots. Native values
 * pass through Codec and the JNI environment, and string or attribute output passes through
 * valueWriter.
 */
package SyviTra;

import java.nio.ByteBuffer;

/**
 * Descriptor handle that holds a sparse list of column records plus descriptor-wide array and
 * buffer settings; its parent must be a DatabricksConnection, or the constructor's cast throws.
 */
public class SqlDescriptor extends SqlHandle {
   public static int DEFAULT_BUFFER_OFFSET;
   
   public static int DEFAULT_DATA_OFFSET;
   
   /**
    * Allocation types (SQL_DESC_ALLOC_TYPE) of a statement's own descriptors: the application and
    * the implementation descriptors are both allocated implicitly (SQL_DESC_ALLOC_AUTO); one that
    * SQLAllocHandle allocates is type 2.
    */
   public static final short APPLICATION = 1;
   
   public static final short IMPLEMENTATION = 1;
   
   /**
    * The parent connection; close2 unbinds this descriptor from it, and copyFrom replaces it with
    * the source's owner.
    */
   private DatabricksConnection owner;
   
   /**
    * Null until getRecord or getRecords first creates it; reset and truncateRecords do nothing
    * while it is null.
    */
   private SparseRowList records;
   
   private short descType;
   
   private int arraySize;
   
   private int bufferOffset;
   
   private int dataOffset;
   
   /**
    * setDescField binds this through field 21, and getDescField reports its native address for the
    * same field; the length and status buffers below work the same way through fields 24 and 34.
    */
   private ByteBuffer dataBuffer;
   
   private ByteBuffer lengthBuffer2;
   
   private ByteBuffer statusBuffer;
   
   static {
      DEFAULT_BUFFER_OFFSET = 1;
      DEFAULT_DATA_OFFSET = 2;
   }
   
   public SqlDescriptor(SqlHandle parent) {
      super(parent, null);
      this.owner = (DatabricksConnection)parent;
      this.initDefaults();
   }
   
   public short getDescType() {
      return this.descType;
   }
   
   public void setDescType(short descType) {
      this.descType = descType;
   }
   
   public int getArraySize() {
      return this.arraySize;
   }
   
   public void setArraySize(int arraySize) {
      this.arraySize = arraySize;
   }
   
   public int getBufferOffset() {
      return this.bufferOffset;
   }
   
   public void setBufferOffset(int bufferOffset) {
      this.bufferOffset = bufferOffset;
   }
   
   public int getDataOffset() {
      return this.dataOffset;
   }
   
   public void setDataOffset(int dataOffset) {
      this.dataOffset = dataOffset;
   }
   
   public int getRecordCount() {
      // The count is the sparse list's last index, the same value field 1001 reports, not a tally
      // of filled records.
      return this.records.getLastIndex();
   }
   
   public ByteBuffer getDataBuffer() {
      return this.dataBuffer;
   }
   
   public void setDataBuffer(ByteBuffer buffer) {
      this.dataBuffer = buffer;
   }
   
   public ByteBuffer getLengthBuffer() {
      return this.lengthBuffer2;
   }
   
   public void setLengthBuffer(ByteBuffer buffer) {
      this.lengthBuffer2 = buffer;
   }
   
   public ByteBuffer getStatusBuffer() {
      return this.statusBuffer;
   }
   
   public void setStatusBuffer(ByteBuffer buffer) {
      this.statusBuffer = buffer;
   }
   
   public Iterable<ResultColumn> getRecords() {
      // Creates the list lazily, as getRecord does, so callers always get a non-null iterable.
      if(this.records == null) {
         this.records = new SparseRowList(this);
      }
      return this.records;
   }
   
   public int copyDescriptor(SqlDescriptor target) {
      this.logMessage(9999, "SQLCopyDesc", "Handler: {0}, targetDescHandle: {1}", new Object[]{this.getGlobalRef(), target});
      this.clearDiagnostics();
      // copyBetween skips a null target, and the call still reports success.
      copyBetween(this, target);
      return this.checkResult((SqlResult)null);
   }
   
   @Override
   public int close2() {
      this.clearDiagnostics();
      // Unbinds from the owning connection before the superclass closes the handle; a descriptor
      // whose owner is null is only closed.
      if(this.owner != null) {
         this.owner.unbindStatement(this);
      }
      return super.close2();
   }
   
   public int getDescField(short recNumber, short fieldIdentifier, ByteBuffer value, long bufferLength, ByteBuffer stringLength, int options) {
      this.logMessage(9999, "SQLGetDescField", "Handler: {0}, recNumber: {1}, fieldIdentifier: {2}, value: {3}, bufferLength: {4}, stringLength: {5}", new Object[]{this.getGlobalRef(), Short.valueOf(recNumber), Short.valueOf(fieldIdentifier), value, Long.valueOf(bufferLength), stringLength});
      this.clearDiagnostics();
      SqlResult result = null;
      AttributeValue field = null;
      // Because the record is created here, reading even a header field such as 20 or 1099 creates
      // record recNumber if it did not exist.
      ResultColumn record = this.getRecord(recNumber, true);
      switch(fieldIdentifier) {
      case 2:
         // Each case builds one AttributeValue tagged with the type that valueWriter.bindParameter
         // receives; record fields and header fields share this one switch.
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_Short, record.typeCode);
         break;
      case 6:
         // Long counters are narrowed to int for this field and for fields 1003 and 1013, so
         // values above 2147483647 wrap.
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_Long, (int)record.totalBytes);
         break;
      case 8:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_Short, record.firstNonNull(record.sqlDataType, (short)0));
         break;
      case 9:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_Short, record.flags);
         break;
      case 10:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_Short, record.baseType);
         break;
      case 11:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_Long, record.scale);
         break;
      case 12:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_Long, record.displaySize);
         break;
      case 13:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_Short, record.radix);
         break;
      case 14:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_String, record.literalPrefix);
         break;
      case 15:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_String, record.remarks);
         break;
      case 16:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_String, record.comment);
         break;
      case 17:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_String, record.schema);
         break;
      case 18:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_String, record.tableName);
         break;
      case 20:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_Long, this.arraySize);
         break;
      case 21:
         // Pointer fields report the native address of the bound buffer through
         // Codec.addressAsLong; field 1010 instead returns the address already stored in
         // record.offset.
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_Pointer, Codec.addressAsLong(this.dataBuffer, this.jniEnv));
         break;
      case 22:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_String, record.label);
         break;
      case 23:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_String, record.name);
         break;
      case 24:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_Pointer, Codec.addressAsLong(this.lengthBuffer2, this.jniEnv));
         break;
      case 25:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_Long, this.bufferOffset);
         break;
      case 26:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_Short, record.getNumPrecRadix());
         break;
      case 27:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_String, record.className);
         break;
      case 28:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_String, record.typeName);
         break;
      case 29:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_String, record.catalogName);
         break;
      case 32:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_Long, record.getPrecision());
         break;
      case 33:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_Short, record.searchable);
         break;
      case 34:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_Pointer, Codec.addressAsLong(this.statusBuffer, this.jniEnv));
         break;
      case 35:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_Short, record.caseSensitive);
         break;
      case 1001:
         // Field 1001 reads the list itself, which getRecord above has just made sure exists.
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_Short, this.records.getLastIndex());
         break;
      case 1002:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_Short, record.sqlType);
         break;
      case 1003:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_Long, (int)record.rowCount);
         break;
      case 1004:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_Pointer, Codec.addressAsLong(record.blob, this.jniEnv));
         break;
      case 1005:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_Short, record.getDecimalDigits());
         break;
      case 1006:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_Short, record.signed);
         break;
      case 1007:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_Short, record.subType);
         break;
      case 1008:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_Short, record.nullable);
         break;
      case 1009:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_Pointer, Codec.addressAsLong(record.getData(), this.jniEnv));
         break;
      case 1010:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_Pointer, record.offset);
         break;
      case 1011:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_String, record.columnName);
         break;
      case 1012:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_Short, record.isNullable);
         break;
      case 1013:
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_Long, (int)record.position);
         break;
      case 1099:
         // Field 1099 reports descType, which initDefaults sets to 1.
         field = new AttributeValue(fieldIdentifier, AttributeType.AVT_Short, this.descType);
         break;
      default:
         // An unknown identifier fails here, before anything is written to value.
         result = OdbcConstants.INVALID_DESCRIPTOR_FIELD;
      }
      if(result != null) {
         return this.checkResult(result);
      } else {
         if(field != null) {
            // bufferLength is narrowed to short: 40000 becomes (short)40000 = 40000 - 65536 =
            // -25536, so lengths above 32767 reach bindParameter as negative numbers.
            result = this.valueWriter.bindParameter(field, value, (short)((int)bufferLength), stringLength, "int", options);
         }
         return this.checkResult(result);
      }
   }
   
   public int getDescRec(short recNumber, ByteBuffer name, short bufferLength, ByteBuffer stringLength, ByteBuffer type, ByteBuffer subType, ByteBuffer length, ByteBuffer precision, ByteBuffer scale, ByteBuffer nullable, int options) {
      this.logMessage(9999, "SQLGetDescRec", "Handler: {0}, recNumber: {1}, name: {2}, bufferLength: {3}, stringLength: {4}, type: {5}, subType: {6}, length: {7}, precision: {8}, scale: {9}, nullable: {10}", new Object[]{this.getGlobalRef(), Short.valueOf(recNumber), name, Short.valueOf(bufferLength), stringLength, type, subType, length, precision, scale, nullable});
      this.clearDiagnostics();
      Object o = null;
      // Unlike getDescField, this creates no record; a missing one yields
      // INVALID_DESCRIPTOR_INDEX.
      ResultColumn record = this.getRecord(recNumber, false);
      if(record == null) {
         return this.checkResult(OdbcConstants.INVALID_DESCRIPTOR_INDEX);
      } else {
         SqlResult result;
         // The name is written first, and any non-null result from writeString returns at once,
         // leaving the other outputs untouched.
         if((result = this.valueWriter.writeString(record.columnName, name, bufferLength, stringLength, "int", 2, options)) != null) {
            return this.checkResult(result);
         } else {
            // Every output is optional and written at offset 0. These read the same record fields
            // that setDescRec fills: length comes from position, precision from decimal digits and
            // scale from signed.
            if(type != null) {
               Codec.writeNativeShort(record.sqlType, type, 0);
            }
            if(subType != null) {
               Codec.writeNativeShort(record.subType, subType, 0);
            }
            if(length != null) {
               Codec.writeNativeInt((int)record.position, length, 0);
            }
            if(precision != null) {
               Codec.writeNativeShort(record.getDecimalDigits(), precision, 0);
            }
            if(scale != null) {
               Codec.writeNativeShort(record.signed, scale, 0);
            }
            if(nullable != null) {
               Codec.writeNativeShort(record.nullable, nullable, 0);
            }
            return this.checkResult((SqlResult)null);
         }
      }
   }
   
   public int setDescField(short recNumber, short fieldIdentifier, ByteBuffer value, long bufferLength, int options) {
      this.logMessage(9999, "SQLSetDescField", "Handler: {0}, recNumber: {1}, fieldIdentifier: {2}, value: {3}, bufferLength: {4}", new Object[]{this.getGlobalRef(), Short.valueOf(recNumber), Short.valueOf(fieldIdentifier), value, Long.valueOf(bufferLength)});
      this.clearDiagnostics();
      SqlResult result = null;
      // The record is created if missing, for header fields too, and field 1001 relies on the list
      // existing after this call.
      ResultColumn record = this.getRecord(recNumber, true);
      switch(fieldIdentifier) {
      case 2:
         // Fields 2 and 1002 both go through resolveType, whose result becomes the call's return
         // code; the other numeric fields are read from value through Codec without checks.
         result = record.resolveType(Codec.addressAsShort(value, this.jniEnv));
         break;
      case 20:
         this.arraySize = Codec.addressAsInt(value, this.jniEnv);
         break;
      case 21:
         this.dataBuffer = value;
         break;
      case 24:
         this.lengthBuffer2 = value;
         break;
      case 25:
         this.bufferOffset = Codec.addressAsInt(value, this.jniEnv);
         break;
      case 26:
         record.setNumPrecRadix(Short.valueOf(Codec.addressAsShort(value, this.jniEnv)));
         break;
      case 32:
         record.setPrecision(Codec.addressAsInt(value, this.jniEnv));
         break;
      case 33:
         record.searchable = Codec.addressAsShort(value, this.jniEnv);
         break;
      case 34:
         this.statusBuffer = value;
         break;
      case 35:
         record.caseSensitive = Codec.addressAsShort(value, this.jniEnv);
         break;
      case 1001:
         // Field 1001 resizes the list through setLength after getRecord has already added record
         // recNumber.
         this.records.setLength(Codec.addressAsShort(value, this.jniEnv));
         break;
      case 1002:
         result = record.resolveType(Codec.addressAsShort(value, this.jniEnv));
         break;
      case 1004:
         record.blob = value;
         break;
      case 1005:
         record.setDecimalDigits(Short.valueOf(Codec.addressAsShort(value, this.jniEnv)));
         break;
      case 1006:
         record.signed = Codec.addressAsShort(value, this.jniEnv);
         break;
      case 1007:
         record.subType = Codec.addressAsShort(value, this.jniEnv);
         break;
      case 1009:
         // The indicator buffer and its native address are stored together, as field 1010 does
         // with rawBytes and offset.
         record.setData(value, this.jniEnv.DirectByteBufferAddress(value));
         break;
      case 1010:
         record.rawBytes = value;
         record.offset = this.jniEnv.DirectByteBufferAddress(value);
         break;
      case 1011:
         ValueHolder holder = new ValueHolder<>();
         // valueWriter.readString decodes the name into a holder, and isNullable is reset to 0
         // along with it.
         result = this.valueWriter.readString(value, (int)bufferLength, 2, holder, options);
         record.columnName = (String)holder.value;
         record.isNullable = 0;
         break;
      case 1013:
         record.position = Codec.addressAsInt(value, this.jniEnv);
      }
      // Setting any field other than the pointer fields drops the bound data pointer
      switch(fieldIdentifier) {
      case 1004:
      case 1009:
      case 1010:
         break;
      default:
         // Header fields such as 20 or 25 also clear record recNumber's pointer. This runs after
         // the first switch, so the pointer that field 1010 has just stored survives.
         record.rawBytes = null;
         record.offset = 0L;
      }
      // The converter is cleared for every field identifier, including those that change only
      // header settings.
      record.setConverter((OffheapWriter)null);
      return this.checkResult(result);
   }
   
   public int setDescRec(short recNumber, short type, short subType, long length, short precision, short scale, ByteBuffer data, ByteBuffer stringLength, ByteBuffer indicator) {
      this.logMessage(9999, "SQLSetDescRec", "Handler: {0}, recNumber: {1}, type: {2}, subType: {3}, length: {4}, precision: {5}, scale: {6}, data: {7}, stringLength: {8}, indicator: {9}", new Object[]{this.getGlobalRef(), Short.valueOf(recNumber), Short.valueOf(type), Short.valueOf(subType), Long.valueOf(length), Short.valueOf(precision), Short.valueOf(scale), data, stringLength, indicator});
      this.clearDiagnostics();
      ResultColumn record = this.getRecord(recNumber, true);
      // The type is stored directly, without the resolveType call that field 1002 gets in
      // setDescField, and the call always reports success through checkResult(null).
      record.sqlType = type;
      record.subType = subType;
      record.position = (int)length;
      record.setDecimalDigits(Short.valueOf(precision));
      record.signed = scale;
      // data, stringLength and indicator take the roles of fields 1010, 1004 and 1009, with native
      // addresses taken through DirectByteBufferAddress.
      record.rawBytes = data;
      record.offset = this.jniEnv.DirectByteBufferAddress(data);
      record.blob = stringLength;
      record.setData(indicator, this.jniEnv.DirectByteBufferAddress(indicator));
      record.setConverter((OffheapWriter)null);
      return this.checkResult((SqlResult)null);
   }
   
   public void reset() {
      // Does nothing when no record was ever requested.
      if(this.records != null) {
         this.records.reset();
      }
   }
   
   public static void copyBetween(SqlDescriptor source, SqlDescriptor target) {
      if(target != null) {
         target.copyFrom(source);
      }
   }
   
   public void copyFrom(SqlDescriptor source) {
      this.owner = source.owner;
      // clone is called on the record list, but the data, length and status buffers are shared
      // references, so both descriptors hold the same ByteBuffer objects.
      this.records = source.records != null ? (SparseRowList)source.records.clone() : null;
      this.descType = source.descType;
      this.arraySize = source.arraySize;
      this.bufferOffset = source.bufferOffset;
      this.dataBuffer = source.dataBuffer;
      this.lengthBuffer2 = source.lengthBuffer2;
      this.statusBuffer = source.statusBuffer;
      this.dataOffset = source.dataOffset;
   }
   
   protected void truncateRecords(int index) {
      // Passes the index to clearSlot; nothing happens before the list exists.
      if(this.records != null) {
         this.records.clearSlot(index);
      }
   }
   
   /**
    * getDescRec passes false and treats a null return as an invalid index; the other callers pass
    * true.
    */
   protected ResultColumn getRecord(int index, boolean create) {
      if(this.records == null) {
         this.records = new SparseRowList(this);
      }
      return this.records.getOrCreateSlot(index, create);
   }
   
   private void initDefaults() {
      // Header defaults for a new descriptor are type 1, array size 1, buffer offset 0 and no
      // bound buffers; the record list stays null until it is first needed.
      this.descType = 1;
      this.arraySize = 1;
      this.bufferOffset = 0;
      this.dataBuffer = null;
      this.lengthBuffer2 = null;
      this.statusBuffer = null;
      this.dataOffset = DEFAULT_BUFFER_OFFSET;
   }
}
