package SyviTra;

/**
 * <p>Holds a display name, an address, a label and a priority, and can
 * render them as a mail-style address string.</p>
 */
public class NameAddress extends BaseKey {
  private String displayName = "";
  private String address     = "";
  private String label       = "";
  private int priority       = 0;

  /**
   * <p>Constructs an empty NameAddress.</p>
   */
  public NameAddress() {
    this("", "", "", 0);
  }

  /**
   * <p>Creates a new NameAddress from the specified String.</p>
   *
   * @param mailAddress The address String.
   */
  public NameAddress(String mailAddress) {
    this("", mailAddress, "", 0);
  }

  /**
   * <p>Creates a new NameAddress from the specified String and priority.</p>
   *
   * @param mailAddress The address String.
   * @param priority The priority.
   */
  public NameAddress(String mailAddress, int priority) {
    this("", mailAddress, "", priority);
  }

  /**
   * <p>Creates a new NameAddress with all values specified.</p>
   */
  public NameAddress(String name, String addr, String lab, int pri) {
    this.displayName  = name;
    this.address  = addr;
    this.label    = lab;
    this.priority = pri;
  }

  public String getDisplayName() {
    return this.displayName;
  }

  public String getAddress() {
    return this.address;
  }

  public String getLabel() {
    return this.label;
  }

  public int getPriority() {
    return this.priority;
  }

  public void setDisplayName(String value) {
    this.displayName = value;
  }

  public void setAddress(String value) {
    this.address = value;
  }

  public void setLabel(String value) {
    this.label = value;
  }

  public void setPriority(int value) {
    this.priority = value;
  }

  public String toDisplayString() {
    int len2 = this.displayName.length();
    if (len2 > 0) {
      return "\"" + this.displayName + "\" <" + this.address + ">";
    }
    return this.address;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof NameAddress) {
      NameAddress ma = (NameAddress) o;
      return (this.address.equals(ma.getAddress()) 
           && this.priority == ma.getPriority());
    }
    return false;
  }

  @Override
  public int hashCode() {
    return super.hashCode();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
