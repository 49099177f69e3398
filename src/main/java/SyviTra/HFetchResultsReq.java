/*
 * Holds a request to fetch rows for an operation and converts it to and from Thrift wire form. The
 * handle and orientation are object references where null means unset. maxRows, fetchType and
 * startRowOffset are primitives whose presence lives in bits 0, 1 and 2 of issetBitfield. read and
 * write pick one of two lazily built codecs by the protocol's scheme: the standard codec writes
 * tagged fields and skips unknown ones, while the tuple codec writes the three required values in
 * fixed order, then a two-bit mask for the optional ones. Both write paths need operationHandle
 * and orientation non-null.
 */
package SyviTra;

import org.apache.thrift.TBaseHelper;

import org.apache.thrift.protocol.TStruct;

import java.util.BitSet;
import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;

import java.util.HashMap;

public class HFetchResultsReq extends ThriftStruct<HFetchResultsReq, HFetchResultsReq.Fields> {
  /**
   * Required; null marks it unset, and validate rejects a null handle before any standard write.
   */
  public OperationHandle operationHandle;
  /**
   * Required; defaults to FETCH_NEXT in the no-argument constructor and in clear, while
   * unsetOrientation sets it to null.
   */
  public TFetchOrientation orientation;
  /**
   * Presence is tracked by bit 0 of issetBitfield, but equals, hashCode, toString and both writers
   * use the stored value even when that bit is clear.
   */
  public long maxRows;
  /**
   * Presence is tracked by bit 1; the constructors store 0 without setting the bit, so nothing is
   * written for it until setFetchType is called.
   */
  public short fetchType;
  /**
   * Presence is tracked by bit 2; its field id 1282 sits far above the others, and both
   * findByThriftId and the standard reader map that id here.
   */
  public long startRowOffset;
  private static final TStruct STRUCT_DESC = new TStruct("HFetchResultsReq");
  /**
   * Wire descriptors for the standard codec; the byte is the Thrift type code (12 struct, 8 i32,
   * 10 i64, 6 i16) and must match the type the standard reader checks for each id.
   */
  private static final TField OPERATION_HANDLE_FIELD_DESC = new TField("operationHandle", (byte) 12, (short) 1);
  private static final TField ORIENTATION_FIELD_DESC = new TField("orientation", (byte) 8, (short) 2);
  private static final TField MAX_ROWS_FIELD_DESC = new TField("maxRows", (byte) 10, (short) 3);
  private static final TField FETCH_TYPE_FIELD_DESC = new TField("fetchType", (byte) 6, (short) 4);
  private static final TField START_ROW_OFFSET_FIELD_DESC = new TField("startRowOffset", (byte) 10, (short) 1282);
  /**
   * Codec instances, built on first use by the getters below and then shared by every request
   * object.
   */
  private static FetchResultsReqStandardScheme standardSchemeInstance;
  private static FetchResultsReqTupleScheme tupleSchemeInstance;

  private static FetchResultsReqStandardScheme getStandardScheme()
  {
    if (standardSchemeInstance == null) {
        standardSchemeInstance = new FetchResultsReqStandardScheme();
    }
    return standardSchemeInstance;
  }

  private static FetchResultsReqTupleScheme getTupleScheme()
  {
    if (tupleSchemeInstance == null) {
        tupleSchemeInstance = new FetchResultsReqTupleScheme();
    }
    return tupleSchemeInstance;
  }

  /**
   * Bit positions in issetBitfield; the accessors below use the same positions as literals 0, 1
   * and 2, so changing one here needs the matching change there.
   */
  private static final int MAX_ROWS_ISSET_ID = 0; 
  private static final int FETCH_TYPE_ISSET_ID = 1; 
  private static final int START_ROW_OFFSET_ISSET_ID = 2; 
  private byte issetBitfield = 0;
  
  /**
   * Maps each field to its Thrift id and wire name for lookup either way; id lookup is a switch,
   * and name lookup is a map filled once by the static block.
   */
  public static class Fields implements TFieldIdEnum
  {
    
    static Fields OPERATION_HANDLE = new Fields((short) 1, "operationHandle");
    static Fields ORIENTATION = new Fields((short) 2, "orientation");
    static Fields MAX_ROWS = new Fields((short) 3, "maxRows");
    static Fields FETCH_TYPE = new Fields((short) 4, "fetchType");
    static Fields START_ROW_OFFSET = new Fields((short) 1282, "startRowOffset");
    
    private static final HashMap<String, Fields> byName = new HashMap<>();
    private final short thriftId;
    private final String fieldName;

    static
    {
        byName.put(OPERATION_HANDLE.getFieldName(), OPERATION_HANDLE);
        byName.put(ORIENTATION.getFieldName(), ORIENTATION);
        byName.put(MAX_ROWS.getFieldName(), MAX_ROWS);
        byName.put(FETCH_TYPE.getFieldName(), FETCH_TYPE);
        byName.put(START_ROW_OFFSET.getFieldName(), START_ROW_OFFSET);
    }

    /**
     * Returns null for any id other than 1, 2, 3, 4 and 1282, for example 5.
     */
    public static Fields findByThriftId(int id)
    {
        switch (id)
        {
        case 1: 
        return OPERATION_HANDLE;
        case 2: 
        return ORIENTATION;
        case 3: 
        return MAX_ROWS;
        case 4: 
        return FETCH_TYPE;
        case 1282: 
        return START_ROW_OFFSET;
        }
        return null;
    }

    /**
     * Same lookup, but an unknown id such as 7 raises a RuntimeException that names it.
     */
    public static Fields findByThriftIdOrThrow(int fieldId)
    {
        Fields fields = findByThriftId(fieldId);
        if (fields == null) {
        throw new RuntimeException("Field " + fieldId + " doesn't exist!");
        }
        return fields;
    }

    /**
     * Exact, case-sensitive match on the wire name, such as "maxRows"; an unknown name gives null.
     */
    public static Fields findByName(String name)
    {
        return byName.get(name);
    }

    Fields(short thriftId, String fieldName)
    {
        this.thriftId = thriftId;
        this.fieldName = fieldName;
    }

    @Override
    public short getThriftFieldId()
    {
        return thriftId;
    }

    @Override
    public String getFieldName()
    {
        return fieldName;
    }
  }
  
  /**
   * fetchType is stored as 0 without marking it set, so a fresh instance writes no fetchType
   * field.
   */
  public HFetchResultsReq() {
    this.orientation = TFetchOrientation.FETCH_NEXT;this.fetchType = 0;
  }

  /**
   * Marks only maxRows as set; fetchType and startRowOffset stay absent, and orientation is taken
   * as given, so passing null here fails validate later.
   */
  public HFetchResultsReq(OperationHandle operationHandle, TFetchOrientation orientation, long maxRows)
  {
    this.operationHandle = operationHandle;this.orientation = orientation;this.maxRows = maxRows;setMaxRowsIsSet(true);
  }

  /**
   * Sets the handle to null, orientation to FETCH_NEXT and the numbers to 0, and clears the
   * presence bits of maxRows and startRowOffset.
   */
  @Override
  public void clear()
  {
    this.operationHandle = null;
    this.orientation = TFetchOrientation.FETCH_NEXT;
    setMaxRowsIsSet(false);this.maxRows = 0L;
    this.fetchType = 0;
    setStartRowOffsetIsSet(false);this.startRowOffset = 0L;
  }

  public OperationHandle getOperationHandle(){return this.operationHandle;}
  
  /**
   * Returns this so setters can be chained.
   */
  public HFetchResultsReq setOperationHandle(OperationHandle operationHandle){this.operationHandle = operationHandle;return this;}
  
  public void unsetOperationHandle() { this.operationHandle = null; }

  public boolean isSetOperationHandle(){return this.operationHandle != null;}
  
  /**
   * Passing true does nothing; an object field counts as present only by being non-null.
   */
  public void setOperationHandleIsSet(boolean value) { if (!value) this.operationHandle = null; }

  public TFetchOrientation getOrientation(){return this.orientation;}
  
  public HFetchResultsReq setOrientation(TFetchOrientation orientation){this.orientation = orientation;return this;}

  public void unsetOrientation(){this.orientation = null;}

  public boolean isSetOrientation(){return this.orientation != null;}

  public void setOrientationIsSet(boolean value) { if (!value) this.orientation = null; }

  public long getMaxRows()
  {
    return this.maxRows;
  }

  /**
   * Storing any value, including 0, marks it present.
   */
  public HFetchResultsReq setMaxRows(long maxRows) {
    this.maxRows = maxRows;
    setMaxRowsIsSet(true);
    return this;
  }

  /**
   * Clears only the presence bit; the stored number stays and is still used by isEqualTo, hashCode
   * and the writers.
   */
  public void unsetMaxRows() {
    this.issetBitfield = EncodingUtils.clearBit(this.issetBitfield, 0);
  }

  public boolean isSetMaxRows() {
    return EncodingUtils.testBit(this.issetBitfield, 0);
  }

  public void setMaxRowsIsSet(boolean value) {
    this.issetBitfield=EncodingUtils.setBit(this.issetBitfield, 0, value);
  }

  public short getFetchType()
  {
    return this.fetchType;
  }

  public HFetchResultsReq setFetchType(short fetchType) {
    this.fetchType = fetchType;
    setFetchTypeIsSet(true);
    return this;
  }

  /**
   * Leaves the value in place; with the bit clear it is left out of writes, isEqualTo and
   * hashCode.
   */
  public void unsetFetchType() {
    this.issetBitfield = EncodingUtils.clearBit(this.issetBitfield, 1);
  }

  public boolean isSetFetchType() {
    return EncodingUtils.testBit(this.issetBitfield, 1);
  }

  public void setFetchTypeIsSet(boolean value) {
    this.issetBitfield=EncodingUtils.setBit(this.issetBitfield, 1, value);
  }

  public long getStartRowOffset()
  {
    return this.startRowOffset;
  }

  /**
   * Marks bit 2, after which both codecs emit the value, the standard one under id 1282.
   */
  public HFetchResultsReq setStartRowOffset(long startRowOffset) {
    this.startRowOffset = startRowOffset;
    setStartRowOffsetIsSet(true);
    return this;
  }

  public void unsetStartRowOffset() {
    this.issetBitfield = EncodingUtils.clearBit(this.issetBitfield, 2);
  }

  public boolean isSetStartRowOffset() {
    return EncodingUtils.testBit(this.issetBitfield, 2);
  }

  public void setStartRowOffsetIsSet(boolean value) {
    this.issetBitfield=EncodingUtils.setBit(this.issetBitfield, 2, value);
  }

  /**
   * A null value unsets the field; otherwise value must be the field's boxed type
   * (OperationHandle, TFetchOrientation, Long, Short or Long), or the cast throws
   * ClassCastException. A field not among the five is ignored.
   */
  @Override
  public void setFieldValue(Fields field, Object value)
  {
    if(field==Fields.OPERATION_HANDLE){
      if(value==null){
        unsetOperationHandle();
        return;
      }
      setOperationHandle((OperationHandle)value);
    }else{
      if(field==Fields.ORIENTATION){
        if(value==null){
          unsetOrientation();
          return;
        }
        setOrientation((TFetchOrientation)value);
      }else{
        if(field==Fields.MAX_ROWS){
          if(value==null){
            unsetMaxRows();
            return;
          }
          setMaxRows(((Long)value).longValue());
        }else{
          if(field==Fields.FETCH_TYPE){
            if(value==null){
              unsetFetchType();
              return;
            }
            setFetchType(((Short)value).shortValue());
          }else{
            if(field==Fields.START_ROW_OFFSET){
              if(value==null){
                this.unsetStartRowOffset();
                return;
              }
              this.setStartRowOffset(((Long)value).longValue());
            }
          }
        }
      }
    }
  }

  /**
   * Boxes the primitives and returns the stored number even when its presence bit is clear; any
   * other field, including null, ends in a RuntimeException.
   */
  @Override
  public Object getFieldValue(Fields field)
  {
    if(field==Fields.OPERATION_HANDLE){
      return getOperationHandle();
    }else{
      if(field==Fields.ORIENTATION){
        return getOrientation();
      }else{
        if(field==Fields.MAX_ROWS){
          return Long.valueOf(getMaxRows());
        }else{
          if(field==Fields.FETCH_TYPE){
            return Short.valueOf(getFetchType());
          }else{
            if(field==Fields.START_ROW_OFFSET){
              return Long.valueOf(this.getStartRowOffset());
            }
          }
        }
      }
    }
    
    throw new RuntimeException("Illegal state");
  }

  @Override
  public boolean equals(Object peer)
  {
  
    if(peer==null){
      return false;
    }
    
    if(peer instanceof HFetchResultsReq){
      return isEqualTo((HFetchResultsReq)peer);
    }else{
      return false;
    }
  }

  /**
   * Each object or flagged field must be present on both sides or on neither, and when present its
   * values must match.
   */
  public boolean isEqualTo(HFetchResultsReq other)
  {
    if (other == null) {
      return false;
    }
    if (this == other) {
      return true;
    }

    boolean this_present_operationHandle=isSetOperationHandle();
    boolean that_present_operationHandle=other.isSetOperationHandle();
    
    if (this_present_operationHandle || that_present_operationHandle){
      if(!this_present_operationHandle || !that_present_operationHandle){
        return false;
      }
      if (!this.operationHandle.equals(other.operationHandle)) {
        return false;
      }  
    }
    
    boolean this_present_orientation=isSetOrientation();
    boolean that_present_orientation=other.isSetOrientation();
    
    if (this_present_orientation || that_present_orientation){
      if(!this_present_orientation || !that_present_orientation){
          return false;
      }
      if (!this.orientation.equals(other.orientation)) {
        return false;
      }  
    }
    
    // maxRows counts as present on both sides, so its values are always compared, whatever either
    // presence bit says.
    boolean this_present_maxRows=true;
    boolean that_present_maxRows=true;
    
    if (this_present_maxRows || that_present_maxRows){
      if(!this_present_maxRows || !that_present_maxRows){
        return false;
      }
      if (this.maxRows != other.maxRows) {
        return false;
      }  
    }
    
    // Example: one side after setFetchType(0) and a fresh instance differ here, though both store
    // 0.
    boolean this_present_fetchType=isSetFetchType();
    boolean that_present_fetchType=other.isSetFetchType();
    if ((this_present_fetchType || that_present_fetchType)){
      if(!this_present_fetchType || !that_present_fetchType){
        return false;
        }
      if (this.fetchType != other.fetchType) {
        return false;
        }  
    }
    
    boolean this_present_startRowOffset=isSetStartRowOffset();
    boolean that_present_startRowOffset=other.isSetStartRowOffset();
    
    if(this_present_startRowOffset|| that_present_startRowOffset){
      if(!this_present_startRowOffset || !that_present_startRowOffset){
        return false;
      }
      if(this.startRowOffset!=other.startRowOffset){
        return false;
      }
    }
    
    return true;
  }

  /**
   * Folds each field into a running value with multiplier 8191, adding 131071 for a present field
   * or 524287 for an absent one before its value, so presence alone changes the result; maxRows
   * gets no marker, matching isEqualTo.
   */
  @Override
  public int hashCode()
  {
    int hashCode = 1;
    
    hashCode=hashCode* 8191 + (isSetOperationHandle()?131071:524287);
    if(isSetOperationHandle()){
        hashCode=hashCode* 8191 + operationHandle.hashCode();
    }
    
    hashCode=hashCode* 8191 + (isSetOrientation()?131071:524287);
    if(isSetOrientation()){
        // Uses the enum's numeric value rather than its identity hash, so the result is the same
        // from run to run.
        hashCode=hashCode* 8191 + orientation.getValue();
    }
    
    hashCode = hashCode * 8191 + TBaseHelper.hashCode(maxRows);
    
    hashCode=hashCode* 8191 + (isSetFetchType()?131071:524287);
    if(isSetFetchType()){
        hashCode = hashCode * 8191 + fetchType;
    }
    
    hashCode = hashCode * 8191 + (isSetStartRowOffset() ? 131071 : 524287);
    if(isSetStartRowOffset()){
        hashCode = hashCode * 8191 + TBaseHelper.hashCode(startRowOffset);
    }
    
    return hashCode;
  }

  @Override
  public void read(TProtocol iprot) throws TException {
    scheme(iprot).read(iprot, this);
  }

  @Override
  public void write(TProtocol oprot) throws TException
  {
    scheme(oprot).write(oprot, this);
  }

  /**
   * Handle, orientation and maxRows are always printed, while fetchType and startRowOffset appear
   * only when their bits are set; because maxRows always comes before them, each optional part
   * gets a leading separator.
   */
  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder("HFetchResultsReq(");
    boolean first = true;

    sb.append("operationHandle:");
    if (this.operationHandle == null)
      sb.append("null");
    else {
      sb.append(this.operationHandle);
    }

    sb.append(", ");
    sb.append("orientation:");
    if (this.orientation == null)
      sb.append("null");
    else {
      sb.append(this.orientation);
    }

    sb.append(", ");
    sb.append("maxRows:");
    sb.append(this.maxRows);
    first = false;

    if (isSetFetchType())
    {
    	sb.append(", ");
	    sb.append("fetchType:");
	    sb.append(this.fetchType);
		first = false;
    }

    if (isSetStartRowOffset())
    {
      if (!(first)){
        sb.append(", ");
      }
      sb.append("startRowOffset:");
      sb.append(this.startRowOffset);
      first = false;
    }

    sb.append(")");
    return sb.toString();
  }

  /**
   * Checks only the two object fields and then the nested handle; whether maxRows is present is
   * checked by the standard reader, not here.
   */
  public void validate() throws TException
  {
    // check for required fields
    if(this.operationHandle == null){
        throw new TProtocolException("Required field 'operationHandle' was not present! Struct: " + this.toString());
    }
    
    if(this.orientation == null){
        throw new TProtocolException("Required field 'orientation' was not present! Struct: " + this.toString());
    }
    
    if (this.operationHandle!=null)
        this.operationHandle.validate();
  }

  /**
   * Protocols reporting StandardScheme get the tagged codec; any other scheme class gets the tuple
   * codec.
   */
  private static IScheme<HFetchResultsReq> scheme(TProtocol protocol)
  {
    return org.apache.thrift.scheme.StandardScheme.class.equals(protocol.getScheme()) ? getStandardScheme():getTupleScheme();
  }

  /**
   * Compact codec with no field tags: handle, orientation value and maxRows in that order, then a
   * two-bit mask (bit 0 fetchType, bit 1 startRowOffset) and the flagged values; read and write
   * must keep exactly this order.
   */
  static class FetchResultsReqTupleScheme extends org.apache.thrift.scheme.TupleScheme<HFetchResultsReq>
  {
    private FetchResultsReqTupleScheme() {}

    public void read(TProtocol prot, HFetchResultsReq struct) throws TException
    {
        // The cast throws ClassCastException if the protocol is not a TTupleProtocol.
        TTupleProtocol iprot = (TTupleProtocol) prot;
        struct.operationHandle = new OperationHandle();
        struct.operationHandle.read(iprot);
        struct.setOperationHandleIsSet(true);
        struct.orientation = TFetchOrientation.findByValue(iprot.readI32());
        struct.setOrientationIsSet(true);
        struct.maxRows = iprot.readI64();
        struct.setMaxRowsIsSet(true);
        // Example: a mask with only bit 1 set means no fetchType follows and the next i64 is
        // startRowOffset.
        BitSet optionals = iprot.readBitSet(2);
        if(optionals.get(0)){
            struct.fetchType = iprot.readI16();
            struct.setFetchTypeIsSet(true);
        }
        
        if (optionals.get(1)) {
            struct.startRowOffset = iprot.readI64();
            struct.setStartRowOffsetIsSet(true);
        }
    }

    public void write(TProtocol prot, HFetchResultsReq struct)throws TException
    {
      // No validate call here: operationHandle and orientation are dereferenced directly, so both
      // must be non-null.
      TTupleProtocol oprot = (TTupleProtocol)prot;
      struct.operationHandle.write(oprot);
      oprot.writeI32(struct.orientation.getValue());
      oprot.writeI64(struct.maxRows);
      BitSet optionals = new BitSet();
      
      if(struct.isSetFetchType()){
          optionals.set(0);
      }
      if(struct.isSetStartRowOffset()){
          optionals.set(1);
      }
      // Always writes exactly two bits, matching readBitSet(2) on the read side.
      oprot.writeBitSet(optionals, 2);
      if(struct.isSetFetchType()){
          oprot.writeI16(struct.fetchType);
      }
      
      if(struct.isSetStartRowOffset()){
          oprot.writeI64(struct.startRowOffset);
      }
    }

  }

  /**
   * Tagged codec that reads fields in any order, skips ids it does not know or whose type code
   * differs from the descriptor's, and writes only present fields.
   */
  static class FetchResultsReqStandardScheme extends org.apache.thrift.scheme.StandardScheme<HFetchResultsReq>
  {
    private FetchResultsReqStandardScheme() {}

    public void read(TProtocol iprot, HFetchResultsReq struct)throws TException
    {
      iprot.readStructBegin();
      
      while(true){
        TField schemeField=iprot.readFieldBegin();
        // Type 0 is the stop marker that ends the field list.
        if(schemeField.type==0){
          break;
        }
        
        switch (schemeField.id)
        {
        case 1:
          // A mismatched type is skipped rather than failing, leaving that field as it was.
          if (schemeField.type == 12) {
            struct.operationHandle = new OperationHandle();
            struct.operationHandle.read(iprot);
            struct.setOperationHandleIsSet(true);
          }
          else
          {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 2:
          if (schemeField.type == 8) {
            struct.orientation = TFetchOrientation.findByValue(iprot.readI32());
            struct.setOrientationIsSet(true);
          }
          else
          {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 3:
          if (schemeField.type == 10) {
            struct.maxRows = iprot.readI64();
            struct.setMaxRowsIsSet(true);
          }
          else
          {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 4:
          if (schemeField.type == 6) {
            struct.fetchType = iprot.readI16();
            struct.setFetchTypeIsSet(true);
          }
          else
          {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 1282:
          if (schemeField.type == 10) {
            struct.startRowOffset = iprot.readI64();
            struct.setStartRowOffsetIsSet(true);
          }
          else
          {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        // Unknown ids are skipped so the rest of the struct can still be read.
        default:
          TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      
      // maxRows is the one primitive that must arrive; a struct lacking field 3 fails here, before
      // validate runs.
      if(!struct.isSetMaxRows()) {
        throw new TProtocolException("Required field 'maxRows' was not present! Struct: " + this.toString());
      }
      struct.validate();
    }

    public void write(TProtocol oprot, HFetchResultsReq struct)throws TException
    {
      // Validating first means a missing handle or orientation throws before any bytes go out, so
      // the null checks below never quietly drop them.
      struct.validate();
      oprot.writeStructBegin(STRUCT_DESC);
      if (struct.operationHandle != null)
      {
        oprot.writeFieldBegin(HFetchResultsReq.OPERATION_HANDLE_FIELD_DESC);
        struct.operationHandle.write(oprot);
        oprot.writeFieldEnd();
      }
      if (struct.orientation != null) {
        oprot.writeFieldBegin(HFetchResultsReq.ORIENTATION_FIELD_DESC);
        oprot.writeI32(struct.orientation.getValue());
        oprot.writeFieldEnd();
      }

      // Written unconditionally, whatever its presence bit says.
      oprot.writeFieldBegin(HFetchResultsReq.MAX_ROWS_FIELD_DESC);
      oprot.writeI64(struct.maxRows);
      oprot.writeFieldEnd();

      if ((struct.isSetFetchType())) {
        oprot.writeFieldBegin(HFetchResultsReq.FETCH_TYPE_FIELD_DESC);
        oprot.writeI16(struct.fetchType);
        oprot.writeFieldEnd();
      }
      if ((struct.isSetStartRowOffset())) {
        oprot.writeFieldBegin(HFetchResultsReq.START_ROW_OFFSET_FIELD_DESC);
        oprot.writeI64(struct.startRowOffset);
        oprot.writeFieldEnd();
      }
      // The stop field marks the end the reader's loop waits for.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }
}
