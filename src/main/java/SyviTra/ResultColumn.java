/*
 * Holds the description and bound data of one result column. Public fields hold catalog-style
 * attributes such as names, type codes, nullability and sizes. Precision, decimal digits and
 * numeric radix come from an optional override, or else from a default chosen by sqlType. readLong
 * reads a length or indicator value for a row from the bound data buffer, where the metadata
 * descriptor supplies a base offset and a row stride. appendData collects value bytes into an
 * output stream, and resolveType sets the type fields through OdbcTypeMapper.
 */
package SyviTra;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

class ResultColumn implements Cloneable {
      private boolean dirty;
      private int ordinal;
      /**
       * Collects value bytes across appendData calls. It stays null until data, an empty value or
       * the -1 marker arrives.
       */
      public ByteArrayOutputStream buffer;
      private SqlDescriptor metadata;
      public int scale;
      public String label;
      public String name;
      public int displaySize;
      public String schema;
      public short typeCode;
      public Integer length;
      public ByteBuffer rawBytes;
      public long offset;
      public short subType;
      /**
       * When null, getNumPrecRadix falls back to its type-based default. This is separate from the
       * public radix field, which reset sets to 2.
       */
      private Short radixOverride;
      public long totalBytes;
      public short flags;
      /**
       * The buffer that readLong reads from and that appendData marks for the -1 case. When it is
       * null, readLong returns 0.
       */
      private ByteBuffer data;
      private long dataOffset;
      public String tableName;
      public long rowCount;
      public String className;
      public String typeName;
      public String catalogName;
      public String columnName;
      public short nullable;
      /**
       * reset stores 0 here through setPrecision, so getPrecision returns the stored value unless
       * this public field is set back to null.
       */
      public Integer precisionOverride;
      public long position;
      public ByteBuffer blob;
      public short searchable;
      /**
       * When null, getDecimalDigits falls back to defaultDecimalDigits for the current sqlType.
       */
      private Short decimalDigitsOverride;
      public short caseSensitive;
      public short signed;
      public String comment;
      public short radix;
      public String remarks;
      public short sqlType;
      public String literalPrefix;
      public short isNullable;
      public Short sqlDataType;
      public short baseType;
      private OffheapWriter converter;
      
      /**
       * Type 2 gives 10 and type 10 gives 6. Every other type, including the explicit cases -8 and
       * 1, gives 0.
       */
      public static short defaultDecimalDigits(int sqlType) {
              switch(sqlType) {
              case -8:
              case 1:
                      return 0;
              case 2:
                      return 10;
              default:
                      return 0;
              case 10:
                      return 6;
              }
      }

      /**
       * Types -5, 4 and 5 give 10, types 3, 7 and 8 give 2, and every other type gives 0.
       * getPrecision does not call this method and uses its own table, in which -5 and 3 fall
       * through to 0.
       */
      public static int defaultPrecision(int sqlType) {
              switch(sqlType) {
              case -5:
              case 4:
              case 5:
                      return 10;
              case 3:
              case 7:
              case 8:
                      return 2;
              default:
                      return 0;
              }
      }

      public OffheapWriter getConverter() {
              return this.converter;
      }

      public void setConverter(OffheapWriter converter) {
              this.converter = converter;
      }

      /**
       * Unboxes the value when it is present; otherwise the fallback is used.
       */
      public short firstNonNull(Short value, short fallback) {
              return (short)(value != null?value:fallback);
      }

      /**
       * reset runs first and sets ordinal to 0, so the metadata and ordinal must be assigned after
       * it, or they would be lost.
       */
      public ResultColumn(SqlDescriptor metadata, int ordinal) {
              this.reset();
              this.metadata = metadata;
              this.ordinal = ordinal;
      }

      /**
       * The byte offset is the address value stored at the start of the metadata's length buffer,
       * plus a per-row stride when the array size is above 1 and the row is above 0. The stride is
       * the metadata's buffer offset, or the configured word size when that offset is 0. For
       * example, with a base of 16, a word size of 8, a buffer offset of 0 and row 2, the read
       * happens at 16 + 2 * 8 = 32.
       */
      public long readLong(int row) {
              if(this.data == null) {
                      return 0L;
              } else {
                      int byteOffset = 0;
                      if(this.metadata != null) {
                              if(this.metadata.getLengthBuffer() != null) {
                                      byteOffset = (int)(byteOffset + Codec.readUnsignedAddress(this.metadata.getLengthBuffer(), 0));
                              }

                              if(this.metadata.getArraySize() > 1 && row > 0) {
                                      if(this.metadata.getBufferOffset() == 0) {
                                              byteOffset += row * OdbcInitOptions.instance.wordSize;
                                      } else {
                                              byteOffset += row * this.metadata.getBufferOffset();
                                      }
                              }
                      }

                      return Codec.readAddress(this.data, byteOffset);
              }
      }

      /**
       * -2 and every value at or below -100 count as null. A 0 that comes from missing data does
       * not.
       */
      public boolean isNullValue(int row) {
              long value = this.readLong(row);
              return value == -2L || value <= -100L;
      }

      /**
       * Only the exact value -5 counts here, and it is not one of the values isNullValue treats as
       * null.
       */
      public boolean isMissing(int row) {
              long value = this.readLong(row);
              return value == -5L;
      }

      /**
       * An override wins. Without one, type 10 gives 2 and every other type gives 0.
       */
      public short getNumPrecRadix() {
              if(this.radixOverride != null) {
                      return this.radixOverride.shortValue();
              } else if(this.sqlType == 10) {
                      return 2;
              } else {
                      return 0;
              }
      }

      public void setNumPrecRadix(Short radix) {
              this.radixOverride = radix;
      }

      public short getDecimalDigits() {
              return this.decimalDigitsOverride != null?this.decimalDigitsOverride.shortValue():defaultDecimalDigits(this.sqlType);
      }

      public void setDecimalDigits(Short decimalDigits) {
              this.decimalDigitsOverride = decimalDigits;
      }

      /**
       * This default table applies only when the override has been set back to null. Types -28 to
       * -25, -18 to -15, -6, 4 and 5 give 10, types 7 and 8 give 2, and the rest give 0.
       */
      public int getPrecision() {
              if(this.precisionOverride != null) {
                      return this.precisionOverride.intValue();
              } else {
                      switch(this.sqlType) {
                      case -28:
                      case -27:
                      case -26:
                      case -25:
                      case -18:
                      case -17:
                      case -16:
                      case -15:
                      case -6:
                      case 4:
                      case 5:
                              return 10;
                      case 7:
                      case 8:
                              return 2;
                      default:
                              return 0;
                      }
              }
      }

      public void setPrecision(int precision) {
              this.precisionOverride = Integer.valueOf(precision);
      }

      public ByteBuffer getData() {
              return this.data;
      }

      public void setData(ByteBuffer data, long dataOffset) {
              this.data = data;
              this.dataOffset = dataOffset;
      }

      public long getDataOffset() {
              return this.dataOffset;
      }

      /**
       * The ordinal counts from 1 here, so ordinal 1 gives index 0. A column still at the reset
       * value of 0 would give -1.
       */
      public int getZeroBasedIndex() {
              return this.ordinal - 1;
      }

      public int getOrdinal() {
              return this.ordinal;
      }

      /**
       * Sets typeCode, sqlType and subType and returns null on success. If the type cannot be
       * resolved it returns INVALID_SQL_DATA_TYPE and leaves the three fields unchanged. Which
       * path runs depends on whether the metadata's data offset equals the descriptor default.
       * Either way the input code becomes the concise type, and the subcode is 0 when the type row
       * has none.
       */
      public SqlResult resolveType(short sqlTypeCode) {
              short conciseType;
              short verboseType;
              short subcode;
              if(this.metadata.getDataOffset() == SqlDescriptor.DEFAULT_DATA_OFFSET) {
                      // Only the first row returned for a type is used; a null result counts as an
                      // unknown type.
                      TypeInfoRow[] typeInfos = OdbcTypeMapper.getTypeInfoRows(sqlTypeCode);
                      TypeInfoRow typeInfo = typeInfos == null?null:typeInfos[0];
                      if(typeInfo == null) {
                              return OdbcConstants.INVALID_SQL_DATA_TYPE;
                      }

                      conciseType = sqlTypeCode;
                      if(typeInfo.getSubcode() == null) {
                              verboseType = typeInfo.getVerboseType();
                              subcode = 0;
                      } else {
                              verboseType = typeInfo.getVerboseType();
                              subcode = typeInfo.getSubcode();
                      }
              } else {
                      // In this path the code is first checked and mapped through
                      // checkPrecisionAndScale, and a result of 0 rejects it. When the mapped
                      // type's row has no subcode, the verbose type is the original code and not
                      // the row's verbose type.
                      int mappedType = OdbcTypeMapper.checkPrecisionAndScale(3, sqlTypeCode, 0);
                      if(mappedType == 0) {
                              return OdbcConstants.INVALID_SQL_DATA_TYPE;
                      }

                      TypeInfoRow typeInfo = OdbcTypeMapper.getTypeInfoRows(mappedType)[0];
                      conciseType = sqlTypeCode;
                      if(typeInfo.getSubcode() == null) {
                              verboseType = sqlTypeCode;
                              subcode = 0;
                      } else {
                              verboseType = typeInfo.getVerboseType();
                              subcode = typeInfo.getSubcode();
                      }
              }

              this.typeCode = conciseType;
              this.sqlType = verboseType;
              this.subType = subcode;
              return null;
      }

      /**
       * Length -1 starts a fresh empty stream and writes -1 as a native int at the start of data,
       * but only when data is bound; with no data it is ignored. Length 0 creates an empty stream
       * only if none exists, so earlier bytes survive. Other values at or below 0, except -3, are
       * ignored. Positive lengths and -3 read bytes from source and append them.
       */
      public void appendData(ByteBuffer source, int length) throws Exception {
              if(length == -1 && this.data != null) {
                      this.buffer = new ByteArrayOutputStream();
                      Codec.writeNativeInt(-1, this.data, 0);
              } else if(length != -3 && length <= 0) {
                      if(length == 0 && this.buffer == null) {
                              this.buffer = new ByteArrayOutputStream();
                      }
              } else {
                      byte[] bytes = Codec.readNativeBytes(source, 0, length);
                      if(bytes != null) {
                              if(this.buffer == null) {
                                      this.buffer = new ByteArrayOutputStream();
                              }

                              this.buffer.write(bytes);
                      }
              }

      }

      /**
       * Every field is copied by reference into a new instance. The stream, the byte buffers, the
       * metadata and the converter are therefore shared, so bytes appended through one column's
       * stream also show up in the other.
       */
      @Override
      public Object clone() {
              ResultColumn copy = new ResultColumn(this.metadata, this.ordinal);
              copy.dirty = this.dirty;
              copy.ordinal = this.ordinal;
              copy.buffer = this.buffer;
              copy.metadata = this.metadata;
              copy.scale = this.scale;
              copy.label = this.label;
              copy.name = this.name;
              copy.displaySize = this.displaySize;
              copy.schema = this.schema;
              copy.typeCode = this.typeCode;
              copy.length = this.length;
              copy.rawBytes = this.rawBytes;
              copy.offset = this.offset;
              copy.subType = this.subType;
              copy.radixOverride = this.radixOverride;
              copy.totalBytes = this.totalBytes;
              copy.flags = this.flags;
              copy.data = this.data;
              copy.dataOffset = this.dataOffset;
              copy.tableName = this.tableName;
              copy.rowCount = this.rowCount;
              copy.className = this.className;
              copy.typeName = this.typeName;
              copy.catalogName = this.catalogName;
              copy.columnName = this.columnName;
              copy.nullable = this.nullable;
              copy.precisionOverride = this.precisionOverride;
              copy.position = this.position;
              copy.blob = this.blob;
              copy.searchable = this.searchable;
              copy.decimalDigitsOverride = this.decimalDigitsOverride;
              copy.caseSensitive = this.caseSensitive;
              copy.signed = this.signed;
              copy.comment = this.comment;
              copy.radix = this.radix;
              copy.remarks = this.remarks;
              copy.sqlType = this.sqlType;
              copy.literalPrefix = this.literalPrefix;
              copy.isNullable = this.isNullable;
              copy.sqlDataType = this.sqlDataType;
              copy.baseType = this.baseType;
              copy.converter = this.converter;
              return copy;
      }

      /**
       * Strings start as empty rather than null. nullable, isNullable and baseType start at 1,
       * radix starts at 2, and the precision override is set to 0 while the other overrides stay
       * null.
       */
      private void reset() {
              this.dirty = false;
              this.ordinal = 0;
              this.buffer = null;
              this.scale = 0;
              this.label = "";
              this.name = "";
              this.displaySize = 0;
              this.schema = "";
              this.typeCode = 0;
              this.length = null;
              this.rawBytes = null;
              this.offset = 0L;
              this.subType = 0;
              this.radixOverride = null;
              this.totalBytes = 0L;
              this.flags = 0;
              this.data = null;
              this.dataOffset = 0L;
              this.tableName = "";
              this.rowCount = 0L;
              this.className = "";
              this.typeName = "";
              this.catalogName = "";
              this.columnName = "";
              this.nullable = 1;
              this.setPrecision(0);
              this.position = 0L;
              this.blob = null;
              this.searchable = 0;
              this.decimalDigitsOverride = null;
              this.caseSensitive = 0;
              this.signed = 0;
              this.comment = "";
              this.radix = 2;
              this.remarks = "";
              this.sqlType = 0;
              this.literalPrefix = "";
              this.isNullable = 1;
              this.sqlDataType = null;
              this.baseType = 1;
      }
}
