/*
 * Holds the reply to a session-open request as a Thrift struct and moves it to and from a
 * TProtocol. Object fields count as present when non-null, while the one primitive field,
 * canUseMultipleCatalogs, keeps its presence in bit 0 of optionalFieldBits. read and write hand
 * the work to one of two lazily built scheme singletons, picked by the protocol's scheme class:
 * the standard scheme tags each field with its id and skips ids it does not know, and the tuple
 * scheme writes fields by position behind a presence bitset. validate requires status and
 * serverProtocolVersion and runs before each standard write and after each standard read.
 */
package SyviTra;

import java.util.BitSet;
import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenSessionResp extends ThriftStruct<OpenSessionResp, OpenSessionResp.OpenSessionRespFields> implements StatusResponse, SessionInfo {
  private static final TStruct STRUCT_DESC = new TStruct("OpenSessionResp");
  /**
   * Each descriptor pairs a field name with its Thrift wire type code (12 struct, 8 i32, 13 map,
   * 15 list, 2 bool) and the numeric id that the standard scheme writes and matches on when
   * reading; the ids must stay in step with the case labels in the standard read and with
   * OpenSessionRespFields.
   */
  private static final TField STATUS_FIELD_DESC = new TField("status", (byte) 12, (short) 1);
  private static final TField SERVER_PROTOCOL_VERSION_FIELD_DESC = new TField("serverProtocolVersion", (byte) 8, (short) 2);
  private static final TField SESSION_HANDLE_FIELD_DESC = new TField("sessionHandle", (byte) 12, (short) 3);
  private static final TField CONFIGURATION_FIELD_DESC = new TField("configuration", (byte) 13, (short) 4);
  private static final TField GET_INFOS_FIELD_DESC = new TField("getInfos", (byte) 15, (short) 1281);
  private static final TField INITIAL_NAMESPACE_FIELD_DESC = new TField("initialNamespace", (byte) 12, (short) 1284);
  private static final TField CAN_USE_MULTIPLE_CATALOGS_FIELD_DESC = new TField("canUseMultipleCatalogs", (byte) 2, (short) 1285);
  /**
   * Required: validate throws when this is null, so a standard read or write cannot finish without
   * it.
   */
  public HStatus status;
  /**
   * Required as well; the constructor and clear set it to DEFAULT, so only status must be supplied
   * for a fresh struct to pass validate.
   */
  public ProtocolVersion serverProtocolVersion;
  public SessionHandle sessionHandle;
  /**
   * Null means absent; putToConfiguration creates the map on first use, and getConfigurationSize
   * reports 0 while it is null.
   */
  public HashMap<String,String> configuration;
  /**
   * Null means absent; addToGetInfos creates the list on first use.
   */
  public List<InfoValue> getInfos;
  public Namespace initialNamespace;
  /**
   * A primitive cannot be null, so whether this value was supplied is read from bit 0 of
   * optionalFieldBits rather than from the value itself.
   */
  public boolean canUseMultipleCatalogs;
  private static final int NO_FLAG = 0;
  
  /**
   * Only bit 0 is used, for canUseMultipleCatalogs; the setter, unset, isSet and the schemes all
   * go through EncodingUtils on this byte.
   */
  private byte optionalFieldBits = NO_FLAG;
  
  /**
   * Created on first call to standardScheme and reused for every later read or write of any
   * instance.
   */
  private static OpenSessionRespStandardScheme standardSchemeInstance;
  private static OpenSessionRespStandardScheme standardScheme() {
    if (standardSchemeInstance == null) standardSchemeInstance = new OpenSessionRespStandardScheme();
    
    return standardSchemeInstance;
  }
  
  private static OpenSessionRespTupleScheme tupleSchemeInstance;
  
  private static OpenSessionRespTupleScheme tupleScheme() {
    if (tupleSchemeInstance == null) tupleSchemeInstance = new OpenSessionRespTupleScheme();
    
    return tupleSchemeInstance;
  }
  
  /**
   * Starts with the required version filled in, leaving status as the only required field still
   * null.
   */
  public OpenSessionResp() {
    this.serverProtocolVersion = ProtocolVersion.DEFAULT;
  }
  
  /** Resets all fields to their initial values. */
  @Override
  public void clear() {
    this.status = null;
    this.serverProtocolVersion = ProtocolVersion.DEFAULT;
    this.sessionHandle = null;
    this.configuration = null;
    this.getInfos = null;
    this.initialNamespace = null;
    // The bit is cleared and the value reset together, so both isSetCanUseMultipleCatalogs and
    // isCanUseMultipleCatalogs report defaults afterwards.
    setCanUseMultipleCatalogsIsSet(false);
    this.canUseMultipleCatalogs = false;
  }
  
  @Override
  public HStatus getStatus() {
    return this.status;
  }
  
  public OpenSessionResp setStatus(HStatus status) {
    this.status = status;
    return this;
  }
  
  public void unsetStatus() {
    this.status = null;
  }
  
  /** Returns true if field status is set (has been assigned a value) and false otherwise */
  public boolean isSetStatus() {
    return this.status != null;
  }
  
  /**
   * Presence of status follows from non-null, so passing true does nothing and only false has an
   * effect, by clearing the field; the schemes call this with true right after assigning a value.
   */
  public void setStatusIsSet(boolean value) {
    if (!value)
      this.status = null;
  }
  
  public ProtocolVersion getServerProtocolVersion() {
    return this.serverProtocolVersion;
  }
  
  public OpenSessionResp setServerProtocolVersion(ProtocolVersion serverProtocolVersion) {
    this.serverProtocolVersion = serverProtocolVersion;
    return this;
  }
  
  public void unsetServerProtocolVersion() {
    // Leaves the required version null, so a following validate throws until a version is set
    // again.
    this.serverProtocolVersion = null;
  }
  
  /** Returns true if field serverProtocolVersion is set (has been assigned a value) and false otherwise */
  public boolean isSetServerProtocolVersion() {
    return this.serverProtocolVersion != null;
  }
  
  public void setServerProtocolVersionIsSet(boolean value) {
    if (!value)
      this.serverProtocolVersion = null;
  }
  
  public SessionHandle getSessionHandle() {
    return this.sessionHandle;
  }
  
  public OpenSessionResp setSessionHandle(SessionHandle sessionHandle) {
    this.sessionHandle = sessionHandle;
    return this;
  }
  
  public void unsetSessionHandle() {
    this.sessionHandle = null;
  }
  
  /** Returns true if field sessionHandle is set (has been assigned a value) and false otherwise */
  public boolean isSetSessionHandle() {
    return this.sessionHandle != null;
  }
  
  public void setSessionHandleIsSet(boolean value) {
    if (!value)
      this.sessionHandle = null;
  }
  
  /**
   * Returns 0 both for an absent map and for an empty one.
   */
  public int getConfigurationSize() {
    return (this.configuration == null) ? 0 : this.configuration.size();
  }
  
  public void putToConfiguration(String key, String val) {
    // Creates the map lazily, so the first put also marks configuration as present; an existing
    // key gets its value replaced.
    if (this.configuration == null) this.configuration = new HashMap<String,String>();
    this.configuration.put(key, val);
  }
  
  public HashMap<String,String> getConfiguration() {
    return this.configuration;
  }
  
  public OpenSessionResp setConfiguration(HashMap<String,String> configuration) {
    this.configuration = configuration;
    return this;
  }
  
  public void unsetConfiguration() {
    this.configuration = null;
  }
  
  /** Returns true if field configuration is set (has been assigned a value) and false otherwise */
  public boolean isSetConfiguration() {
    return this.configuration != null;
  }
  
  public void setConfigurationIsSet(boolean value) {
    if (!value)
      this.configuration = null;
  }
  
  public int getGetInfosSize() {
    return (this.getInfos == null) ? 0 : this.getInfos.size();
  }
  
  public void addToGetInfos(InfoValue elem) {
    // Creates the list lazily, so the first add also marks getInfos as present.
    if (this.getInfos == null) this.getInfos = new ArrayList<InfoValue>();
    this.getInfos.add(elem);
  }
  
  public List<InfoValue> getGetInfos() {
    return this.getInfos;
  }
  
  public OpenSessionResp setGetInfos(List<InfoValue> getInfos) {
    this.getInfos = getInfos;
    return this;
  }
  
  public void unsetGetInfos() {
    this.getInfos = null;
  }
  
  /** Returns true if field getInfos is set (has been assigned a value) and false otherwise */
  public boolean isSetGetInfos() {
    return this.getInfos != null;
  }
  
  public void setGetInfosIsSet(boolean value) {
    if (!value)
      this.getInfos = null;
  }
  
  public Namespace getInitialNamespace() {
    return this.initialNamespace;
  }
  
  public OpenSessionResp setInitialNamespace(Namespace initialNamespace) {
    this.initialNamespace = initialNamespace;
    return this;
  }
  
  public void unsetInitialNamespace() {
    this.initialNamespace = null;
  }
  
  /** Returns true if field initialNamespace is set (has been assigned a value) and false otherwise */
  public boolean isSetInitialNamespace() {
    return this.initialNamespace != null;
  }
  
  public void setInitialNamespaceIsSet(boolean value) {
    if (!value)
      this.initialNamespace = null;
  }
  
  /**
   * Returns false when the field is unset, which cannot be told apart from an explicit false
   * without isSetCanUseMultipleCatalogs.
   */
  public boolean isCanUseMultipleCatalogs() {
    return this.canUseMultipleCatalogs;
  }
  
  public OpenSessionResp setCanUseMultipleCatalogs(boolean canUseMultipleCatalogs) {
    this.canUseMultipleCatalogs = canUseMultipleCatalogs;
    // Setting the bit is what makes the value count for equals, hashCode, toString and both
    // writers.
    setCanUseMultipleCatalogsIsSet(true);
    return this;
  }
  
  public void unsetCanUseMultipleCatalogs() {
    // Only the presence bit is cleared; the stored value stays but is ignored everywhere that
    // checks the bit first.
    this.optionalFieldBits = EncodingUtils.clearBit(optionalFieldBits, 0);
  }
  
  /** Returns true if field canUseMultipleCatalogs is set (has been assigned a value) and false otherwise */
  public boolean isSetCanUseMultipleCatalogs() {
    return EncodingUtils.testBit(optionalFieldBits, 0);
  }
  
  public void setCanUseMultipleCatalogsIsSet(boolean value) {
    this.optionalFieldBits = EncodingUtils.setBit(optionalFieldBits, 0, value);
  }
  
  /**
   * Maps a field constant to its setter, with null meaning unset; a value of the wrong type throws
   * ClassCastException, and a constant matching no branch returns without any change.
   */
  @Override
  public void setFieldValue(OpenSessionRespFields field, Object value) {
    if (field == OpenSessionRespFields.STATUS) {
      if (value == null) {
        unsetStatus();
      } else {
        setStatus((HStatus)value);
      }
      return;
    }
    if (field == OpenSessionRespFields.SERVER_PROTOCOL_VERSION) {
      if (value == null) {
        unsetServerProtocolVersion();
      } else {
        setServerProtocolVersion((ProtocolVersion)value);
      }
      return;
    }
    if (field == OpenSessionRespFields.SESSION_HANDLE) {
      if (value == null) {
        unsetSessionHandle();
      } else {
        setSessionHandle((SessionHandle)value);
      }
      return;
    }
    if (field == OpenSessionRespFields.CONFIGURATION) {
      if (value == null) {
        unsetConfiguration();
      } else {
        setConfiguration((HashMap<String,String>)value);
      }
      return;
    }
    if (field == OpenSessionRespFields.GET_INFOS) {
      if (value == null) {
        unsetGetInfos();
      } else {
        setGetInfos((List<InfoValue>)value);
      }
      return;
    }
    if (field == OpenSessionRespFields.INITIAL_NAMESPACE) {
      if (value == null) {
        unsetInitialNamespace();
      } else {
        setInitialNamespace((Namespace)value);
      }
      return;
    }
    if (field == OpenSessionRespFields.CAN_USE_MULTIPLE_CATALOGS) {
      if (value == null) {
        unsetCanUseMultipleCatalogs();
      } else {
        // Auto-unboxing of the Boolean; a non-null value is required here because null was routed
        // to unset above.
        setCanUseMultipleCatalogs((Boolean)value);
      }
      return;
    }
  }
  
  /**
   * Returns the raw field value, so for canUseMultipleCatalogs a boxed false comes back even when
   * the bit is clear; a constant matching no branch throws.
   */
  @Override
  public Object getFieldValue(OpenSessionRespFields field) {
    if (field == OpenSessionRespFields.STATUS) {
      return getStatus();
    }
    if (field == OpenSessionRespFields.SERVER_PROTOCOL_VERSION) {
      return getServerProtocolVersion();
    }
    if (field == OpenSessionRespFields.SESSION_HANDLE) {
      return getSessionHandle();
    }
    if (field == OpenSessionRespFields.CONFIGURATION) {
      return getConfiguration();
    }
    if (field == OpenSessionRespFields.GET_INFOS) {
      return getGetInfos();
    }
    if (field == OpenSessionRespFields.INITIAL_NAMESPACE) {
      return getInitialNamespace();
    }
    if (field == OpenSessionRespFields.CAN_USE_MULTIPLE_CATALOGS) {
      return isCanUseMultipleCatalogs();
    }
    throw new RuntimeException("Illegal state");
  }
  
  /*
  helper functions
  */
  
  @Override
  public boolean equals(Object obj) {
    if (obj == null) return false;
    
    if (obj instanceof OpenSessionResp) return deepEquals((OpenSessionResp)obj);
    return false;
  }
  
  /**
   * Compares field by field: absent on both sides counts as equal, present on only one side makes
   * the structs unequal, and present on both compares the values; for canUseMultipleCatalogs the
   * stored booleans are compared only when both bits are set.
   */
  public boolean deepEquals(OpenSessionResp other) {
    if (other == null) {
      return false;
    }
    
    if (this == other) {
      return true;
    }
    
    boolean thisStatus = isSetStatus();
    boolean otherStatus = other.isSetStatus();
    
    if (thisStatus || otherStatus) {
      if (thisStatus && otherStatus) {
        if ( !status.equals(other.status)) return false;
      }
      else {
        return false;
      }
    }
    
    boolean thisServerProtocolVersion = isSetServerProtocolVersion();
    boolean otherServerProtocolVersion = other.isSetServerProtocolVersion();
    
    if (thisServerProtocolVersion || otherServerProtocolVersion) {
      if (thisServerProtocolVersion && otherServerProtocolVersion) {
        if ( !serverProtocolVersion.equals(other.serverProtocolVersion)) return false;
      }
      else {
        return false;
      }
    }
    
    boolean thisSessionHandle = isSetSessionHandle();
    boolean otherSessionHandle = other.isSetSessionHandle();
    
    if (thisSessionHandle || otherSessionHandle) {
      if (thisSessionHandle && otherSessionHandle) {
        if ( !sessionHandle.equals(other.sessionHandle)) return false;
      }
      else {
        return false;
      }
    }
    
    boolean thisConfiguration = isSetConfiguration();
    boolean otherConfiguration = other.isSetConfiguration();
    
    if (thisConfiguration || otherConfiguration) {
      if (thisConfiguration && otherConfiguration) {
        if ( !this.configuration.equals(other.configuration)) return false;
      }
      else {
        return false;
      }
    }
    
    boolean thisGetInfos = isSetGetInfos();
    boolean otherGetInfos = other.isSetGetInfos();
    
    if (thisGetInfos || otherGetInfos) {
      if (thisGetInfos && otherGetInfos) {
        if ( !getInfos.equals(other.getInfos)) return false;
      }
      else {
        return false;
      }
    }
    
    boolean thisInitialNamespace = isSetInitialNamespace();
    boolean otherInitialNamespace = other.isSetInitialNamespace();
    
    if (thisInitialNamespace || otherInitialNamespace) {
      if (thisInitialNamespace && otherInitialNamespace) {
        if ( !initialNamespace.equals(other.initialNamespace)) return false;
      }
      else {
        return false;
      }
    }
    
    boolean thisCanUseMultipleCatalogs = isSetCanUseMultipleCatalogs();
    boolean otherCanUseMultipleCatalogs = other.isSetCanUseMultipleCatalogs();
    
    if (thisCanUseMultipleCatalogs || otherCanUseMultipleCatalogs) {
      if (thisCanUseMultipleCatalogs && otherCanUseMultipleCatalogs) {
        if (canUseMultipleCatalogs != other.canUseMultipleCatalogs) return false;
      }
      else {
        return false;
      }
    }
    
    return true;
  }
  
  /**
   * Folds each field into the hash in the same order as deepEquals: first a presence marker,
   * 131071 when set and 524287 when not, then the value's hash only when set, so objects equal
   * under deepEquals hash the same; int overflow simply wraps. For example, with status absent the
   * first step gives 1 * 8191 + 524287 = 532478.
   */
  @Override
  public int hashCode() {
    int hashcode = 1;
    
    hashcode = hashcode * 8191 + ((isSetStatus()) ? 131071 : 524287);
    if (isSetStatus()) hashcode = hashcode * 8191 + status.hashCode();
    
    hashcode = hashcode * 8191 + ((isSetServerProtocolVersion()) ? 131071 : 524287);
    // Uses the version's numeric value rather than its object hash.
    if (isSetServerProtocolVersion()) hashcode = hashcode * 8191 + serverProtocolVersion.getValue();
    
    hashcode = hashcode * 8191 + ((isSetSessionHandle()) ? 131071 : 524287);
    if (isSetSessionHandle()) hashcode = hashcode * 8191 + sessionHandle.hashCode();
    
    hashcode = hashcode * 8191 + ((isSetConfiguration()) ? 131071 : 524287);
    if (isSetConfiguration()) hashcode = hashcode * 8191 + configuration.hashCode();
    
    hashcode = hashcode * 8191 + ((isSetGetInfos()) ? 131071 : 524287);
    if (isSetGetInfos()) hashcode = hashcode * 8191 + getInfos.hashCode();
    
    hashcode = hashcode * 8191 + ((isSetInitialNamespace()) ? 131071 : 524287);
    if (isSetInitialNamespace()) hashcode = hashcode * 8191 + initialNamespace.hashCode();
    
    hashcode = hashcode * 8191 + ((isSetCanUseMultipleCatalogs()) ? 131071 : 524287);
    // The boolean is folded in as one of the same two marker constants, 131071 for true and 524287
    // for false.
    if (isSetCanUseMultipleCatalogs()) hashcode = hashcode * 8191 + ((canUseMultipleCatalogs) ? 131071 : 524287);
    
    return hashcode;
  }
  
  /* ----------------------------------------------
                    read
  ---------------------------------------------- */
  
  @Override
  public void read(TProtocol iprot) throws TException {
    // The protocol, not the caller, decides which of the two encodings is read.
    scheme(iprot).read(iprot, this);
  }
  
  /* ----------------------------------------------
                    write
  ---------------------------------------------- */
  
  @Override
  public void write(TProtocol oprot) throws TException {
    scheme(oprot).write(oprot, this);
  }
  
  /* ----------------------------------------------
                    toString
  ---------------------------------------------- */
  
  @Override
  public String toString() {
    // status and serverProtocolVersion are always printed, shown as null when missing, while each
    // optional field appears only when it is set.
    StringBuilder sb = new StringBuilder("HOpenSessionResp(");
    boolean first = true;
    
    sb.append("status:");
    if (this.status == null) {
      sb.append("null");
    } else {
      sb.append(this.status);
    }
    first = false;
    
    if (!first) sb.append(", ");
    sb.append("serverProtocolVersion:");
    if (this.serverProtocolVersion == null) {
      sb.append("null");
    } else {
      sb.append(this.serverProtocolVersion);
    }
    first = false;
    
    if (isSetSessionHandle()) {
      if (!first) sb.append(", ");
      sb.append("sessionHandle:");
      if (this.sessionHandle == null) {
        sb.append("null");
      } else {
        sb.append(this.sessionHandle);
      }
      first = false;
    }
    
    if (isSetConfiguration()) {
      if (!first) sb.append(", ");
      sb.append("configuration:");
      if (this.configuration == null) {
        sb.append("null");
      } else {
        sb.append(this.configuration);
      }
      first = false;
    }
    
    if (isSetGetInfos()) {
      if (!first) sb.append(", ");
      sb.append("getInfos:");
      if (this.getInfos == null) {
        sb.append("null");
      } else {
        sb.append(this.getInfos);
      }
      first = false;
    }
    
    if (isSetInitialNamespace()) {
      if (!first) sb.append(", ");
      sb.append("initialNamespace:");
      if (this.initialNamespace == null) {
        sb.append("null");
      } else {
        sb.append(this.initialNamespace);
      }
      first = false;
    }
    
    // Only the presence bit decides whether the boolean appears, whatever its stored value.
    if (isSetCanUseMultipleCatalogs()) {
      if (!first) sb.append(", ");
      sb.append("canUseMultipleCatalogs:");
      sb.append(this.canUseMultipleCatalogs);
      first = false;
    }
    
    sb.append(")");
    return sb.toString();
  }
  
  /**
   * Checks the two required fields first, then asks the nested status, sessionHandle and
   * initialNamespace to validate themselves; the exception text embeds toString, so it shows what
   * had been read so far.
   */
  public void validate() throws TException {
    if (this.status == null) {
      throw new TProtocolException("Required field 'status' was not present! Struct: " + this.toString());
    }
    
    if (this.serverProtocolVersion == null) {
      throw new TProtocolException("Required field 'serverProtocolVersion' was not present! Struct: " + this.toString());
    }
    
    if (this.status != null) {
      this.status.validate();
    }
    if (this.sessionHandle != null) {
      this.sessionHandle.validate();
    }
    if (this.initialNamespace != null) {
      this.initialNamespace.validate();
    }
  }
  
  /**
   * Both scheme instances are shared across all structs of this type.
   */
  private static IScheme<OpenSessionResp> scheme(TProtocol proto) {
    // When the protocol's scheme is the standard one the field-tagged standard scheme is used, otherwise the tuple scheme.
    return org.apache.thrift.scheme.StandardScheme.class.equals(proto.getScheme()) ? standardScheme() : tupleScheme();
  }
  
  static class OpenSessionRespStandardScheme extends org.apache.thrift.scheme.StandardScheme<OpenSessionResp> {
    
    private OpenSessionRespStandardScheme() {}
    
    /**
     * Reads field headers until the stop marker, dispatching on field id; a known id with an
     * unexpected wire type and an unknown id are both skipped, so fields added by a newer peer do
     * not break the read. Fields missing from the input keep whatever this struct already held,
     * and validate runs only after the whole struct is consumed.
     */
    public void read(TProtocol iprot, OpenSessionResp struct) throws TException {
      /* Declare stack tmp variables */
      TField field; TMap map; String key; String value; TList list; InfoValue elem;
      
      iprot.readStructBegin();
      
      while (true) {
        
        field = iprot.readFieldBegin();
        // a field of type 0 ends the struct
        if (field.type == 0) { 
          break;
        }
        
        switch (field.id) {
          
          case 1:
            if (field.type == 12) {
              struct.status = new HStatus();
              struct.status.read(iprot);
              struct.setStatusIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
            
            
          case 2:
            if (field.type == 8) {
              // If findByValue returns null for a number it does not recognize, the validate call
              // at the end of the read rejects the struct.
              struct.serverProtocolVersion = ProtocolVersion.findByValue(iprot.readI32());
              struct.setServerProtocolVersionIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
            
            
          case 3:
            if (field.type == 12) {
              struct.sessionHandle = new SessionHandle();
              struct.sessionHandle.read(iprot);
              struct.setSessionHandleIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
            
            
          case 4:
            if (field.type == 13) {
              map = iprot.readMapBegin();
              // A fresh map replaces any earlier one, so a repeated field keeps only the last
              // copy, and a key repeated inside one map keeps its last value.
              struct.configuration = new HashMap<String,String>();
              for (int i = 0; i < map.size; ++i) {
                
                key = iprot.readString(); // read the key
                value = iprot.readString(); // read the val 
                struct.configuration.put(key, value);
              }
              iprot.readMapEnd();
              struct.setConfigurationIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
            
            
          case 1281:
            if (field.type == 15) {
              list = iprot.readListBegin();
              // As with the map, a fresh list replaces any earlier one rather than being appended
              // to.
              struct.getInfos = new ArrayList<InfoValue>();
              for (int i = 0; i < list.size; ++i) {
                
                elem = new InfoValue(); // read the elem
                elem.read(iprot);
                struct.getInfos.add(elem);
              }
              iprot.readListEnd();
              struct.setGetInfosIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
            
            
          case 1284:
            if (field.type == 12) {
              struct.initialNamespace = new Namespace();
              struct.initialNamespace.read(iprot);
              struct.setInitialNamespaceIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
            
            
          case 1285:
            if (field.type == 2) {
              struct.canUseMultipleCatalogs = iprot.readBool();
              struct.setCanUseMultipleCatalogsIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
            
            
          default:
            TProtocolUtil.skip(iprot, field.type);
            
        }
        // Called after every field, including skipped ones, to keep the protocol's field framing
        // balanced.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      
      struct.validate();
    }
    
    public void write(TProtocol oprot, OpenSessionResp struct) throws TException {
      // Validating first means a struct missing status or version throws before any bytes reach
      // the protocol.
      struct.validate();
      
      oprot.writeStructBegin(STRUCT_DESC);
      // After validate these two checks always pass, so both required fields are always written.
      if (struct.status != null) {
        oprot.writeFieldBegin(STATUS_FIELD_DESC);
        struct.status.write(oprot);
        oprot.writeFieldEnd();
      }
      if (struct.serverProtocolVersion != null) {
        oprot.writeFieldBegin(SERVER_PROTOCOL_VERSION_FIELD_DESC);
        oprot.writeI32(struct.serverProtocolVersion.getValue());
        oprot.writeFieldEnd();
      }
      if (struct.sessionHandle != null) {
        if (struct.isSetSessionHandle()) {
          oprot.writeFieldBegin(SESSION_HANDLE_FIELD_DESC);
          struct.sessionHandle.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.configuration != null) {
        if (struct.isSetConfiguration()) {
          oprot.writeFieldBegin(CONFIGURATION_FIELD_DESC);
          // The map header declares string (11) for both key and value types, matching the
          // readString calls in read.
          oprot.writeMapBegin(new TMap((byte) 11, (byte) 11, struct.configuration.size()));
          for (Map.Entry<String, String> entry : struct.configuration.entrySet()) {
            oprot.writeString(entry.getKey());
            oprot.writeString(entry.getValue());
          }
          oprot.writeMapEnd();
          oprot.writeFieldEnd();
        }
      }
      if (struct.getInfos != null) {
        if (struct.isSetGetInfos()) {
          oprot.writeFieldBegin(GET_INFOS_FIELD_DESC);
          // The list header declares struct (12) elements, one per InfoValue written below.
          oprot.writeListBegin(new TList((byte) 12, struct.getInfos.size()));
          for (InfoValue info : struct.getInfos) {
            info.write(oprot);
          }
          oprot.writeListEnd();
          oprot.writeFieldEnd();
        }
      }
      if (struct.initialNamespace != null) {
        if (struct.isSetInitialNamespace()) {
          oprot.writeFieldBegin(INITIAL_NAMESPACE_FIELD_DESC);
          struct.initialNamespace.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      // The boolean is written only when its bit is set; a clear bit omits the field even if the
      // stored value is true.
      if (struct.isSetCanUseMultipleCatalogs()) {
        oprot.writeFieldBegin(CAN_USE_MULTIPLE_CATALOGS_FIELD_DESC);
        oprot.writeBool(struct.canUseMultipleCatalogs);
        oprot.writeFieldEnd();
      }
      // The stop marker is what ends the reader's loop, through its check for field type 0.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }
    
  }
  
  static class OpenSessionRespTupleScheme extends org.apache.thrift.scheme.TupleScheme<OpenSessionResp> {
    
    private OpenSessionRespTupleScheme() {}
    
    /**
     * Writes without field ids: status and the version go first by position, then a 5-bit presence
     * set in the order sessionHandle, configuration, getInfos, initialNamespace,
     * canUseMultipleCatalogs, then each present value in that same order. Both required fields are
     * dereferenced without a check, so they must be non-null. For example, with only sessionHandle
     * and the boolean set, bits 0 and 4 are set and exactly those two values follow.
     */
    public void write(TProtocol prot, OpenSessionResp struct) throws TException {
      TTupleProtocol oprot = (TTupleProtocol) prot;
      struct.status.write(oprot);
      oprot.writeI32(struct.serverProtocolVersion.getValue());
      BitSet optionals = new BitSet();
      if (struct.isSetSessionHandle()) {
        optionals.set(0);
      }
      if (struct.isSetConfiguration()) {
        optionals.set(1);
      }
      if (struct.isSetGetInfos()) {
        optionals.set(2);
      }
      if (struct.isSetInitialNamespace()) {
        optionals.set(3);
      }
      if (struct.isSetCanUseMultipleCatalogs()) {
        optionals.set(4);
      }
      oprot.writeBitSet(optionals, 5);
      if (struct.isSetSessionHandle()) {
        struct.sessionHandle.write(oprot);
      }
      if (struct.isSetConfiguration()) {
        // Collections carry only an i32 element count with no type header, because the tuple
        // reader already knows the element types.
        oprot.writeI32(struct.configuration.size());
        for (Map.Entry<String, String> entry : struct.configuration.entrySet()) {
          oprot.writeString(entry.getKey());
          oprot.writeString(entry.getValue());
        }
      }
      if (struct.isSetGetInfos()) {
        oprot.writeI32(struct.getInfos.size());
        for (InfoValue info : struct.getInfos) {
          info.write(oprot);
        }
      }
      if (struct.isSetInitialNamespace()) {
        struct.initialNamespace.write(oprot);
      }
      if (struct.isSetCanUseMultipleCatalogs()) {
        oprot.writeBool(struct.canUseMultipleCatalogs);
      }
    }
    
    /**
     * Consumes values in exactly the order the tuple write produced them; since nothing is tagged,
     * any change in the writer's order must be made here too.
     */
    public void read(TProtocol prot, OpenSessionResp struct) throws TException {
      /* Declare stack tmp variables */
      String key; String value; InfoValue elem;
      
      TTupleProtocol iprot = (TTupleProtocol) prot;
      struct.status = new HStatus();
      struct.status.read(iprot);
      struct.setStatusIsSet(true);
      struct.serverProtocolVersion = ProtocolVersion.findByValue(iprot.readI32());
      struct.setServerProtocolVersionIsSet(true);
      BitSet incoming = iprot.readBitSet(2);
      if (incoming.get(0)) {
        struct.sessionHandle = new SessionHandle();
        struct.sessionHandle.read(iprot);
        struct.setSessionHandleIsSet(true);
      }
      if (incoming.get(1)) {
        // The TMap is built only to hold the element count read from the stream; the string types
        // are fixed in the code.
        TMap map = new TMap((byte) 11, (byte) 11, iprot.readI32());
        struct.configuration = new HashMap<String, String>();
        for (int i = 0; i < map.size; ++i) {
          
          key = iprot.readString(); // read the key
          value = iprot.readString(); // read the val 
          struct.configuration.put(key, value);
        }
        struct.setConfigurationIsSet(true);
      }
      if (incoming.get(2)) {
        TList list = new TList((byte) 12, iprot.readI32());
        struct.getInfos = new ArrayList<InfoValue>();
        for (int i = 0; i < list.size; ++i) {
          
          elem = new InfoValue(); // read the elem
          elem.read(iprot);
          struct.getInfos.add(elem);
        }
        struct.setGetInfosIsSet(true);
      }
      if (incoming.get(3)) {
        struct.initialNamespace = new Namespace();
        struct.initialNamespace.read(iprot);
        struct.setInitialNamespaceIsSet(true);
      }
      if (incoming.get(4)) {
        struct.canUseMultipleCatalogs = iprot.readBool();
        struct.setCanUseMultipleCatalogsIsSet(true);
      }
    }
    
  }
  
  /**
   * Gives each field a constant with its Thrift id and name, used by setFieldValue and
   * getFieldValue and looked up by id or by name.
   */
  public static class OpenSessionRespFields implements TFieldIdEnum {
    static OpenSessionRespFields STATUS = new OpenSessionRespFields((short) 1, "status");
    static OpenSessionRespFields SERVER_PROTOCOL_VERSION = new OpenSessionRespFields((short) 2, "serverProtocolVersion");
    static OpenSessionRespFields SESSION_HANDLE = new OpenSessionRespFields((short) 3, "sessionHandle");
    static OpenSessionRespFields CONFIGURATION = new OpenSessionRespFields((short) 4, "configuration");
    static OpenSessionRespFields GET_INFOS = new OpenSessionRespFields((short) 1281, "getInfos");
    static OpenSessionRespFields INITIAL_NAMESPACE = new OpenSessionRespFields((short) 1284, "initialNamespace");
    static OpenSessionRespFields CAN_USE_MULTIPLE_CATALOGS = new OpenSessionRespFields((short) 1285, "canUseMultipleCatalogs");
    
    /**
     * Filled by the static block below, which depends on the constants above already having been
     * initialized in declaration order.
     */
    private static final HashMap<String,OpenSessionRespFields> byName = new HashMap<String, OpenSessionRespFields>();
    
    static {
      byName.put(STATUS.getFieldName(), STATUS);
      byName.put(SERVER_PROTOCOL_VERSION.getFieldName(), SERVER_PROTOCOL_VERSION);
      byName.put(SESSION_HANDLE.getFieldName(), SESSION_HANDLE);
      byName.put(CONFIGURATION.getFieldName(), CONFIGURATION);
      byName.put(GET_INFOS.getFieldName(), GET_INFOS);
      byName.put(INITIAL_NAMESPACE.getFieldName(), INITIAL_NAMESPACE);
      byName.put(CAN_USE_MULTIPLE_CATALOGS.getFieldName(), CAN_USE_MULTIPLE_CATALOGS);
    }
    /**
    * Find the field constant that matches fieldId, or null if its not found.
    */
    public static OpenSessionRespFields findByThriftId(int fieldId) {
      
      switch(fieldId) {
        case 1: // STATUS
        return STATUS;
        case 2: // SERVER_PROTOCOL_VERSION
        return SERVER_PROTOCOL_VERSION;
        case 3: // SESSION_HANDLE
        return SESSION_HANDLE;
        case 4: // CONFIGURATION
        return CONFIGURATION;
        case 1281: // GET_INFOS
        return GET_INFOS;
        case 1284: // INITIAL_NAMESPACE
        return INITIAL_NAMESPACE;
        case 1285: // CAN_USE_MULTIPLE_CATALOGS
        return CAN_USE_MULTIPLE_CATALOGS;
        default:
        return null;
      }
    }
    /**
    * Find the field constant that matches fieldId, throwing an exception
    * if it is not found.
    */
    public static OpenSessionRespFields findByThriftIdOrThrow(int fieldId) {
      // Delegates to findByThriftId and converts its null for an unknown id into an exception.
      OpenSessionRespFields fields = findByThriftId(fieldId);
      if (fields == null) throw new RuntimeException("Field " + fieldId + " doesn't exist!");
      return fields;
    }
    /**
    * Find the field constant that matches name, or null if its not found.
    */
    public static OpenSessionRespFields findByName(String name) {
      return byName.get(name);
    }
    
    private final short thriftId;
    private final String fieldName;
    
    OpenSessionRespFields(short thriftId, String fieldName) {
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
}
