/*
 * Holds one request for listing tables and moves it to and from a Thrift protocol. The request has
 * a required session handle, optional catalog, schema and table name strings, an optional list of
 * table type strings and an optional direct-results struct. A field counts as set exactly when it
 * is non-null, so every unset, isSet and setXIsSet(false) method works only through that null.
 * read and write hand off to getScheme, which picks the tagged StandardScheme or the positional
 * TupleScheme for the protocol. Fields ties each field to its wire id and name, which
 * setFieldValue and getFieldValue use for generic access.
 */
package SyviTra;

import org.apache.thrift.protocol.TStruct;

import java.util.BitSet;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetTablesReq extends ThriftStruct<GetTablesReq, GetTablesReq.Fields> {

   /**
    * Enum-like descriptors that link each field's wire id to its name. BY_NAME is declared after
    * the constants and filled in the static block at the end. That block runs after both the
    * constants and the map exist, because static initializers run in textual order.
    */
   public static class Fields implements TFieldIdEnum {
      static Fields SESSION_HANDLE = new Fields((short) 1, "sessionHandle");
      static Fields catalogName = new Fields((short) 2, "catalogName");
      static Fields schemaName = new Fields((short) 3, "schemaName");
      static Fields tableName = new Fields((short) 4, "tableName");
      static Fields tableTypes = new Fields((short) 5, "tableTypes");
      /**
       * The name key here is "getDirectResults", not the Java field name directResults, so
       * findByName("directResults") returns null.
       */
      static Fields GET_DIRECT_RESULTS = new Fields((short) 1281, "getDirectResults");

      private static final HashMap<String, Fields> BY_NAME = new HashMap<>();
      private final short thriftId;
      private final String fieldName;

      /**
       * Unknown ids return null rather than throwing, so findByThriftId(6) gives null.
       */
      public static Fields findByThriftId(int id) {
         switch (id) {
            case 1:
               return SESSION_HANDLE;
            case 2:
               return catalogName;
            case 3:
               return schemaName;
            case 4:
               return tableName;
            case 5:
               return tableTypes;
            case 1281:
               return GET_DIRECT_RESULTS;
            default:
               return null;
         }
      }

      /**
       * For an id of 6 this throws a RuntimeException with the message "Field 6 doesn't exist!".
       */
      public static Fields findByThriftIdOrThrow(int id) {
         Fields fields = findByThriftId(id);
         if (fields == null) {
            throw new RuntimeException("Field " + id + " doesn't exist!");
         }
         return fields;
      }

      /**
       * Keys are the exact, case-sensitive wire names, so "sessionHandle" finds SESSION_HANDLE
       * while "SESSION_HANDLE" returns null.
       */
      public static Fields findByName(String name) {
         return BY_NAME.get(name);
      }

      Fields(short thriftId, String fieldName) {
         this.thriftId = thriftId;
         this.fieldName = fieldName;
      }

      @Override
      public short getThriftFieldId() {
         return thriftId;
      }

      @Override
      public String getFieldName() {
         return fieldName;
      }

      static {
         BY_NAME.put(SESSION_HANDLE.getFieldName(), SESSION_HANDLE);
         BY_NAME.put(catalogName.getFieldName(), catalogName);
         BY_NAME.put(schemaName.getFieldName(), schemaName);
         BY_NAME.put(tableName.getFieldName(), tableName);
         BY_NAME.put(tableTypes.getFieldName(), tableTypes);
         BY_NAME.put(GET_DIRECT_RESULTS.getFieldName(), GET_DIRECT_RESULTS);
      }
   }

   /**
    * The StandardScheme writer uses these descriptors. Each id and type code must match the ids in
    * Fields and the cases the StandardScheme reader accepts, or the written data will be skipped
    * on read.
    */
   private static final TStruct STRUCT_DESC = new TStruct("GetTablesReq");
   private static final TField SESSION_HANDLE_DESC = new TField("sessionHandle", (byte) 12, (short) 1);
   private static final TField CATALOG_NAME_DESC = new TField("catalogName", (byte) 11, (short) 2);
   private static final TField SCHEMA_NAME_DESC = new TField("schemaName", (byte) 11, (short) 3);
   private static final TField TABLE_NAME_DESC = new TField("tableName", (byte) 11, (short) 4);
   private static final TField TABLE_TYPES_DESC = new TField("tableTypes", (byte) 15, (short) 5);
   private static final TField GET_DIRECT_RESULTS_DESC = new TField("getDirectResults", (byte) 12, (short) 1281);

   /**
    * Both are created on first use by the accessors below and then shared by every instance.
    */
   private static StandardScheme standardSchemeInstance;
   private static TupleScheme tupleSchemeInstance;

   /**
    * There are no separate presence flags: null means unset for every field, including the
    * required session handle.
    */
   public SessionHandle sessionHandle; // required
   public String catalogName;          // optional
   public String schemaName;           // optional
   public String tableName;            // optional
   public List<String> tableTypes;     // optional
   public DirectResults directResults; // optional

   private static StandardScheme standardScheme() {
      if (standardSchemeInstance == null) {
         standardSchemeInstance = new StandardScheme();
      }
      return standardSchemeInstance;
   }

   private static TupleScheme tupleScheme() {
      if (tupleSchemeInstance == null) {
         tupleSchemeInstance = new TupleScheme();
      }
      return tupleSchemeInstance;
   }

   /** Empty request, filled by reading it or through the setters. */
   public GetTablesReq() {
   }

   /**
    * The single tableType goes through addToTableTypes. A null leaves tableTypes unset, and any
    * other value starts a one-element list. directResults stays null.
    */
   public GetTablesReq(SessionHandle sessionHandle,
                       String catalogName,
                       String schemaName,
                       String tableName,
                       String tableType)
   {
      this.sessionHandle = sessionHandle;
      this.catalogName = catalogName;
      this.schemaName = schemaName;
      this.tableName = tableName;
      addToTableTypes(tableType);
   }

   @Override
   public void clear() {
      this.sessionHandle = null;
      this.catalogName = null;
      this.schemaName = null;
      this.tableName = null;
      this.tableTypes = null;
      this.directResults = null;
   }

   public SessionHandle getSessionHandle() {
      return this.sessionHandle;
   }

   public GetTablesReq setSessionHandle(SessionHandle sessionHandle) {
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
    * Passing true does nothing, since being set depends only on the field being non-null. The
    * readers call this with true right after assigning, so there it has no effect.
    */
   public void setSessionHandleIsSet(boolean value) {
      if (!value) {
         this.sessionHandle = null;
      }
   }

   public String getCatalogName() {
      return this.catalogName;
   }

   public GetTablesReq setCatalogName(String catalogName) {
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

   public GetTablesReq setSchemaName(String schemaName) {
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

   public GetTablesReq setTableName(String tableName) {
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

   /**
    * Returns 0 both when the list is unset and when it is set but empty, so it cannot tell those
    * two cases apart.
    */
   public int getTableTypesSize() {
      return this.tableTypes == null ? 0 : this.tableTypes.size();
   }

   /**
    * Null elements are dropped rather than stored. The list is created on the first non-null add.
    */
   public void addToTableTypes(String e) {
      if (e == null) {
         return;
      }
      if (this.tableTypes == null) {
         this.tableTypes = new ArrayList<>();
      }
      this.tableTypes.add(e);
   }

   /**
    * Returns the stored list itself, so a caller's changes to it change this request and what gets
    * written.
    */
   public List<String> getTableTypes() {
      return this.tableTypes;
   }

   /**
    * Keeps the given list reference as it is. Passing null unsets the field.
    */
   public GetTablesReq setTableTypes(List<String> tableTypes) {
      this.tableTypes = tableTypes;
      return this;
   }

   public void unsetTableTypes() {
      this.tableTypes = null;
   }

   public boolean isSetTableTypes() {
      return this.tableTypes != null;
   }

   public void setTableTypesIsSet(boolean value) {
      if (!value) {
         this.tableTypes = null;
      }
   }

   public DirectResults getDirectResults() {
      return this.directResults;
   }

   public GetTablesReq setDirectResults(DirectResults directResults) {
      this.directResults = directResults;
      return this;
   }

   public void unsetDirectResults() {
      this.directResults = null;
   }

   public boolean isSetDirectResults() {
      return this.directResults != null;
   }

   public void setDirectResultsIsSet(boolean value) {
      if (!value) {
         this.directResults = null;
      }
   }

   /**
    * A null value unsets the field. Otherwise the value is cast to the field's type, so a wrong
    * type throws ClassCastException. A null or unmatched field falls through every branch and
    * nothing changes.
    */
   @Override
   public void setFieldValue(Fields field, Object value) {
      if (field == Fields.SESSION_HANDLE) {
         if (value == null) {
            unsetSessionHandle();
         } else {
            setSessionHandle((SessionHandle) value);
         }
      } else if (field == Fields.catalogName) {
         if (value == null) {
            unsetCatalogName();
         } else {
            setCatalogName((String) value);
         }
      } else if (field == Fields.schemaName) {
         if (value == null) {
            unsetSchemaName();
         } else {
            setSchemaName((String) value);
         }
      } else if (field == Fields.tableName) {
         if (value == null) {
            unsetTableName();
         } else {
            setTableName((String) value);
         }
      } else if (field == Fields.tableTypes) {
         if (value == null) {
            unsetTableTypes();
         } else {
            setTableTypes((List) value);
         }
      } else if (field == Fields.GET_DIRECT_RESULTS) {
         if (value == null) {
            unsetDirectResults();
         } else {
            setDirectResults((DirectResults) value);
         }
      }
   }

   /**
    * Unset fields come back as null. Only a field matching none of the branches, such as null,
    * reaches the exception.
    */
   @Override
   public Object getFieldValue(Fields field) {
      if (field == Fields.SESSION_HANDLE) {
         return getSessionHandle();
      } else if (field == Fields.catalogName) {
         return getCatalogName();
      } else if (field == Fields.schemaName) {
         return getSchemaName();
      } else if (field == Fields.tableName) {
         return getTableName();
      } else if (field == Fields.tableTypes) {
         return getTableTypes();
      } else if (field == Fields.GET_DIRECT_RESULTS) {
         return getDirectResults();
      }
      throw new RuntimeException("Illegal state");
   }

   @Override
   public boolean equals(Object o) {
      if (o == null) {
         return false;
      }
      if (o instanceof GetTablesReq) {
         return isEqualTo((GetTablesReq) o);
      }
      return false;
   }

   /**
    * For each field, two unset values count as equal, and one set with one unset is unequal. When
    * both are set, the struct fields are compared through isEqualTo and the strings and list
    * through equals, so tableTypes must match in order as well as content.
    */
   public boolean isEqualTo(GetTablesReq that) {
      if (that == null) {
         return false;
      }
      if (this == that) {
         return true;
      }

      boolean sessionHandleIsSet = isSetSessionHandle();
      boolean sessionHandleIsSet2 = that.isSetSessionHandle();
      if (sessionHandleIsSet || sessionHandleIsSet2) {
         if (!(sessionHandleIsSet && sessionHandleIsSet2)) {
            return false;
         }
         if (!this.sessionHandle.equals(that.sessionHandle)) {
            return false;
         }
      }

      boolean catalogNameIsSet = isSetCatalogName();
      boolean catalogNameIsSet2 = that.isSetCatalogName();
      if (catalogNameIsSet || catalogNameIsSet2) {
         if (!(catalogNameIsSet && catalogNameIsSet2)) {
            return false;
         }
         if (!this.catalogName.equals(that.catalogName)) {
            return false;
         }
      }

      boolean schemaNameIsSet = isSetSchemaName();
      boolean schemaNameIsSet2 = that.isSetSchemaName();
      if (schemaNameIsSet || schemaNameIsSet2) {
         if (!(schemaNameIsSet && schemaNameIsSet2)) {
            return false;
         }
         if (!this.schemaName.equals(that.schemaName)) {
            return false;
         }
      }

      boolean tableNameIsSet = isSetTableName();
      boolean tableNameIsSet2 = that.isSetTableName();
      if (tableNameIsSet || tableNameIsSet2) {
         if (!(tableNameIsSet && tableNameIsSet2)) {
            return false;
         }
         if (!this.tableName.equals(that.tableName)) {
            return false;
         }
      }

      boolean tableTypesIsSet = isSetTableTypes();
      boolean tableTypesIsSet2 = that.isSetTableTypes();
      if (tableTypesIsSet || tableTypesIsSet2) {
         if (!(tableTypesIsSet && tableTypesIsSet2)) {
            return false;
         }
         if (!this.tableTypes.equals(that.tableTypes)) {
            return false;
         }
      }

      boolean directResultsIsSet = isSetDirectResults();
      boolean directResultsIsSet2 = that.isSetDirectResults();
      if (directResultsIsSet || directResultsIsSet2) {
         if (!(directResultsIsSet && directResultsIsSet2)) {
            return false;
         }
         if (!this.directResults.equals(that.directResults)) {
            return false;
         }
      }

      return true;
   }

   /**
    * Each field adds a marker constant that depends on whether it is set, then its value's hash if
    * it is set. With every field unset the first step gives 1 * 8191 + 524287 = 532478, and later
    * steps wrap on int overflow.
    */
   @Override
   public int hashCode() {
      int hashCode = 1;
      hashCode = hashCode * 8191 + ((isSetSessionHandle()) ? 131071 : 524287);
      if (isSetSessionHandle()) {
         hashCode = hashCode * 8191 + this.sessionHandle.hashCode();
      }

      hashCode = hashCode * 8191 + ((isSetCatalogName()) ? 131071 : 524287);
      if (isSetCatalogName()) {
         hashCode = hashCode * 8191 + this.catalogName.hashCode();
      }

      hashCode = hashCode * 8191 + ((isSetSchemaName()) ? 131071 : 524287);
      if (isSetSchemaName()) {
         hashCode = hashCode * 8191 + this.schemaName.hashCode();
      }

      hashCode = hashCode * 8191 + ((isSetTableName()) ? 131071 : 524287);
      if (isSetTableName()) {
         hashCode = hashCode * 8191 + this.tableName.hashCode();
      }

      hashCode = hashCode * 8191 + ((isSetTableTypes()) ? 131071 : 524287);
      if (isSetTableTypes()) {
         hashCode = hashCode * 8191 + this.tableTypes.hashCode();
      }

      hashCode = hashCode * 8191 + ((isSetDirectResults()) ? 131071 : 524287);
      if (isSetDirectResults()) {
         hashCode = hashCode * 8191 + this.directResults.hashCode();
      }

      return hashCode;
   }

   /**
    * Decodes into this same instance. Fields absent from the input keep whatever values they
    * already had.
    */
   @Override
   public void read(TProtocol iprot) throws TException {
      scheme(iprot).read(iprot, this);
   }

   @Override
   public void write(TProtocol oprot) throws TException {
      scheme(oprot).write(oprot, this);
   }

   /**
    * The session handle is always printed, even as "null". The other fields appear only when set.
    * With a session handle S and schemaName "s" set, the output is "HGetTablesReq(sessionHandle:S,
    * schemaName:s)".
    */
   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder("HGetTablesReq(");
      boolean first = true;

      sb.append("sessionHandle:");
      if (this.sessionHandle == null) {
         sb.append("null");
      } else {
         sb.append(this.sessionHandle);
      }
      // Because the session handle is always written first, every later field that is printed is
      // preceded by ", ".
      first = false;
      if (isSetCatalogName()) {
         if (!first) {
            sb.append(", ");
         }
         sb.append("catalogName:");
         if (this.catalogName == null) {
            sb.append("null");
         } else {
            sb.append(this.catalogName);
         }
         first = false;
      }

      if (isSetSchemaName()) {
         if (!first) {
            sb.append(", ");
         }
         sb.append("schemaName:");
         if (this.schemaName == null) {
            sb.append("null");
         } else {
            sb.append(this.schemaName);
         }
         first = false;
      }

      if (isSetTableName()) {
         if (!first) {
            sb.append(", ");
         }
         sb.append("tableName:");
         if (this.tableName == null) {
            sb.append("null");
         } else {
            sb.append(this.tableName);
         }
         first = false;
      }

      if (isSetTableTypes()) {
         if (!first) {
            sb.append(", ");
         }
         sb.append("tableTypes:");
         if (this.tableTypes == null) {
            sb.append("null");
         } else {
            sb.append(this.tableTypes);
         }
         first = false;
      }

      if (isSetDirectResults()) {
         if (!first) {
            sb.append(", ");
         }
         // The label uses the wire name rather than the Java field name directResults.
         sb.append("getDirectResults:");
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
    * Only the session handle is required. The nested structs are validated too, so a missing value
    * inside them also makes this request fail.
    */
   public void validate() throws TException {
      // check for required fields
      if (this.sessionHandle == null) {
         // The message carries the field name and this request's text, produced by toString.
         throw new TProtocolException("Required field 'sessionHandle' was not present! Struct: " + this.toString());
      }

      // check for sub-struct validity
      if (sessionHandle != null) {
         sessionHandle.validate();
      }
      if (directResults != null) {
         directResults.validate();
      }
   }

   /**
    * Both branches return a shared instance, so no scheme object is created per call after the
    * first.
    */
   private static IScheme<GetTablesReq> scheme(TProtocol proto) {
      return org.apache.thrift.scheme.StandardScheme.class.equals(proto.getScheme()) ? standardScheme() : tupleScheme();
   }

   static class StandardScheme extends org.apache.thrift.scheme.StandardScheme<GetTablesReq> {
      private StandardScheme() {}

      @Override
      public void read(TProtocol iprot, GetTablesReq struct) throws TException {
         iprot.readStructBegin();

         while (true) {
            TField schemeField = iprot.readFieldBegin();
            // A type of 0 ends the field list, matching the writeFieldStop the writer emits.
            if (schemeField.type == 0) {
               break;
            }
            switch (schemeField.id) {
               case 1:
                  // A known id arriving with an unexpected type code is skipped, not rejected, and
                  // the field keeps its previous value.
                  if (schemeField.type == 12) {
                     struct.sessionHandle = new SessionHandle();
                     struct.sessionHandle.read(iprot);
                     struct.setSessionHandleIsSet(true);
                  } else {
                     TProtocolUtil.skip(iprot, schemeField.type);
                  }
                  break;
               case 2:
                  if (schemeField.type == 11) {
                     struct.catalogName = iprot.readString();
                     struct.setCatalogNameIsSet(true);
                  } else {
                     TProtocolUtil.skip(iprot, schemeField.type);
                  }
                  break;
               case 3:
                  if (schemeField.type == 11) {
                     struct.schemaName = iprot.readString();
                     struct.setSchemaNameIsSet(true);
                  } else {
                     TProtocolUtil.skip(iprot, schemeField.type);
                  }
                  break;
               case 4:
                  if (schemeField.type == 11) {
                     struct.tableName = iprot.readString();
                     struct.setTableNameIsSet(true);
                  } else {
                     TProtocolUtil.skip(iprot, schemeField.type);
                  }
                  break;
               case 5:
                  if (schemeField.type == 15) {
                     // The element type in the list header is not checked, and each of the size
                     // elements is read as a string.
                     TList sections = iprot.readListBegin();
                     struct.tableTypes = new ArrayList<>(sections.size);
                     for (int i = 0; i < sections.size; i++) {
                        String _elem0 = iprot.readString();
                        struct.tableTypes.add(_elem0);
                     }
                     iprot.readListEnd();
                     struct.setTableTypesIsSet(true);
                  } else {
                     TProtocolUtil.skip(iprot, schemeField.type);
                  }
                  break;
               case 1281:
                  if (schemeField.type == 12) {
                     struct.directResults = new DirectResults();
                     struct.directResults.read(iprot);
                     struct.setDirectResultsIsSet(true);
                  } else {
                     TProtocolUtil.skip(iprot, schemeField.type);
                  }
                  break;
               // Ids this class does not know are skipped, so input with extra fields still
               // decodes.
               default:
                  TProtocolUtil.skip(iprot, schemeField.type);
            }
            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
         // Validation runs after all fields are read, so input without a session handle fails
         // here, after the stream has been consumed.
         struct.validate();
      }

      @Override
      public void write(TProtocol oprot, GetTablesReq struct) throws TException {
         // Validation runs before anything is written, so a request without a session handle
         // produces no partial output.
         struct.validate();

         oprot.writeStructBegin(STRUCT_DESC);
         if (struct.sessionHandle != null) {
            oprot.writeFieldBegin(SESSION_HANDLE_DESC);
            struct.sessionHandle.write(oprot);
            oprot.writeFieldEnd();
         }
         // The null check and isSetCatalogName test the same condition, so either one alone
         // decides whether the field is written. The same holds for the fields below.
         if (struct.catalogName != null && struct.isSetCatalogName()) {
            oprot.writeFieldBegin(CATALOG_NAME_DESC);
            oprot.writeString(struct.catalogName);
            oprot.writeFieldEnd();
         }
         if (struct.schemaName != null && struct.isSetSchemaName()) {
            oprot.writeFieldBegin(SCHEMA_NAME_DESC);
            oprot.writeString(struct.schemaName);
            oprot.writeFieldEnd();
         }
         if (struct.tableName != null && struct.isSetTableName()) {
            oprot.writeFieldBegin(TABLE_NAME_DESC);
            oprot.writeString(struct.tableName);
            oprot.writeFieldEnd();
         }
         if (struct.tableTypes != null && struct.isSetTableTypes()) {
            oprot.writeFieldBegin(TABLE_TYPES_DESC);
            // The element type written in the header is the same string type code the reader
            // requires for the single-string fields.
            oprot.writeListBegin(new TList((byte) 11, struct.tableTypes.size()));
            for (String _iter0 : struct.tableTypes) {
               oprot.writeString(_iter0);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
         }
         if (struct.directResults != null && struct.isSetDirectResults()) {
            oprot.writeFieldBegin(GET_DIRECT_RESULTS_DESC);
            struct.directResults.write(oprot);
            oprot.writeFieldEnd();
         }
         // The stop marker is what ends the reader's loop.
         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Writes no ids or type codes. The session handle always goes first, followed by a 5-bit
    * presence mask, then the set optional fields in bit order, and the reader must follow exactly
    * that order. No validate call is made, so a null session handle throws NullPointerException
    * when written.
    */
   static class TupleScheme extends org.apache.thrift.scheme.TupleScheme<GetTablesReq> {
      private TupleScheme() {}

      @Override
      public void write(TProtocol prot, GetTablesReq struct) throws TException {
         // Throws ClassCastException when the protocol is not a TTupleProtocol.
         TTupleProtocol oprot = (TTupleProtocol) prot;
         struct.sessionHandle.write(oprot);
         // Bit i marks the i-th optional field in declaration order. With catalogName and
         // tableTypes set, bits 0 and 3 are on and only those two values follow the mask.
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
         if (struct.isSetTableTypes()) {
            optionals.set(3);
         }
         if (struct.isSetDirectResults()) {
            optionals.set(4);
         }
         oprot.writeBitSet(optionals, 5);
         if (struct.isSetCatalogName()) {
            oprot.writeString(struct.catalogName);
         }
         if (struct.isSetSchemaName()) {
            oprot.writeString(struct.schemaName);
         }
         if (struct.isSetTableName()) {
            oprot.writeString(struct.tableName);
         }
         if (struct.isSetTableTypes()) {
            // The list is written as a bare i32 count followed by the strings, with no
            // element-type header.
            oprot.writeI32(struct.tableTypes.size());
            for (String _iter0 : struct.tableTypes) {
               oprot.writeString(_iter0);
            }
         }
         if (struct.isSetDirectResults()) {
            struct.directResults.write(oprot);
         }
      }

      @Override
      public void read(TProtocol prot, GetTablesReq struct) throws TException {
         TTupleProtocol iprot = (TTupleProtocol) prot;
         struct.sessionHandle = new SessionHandle();
         struct.sessionHandle.read(iprot);
         struct.setSessionHandleIsSet(true);
         // The width of 5 must match the writer's writeBitSet call. Bits that are off leave their
         // fields unchanged.
         BitSet incoming = iprot.readBitSet(5);
         if (incoming.get(0)) {
            struct.catalogName = iprot.readString();
            struct.setCatalogNameIsSet(true);
         }
         if (incoming.get(1)) {
            struct.schemaName = iprot.readString();
            struct.setSchemaNameIsSet(true);
         }
         if (incoming.get(2)) {
            struct.tableName = iprot.readString();
            struct.setTableNameIsSet(true);
         }
         if (incoming.get(3)) {
            // The header is built locally from the count alone. A negative count makes the
            // ArrayList constructor throw IllegalArgumentException.
            TList schemes = new TList((byte) 11, iprot.readI32());
            struct.tableTypes = new ArrayList<>(schemes.size);
            for (int i = 0; i < schemes.size; i++) {
               String _elem0 = iprot.readString();
               struct.tableTypes.add(_elem0);
            }
            struct.setTableTypesIsSet(true);
         }
         if (incoming.get(4)) {
            struct.directResults = new DirectResults();
            struct.directResults.read(iprot);
            struct.setDirectResultsIsSet(true);
         }
      }
   }
}
