/*
 * Models a Thrift row-set struct: a required start offset and row list, plus optional column
 * descriptors, raw column bytes, a column count, arrow batches and result links. Each object field
 * counts as present when it is non-null, while the two primitive fields record presence in bits of
 * issetBitfield, which the setters, equals, hashCode and both codecs consult. read and write hand
 * the struct to one of two codecs chosen from the protocol: a tagged-field codec that accepts
 * fields in any order and checks the required ones at the end, and a tuple codec that writes fixed
 * slots plus a 5-bit presence set. RowSetField maps ids and names to field keys for generic access
 * through setFieldValue and getFieldValue.
 */
package SyviTra;

import java.nio.ByteBuffer;
import java.util.BitSet;
import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBaseHelper;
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
import java.util.Iterator;
import java.util.List;

/**
 * The fields are public and can be assigned directly, which bypasses the isset bits: assigning
 * columnCount without setColumnCount leaves isSetColumnCount false, so neither codec writes it and
 * equals ignores it.
 */
public class RowSchema extends ThriftStruct<RowSchema, RowSchema.RowSetField> {
   /**
    * Names the struct for writeStructBegin in the standard write.
    */
   private static final TStruct STRUCT_DESC = new TStruct("RowSchema");
   /**
    * Each descriptor pairs a Thrift type code with a field id: 10 is i64, 15 is list, 11 is string
    * or binary and 8 is i32. The standard reader's switch tests the same ids and codes, so a
    * change here needs the matching change there.
    */
   private static final TField startRowOffsetField = new TField("startRowOffset", (byte)10, (short)1);
   private static final TField rowsField = new TField("rows", (byte)15, (short)2);
   private static final TField columnsField = new TField("columns", (byte)15, (short)3);
   private static final TField binaryColumnsField = new TField("binaryColumns", (byte)11, (short)4);
   private static final TField columnCountField = new TField("columnCount", (byte)8, (short)5);
   /**
    * The ids 1281 and 1282 appear in these descriptors, in the standard reader's switch and in
    * RowSetField, and must stay identical in all three places.
    */
   private static final TField arrowBatchesField = new TField("arrowBatches", (byte)15, (short)1281);
   private static final TField resultLinksField = new TField("resultLinks", (byte)15, (short)1282);
   public long startRowOffset;
   public List<Row> rows;
   public List<ColumnDescriptor2> columns;
   /**
    * The public setters store a copy rather than the caller's buffer or array, but both readers
    * assign the buffer they receive directly.
    */
   public ByteBuffer binaryColumns;
   /**
    * A default of 0 cannot signal absence for this primitive, so its presence lives in bit 1 of
    * issetBitfield.
    */
   public int columnCount;
   public List<ArrowBatch> arrowBatches;
   public List<ResultLink> resultLinks;
   /**
    * Both codecs are created lazily on first use by getStandardScheme and getTupleScheme and then
    * shared by every RowSchema instance.
    */
   private static RowSetStandardScheme standardScheme;
   private static RowSetTupleScheme tupleScheme;
   /**
    * The accessors below pass the literal positions 0 and 1 to EncodingUtils, so these constants
    * must keep the same values.
    */
   private static final int startRowOffsetBit = 0;
   private static final int columnCountBit = 1;
   // bit 0 tracks startRowOffset, bit 1 tracks columnCount
   private byte issetBitfield = 0;

   private static RowSetStandardScheme getStandardScheme() {
      if (standardScheme == null) {
         standardScheme = new RowSetStandardScheme();
      }

      return standardScheme;
   }

   private static RowSetTupleScheme getTupleScheme() {
      if (tupleScheme == null) {
         tupleScheme = new RowSetTupleScheme();
      }

      return tupleScheme;
   }

   public RowSchema() {
   }

   /**
    * Marks startRowOffset present even when it is 0. rows may still be null here, and validate() rejects
    * that before a standard write.
    */
   public RowSchema(long startRowOffset2, List<Row> rows2) {
      this.startRowOffset = startRowOffset2;
      this.setStartRowOffsetIsSet(true);
      this.rows = rows2;
   }

   @Override
   public void clear() {
      // Returns every field to the state the no-argument constructor leaves, both isset bits
      // included, so nothing counts as present afterward and a standard write fails in validate()
      // until rows is set again.
      this.setStartRowOffsetIsSet(false);
      this.startRowOffset = 0L;
      this.rows = null;
      this.columns = null;
      this.binaryColumns = null;
      this.setColumnCountIsSet(false);
      this.columnCount = 0;
      this.arrowBatches = null;
      this.resultLinks = null;
   }

   public long getStartRowOffset() {
      return this.startRowOffset;
   }

   /**
    * Any value, zero included, marks the field present; only unsetStartRowOffset or clear removes
    * the mark.
    */
   public RowSchema setStartRowOffset(long startRowOffset) {
      this.startRowOffset = startRowOffset;
      this.setStartRowOffsetIsSet(true);
      return this;
   }

   /**
    * Clears only the bit: the old number stays in the field, is still returned by
    * getStartRowOffset, and is still compared by equals and hashed by hashCode.
    */
   public void unsetStartRowOffset() {
      this.issetBitfield = EncodingUtils.clearBit(this.issetBitfield, 0);
   }

   public boolean isSetStartRowOffset() {
      return EncodingUtils.testBit(this.issetBitfield, 0);
   }

   public void setStartRowOffsetIsSet(boolean value) {
      this.issetBitfield = EncodingUtils.setBit(this.issetBitfield, 0, value);
   }

   /**
    * A null list and an empty list both report size 0, yet only the empty list counts as set.
    */
   public int getRowsSize() {
      return this.rows == null ? 0 : this.rows.size();
   }

   /**
    * Creates the list on the first add, which also makes rows count as present.
    */
   public void addToRows(Row elem) {
      if (this.rows == null) {
         this.rows = new ArrayList();
      }

      this.rows.add(elem);
   }

   public List<Row> getRows() {
      return this.rows;
   }

   public RowSchema setRows(List<Row> rows) {
      this.rows = rows;
      return this;
   }

   public void unsetRows() {
      this.rows = null;
   }

   public boolean isSetRows() {
      return this.rows != null;
   }

   /**
    * Passing true does nothing, because presence of an object field comes only from the field
    * being non-null; both readers assign the list first and call this afterward.
    */
   public void setRowsIsSet(boolean value) {
      if (!value) {
         this.rows = null;
      }

   }

   public int getColumnsSize() {
      return this.columns == null ? 0 : this.columns.size();
   }

   public void addToColumns(ColumnDescriptor2 elem) {
      if (this.columns == null) {
         this.columns = new ArrayList();
      }

      this.columns.add(elem);
   }

   public List<ColumnDescriptor2> getColumns() {
      return this.columns;
   }

   public RowSchema setColumns(List<ColumnDescriptor2> columns) {
      this.columns = columns;
      return this;
   }

   public void unsetColumns() {
      this.columns = null;
   }

   public boolean isSetColumns() {
      return this.columns != null;
   }

   public void setColumnsIsSet(boolean value) {
      if (!value) {
         this.columns = null;
      }

   }

   public byte[] getBinaryColumns() {
      // Reassigns the stored buffer through TBaseHelper.rightSize before the bytes are taken, so this getter also
      // writes the field.
      this.setBinaryColumnsBuffer(TBaseHelper.rightSize(this.binaryColumns));
      // After rightSize the backing array spans just the buffer's bytes, so array() yields the
      // content alone.
      return this.binaryColumns == null ? null : this.binaryColumns.array();
   }

   /**
    * Returns a copy made by TBaseHelper.copyBinary, so moving its position or limit does not alter
    * the stored buffer.
    */
   public ByteBuffer getBinaryColumnsBuffer() {
      return TBaseHelper.copyBinary(this.binaryColumns);
   }

   public RowSchema setBinaryColumns(byte[] binaryColumns) {
      // Clones the array before wrapping it, so later writes to the caller's array do not reach
      // this struct.
      this.binaryColumns = binaryColumns == null ? (ByteBuffer)null : ByteBuffer.wrap((byte[])((byte[])binaryColumns.clone()));
      return this;
   }

   public RowSchema setBinaryColumnsBuffer(ByteBuffer binaryColumns) {
      this.binaryColumns = TBaseHelper.copyBinary(binaryColumns);
      return this;
   }

   public void unsetBinaryColumns() {
      this.binaryColumns = null;
   }

   public boolean isSetBinaryColumns() {
      return this.binaryColumns != null;
   }

   public void setBinaryColumnsIsSet(boolean value) {
      if (!value) {
         this.binaryColumns = null;
      }

   }

   public int getColumnCount() {
      return this.columnCount;
   }

   /**
    * Marks the count present even for 0, which is the only way a zero count gets serialized.
    */
   public RowSchema setColumnCount(int columnCount) {
      this.columnCount = columnCount;
      this.setColumnCountIsSet(true);
      return this;
   }

   public void unsetColumnCount() {
      this.issetBitfield = EncodingUtils.clearBit(this.issetBitfield, 1);
   }

   public boolean isSetColumnCount() {
      return EncodingUtils.testBit(this.issetBitfield, 1);
   }

   public void setColumnCountIsSet(boolean value) {
      this.issetBitfield = EncodingUtils.setBit(this.issetBitfield, 1, value);
   }

   public int getArrowBatchesSize() {
      return this.arrowBatches == null ? 0 : this.arrowBatches.size();
   }

   /**
    * Creates the list on the first add, which also makes arrowBatches count as present.
    */
   public void addToArrowBatches(ArrowBatch elem) {
      if (this.arrowBatches == null) {
         this.arrowBatches = new ArrayList();
      }

      this.arrowBatches.add(elem);
   }

   public List<ArrowBatch> getArrowBatches() {
      return this.arrowBatches;
   }

   public RowSchema setArrowBatches(List<ArrowBatch> arrowBatches) {
      this.arrowBatches = arrowBatches;
      return this;
   }

   public void unsetArrowBatches() {
      this.arrowBatches = null;
   }

   public boolean isSetArrowBatches() {
      return this.arrowBatches != null;
   }

   public void setArrowBatchesIsSet(boolean value) {
      if (!value) {
         this.arrowBatches = null;
      }

   }

   public int getResultLinksSize() {
      return this.resultLinks == null ? 0 : this.resultLinks.size();
   }

   /**
    * Creates the list on the first add, which also makes resultLinks count as present.
    */
   public void addToResultLinks(ResultLink elem) {
      if (this.resultLinks == null) {
         this.resultLinks = new ArrayList();
      }

      this.resultLinks.add(elem);
   }

   public List<ResultLink> getResultLinks() {
      return this.resultLinks;
   }

   public RowSchema setResultLinks(List<ResultLink> resultLinks) {
      this.resultLinks = resultLinks;
      return this;
   }

   public void unsetResultLinks() {
      this.resultLinks = null;
   }

   public boolean isSetResultLinks() {
      return this.resultLinks != null;
   }

   public void setResultLinksIsSet(boolean value) {
      if (!value) {
         this.resultLinks = null;
      }

   }

   /**
    * Fields are matched by identity against the static RowSetField instances, and a key that
    * matches none is ignored without error. A null value unsets the field, a value of the wrong
    * type fails with ClassCastException at its cast, and list values are stored without checking
    * their element types.
    */
   @Override
   public void setFieldValue(RowSetField field, Object value) {
      if (field == RowSchema.RowSetField.START_ROW_OFFSET) {
         if (value == null) {
            this.unsetStartRowOffset();
         } else {
            // The value must be a Long; an Integer fails the cast rather than widening.
            this.setStartRowOffset((Long)value);
         }
      } else if (field == RowSchema.RowSetField.ROWS) {
         if (value == null) {
            this.unsetRows();
         } else {
            this.setRows((List)value);
         }
      } else if (field == RowSchema.RowSetField.COLUMNS) {
         if (value == null) {
            this.unsetColumns();
         } else {
            this.setColumns((List)value);
         }
      } else if (field == RowSchema.RowSetField.BINARY_COLUMNS) {
         if (value == null) {
            this.unsetBinaryColumns();
         } else if (value instanceof byte[]) {
            this.setBinaryColumns((byte[])((byte[])value));
         } else {
            this.setBinaryColumnsBuffer((ByteBuffer)value);
         }
      } else if (field == RowSchema.RowSetField.COLUMN_COUNT) {
         if (value == null) {
            this.unsetColumnCount();
         } else {
            // The value must be an Integer, so a Long fails the cast rather than narrowing.
            this.setColumnCount((Integer)value);
         }
      } else if (field == RowSchema.RowSetField.ARROW_BATCHES) {
         if (value == null) {
            this.unsetArrowBatches();
         } else {
            this.setArrowBatches((List)value);
         }
      } else if (field == RowSchema.RowSetField.RESULT_LINKS) {
         if (value == null) {
            this.unsetResultLinks();
         } else {
            this.setResultLinks((List)value);
         }
      }

   }

   @Override
   public Object getFieldValue(RowSetField field) {
      if (field == RowSchema.RowSetField.START_ROW_OFFSET) {
         return this.getStartRowOffset();
      } else if (field == RowSchema.RowSetField.ROWS) {
         return this.getRows();
      } else if (field == RowSchema.RowSetField.COLUMNS) {
         return this.getColumns();
      } else if (field == RowSchema.RowSetField.BINARY_COLUMNS) {
         return this.getBinaryColumns();
      } else if (field == RowSchema.RowSetField.COLUMN_COUNT) {
         return this.getColumnCount();
      } else if (field == RowSchema.RowSetField.ARROW_BATCHES) {
         return this.getArrowBatches();
      } else if (field == RowSchema.RowSetField.RESULT_LINKS) {
         return this.getResultLinks();
      } else {
         throw new RuntimeException("Illegal state");
      }
   }

   @Override
   public boolean equals(Object that) {
      if (that == null) {
         return false;
      } else {
         return that instanceof RowSchema ? this.equalsRowSet((RowSchema)that) : false;
      }
   }

   /**
    * startRowOffset has both presence flags fixed at true, so it is always compared by value and
    * its isset bit is ignored. Every other field must be present on both sides or on neither;
    * columnCount values are compared only when both bits are set, so two instances with unset
    * counts are equal even if their stored numbers differ.
    */
   public boolean equalsRowSet(RowSchema that) {
      if (that == null) {
         return false;
      } else if (this == that) {
         return true;
      } else {
         boolean this_present_startRowOffset = true;
         boolean that_present_startRowOffset = true;
         if (this_present_startRowOffset || that_present_startRowOffset) {
            if (!this_present_startRowOffset || !that_present_startRowOffset) {
               return false;
            }

            if (this.startRowOffset != that.startRowOffset) {
               return false;
            }
         }

         boolean this_present_rows = this.isSetRows();
         boolean that_present_rows = that.isSetRows();
         if (this_present_rows || that_present_rows) {
            if (!this_present_rows || !that_present_rows) {
               return false;
            }

            // Delegates to List.equals, which compares the elements in order.
            if (!this.rows.equals(that.rows)) {
               return false;
            }
         }

         boolean this_present_columns = this.isSetColumns();
         boolean that_present_columns = that.isSetColumns();
         if (this_present_columns || that_present_columns) {
            if (!this_present_columns || !that_present_columns) {
               return false;
            }

            if (!this.columns.equals(that.columns)) {
               return false;
            }
         }

         boolean this_present_binaryColumns = this.isSetBinaryColumns();
         boolean that_present_binaryColumns = that.isSetBinaryColumns();
         if (this_present_binaryColumns || that_present_binaryColumns) {
            if (!this_present_binaryColumns || !that_present_binaryColumns) {
               return false;
            }

            // ByteBuffer.equals compares the remaining bytes from position to limit, not the
            // backing arrays or their capacities.
            if (!this.binaryColumns.equals(that.binaryColumns)) {
               return false;
            }
         }

         boolean this_present_columnCount = this.isSetColumnCount();
         boolean that_present_columnCount = that.isSetColumnCount();
         if (this_present_columnCount || that_present_columnCount) {
            if (!this_present_columnCount || !that_present_columnCount) {
               return false;
            }

            if (this.columnCount != that.columnCount) {
               return false;
            }
         }

         boolean this_present_arrowBatches = this.isSetArrowBatches();
         boolean that_present_arrowBatches = that.isSetArrowBatches();
         if (this_present_arrowBatches || that_present_arrowBatches) {
            if (!this_present_arrowBatches || !that_present_arrowBatches) {
               return false;
            }

            if (!this.arrowBatches.equals(that.arrowBatches)) {
               return false;
            }
         }

         boolean this_present_resultLinks = this.isSetResultLinks();
         boolean that_present_resultLinks = that.isSetResultLinks();
         if (this_present_resultLinks || that_present_resultLinks) {
            if (!this_present_resultLinks || !that_present_resultLinks) {
               return false;
            }

            if (!this.resultLinks.equals(that.resultLinks)) {
               return false;
            }
         }

         return true;
      }
   }

   @Override
   public int hashCode() {
      int hashCode = 1;
      hashCode = hashCode * 8191 + TBaseHelper.hashCode(this.startRowOffset);
      hashCode = hashCode * 8191 + (this.isSetRows() ? 131071 : 524287);
      if (this.isSetRows()) {
         hashCode = hashCode * 8191 + this.rows.hashCode();
      }

      hashCode = hashCode * 8191 + (this.isSetColumns() ? 131071 : 524287);
      if (this.isSetColumns()) {
         hashCode = hashCode * 8191 + this.columns.hashCode();
      }

      hashCode = hashCode * 8191 + (this.isSetBinaryColumns() ? 131071 : 524287);
      if (this.isSetBinaryColumns()) {
         hashCode = hashCode * 8191 + this.binaryColumns.hashCode();
      }

      hashCode = hashCode * 8191 + (this.isSetColumnCount() ? 131071 : 524287);
      if (this.isSetColumnCount()) {
         // The count is added as its plain int value, only when its bit is set, matching how
         // equals treats it.
         hashCode = hashCode * 8191 + this.columnCount;
      }

      hashCode = hashCode * 8191 + (this.isSetArrowBatches() ? 131071 : 524287);
      if (this.isSetArrowBatches()) {
         hashCode = hashCode * 8191 + this.arrowBatches.hashCode();
      }

      hashCode = hashCode * 8191 + (this.isSetResultLinks() ? 131071 : 524287);
      if (this.isSetResultLinks()) {
         hashCode = hashCode * 8191 + this.resultLinks.hashCode();
      }

      return hashCode;
   }

   @Override
   public void read(TProtocol iprot) throws TException {
      // The codec is chosen from the protocol, so the layout used to read must be the same one the
      // bytes were written in.
      scheme(iprot).read(iprot, this);
   }

   @Override
   public void write(TProtocol oprot) throws TException {
      // Unlike the standard codec, the tuple codec chosen here does not call validate() before
      // writing.
      scheme(oprot).write(oprot, this);
   }

   @Override
   public String toString() {
      // The label and the two required fields are always printed, rows even when null, while each
      // optional field appears only when set; first is already false after rows, so every optional
      // is preceded by a comma.
      StringBuilder sb = new StringBuilder("HRowSet(");
      boolean first = true;
      sb.append("startRowOffset:");
      sb.append(this.startRowOffset);
      first = false;
      if (!first) {
         sb.append(", ");
      }

      sb.append("rows:");
      if (this.rows == null) {
         sb.append("null");
      } else {
         sb.append(this.rows);
      }

      first = false;
      if (this.isSetColumns()) {
         if (!first) {
            sb.append(", ");
         }

         sb.append("columns:");
         if (this.columns == null) {
            sb.append("null");
         } else {
            sb.append(this.columns);
         }

         first = false;
      }

      if (this.isSetBinaryColumns()) {
         if (!first) {
            sb.append(", ");
         }

         sb.append("binaryColumns:");
         if (this.binaryColumns == null) {
            sb.append("null");
         } else {
            // TBaseHelper.toString appends a rendering of the bytes themselves rather than the
            // ByteBuffer object's own description.
            TBaseHelper.toString(this.binaryColumns, sb);
         }

         first = false;
      }

      if (this.isSetColumnCount()) {
         if (!first) {
            sb.append(", ");
         }

         sb.append("columnCount:");
         sb.append(this.columnCount);
         first = false;
      }

      if (this.isSetArrowBatches()) {
         if (!first) {
            sb.append(", ");
         }

         sb.append("arrowBatches:");
         if (this.arrowBatches == null) {
            sb.append("null");
         } else {
            sb.append(this.arrowBatches);
         }

         first = false;
      }

      if (this.isSetResultLinks()) {
         if (!first) {
            sb.append(", ");
         }

         sb.append("resultLinks:");
         if (this.resultLinks == null) {
            sb.append("null");
         } else {
            sb.append(this.resultLinks);
         }

         first = false;
      }

      sb.append(")");
      return sb.toString();
   }

   /**
    * Checks only rows: startRowOffset is checked separately at the end of the standard read, and
    * no check covers the optional fields. The exception message embeds this struct's toString()
    * output.
    */
   public void validate() throws TException {
      if (this.rows == null) {
         throw new TProtocolException("Required field 'rows' was not present! Struct: " + this.toString());
      }
   }

   /**
    * Only a protocol whose getScheme() is exactly StandardScheme.class gets the tagged-field
    * codec; every other protocol gets the tuple codec, which casts it to TTupleProtocol and throws
    * ClassCastException if it is not one.
    */
   private static IScheme<RowSchema> scheme(TProtocol protocol) {
      return org.apache.thrift.scheme.StandardScheme.class.equals(protocol.getScheme()) ? getStandardScheme() : getTupleScheme();
   }

   /**
    * Compact layout without field ids or types: the two required fields come first, then a 5-bit
    * presence set, then each present optional in bit order. Reader and writer must walk the bits
    * in the same order, since nothing in the stream labels a value.
    */
   static class RowSetTupleScheme extends org.apache.thrift.scheme.TupleScheme<RowSchema> {
      private RowSetTupleScheme() {
      }

      public void write(TProtocol prot, RowSchema struct) throws TException {
         TTupleProtocol oprot = (TTupleProtocol)prot;
         // startRowOffset is written regardless of its isset bit, and rows is read here with no
         // null check, so rows must be non-null before a tuple write.
         oprot.writeI64(struct.startRowOffset);
         oprot.writeI32(struct.rows.size());
         Iterator rowIterator = struct.rows.iterator();

         while(rowIterator.hasNext()) {
            Row row = (Row)rowIterator.next();
            row.write(oprot);
         }

         // Bit order is 0 columns, 1 binaryColumns, 2 columnCount, 3 arrowBatches and 4
         // resultLinks. Example: with columns and columnCount set, bits 0 and 2 go out, and the
         // reader then takes a column list followed by one i32.
         BitSet optionals = new BitSet();
         if (struct.isSetColumns()) {
            optionals.set(0);
         }

         if (struct.isSetBinaryColumns()) {
            optionals.set(1);
         }

         if (struct.isSetColumnCount()) {
            optionals.set(2);
         }

         if (struct.isSetArrowBatches()) {
            optionals.set(3);
         }

         if (struct.isSetResultLinks()) {
            optionals.set(4);
         }

         oprot.writeBitSet(optionals, 5);
         // Only a count precedes each list; the element type is implied, so the reader supplies
         // struct type code 12 itself.
         if (struct.isSetColumns()) {
            oprot.writeI32(struct.columns.size());
            Iterator columnIterator = struct.columns.iterator();

            while(columnIterator.hasNext()) {
               ColumnDescriptor2 column = (ColumnDescriptor2)columnIterator.next();
               column.write(oprot);
            }
         }

         if (struct.isSetBinaryColumns()) {
            oprot.writeBinary(struct.binaryColumns);
         }

         if (struct.isSetColumnCount()) {
            oprot.writeI32(struct.columnCount);
         }

         if (struct.isSetArrowBatches()) {
            oprot.writeI32(struct.arrowBatches.size());
            Iterator batchIterator = struct.arrowBatches.iterator();

            while(batchIterator.hasNext()) {
               ArrowBatch batch = (ArrowBatch)batchIterator.next();
               batch.write(oprot);
            }
         }

         if (struct.isSetResultLinks()) {
            oprot.writeI32(struct.resultLinks.size());
            Iterator linkIterator = struct.resultLinks.iterator();

            while(linkIterator.hasNext()) {
               ResultLink link = (ResultLink)linkIterator.next();
               link.write(oprot);
            }
         }

      }

      public void read(TProtocol prot, RowSchema struct) throws TException {
         TTupleProtocol iprot = (TTupleProtocol)prot;
         // Both required fields are read unconditionally, and startRowOffset is marked present
         // because the tuple layout always carries it.
         struct.startRowOffset = iprot.readI64();
         struct.setStartRowOffsetIsSet(true);
         // The count comes straight from the stream, and sizing the ArrayList with a negative
         // count throws IllegalArgumentException before any row is read.
         TList rowList = new TList((byte)12, iprot.readI32());
         struct.rows = new ArrayList(rowList.size);

         for(int i = 0; i < rowList.size; ++i) {
            Row row = new Row();
            row.read(iprot);
            struct.rows.add(row);
         }

         // A no-op for true; rows already counts as present because it was assigned above.
         struct.setRowsIsSet(true);
         // Fields whose bit is clear are left untouched, so reading into a reused struct keeps
         // their earlier values.
         BitSet incoming = iprot.readBitSet(5);
         if (incoming.get(0)) {
            TList columnList = new TList((byte)12, iprot.readI32());
            struct.columns = new ArrayList(columnList.size);

            for(int i = 0; i < columnList.size; ++i) {
               ColumnDescriptor2 column = new ColumnDescriptor2();
               column.read(iprot);
               struct.columns.add(column);
            }

            struct.setColumnsIsSet(true);
         }

         if (incoming.get(1)) {
            struct.binaryColumns = iprot.readBinary();
            struct.setBinaryColumnsIsSet(true);
         }

         if (incoming.get(2)) {
            struct.columnCount = iprot.readI32();
            // The bit is set explicitly, because a read count of 0 would otherwise be
            // indistinguishable from absence.
            struct.setColumnCountIsSet(true);
         }

         if (incoming.get(3)) {
            TList batchList = new TList((byte)12, iprot.readI32());
            struct.arrowBatches = new ArrayList(batchList.size);

            for(int i = 0; i < batchList.size; ++i) {
               ArrowBatch batch = new ArrowBatch();
               batch.read(iprot);
               struct.arrowBatches.add(batch);
            }

            struct.setArrowBatchesIsSet(true);
         }

         if (incoming.get(4)) {
            TList linkList = new TList((byte)12, iprot.readI32());
            struct.resultLinks = new ArrayList(linkList.size);

            for(int i = 0; i < linkList.size; ++i) {
               ResultLink link = new ResultLink();
               link.read(iprot);
               struct.resultLinks.add(link);
            }

            struct.setResultLinksIsSet(true);
         }

      }

      // entry points inherited from the scheme base types; each forwards to writeFields or readFields

   }

   /**
    * Tagged layout: each value carries its field id and type code, so fields may arrive in any
    * order and unknown ids are skipped.
    */
   static class RowSetStandardScheme extends org.apache.thrift.scheme.StandardScheme<RowSchema> {
      private RowSetStandardScheme() {
      }

      /**
       * Reads tagged fields until one arrives with type code 0, the stop marker. An unknown id, or
       * a known id whose type code differs from the one its descriptor declares, goes to TProtocolUtil.a
       * instead of being stored.
       */
      public void read(TProtocol iprot, RowSchema struct) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField schemeField = iprot.readFieldBegin();
            // At the stop marker, startRowOffset must have been seen, and validate() then requires rows.
            // The optional fields may all be absent.
            if (schemeField.type == 0) {
               iprot.readStructEnd();
               if (!struct.isSetStartRowOffset()) {
                  throw new TProtocolException("Required field 'startRowOffset' was not present! Struct: " + this.toString());
               }

               struct.validate();
               return;
            }

            TList rowList;
            TList columnList;
            TList batchList;
            TList linkList;
            // A repeated id overwrites the value from its earlier occurrence, since each case
            // assigns a fresh list or value; fields that never arrive keep whatever the struct
            // held before the read.
            switch (schemeField.id) {
               case 1:
                  // A field with id 1 but a type other than i64 is skipped, which leaves
                  // startRowOffset unset unless it was already set, and an unset offset fails the
                  // check at the stop marker.
                  if (schemeField.type == 10) {
                     struct.startRowOffset = iprot.readI64();
                     struct.setStartRowOffsetIsSet(true);
                     break;
                  }

                  TProtocolUtil.skip(iprot, schemeField.type);
                  break;
               case 2:
                  if (schemeField.type == 15) {
                     rowList = iprot.readListBegin();
                     // Each element is read as a Row struct, and the element type given in the
                     // list header is not compared with struct code 12.
                     struct.rows = new ArrayList(rowList.size);

                     for(int i = 0; i < rowList.size; ++i) {
                        Row row = new Row();
                        row.read(iprot);
                        struct.rows.add(row);
                     }

                     iprot.readListEnd();
                     // A no-op for true; the assignment above already made rows present.
                     struct.setRowsIsSet(true);
                     break;
                  }

                  TProtocolUtil.skip(iprot, schemeField.type);
                  break;
               case 3:
                  if (schemeField.type == 15) {
                     columnList = iprot.readListBegin();
                     struct.columns = new ArrayList(columnList.size);

                     for(int i = 0; i < columnList.size; ++i) {
                        ColumnDescriptor2 column = new ColumnDescriptor2();
                        column.read(iprot);
                        struct.columns.add(column);
                     }

                     iprot.readListEnd();
                     struct.setColumnsIsSet(true);
                     break;
                  }

                  TProtocolUtil.skip(iprot, schemeField.type);
                  break;
               case 4:
                  if (schemeField.type == 11) {
                     // The bytes are stored as the protocol returns them, without the copy the
                     // public setters make.
                     struct.binaryColumns = iprot.readBinary();
                     struct.setBinaryColumnsIsSet(true);
                     break;
                  }

                  TProtocolUtil.skip(iprot, schemeField.type);
                  break;
               case 5:
                  if (schemeField.type == 8) {
                     // The bit is set explicitly because columnCount, unlike the list fields, has
                     // no null to signal absence.
                     struct.columnCount = iprot.readI32();
                     struct.setColumnCountIsSet(true);
                     break;
                  }

                  TProtocolUtil.skip(iprot, schemeField.type);
                  break;
               case 1281:
                  // Same list handling as rows, with each element read as an ArrowBatch; field id
                  // 1282 below does the same with ResultLink.
                  if (schemeField.type == 15) {
                     batchList = iprot.readListBegin();
                     struct.arrowBatches = new ArrayList(batchList.size);

                     for(int i = 0; i < batchList.size; ++i) {
                        ArrowBatch batch = new ArrowBatch();
                        batch.read(iprot);
                        struct.arrowBatches.add(batch);
                     }

                     iprot.readListEnd();
                     struct.setArrowBatchesIsSet(true);
                     break;
                  }

                  TProtocolUtil.skip(iprot, schemeField.type);
                  break;
               case 1282:
                  if (schemeField.type == 15) {
                     linkList = iprot.readListBegin();
                     struct.resultLinks = new ArrayList(linkList.size);

                     for(int i = 0; i < linkList.size; ++i) {
                        ResultLink link = new ResultLink();
                        link.read(iprot);
                        struct.resultLinks.add(link);
                     }

                     iprot.readListEnd();
                     struct.setResultLinksIsSet(true);
                     break;
                  }

                  TProtocolUtil.skip(iprot, schemeField.type);
                  break;
               default:
                  // Skipping by type lets a stream carrying extra field ids still parse, with
                  // their values dropped.
                  TProtocolUtil.skip(iprot, schemeField.type);
            }

            // Runs for every non-stop field, skipped ones included, so each readFieldBegin is
            // paired with a readFieldEnd.
            iprot.readFieldEnd();
         }
      }

      /**
       * validate() runs first, so a missing rows list throws before anything is written. startRowOffset
       * is always written. columnCount is written only when its bit is set, and the other
       * optionals only when non-null.
       */
      public void write(TProtocol oprot, RowSchema struct) throws TException {
         struct.validate();
         oprot.writeStructBegin(STRUCT_DESC);
         oprot.writeFieldBegin(RowSchema.startRowOffsetField);
         oprot.writeI64(struct.startRowOffset);
         oprot.writeFieldEnd();
         // validate() above guarantees rows is non-null, so this branch always writes.
         if (struct.rows != null) {
            oprot.writeFieldBegin(RowSchema.rowsField);
            oprot.writeListBegin(new TList((byte)12, struct.rows.size()));
            Iterator rowIterator = struct.rows.iterator();

            while(rowIterator.hasNext()) {
               Row row = (Row)rowIterator.next();
               row.write(oprot);
            }

            oprot.writeListEnd();
            oprot.writeFieldEnd();
         }

         // The null check and isSetColumns() test the same condition, so columns is written
         // exactly when it is non-null.
         if (struct.columns != null && struct.isSetColumns()) {
            oprot.writeFieldBegin(RowSchema.columnsField);
            oprot.writeListBegin(new TList((byte)12, struct.columns.size()));
            Iterator columnIterator = struct.columns.iterator();

            while(columnIterator.hasNext()) {
               ColumnDescriptor2 column = (ColumnDescriptor2)columnIterator.next();
               column.write(oprot);
            }

            oprot.writeListEnd();
            oprot.writeFieldEnd();
         }

         if (struct.binaryColumns != null && struct.isSetBinaryColumns()) {
            oprot.writeFieldBegin(RowSchema.binaryColumnsField);
            oprot.writeBinary(struct.binaryColumns);
            oprot.writeFieldEnd();
         }

         // Depends only on the bit, so a count assigned straight to the public field without
         // setColumnCount is not written.
         if (struct.isSetColumnCount()) {
            oprot.writeFieldBegin(RowSchema.columnCountField);
            oprot.writeI32(struct.columnCount);
            oprot.writeFieldEnd();
         }

         if (struct.arrowBatches != null && struct.isSetArrowBatches()) {
            oprot.writeFieldBegin(RowSchema.arrowBatchesField);
            oprot.writeListBegin(new TList((byte)12, struct.arrowBatches.size()));
            Iterator batchIterator = struct.arrowBatches.iterator();

            while(batchIterator.hasNext()) {
               ArrowBatch batch = (ArrowBatch)batchIterator.next();
               batch.write(oprot);
            }

            oprot.writeListEnd();
            oprot.writeFieldEnd();
         }

         if (struct.resultLinks != null && struct.isSetResultLinks()) {
            oprot.writeFieldBegin(RowSchema.resultLinksField);
            oprot.writeListBegin(new TList((byte)12, struct.resultLinks.size()));
            Iterator linkIterator = struct.resultLinks.iterator();

            while(linkIterator.hasNext()) {
               ResultLink link = (ResultLink)linkIterator.next();
               link.write(oprot);
            }

            oprot.writeListEnd();
            oprot.writeFieldEnd();
         }

         // Emits the type-0 stop marker that ends the loop in read above.
         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }

      // entry points inherited from the scheme base types; each forwards to writeFields or readFields

   }

   /**
    * Field keys for the generic setFieldValue and getFieldValue; those methods compare keys by
    * identity, so only these static instances select a field.
    */
   public static class RowSetField implements TFieldIdEnum {
      static RowSetField START_ROW_OFFSET = new RowSetField((short)1, "startRowOffset");
      static RowSetField ROWS = new RowSetField((short)2, "rows");
      static RowSetField COLUMNS = new RowSetField((short)3, "columns");
      static RowSetField BINARY_COLUMNS = new RowSetField((short)4, "binaryColumns");
      static RowSetField COLUMN_COUNT = new RowSetField((short)5, "columnCount");
      static RowSetField ARROW_BATCHES = new RowSetField((short)1281, "arrowBatches");
      static RowSetField RESULT_LINKS = new RowSetField((short)1282, "resultLinks");
      /**
       * Static initializers run in textual order, so the seven instances and this map both exist
       * before the static block below fills it.
       */
      private static final HashMap<String, RowSetField> byName = new HashMap();
      private final short thriftId;
      private final String fieldName;

      static {
         byName.put(START_ROW_OFFSET.getFieldName(), START_ROW_OFFSET);
         byName.put(ROWS.getFieldName(), ROWS);
         byName.put(COLUMNS.getFieldName(), COLUMNS);
         byName.put(BINARY_COLUMNS.getFieldName(), BINARY_COLUMNS);
         byName.put(COLUMN_COUNT.getFieldName(), COLUMN_COUNT);
         byName.put(ARROW_BATCHES.getFieldName(), ARROW_BATCHES);
         byName.put(RESULT_LINKS.getFieldName(), RESULT_LINKS);
      }

      /**
       * Returns the instance for a numeric id and null for any id outside the seven; the ids match
       * those in the TField descriptors.
       */
      public static RowSetField findByThriftId(int run) {
         switch (run) {
            case 1:
               return START_ROW_OFFSET;
            case 2:
               return ROWS;
            case 3:
               return COLUMNS;
            case 4:
               return BINARY_COLUMNS;
            case 5:
               return COLUMN_COUNT;
            case 1281:
               return ARROW_BATCHES;
            case 1282:
               return RESULT_LINKS;
            default:
               return null;
         }
      }

      /**
       * The same lookup, but an unknown id throws RuntimeException naming it, so an id of 6 gives
       * the message "Field 6 doesn't exist!".
       */
      public static RowSetField findByThriftIdOrThrow(int fieldId) {
         RowSetField field = findByThriftId(fieldId);
         if (field == null) {
            throw new RuntimeException("Field " + fieldId + " doesn't exist!");
         } else {
            return field;
         }
      }

      /**
       * Exact, case-sensitive lookup by field name; an unknown name yields null.
       */
      public static RowSetField findByName(String name) {
         return (RowSetField)byName.get(name);
      }

      /**
       * Package-private, so new keys can only be made inside the package, and any such key would
       * match none of the branches in setFieldValue or getFieldValue.
       */
      RowSetField(short thriftId, String fieldName) {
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
   }
}
