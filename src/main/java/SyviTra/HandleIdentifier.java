package SyviTra;

import java.util.HashMap;

public class HandleIdentifier extends scg<HandleIdentifier, HandleIdentifier.Fields> {
  /**
   * The id and type code here must match the Fields ids and the case labels and type 11 test in
   * StandardScheme, or a written field is skipped on read.
   */
  private static final vag GUID_FIELD_DESC = new vag("guid", (byte) 11, (short) 1);
  private static final vag SECRET_FIELD_DESC = new vag("secret", (byte) 11, (short) 2);

  public xzf guid; // required
  public xzf secret; // required

  
  /**
   * The set of fields this struct contains, along with convenience methods for finding them.
   */
  public static class Fields implements ceg {
    static Fields GUID = new Fields((short) 1, "guid");
    static Fields SECRET = new Fields((short) 2, "secret");
    /**
     * Filled in the static block from each constant's b(), so findByName accepts only "guid" and
     * "secret"; any other name gives null.
     */
    private static final HashMap<String, Fields> byName = new HashMap<>();

    private final short thriftId;
    private final String fieldName;

    static {
      byName.put(GUID.b(), GUID);
      byName.put(SECRET.b(), SECRET);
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
    public short a() {
      return thriftId;
    }

    @Override
    public String b() {
      return fieldName;
    }
  }

  public HandleIdentifier() {
  }

  public HandleIdentifier(
    xzf guid,
    xzf secret)
  {
    this.guid = qzf.d(guid);
    this.secret = qzf.d(secret);
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public HandleIdentifier(HandleIdentifier other) {
    if (other.isSetGuid()) {
      this.guid = qzf.d(other.guid);
    }
    if (other.isSetSecret()) {
      this.secret = qzf.d(other.secret);
    }
  }

  @Override
  public void a() {
    this.guid = null;
    this.secret = null;
  }

  public byte[] getGuid() {
    // Reading reassigns guid through setGuid before returning, so this getter changes the field.
    setGuid(qzf.c(guid));
    return this.guid == null ? null : this.guid.k();
  }

  public xzf getGuidBuffer() {
    return qzf.d(this.guid);
  }

  public HandleIdentifier setGuid(byte[] guid) {
    // The array is cloned first, so later writes to the caller's array do not reach this struct.
    this.guid = guid == null ? (xzf)null : xzf.a(guid.clone());
    return this;
  }

  public HandleIdentifier setGuid(xzf guid) {
    this.guid = qzf.d(guid);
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
    setSecret(qzf.c(secret));
    return this.secret == null ? null : this.secret.k();
  }

  public xzf getSecretBuffer() {
    return qzf.d(this.secret);
  }

  public HandleIdentifier setSecret(byte[] secret) {
    this.secret = secret == null ? (xzf)null : xzf.a(secret.clone());
    return this;
  }

  public HandleIdentifier setSecret(xzf secret) {
    this.secret = qzf.d(secret);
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
  public void a(Fields field, Object value) {
    // A null value unsets the field, a byte[] goes through the cloning setter, and anything else
    // is cast to xzf, so other types throw ClassCastException. Fields other than GUID and SECRET
    // are ignored.
    if (field == Fields.GUID) {
      if (value == null) {
        unsetGuid();
      } else {
        if (value instanceof byte[]) {
          setGuid((byte[])value);
        } else {
          setGuid((xzf)value);
        }
      }
    } else if (field == Fields.SECRET) {
      if (value == null) {
        unsetSecret();
      } else {
        if (value instanceof byte[]) {
          setSecret((byte[])value);
        } else {
          setSecret((xzf)value);
        }
      }
    }
  }

  @Override
  public Object a(Fields field) {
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
  public void a(mcg iprot) throws oag {
    c(iprot).a(iprot, this);
  }

  @Override
  public void b(mcg oprot) throws oag {
    c(oprot).b(oprot, this);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("HandleIdentifier(");
    boolean first = true;

    sb.append("guid:");
    if (this.guid == null) {
      sb.append("null");
    } else {
      qzf.a(this.guid, sb);
    }
    // first is cleared right before the test, so the separator is always written and both fields
    // always appear, unset ones as "null".
    first = false;
    if (!first) sb.append(", ");
    sb.append("secret:");
    if (this.secret == null) {
      sb.append("null");
    } else {
      qzf.a(this.secret, sb);
    }
    first = false;
    sb.append(")");
    return sb.toString();
  }

  @Override
  public void e() throws oag {
    // check for required fields
    if (guid == null) {
      // Both fields are required: the standard read checks this after the last field and the
      // standard write before the first.
      throw ExceptionFactory.requiredFieldUnset("guid", this.toString());
    }
    if (secret == null) {
      throw ExceptionFactory.requiredFieldUnset("secret", this.toString());
    }
  }

  @Override
  public keg<HandleIdentifier> c(mcg prot) {
    // A true prot.E() selects the tagged StandardScheme; otherwise TupleScheme, which writes both
    // values with no field ids.
    return prot.E() ? standardScheme() : tupleScheme();
  }

  private static StandardScheme standardSchemeInstance;
  
  private static StandardScheme standardScheme() {
    // Created lazily on first use and shared by every HandleIdentifier.
    if (standardSchemeInstance == null) {
      standardSchemeInstance = new StandardScheme();
    }
    return standardSchemeInstance;
  }

  
  static class StandardScheme extends cdg {

    private StandardScheme() {
    }

    public void a(mcg iprot, HandleIdentifier struct) throws oag {
      vag schemeField;
      iprot.k();
      while (true)
      {
        schemeField = iprot.m();
        // Type 0 marks the end of the struct's fields.
        if (schemeField.b == 0) { 
          break;
        }
        switch (schemeField.c) {
          case 1: // GUID
            if (schemeField.b == 11) {
              struct.guid = iprot.B();
              struct.setGuidIsSet(true);
            } else { 
              // A known id with a type other than 11 goes to ocg.a like an unknown id and is not
              // stored.
              ocg.a(iprot, schemeField.b);
            }
            break;
          case 2: // SECRET
            if (schemeField.b == 11) {
              struct.secret = iprot.B();
              struct.setSecretIsSet(true);
            } else { 
              ocg.a(iprot, schemeField.b);
            }
            break;
          default:
            ocg.a(iprot, schemeField.b);
        }
        iprot.n();
      }
      iprot.l();
      // Runs only after l(), so a missing field throws once the whole struct has been consumed.
      struct.e();
    }

    public void b(mcg oprot, HandleIdentifier struct) throws oag {
      struct.e();

      oprot.b();
      // Both checks always pass after e() above; fields go out in id order, guid then secret.
      if (struct.guid != null) {
        oprot.a(GUID_FIELD_DESC);
        oprot.a(struct.guid);
        oprot.d();
      }
      if (struct.secret != null) {
        oprot.a(SECRET_FIELD_DESC);
        oprot.a(struct.secret);
        oprot.d();
      }
      oprot.e();
      oprot.c();
    }

    /**
     * In both schemes a(mcg, deg) writes and a(mcg, Object) reads, with b the reverse; here a(mcg,
     * HandleIdentifier) is the reader, in TupleScheme it is the writer.
     */
    @Override
    public void a(mcg prot, deg struct) throws oag {
      this.b(prot, (HandleIdentifier)struct);
    }

    @Override
    public void b(mcg prot, deg struct) throws oag {
      this.a(prot, (HandleIdentifier)struct);
    }

    @Override
    public void a(mcg prot, Object struct) throws oag {
      this.a(prot, (HandleIdentifier)struct);
    }

    @Override
    public void b(mcg prot, Object struct) throws oag {
      this.b(prot, (HandleIdentifier)struct);
    }
  }

  private static TupleScheme tupleSchemeInstance;
  
  private static TupleScheme tupleScheme() {
    if (tupleSchemeInstance == null) {
      tupleSchemeInstance = new TupleScheme();
    }
    return tupleSchemeInstance;
  }

  
  static class TupleScheme extends ndg {

    private TupleScheme() {
    }

    @Override
    public void a(mcg prot, deg struct) throws oag {
      this.a(prot, (HandleIdentifier)struct);
    }

    @Override
    public void b(mcg prot, deg struct) throws oag {
      this.b(prot, (HandleIdentifier)struct);
    }

    @Override
    public void a(mcg prot, Object struct) throws oag {
      this.b(prot, (HandleIdentifier)struct);
    }

    @Override
    public void b(mcg prot, Object struct) throws oag {
      this.a(prot, (HandleIdentifier)struct);
    }

    public void a(mcg prot, HandleIdentifier struct) throws oag {
      mdg oprot = (mdg) prot;
      // No ids or presence flags are written, so both values must be set, and the reader takes
      // them back in this order. e() is not run on this path.
      oprot.a(struct.guid);
      oprot.a(struct.secret);
    }

    public void b(mcg prot, HandleIdentifier struct) throws oag {
      mdg iprot = (mdg) prot;
      struct.guid = iprot.B();
      struct.setGuidIsSet(true);
      struct.secret = iprot.B();
      struct.setSecretIsSet(true);
    }
  }

}
