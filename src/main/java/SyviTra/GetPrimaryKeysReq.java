/*
 * Carries a Thrift request made of a required session handle, three optional name strings and an
 * optional nested results struct. A field counts as set exactly when it is non-null, so the
 * setters, unsetters, equality, hashing and serialization all rest on that single test. read and
 * write hand the work to a tuple scheme or a field-tagged standard scheme, picked from the
 * protocol's scheme class. validate enforces the session handle and recurses into nested structs;
 * the standard scheme calls it on both read and write, while the tuple scheme does not.
 */
package SyviTra;

import org.apache.thrift.protocol.TStruct;

import java.util.BitSet;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;

import java.util.HashMap;

public class GetPrimaryKeysReq extends ThriftStruct<GetPrimaryKeysReq, GetPrimaryKeysReq._Fields> {
   /**
    * Field headers used only by the standard scheme's write; in Thrift's type codes 12 marks a
    * struct and 11 a string, and each id here must match the read switch and the _Fields
    * constants.
    */
   private static final TStruct STRUCT_DESC = new TStruct("GetPrimaryKeysReq");
   private static final TField SESSION_HANDLE_DESC = new TField("sessionHandle", (byte)12, (short)1);
   private static final TField CATALOG_NAME_DESC  = new TField("catalogName",  (byte)11, (short)2);
   private static final TField SCHEMA_NAME_DESC  = new TField("schemaName",  (byte)11, (short)3);
   private static final TField TABLE_NAME_DESC  = new TField("tableName",  (byte)11, (short)4);
   private static final TField GET_DIRECT_RESULTS_DESC = new TField("getDirectResults", (byte)12, (short)1281);
   /**
    * Shared by every instance and created on first use through scheme(), so each scheme object is
    * built at most once per field.
    */
   private static GetPrimaryKeysReqStandardScheme standardScheme;
   private static GetPrimaryKeysReqTupleScheme tupleScheme;
   /**
    * Public and nullable: null is the only "unset" marker, because every field is an object type
    * and no separate isset bits exist.
    */
   public TSessionHandle sessionHandle;
   public String catalogName;
   public String schemaName;
   public String tableName;
   public DirectResults directResults;

   private static GetPrimaryKeysReqStandardScheme getStandardScheme()
   {
      if (standardScheme == null) {
         standardScheme = new GetPrimaryKeysReqStandardScheme();
      }
      return standardScheme;
   }

   private static GetPrimaryKeysReqTupleScheme getTupleScheme() {
      if (tupleScheme == null) {
         tupleScheme = new GetPrimaryKeysReqTupleScheme();
      }
      return tupleScheme;
   }

   /** Empty request, filled by reading it or through the setters. */
   public GetPrimaryKeysReq() {
   }

   /**
    * Leaves directResults null, so that optional field is written only after setDirectResults is
    * called.
    */
   public GetPrimaryKeysReq(TSessionHandle sessionHandle, String catalogName, String schemaName, String tableName)
   {
      this.sessionHandle = sessionHandle;
      this.catalogName = catalogName;
      this.schemaName  = schemaName;
      this.tableName = tableName;
   }

   /**
    * After this call validate throws until a session handle is set again.
    */
   @Override
   public void clear()
   {
      this.sessionHandle = null;
      this.catalogName = null;
      this.schemaName  = null;
      this.tableName = null;
      this.directResults = null;
   }

   public TSessionHandle getSessionHandle()
   {
      return this.sessionHandle;
   }

   /**
    * Returns this so that setters can be chained; a null argument has the same effect as
    * unsetSessionHandle.
    */
   public GetPrimaryKeysReq setSessionHandle(TSessionHandle sessionHandle) {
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
    * Passing true has no effect, since "set" just means non-null; the read paths call it with true
    * only after the field has already been assigned.
    */
   public void setSessionHandleIsSet(boolean value) {
      if (!value)
         this.sessionHandle = null;
   }

   public String getCatalogName()
   {
      return this.catalogName;
   }

   public GetPrimaryKeysReq setCatalogName(String catalogName) {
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
      if (!value)
         this.catalogName = null;
   }

   public String getSchemaName()
   {
      return this.schemaName;
   }

   public GetPrimaryKeysReq setSchemaName(String schemaName) {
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
      if (!value)
         this.schemaName = null;
   }

   public String getTableName()
   {
      return this.tableName;
   }

   public GetPrimaryKeysReq setTableName(String tableName) {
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
      if (!value)
         this.tableName = null;
   }

   public DirectResults getDirectResults()
   {
      return this.directResults;
   }

   public GetPrimaryKeysReq setDirectResults(DirectResults directResults) {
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
      if (!value)
         this.directResults = null;
   }

   /**
    * A null value unsets the field; any other value is cast to the field's type, so a wrong type
    * throws ClassCastException. Fields are matched by identity, and a _Fields object other than
    * the five constants changes nothing.
    */
   @Override
   public void setFieldValue(_Fields field, Object _value)
   {
      if (field == _Fields.SESSION_HANDLE) {
         if (_value == null)
            unsetSessionHandle();
         else
            setSessionHandle((TSessionHandle)_value);
      }
      else if (field == _Fields.CATALOG_NAME) {
         if (_value == null)
            unsetCatalogName();
         else
            setCatalogName((String)_value);
      }
      else if (field == _Fields.SCHEMA_NAME) {
         if (_value == null)
            unsetSchemaName();
         else
            setSchemaName((String)_value);
      }
      else if (field == _Fields.TABLE_NAME) {
         if (_value == null)
            unsetTableName();
         else
            setTableName((String)_value);
      }
      else if (field == _Fields.GET_DIRECT_RESULTS) {
         if (_value == null)
            unsetDirectResults();
         else
            setDirectResults((DirectResults)_value);
      }
   }

   /**
    * Matches by identity against the five constants and throws for anything else, including null.
    */
   @Override
   public Object getFieldValue(_Fields field)
   {
      if (field == _Fields.SESSION_HANDLE)
         return getSessionHandle();
      if (field == _Fields.CATALOG_NAME)
         return getCatalogName();
      if (field == _Fields.SCHEMA_NAME)
         return getSchemaName();
      if (field == _Fields.TABLE_NAME)
         return getTableName();
      if (field == _Fields.GET_DIRECT_RESULTS) {
         return getDirectResults();
      }
      throw new RuntimeException("Illegal state");
   }

   @Override
   public boolean equals(Object _that)
   {
      if (_that == null) {
         return false;
      }
      if ((_that instanceof GetPrimaryKeysReq)) {
         return isEqualTo((GetPrimaryKeysReq)_that);
      }
      return false;
   }

   /**
    * For each field, both unset counts as equal, and one set while the other is not makes them
    * differ; only when both are set are the values compared with equals. Example: catalogName "a"
    * here and null there returns false.
    */
   public boolean isEqualTo(GetPrimaryKeysReq that)
   {
      if (that == null) {
         return false;
      }
      if (this == that) {
         return true;
      }
      boolean this_present_sessionHandle = isSetSessionHandle();
      boolean that_present_sessionHandle = that.isSetSessionHandle();
      if ((this_present_sessionHandle) || (that_present_sessionHandle)) {
         if ((!this_present_sessionHandle) || (!that_present_sessionHandle))
            return false;
         if (!this.sessionHandle.equals(that.sessionHandle)) {
            return false;
         }
      }
      boolean this_present_catalogName = isSetCatalogName();
      boolean that_present_catalogName = that.isSetCatalogName();
      if ((this_present_catalogName) || (that_present_catalogName)) {
         if ((!this_present_catalogName) || (!that_present_catalogName))
            return false;
         if (!this.catalogName.equals(that.catalogName)) {
            return false;
         }
      }

      boolean this_present_schemaName = isSetSchemaName();
      boolean that_present_schemaName = that.isSetSchemaName();
      if ((this_present_schemaName) || (that_present_schemaName)) {
         if ((!this_present_schemaName) || (!that_present_schemaName))
            return false;
         if (!this.schemaName.equals(that.schemaName)) {
            return false;
         }
      }

      boolean this_present_tableName = isSetTableName();
      boolean that_present_tableName = that.isSetTableName();
      if ((this_present_tableName) || (that_present_tableName)) {
         if ((!this_present_tableName) || (!that_present_tableName))
            return false;
         if (!this.tableName.equals(that.tableName)) {
            return false;
         }
      }

      boolean this_present_directResults = isSetDirectResults();
      boolean that_present_directResults = that.isSetDirectResults();
      if ((this_present_directResults) || (that_present_directResults)) {
         if ((!this_present_directResults) || (!that_present_directResults))
            return false;
         if (!this.directResults.equals(that.directResults)) {
            return false;
         }
      }
      return true;
   }

   /**
    * Mixes each field's presence marker and, when set, its hash, so two requests that isEqualTo
    * calls equal get the same value. Arithmetic wraps on int overflow. Example: with nothing set,
    * the first step gives 1*8191+524287 = 532478.
    */
   @Override
   public int hashCode()
   {
      int hashCode = 1;

      hashCode = hashCode * 8191 + (isSetSessionHandle() ? 131071 : 524287);
      if (isSetSessionHandle())
         hashCode = hashCode * 8191 + this.sessionHandle.hashCode();
      hashCode = hashCode * 8191 + (isSetCatalogName() ? 131071 : 524287);
      if (isSetCatalogName())
         hashCode = hashCode * 8191 + this.catalogName.hashCode();
      hashCode = hashCode * 8191 + (isSetSchemaName() ? 131071 : 524287);
      if (isSetSchemaName())
         hashCode = hashCode * 8191 + this.schemaName.hashCode();
      hashCode = hashCode * 8191 + (isSetTableName() ? 131071 : 524287);
      if (isSetTableName())
         hashCode = hashCode * 8191 + this.tableName.hashCode();
      hashCode = hashCode * 8191 + (isSetDirectResults() ? 131071 : 524287);
      if (isSetDirectResults()) {
         hashCode = hashCode * 8191 + this.directResults.hashCode();
      }
      return hashCode;
   }

   /**
    * With the standard scheme a missing session handle causes validate to throw TProtocolException
    * after the read; the tuple scheme performs no such check.
    */
   @Override
   public void read(TProtocol iprot) throws TException
   {
      scheme(iprot).read(iprot, this);
   }

   @Override
   public void write(TProtocol oprot) throws TException
   {
      scheme(oprot).write(oprot, this);
   }

   /**
    * The session handle is always printed, even when null, and first is then false, so every later
    * set field gets a ", " prefix. Example: session S plus tableName "t" yields
    * "...(sessionHandle:S, tableName:t)".
    */
   @Override
   public String toString()
   {
      StringBuilder sb = new StringBuilder("HGetPrimaryKeysReq(");
      boolean first = true;

      sb.append("sessionHandle:");
      if (this.sessionHandle == null)
         sb.append("null");
      else {
         sb.append(this.sessionHandle);
      }
      first = false;
      if (isSetCatalogName()) {
         if (!first) sb.append(", ");
         sb.append("catalogName:");
         if (this.catalogName == null)
            sb.append("null");
         else {
            sb.append(this.catalogName);
         }
         first = false;
      }
      if (isSetSchemaName()) {
         if (!first) sb.append(", ");
         sb.append("schemaName:");
         if (this.schemaName == null)
            sb.append("null");
         else {
            sb.append(this.schemaName);
         }
         first = false;
      }
      if (isSetTableName()) {
         if (!first) sb.append(", ");
         sb.append("tableName:");
         if (this.tableName == null)
            sb.append("null");
         else {
            sb.append(this.tableName);
         }
         first = false;
      }
      if (isSetDirectResults()) {
         if (!first) sb.append(", ");
         sb.append("getDirectResults:");
         if (this.directResults == null)
            sb.append("null");
         else {
            sb.append(this.directResults);
         }
         first = false;
      }
      sb.append(")");
      return sb.toString();
   }

   /**
    * The only required field is the session handle; each nested struct that is present is
    * validated in turn and can throw.
    */
   public void validate() throws TException
   {
      if (this.sessionHandle == null) {
         throw new TProtocolException("Required field 'sessionHandle' was not present! Struct: " + toString());
      }
      if (this.sessionHandle != null) {
         this.sessionHandle.validate();
      }
      if (this.directResults != null)
         this.directResults.validate();
   }

   /**
    * Any protocol whose scheme is not exactly StandardScheme receives the tuple scheme.
    */
   private static IScheme<GetPrimaryKeysReq> scheme(TProtocol protocol)
   {
      return org.apache.thrift.scheme.StandardScheme.class.equals(protocol.getScheme()) ? getStandardScheme() : getTupleScheme();
   }

   /**
    * Writes no field headers. The session handle always comes first, then a 4-bit mask marking
    * which optional fields follow, and then those fields in bit order; the reader has to consume
    * them in that same order. Example: with only tableName set, the mask is {2} and one string
    * follows.
    */
   static class GetPrimaryKeysReqTupleScheme extends org.apache.thrift.scheme.TupleScheme<GetPrimaryKeysReq>
   {
      private GetPrimaryKeysReqTupleScheme() {}

      public void write(TProtocol prot, GetPrimaryKeysReq struct)
         throws TException
      {
         // The cast throws ClassCastException if the protocol is not a TTupleProtocol.
         TTupleProtocol oprot = (TTupleProtocol)prot;
         // Written without a presence bit, so the reader treats it as always there.
         struct.sessionHandle.write(oprot);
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
         if (struct.isSetDirectResults()) {
            optionals.set(3);
         }
         // The width of 4 must match readBitSet(4) in read, or the bits that follow are misread.
         oprot.writeBitSet(optionals, 4);
         if (struct.isSetCatalogName()) {
            oprot.writeString(struct.catalogName);
         }
         if (struct.isSetSchemaName()) {
            oprot.writeString(struct.schemaName);
         }
         if (struct.isSetTableName()) {
            oprot.writeString(struct.tableName);
         }
         if (struct.isSetDirectResults())
            struct.directResults.write(oprot);
      }

      public void read(TProtocol prot, GetPrimaryKeysReq struct) throws TException {
         TTupleProtocol iprot = (TTupleProtocol)prot;
         // Always read first with no presence check, mirroring the unconditional write above.
         struct.sessionHandle = new TSessionHandle();
         struct.sessionHandle.read(iprot);
         struct.setSessionHandleIsSet(true);
         BitSet incoming = iprot.readBitSet(4);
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
            struct.directResults = new DirectResults();
            struct.directResults.read(iprot);
            struct.setDirectResultsIsSet(true);
         }
      }

   }

   /**
    * Reads tagged fields until the stop marker. An id it does not know, or a known id arriving
    * with an unexpected type, is skipped rather than failing, and a later duplicate id overwrites
    * the earlier value.
    */
   static class GetPrimaryKeysReqStandardScheme extends org.apache.thrift.scheme.StandardScheme<GetPrimaryKeysReq>
   {
      private GetPrimaryKeysReqStandardScheme() {}

      public void read(TProtocol iprot, GetPrimaryKeysReq struct)
         throws TException
      {
         iprot.readStructBegin();
         while (true) {
            TField schemeField = iprot.readFieldBegin();
            // Type 0 is Thrift's stop marker, which write emits through writeFieldStop.
            if (schemeField.type == 0) {
               break;
            }
            switch (schemeField.id) {
            case 1:
               if (schemeField.type == 12) {
                  struct.sessionHandle = new TSessionHandle();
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
            // The field id of directResults; it must match GET_DIRECT_RESULTS_DESC and
            // _Fields.GET_DIRECT_RESULTS.
            case 1281:
               if (schemeField.type == 12) {
                  struct.directResults = new DirectResults();
                  struct.directResults.read(iprot);
                  struct.setDirectResultsIsSet(true);
               } else {
                  TProtocolUtil.skip(iprot, schemeField.type);
               }
               break;
            default:
               TProtocolUtil.skip(iprot, schemeField.type);
            }

            iprot.readFieldEnd();
         }
         iprot.readStructEnd();

         // Runs only after the whole struct has been consumed, so a missing session handle throws
         // once the stream is positioned past this struct.
         struct.validate();
      }

      public void write(TProtocol oprot, GetPrimaryKeysReq struct)
         throws TException
      {
         // Validates before anything is written, so an invalid request produces no partial output.
         struct.validate();

         oprot.writeStructBegin(STRUCT_DESC);
         // Null fields are left out entirely, and the reader then leaves them null.
         if (struct.sessionHandle != null) {
            oprot.writeFieldBegin(GetPrimaryKeysReq.SESSION_HANDLE_DESC);
            struct.sessionHandle.write(oprot);
            oprot.writeFieldEnd();
         }
         if ((struct.catalogName != null) && (struct.isSetCatalogName())) {
            oprot.writeFieldBegin(GetPrimaryKeysReq.CATALOG_NAME_DESC);
            oprot.writeString(struct.catalogName);
            oprot.writeFieldEnd();
         }
         if ((struct.schemaName != null) && (struct.isSetSchemaName())) {
            oprot.writeFieldBegin(GetPrimaryKeysReq.SCHEMA_NAME_DESC);
            oprot.writeString(struct.schemaName);
            oprot.writeFieldEnd();
         }
         if ((struct.tableName != null) && (struct.isSetTableName())) {
            oprot.writeFieldBegin(GetPrimaryKeysReq.TABLE_NAME_DESC);
            oprot.writeString(struct.tableName);
            oprot.writeFieldEnd();
         }
         if ((struct.directResults != null) && (struct.isSetDirectResults())) {
            oprot.writeFieldBegin(GetPrimaryKeysReq.GET_DIRECT_RESULTS_DESC);
            struct.directResults.write(oprot);
            oprot.writeFieldEnd();
         }
         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }

   }

   /**
    * Maps each field to its wire id and name, mirroring the descriptors above. Instances are
    * compared by identity in setFieldValue and getFieldValue, so only these constants can be used
    * there.
    */
   public static class _Fields
   implements TFieldIdEnum
   {
      static _Fields SESSION_HANDLE = new _Fields((short)1, "sessionHandle");
      static _Fields CATALOG_NAME = new _Fields((short)2, "catalogName");
      static _Fields SCHEMA_NAME = new _Fields((short)3, "schemaName");
      static _Fields TABLE_NAME = new _Fields((short)4, "tableName");
      static _Fields GET_DIRECT_RESULTS = new _Fields((short)1281, "getDirectResults");
      private static final HashMap<String, _Fields> BY_NAME;
      private final short thriftId;
      private final String fieldName;

      /**
       * Returns null for an id this struct does not define.
       */
      public static _Fields findByThriftId(int fieldId)
      {
         switch (fieldId)
         {
         case 1:
            return SESSION_HANDLE;
         case 2:
            return CATALOG_NAME;
         case 3:
            return SCHEMA_NAME;
         case 4:
            return TABLE_NAME;
         case 1281:
            return GET_DIRECT_RESULTS;
         }
         return null;
      }

      public static _Fields findByThriftIdOrThrow(int fieldId)
      {
         _Fields fields = findByThriftId(fieldId);
         if (fields == null) {
            throw new RuntimeException("Field " + fieldId + " doesn't exist!");
         }
         return fields;
      }

      /**
       * Keys are the wire names, so the directResults field is found under "getDirectResults"; an
       * unknown name returns null.
       */
      public static _Fields findByName(String name) {
         return (_Fields)BY_NAME.get(name);
      }

      _Fields(short thriftId, String fieldName)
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
      public String getFieldName() {
         return this.fieldName;
      }

      /**
       * Runs after the static constants above are initialised because it comes after them in the
       * text, so no null key or value is stored.
       */
      static
      {
         BY_NAME = new HashMap<>();

         BY_NAME.put(SESSION_HANDLE.getFieldName(), SESSION_HANDLE);
         BY_NAME.put(CATALOG_NAME.getFieldName(), CATALOG_NAME);
         BY_NAME.put(SCHEMA_NAME.getFieldName(), SCHEMA_NAME);
         BY_NAME.put(TABLE_NAME.getFieldName(), TABLE_NAME);
         BY_NAME.put(GET_DIRECT_RESULTS.getFieldName(), GET_DIRECT_RESULTS);
      }
   }
}
