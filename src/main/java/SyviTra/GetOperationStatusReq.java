/*
 * Thrift request struct carrying a required operation handle and an optional boolean progress
 * flag, with generic field access, equality, hashing and two serialization schemes. Presence of
 * the handle means non-null, while presence of the flag lives in bit 0 of optionalFlags, so
 * assigning progressUpdate directly, without its setter, leaves it unset for equals, hashCode,
 * toString and writing. read and write pick the standard scheme when the protocol reports that
 * scheme class and the tuple scheme otherwise. _Fields maps Thrift ids 1 and 2 and their names to
 * the constants used by setFieldValue and getFieldValue.
 */
package SyviTra;

import java.util.BitSet;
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

/**
 * HGetOperationStatusReq
 */
public class GetOperationStatusReq extends ThriftStruct<GetOperationStatusReq, GetOperationStatusReq._Fields> {
  private static final TStruct STRUCT_DESC = new TStruct("GetOperationStatusReq");
  /**
   * Field ids 1 and 2 and type codes 12 and 2 here must match the cases and type checks in
   * StandardScheme.read and in _Fields.findByThriftId.
   */
  private static final TField OPERATION_HANDLE_FIELD_DESC = new TField("operationHandle", (byte) 12, (short) 1);
  private static final TField PROGRESS_UPDATE_FIELD_DESC = new TField("getProgressUpdate", (byte) 2, (short) 2);
  /**
   * Both schemes are created on first use by their getters and then shared by all instances.
   */
  private static StandardScheme standardScheme;
  private static TupleScheme tupleScheme;

  private static final int DEFAULT_FLAG = 0;

  /**
   * Bit 0 records whether progressUpdate has been set; a primitive boolean cannot be null, so
   * presence needs this separate bit.
   */
  private byte optionalFlags = 0;

  public OperationHandle operationHandle; // required
  public boolean progressUpdate; // optional

  private static StandardScheme getStandardScheme() {
    if (standardScheme == null) {
      standardScheme = new StandardScheme();
    }
    return standardScheme;
  }

  private static TupleScheme getTupleScheme() {
    if (tupleScheme == null) {
      tupleScheme = new TupleScheme();
    }
    return tupleScheme;
  }

  public GetOperationStatusReq() {
  }

  /**
   * Only the handle is set; the progress flag stays unset.
   */
  public GetOperationStatusReq(OperationHandle operationHandle) {
    this();
    this.operationHandle = operationHandle;
  }

  @Override
  public void clear() {
    this.operationHandle = null;
    // Clearing the bit, not just the value, makes a cleared struct write no progress field.
    setProgressUpdateIsSet(false);
    this.progressUpdate = false;

  }

  public OperationHandle getOperationHandle() {
    return this.operationHandle;
  }

  public GetOperationStatusReq setOperationHandle(OperationHandle operationHandle) {
    this.operationHandle = operationHandle;
    return this;
  }

  public void unsetOperationHandle() {
    this.operationHandle = null;
  }

  // Returns true if field operationHandle is set (has been assigned a value) and false otherwise
  public boolean isSetOperationHandle() {
    return this.operationHandle != null;
  }

  /**
   * Passing true does nothing, because presence follows from the handle being non-null; the read
   * paths call it after assigning the handle.
   */
  public void setOperationHandleIsSet(boolean value) {
    if (!value) {
      this.operationHandle = null;
    }
  }

  public boolean isProgressUpdate() {
    return this.progressUpdate;
  }

  public GetOperationStatusReq setProgressUpdate(boolean progressUpdate) {
    this.progressUpdate = progressUpdate;
    setProgressUpdateIsSet(true);
    return this;
  }

  public void unsetProgressUpdate() {
    // Only the presence bit is cleared; the stored boolean remains and isProgressUpdate and
    // getFieldValue still return it.
    this.optionalFlags = EncodingUtils.clearBit(optionalFlags, 0);
  }

  /** Returns true if field getProgressUpdate is set (has been assigned a value) and false otherwise */
  public boolean isSetProgressUpdate() {
    return EncodingUtils.testBit(this.optionalFlags, 0);
  }

  public void setProgressUpdateIsSet(boolean value) {
    this.optionalFlags = EncodingUtils.setBit(this.optionalFlags, 0, value);
  }

  /**
   * A null value unsets the field. For GET_PROGRESS_UPDATE the value must be a Boolean, else
   * ClassCastException; a field matching neither constant is ignored.
   */
  @Override
  public void setFieldValue(_Fields field, Object value) {
    if (field == _Fields.OPERATION_HANDLE) {
      if (value == null) {
        unsetOperationHandle();
      }
      else {
        setOperationHandle((OperationHandle) value);
      }
    }
    else if (field == _Fields.GET_PROGRESS_UPDATE) {
      if (value == null) {
        unsetProgressUpdate();
      }
      else {
        setProgressUpdate((Boolean) value);
      }
    }
  }

  /**
   * The flag is returned boxed even when its bit is unset; a field matching neither constant
   * throws.
   */
  @Override
  public Object getFieldValue(_Fields field) {
    if (field == _Fields.OPERATION_HANDLE) {
      return getOperationHandle();
    }
    if (field == _Fields.GET_PROGRESS_UPDATE) {
      return isProgressUpdate();
    }
    throw new RuntimeException("Illegal state");
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof GetOperationStatusReq)
      return this.isEqualTo((GetOperationStatusReq) that);
    return false;
  }

  /**
   * A field takes part only when present: presence in just one struct makes them unequal, and
   * values are compared only when both have it. So two structs with the flag unset are equal even
   * if their stored booleans differ.
   */
  public boolean isEqualTo(GetOperationStatusReq that) {
    if (that == null) {
      return false;
    }

    if (this == that) {
      return true;
    }

    boolean this_present_operationHandle = true && this.isSetOperationHandle();
    boolean that_present_operationHandle = true && that.isSetOperationHandle();
    if (this_present_operationHandle || that_present_operationHandle) {
      if (!(this_present_operationHandle && that_present_operationHandle))
        return false;
      if (!this.operationHandle.equals(that.operationHandle))
        return false;
    }

    boolean this_present_getProgressUpdate = true && this.isSetProgressUpdate();
    boolean that_present_getProgressUpdate = true && that.isSetProgressUpdate();
    if (this_present_getProgressUpdate || that_present_getProgressUpdate) {
      if (!(this_present_getProgressUpdate && that_present_getProgressUpdate))
        return false;
      if (!(this.progressUpdate == that.progressUpdate))
        return false;
    }

    return true;
  }

  /**
   * For each field a presence marker is mixed in, then the value only when present, multiplying by
   * 8191 at each step. With nothing set: 1*8191+524287 = 532478, then 532478*8191+524287 wraps in
   * int arithmetic to 67084289. Unset values are left out, matching isEqualTo.
   */
  @Override
  public int hashCode() {
    int hashCode = 1;

    hashCode = hashCode * 8191 + ((isSetOperationHandle()) ? 131071 : 524287);
    if (isSetOperationHandle())
      hashCode = hashCode * 8191 + operationHandle.hashCode();

    hashCode = hashCode * 8191 + ((isSetProgressUpdate()) ? 131071 : 524287);
    if (isSetProgressUpdate())
      hashCode = hashCode * 8191 + ((progressUpdate) ? 131071 : 524287);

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

  /**
   * The handle is always printed, as "null" when absent, and the flag only when set; first is
   * already false after the handle, so the comma always precedes the flag, e.g.
   * "HGetOperationStatusReq(operationHandle:null, getProgressUpdate:true)".
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("H");
    sb.append("GetOperationStatusReq");
    sb.append("(");
    boolean first = true;

    sb.append("operationHandle:");
    if (this.operationHandle == null) {
      sb.append("null");
    }
    else {
      sb.append(this.operationHandle);
    }
    first = false;
    if (isSetProgressUpdate()) {
      if (!first)
        sb.append(", ");
      sb.append("getProgressUpdate:");
      sb.append(this.progressUpdate);
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Called by StandardScheme after reading and before writing, so a struct without a handle cannot
   * be read or written through it; the nested handle is validated too.
   */
  public void validate() throws TException {
    if (this.operationHandle == null) {
      throw new TProtocolException("Required field 'operationHandle' was not present! Struct: " + this.toString());
    }

    // check for sub-struct validity
    if (this.operationHandle != null) {
      this.operationHandle.validate();
    }
  }

  /**
   * Any protocol whose scheme is not the standard scheme class gets the tuple scheme.
   */
  private static IScheme<GetOperationStatusReq> scheme(TProtocol iprot) {
    return org.apache.thrift.scheme.StandardScheme.class.equals(iprot.getScheme()) ? getStandardScheme() : getTupleScheme();
  }

  static class StandardScheme extends org.apache.thrift.scheme.StandardScheme<GetOperationStatusReq> {
    private StandardScheme() {
    }

    /**
     * Reads field headers until one of type 0 arrives. An unknown id, or a known id with an
     * unexpected type, is skipped so extra fields still parse. A missing handle only fails at the
     * final validate.
     */
    public void read(TProtocol iprot, GetOperationStatusReq struct) throws TException {
      iprot.readStructBegin();
      while (true) {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) {
          break;
        }
        switch (field.id) {
          case 1: // OPERATION_HANDLE
            if (field.type == 12) {
              struct.operationHandle = new OperationHandle();
              struct.operationHandle.read(iprot);
              // No effect on its own; the handle is already non-null here.
              struct.setOperationHandleIsSet(true);
            }
            else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;

          case 2: // GET_PROGRESS_UPDATE
            if (field.type == 2) {
              struct.progressUpdate = iprot.readBool();
              struct.setProgressUpdateIsSet(true);
            }
            else {
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, field.type);
        }

        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      struct.validate();
    }

    public void write(TProtocol oprot, GetOperationStatusReq struct) throws TException {
      // Validating first means the handle check below always finds a handle.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);

      if (struct.operationHandle != null) {
        oprot.writeFieldBegin(OPERATION_HANDLE_FIELD_DESC);
        struct.operationHandle.write(oprot);
        oprot.writeFieldEnd();
    }

      if (struct.isSetProgressUpdate()) {
        oprot.writeFieldBegin(PROGRESS_UPDATE_FIELD_DESC);
        oprot.writeBool(struct.progressUpdate);
        oprot.writeFieldEnd();
      }

      // The stop marker ends the struct; it is what stops the reader's loop.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  static class TupleScheme extends org.apache.thrift.scheme.TupleScheme<GetOperationStatusReq> {
    private TupleScheme() {
    }

    /**
     * The tuple layout has no field headers: the handle comes first, then a one-bit set naming the
     * optional fields present, then the flag if its bit is set. validate is not called here, so a
     * null handle fails with NullPointerException.
     */
    public void write(TProtocol prot, GetOperationStatusReq struct) throws TException {
      TTupleProtocol oprot = (TTupleProtocol) prot;
      struct.operationHandle.write(oprot);

      BitSet optionals = new BitSet();
      if (struct.isSetProgressUpdate()) {
        optionals.set(0);
      }
      oprot.writeBitSet(optionals, 1);

      if (struct.isSetProgressUpdate()) {
        oprot.writeBool(struct.progressUpdate);
      }

    }

    /**
     * Must read in exactly the order write uses: handle, one-bit set, then the flag. No validate
     * call follows.
     */
    public void read(TProtocol prot, GetOperationStatusReq struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      struct.operationHandle = new OperationHandle();
      struct.operationHandle.read(iprot);
      struct.setOperationHandleIsSet(true);

      BitSet optionals = iprot.readBitSet(1);
      if (optionals.get(0)) {
        struct.progressUpdate = iprot.readBool();
        struct.setProgressUpdateIsSet(true);
      }

    }

  }

  /**
   * Each constant pairs a Thrift id with a field name; note the name for id 2 is
   * "getProgressUpdate", not the Java field name.
   */
  public static class _Fields implements TFieldIdEnum {
    static _Fields OPERATION_HANDLE = new _Fields((short) 1, "operationHandle");
    static _Fields GET_PROGRESS_UPDATE = new _Fields((short) 2, "getProgressUpdate");

    /**
     * The static block must stay after the two constants; placed before them, it would call
     * getFieldName on null.
     */
    private static final HashMap<String, _Fields> BY_NAME = new HashMap();

    static {
      BY_NAME.put(OPERATION_HANDLE.getFieldName(), OPERATION_HANDLE);
      BY_NAME.put(GET_PROGRESS_UPDATE.getFieldName(), GET_PROGRESS_UPDATE);
    }

    /**
     * Ids other than 1 and 2 return null.
     */
    public static _Fields findByThriftId(int fieldId) {
      switch (fieldId) {
        case 1: // OPERATION_HANDLE
          return OPERATION_HANDLE;
        case 2: // GET_PROGRESS_UPDATE
          return GET_PROGRESS_UPDATE;
        default:
          return null;
      }
    }

    /**
     * Same lookup, but an unknown id throws a RuntimeException naming the id.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) {
        throw new RuntimeException("Field " + fieldId + " doesn't exist!");
      }
      return fields;
    }

    public static _Fields findByName(String name) {
      return BY_NAME.get(name);
    }

    private final short thriftId;
    private final String fieldName;

    _Fields(short thriftId, String fieldName) {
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
