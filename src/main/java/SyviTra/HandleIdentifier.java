package SyviTra;

import java.nio.ByteBuffer;
import java.util.HashMap;

import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;

public class HandleIdentifier extends ThriftStruct<HandleIdentifier, HandleIdentifier.Fields> {
  /**
   * The id and type code here must match the Fields ids and the case labels and type 11 test in
   * StandardScheme, or a written field is skipped on read.
   */
  private static final TStruct STRUCT_DESC = new TStruct("HandleIdentifier");
  private static final TField GUID_FIELD_DESC = new TField("guid", (byte) 11, (short) 1);
  private static final TField SECRET_FIELD_DESC = new TField("secret", (byte) 11, (short) 2);

  public ByteBuffer guid; // required
  public ByteBuffer secret; // required

  
  /**
   * The set of fields this struct contains, along with convenience methods for finding them.
   */
  public static class Fields implements TFieldIdEnum {
    static Fields GUID = new Fields((short) 1, "guid");
    static Fields SECRET = new Fields((short) 2, "secret");
    /**
     * Filled in the static block from each constant's getFieldName(), so findByName accepts only "guid" and
     * "secret"; any other name gives null.
     */
    private static final HashMap<String, Fields> byName = new HashMap<>();

    private final short thriftId;
    private final String fieldName;

    static {
      byName.put(GUID.getFieldName(), GUID);
      byName.put(SECRET.getFieldName(), SECRET);
    }

    /**
     * Find the Fields instance that matches fieldId, or null if it's not found.
     */
    public static Fields findByThriftId(int fieldId) {
      switch(fieldId) {
        case 1: // GUID
          return GUID;
        case 2: // SECRET
          return SECRET;
        default:
          return null;
      }
    }

    /**
     * Find the Fields instance that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static Fields findByThriftIdOrThrow(int fieldId) {
      Fields fields = findByThriftId(fieldId);
      // Unknown ids, including 0 and negatives, throw here instead of returning null.
      if (fields == null) throw new RuntimeException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the Fields instance that matches name, or null if it's not found.
     */
    public static Fields findByName(String name) {
      return byName.get(name);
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
  }

  public HandleIdentifier() {
  }

  public HandleIdentifier(
    ByteBuffer guid,
    ByteBuffer secret)
  {
    this.guid = TBaseHelper.copyBinary(guid);
    this.secret = TBaseHelper.copyBinary(secret);
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public HandleIdentifier(HandleIdentifier other) {
    if (other.isSetGuid()) {
      this.guid = TBaseHelper.copyBinary(other.guid);
    }
    if (other.isSetSecret()) {
      this.secret = TBaseHelper.copyBinary(other.secret);
    }
  }

  @Override
  public void clear() {
    this.guid = null;
    this.secret = null;
  }

  public byte[] getGuid() {
    // Reading reassigns guid through setGuid before returning, so this getter changes the field.
    setGuid(TBaseHelper.rightSize(guid));
    return this.guid == null ? null : this.guid.array();
  }

  public ByteBuffer getGuidBuffer() {
    return TBaseHelper.copyBinary(this.guid);
  }

  public HandleIdentifier setGuid(byte[] guid) {
    // The array is cloned first, so later writes to the caller's array do not reach this struct.
    this.guid = guid == null ? (ByteBuffer)null : ByteBuffer.wrap(guid.clone());
    return this;
  }

  public HandleIdentifier setGuid(ByteBuffer guid) {
    this.guid = TBaseHelper.copyBinary(guid);
    return this;
  }

  public void unsetGuid() {
    this.guid = null;
  }

  /** Returns true if field guid is set (has been assigned a value) and false otherwise */
  public boolean isSetGuid() {
    return this.guid != null;
  }

  /**
   * Being set means only being non-null; passing true does nothing, so a value must be assigned
   * first.
   */
  public void setGuidIsSet(boolean value) {
    if (!value) {
      this.guid = null;
    }
  }

  public byte[] getSecret() {
    setSecret(TBaseHelper.rightSize(secret));
    return this.secret == null ? null : this.secret.array();
  }

  public ByteBuffer getSecretBuffer() {
    return TBaseHelper.copyBinary(this.secret);
  }

  public HandleIdentifier setSecret(byte[] secret) {
    this.secret = secret == null ? (ByteBuffer)null : ByteBuffer.wrap(secret.clone());
    return this;
  }

  public HandleIdentifier setSecret(ByteBuffer secret) {
    this.secret = TBaseHelper.copyBinary(secret);
    return this;
  }

  public void unsetSecret() {
    this.secret = null;
  }

  /** Returns true if field secret is set (has been assigned a value) and false otherwise */
  public boolean isSetSecret() {
    return this.secret != null;
  }

  public void setSecretIsSet(boolean value) {
    if (!value) {
      this.secret = null;
    }
  }

  @Override
  public void setFieldValue(Fields field, Object value) {
    // A null value unsets the field, a byte[] goes through the cloning setter, and anything else
    // is cast to ByteBuffer, so other types throw ClassCastException. Fields other than GUID and SECRET
    // are ignored.
    if (field == Fields.GUID) {
      if (value == null) {
        unsetGuid();
      } else {
        if (value instanceof byte[]) {
          setGuid((byte[])value);
        } else {
          setGuid((ByteBuffer)value);
        }
      }
    } else if (field == Fields.SECRET) {
      if (value == null) {
        unsetSecret();
      } else {
        if (value instanceof byte[]) {
          setSecret((byte[])value);
        } else {
          setSecret((ByteBuffer)value);
        }
      }
    }
  }

  @Override
  public Object getFieldValue(Fields field) {
    if (field == Fields.GUID) {
      return getGuid();
    }
    if (field == Fields.SECRET) {
      return getSecret();
    }
    // Also reached for a null field, since neither comparison matches it.
    throw new RuntimeException("Illegal state");
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof HandleIdentifier)
      return this.deepEquals((HandleIdentifier)that);
    return false;
  }

  public boolean deepEquals(HandleIdentifier that) {
    if (that == null)
      return false;
    if (this == that)
      return true;

    boolean this_present_guid = true && this.isSetGuid();
    boolean that_present_guid = true && that.isSetGuid();
    // A field unset on both sides counts as equal; set on only one side makes the structs differ.
    if (this_present_guid || that_present_guid) {
      if (!(this_present_guid && that_present_guid))
        return false;
      if (!this.guid.equals(that.guid))
        return false;
    }

    boolean this_present_secret = true && this.isSetSecret();
    boolean that_present_secret = true && that.isSetSecret();
    if (this_present_secret || that_present_secret) {
      if (!(this_present_secret && that_present_secret))
        return false;
      if (!this.secret.equals(that.secret))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int hashCode = 1;

    // Set and unset fields add different constants, matching deepEquals. With both fields unset:
    // (1 * 8191 + 524287) * 8191 + 524287 wraps to 67084289.
    hashCode = hashCode * 8191 + ((isSetGuid()) ? 131071 : 524287);
    if (isSetGuid())
      hashCode = hashCode * 8191 + guid.hashCode();

    hashCode = hashCode * 8191 + ((isSetSecret()) ? 131071 : 524287);
    if (isSetSecret())
      hashCode = hashCode * 8191 + secret.hashCode();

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
    StringBuilder sb = new StringBuilder("HandleIdentifier(");
    boolean first = true;

    sb.append("guid:");
    if (this.guid == null) {
      sb.append("null");
    } else {
      TBaseHelper.toString(this.guid, sb);
    }
    // first is cleared right before the test, so the separator is always written and both fields
    // always appear, unset ones as "null".
    first = false;
    if (!first) sb.append(", ");
    sb.append("secret:");
    if (this.secret == null) {
      sb.append("null");
    } else {
      TBaseHelper.toString(this.secret, sb);
    }
    first = false;
    sb.append(")");
    return sb.toString();
  }

  public void validate() throws TException {
    // check for required fields
    if (guid == null) {
      // Both fields are required: the standard read checks this after the last field and the
      // standard write before the first.
      throw new TProtocolException("Required field 'guid' was not present! Struct: " + this.toString());
    }
    if (secret == null) {
      throw new TProtocolException("Required field 'secret' was not present! Struct: " + this.toString());
    }
  }

  private static IScheme<HandleIdentifier> scheme(TProtocol prot) {
    // A true the protocol's scheme selects the tagged StandardScheme; otherwise TupleScheme, which writes both
    // values with no field ids.
    return org.apache.thrift.scheme.StandardScheme.class.equals(prot.getScheme()) ? standardScheme() : tupleScheme();
  }

  private static StandardScheme standardSchemeInstance;
  
  private static StandardScheme standardScheme() {
    // Created lazily on first use and shared by every HandleIdentifier.
    if (standardSchemeInstance == null) {
      standardSchemeInstance = new StandardScheme();
    }
    return standardSchemeInstance;
  }

  
  static class StandardScheme extends org.apache.thrift.scheme.StandardScheme<HandleIdentifier> {

    private StandardScheme() {
    }

    public void read(TProtocol iprot, HandleIdentifier struct) throws TException {
      TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        // Type 0 marks the end of the struct's fields.
        if (schemeField.type == 0) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // GUID
            if (schemeField.type == 11) {
              struct.guid = iprot.readBinary();
              struct.setGuidIsSet(true);
            } else { 
              // A known id with a type other than 11 is skipped like an unknown id and is not
              // stored.
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // SECRET
            if (schemeField.type == 11) {
              struct.secret = iprot.readBinary();
              struct.setSecretIsSet(true);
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
      // Runs only after readStructEnd(), so a missing field throws once the whole struct has been consumed.
      struct.validate();
    }

    public void write(TProtocol oprot, HandleIdentifier struct) throws TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // Both checks always pass after validate() above; fields go out in id order, guid then secret.
      if (struct.guid != null) {
        oprot.writeFieldBegin(GUID_FIELD_DESC);
        oprot.writeBinary(struct.guid);
        oprot.writeFieldEnd();
      }
      if (struct.secret != null) {
        oprot.writeFieldBegin(SECRET_FIELD_DESC);
        oprot.writeBinary(struct.secret);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static TupleScheme tupleSchemeInstance;
  
  private static TupleScheme tupleScheme() {
    if (tupleSchemeInstance == null) {
      tupleSchemeInstance = new TupleScheme();
    }
    return tupleSchemeInstance;
  }

  
  static class TupleScheme extends org.apache.thrift.scheme.TupleScheme<HandleIdentifier> {

    private TupleScheme() {
    }




    public void write(TProtocol prot, HandleIdentifier struct) throws TException {
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // No ids or presence flags are written, so both values must be set, and the reader takes
      // them back in this order. validate() is not run on this path.
      oprot.writeBinary(struct.guid);
      oprot.writeBinary(struct.secret);
    }

    public void read(TProtocol prot, HandleIdentifier struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      struct.guid = iprot.readBinary();
      struct.setGuidIsSet(true);
      struct.secret = iprot.readBinary();
      struct.setSecretIsSet(true);
    }
  }

}
