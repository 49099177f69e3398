package SyviTra;

import java.util.Vector;

/**
 * Class for representing an AttributeList
 */
class AttributeList {
  public Vector<AttributeEntry> entries = new Vector<AttributeEntry>();

  /**
   * Read the attributes 
   * @param reader  Instantiated Asn1Reader instance
   */
  public void read(Asn1Reader reader) {
    // 0x30 is the ASN.1 tag for a constructed SEQUENCE, which is the default wrapper for the list.
    read(reader, 0x30);
  }
  
  /**
   * Read the attributes 
   * @param reader  Instantiated Asn1Reader instance
   * @param clientId Marker for the attribute list
   */
  public void read(Asn1Reader reader, int clientId) {
    // Entries are read until the reader reports no more data inside this sequence, so an empty
    // sequence leaves the list empty. Entries are appended to any that are already present.
    reader.beginSequence(clientId);
    while (reader.hasMore()){
      AttributeEntry entry = new AttributeEntry();
      entry.read(reader);
      entries.add(entry);
    }
    reader.endSequence();
  }

  /**
   * Write the attributes 
   * @param writer  Instantiated BinaryWriter instance
   */
  public void write(BinaryWriter writer) {
    write(writer, 0x30);
  }

  /**
   * Write the attributes 
   * @param writer  Instantiated BinaryWriter instance
   * @param clientId Marker for the attribute list
   */
  public void write(BinaryWriter writer, int clientId) {
    // Writes each entry in list order inside one sequence. The same tag must be passed to read for
    // the bytes to round-trip.
    writer.beginSequence(clientId);
    for (int i = 0; i < entries.size(); ++i) {
      AttributeEntry entry = entries.get(i);
      entry.write(writer);
    }
    writer.endSequence();
  }

  /**
   * Check whether attributes are equal
   * @param obj  Object containing AttributeList
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof AttributeList))
      return false;
      
    AttributeList b = (AttributeList)obj;
    int entryCount = entries.size();
    if (b.entries.size() != entryCount)
      return false;
      
    // The match ignores order: each entry of this list only needs an equal entry somewhere in the
    // other list. Duplicates are not counted, so [A, A, B] equals [A, B, B].
    for (int i = 0; i < entryCount; ++i) {
      AttributeEntry entry = entries.get(i);
      boolean foundEntry = false;
      for (int j = 0; j < entryCount; ++j) {
        if (entry.equals((AttributeEntry)b.entries.get(j))) {
          foundEntry = true;
          break;
        }
      }
    
      if (!foundEntry)
        return false;
    }
    
    return true;
  }

  /**
   * Format the attributes
   * @return string  The formatted attributes
   */
  @Override
  public String toString() {
    return format(false, false);
  }

  /**
   * Format the attributes
   * @param hash  Display values of unmapped names as hashes
   * @param keepOrder Keep the order of attributes
   * @return string  The formatted attributes
   */
  public String format(boolean hash, boolean keepOrder) {
    String s = "";
    for (int i = 0; i < entries.size(); ++i) {
      // Get the attribute entry
      AttributeEntry entry = entries.get(i);
      
      // Append pair data
      String t = "";
      for (int j = 0; j < entry.pairs.size(); ++j) {
        // Get the name value pair
        NameValuePair pair = entry.pairs.get(j);
        
        // Replace the name when a mapped form exists
        String name = pair.name;
        String value = "";
        boolean isMapped = false;
        // A name with a mapped form is shown in that form and always keeps its decoded value. Only
        // unmapped names can be shown as hex of the raw bytes.
        if (IdentifierEscaper.escape(name) != null) {
          name = IdentifierEscaper.escape(name);
          isMapped = true;
        }
        
        if (!isMapped && hash)
          value = "#" + ByteUtils.toHexString(pair.rawValue);
        else
          value = pair.value;
          
        // Append the attribute entry
        t += (t.length() > 0 ? " " : "") + name + "=" + value;
      }
    
      // With keepOrder each entry is put in front of the string built so far, so entries [A, B, C]
      // give "C, B, A". Without it they stay in list order.
      if (keepOrder)  
        s = t + (s.length() > 0 ? ", " : "") + s;
      else
        s += (s.length() > 0 ? ", " : "") + t;
    }
    
    return s;
  }

  /**
   * Takes a formated string and populates the attributes vector
   * @param s string containing a properly formated attribute string
   */
  public void parse(String s) {
    // A simple state machine. A comma outside quotes ends a pair, and text in double quotes keeps
    // its commas and quote marks. Spaces are dropped from names but kept in values. Each pair
    // becomes its own single-pair entry.
    StringBuffer name = new StringBuffer();
    StringBuffer val = new StringBuffer();
    boolean isName = true;
    boolean isString = false;
    boolean nextEntry = false;
  
    for (int i = 0; i < s.length(); ++i) {
      char ch = s.charAt(i);
      if (isName) {
        if (ch == '=') {
          isName = false;
        } else if (ch != ' ') {
          name.append(ch);
        }
      } else {
        if (isString) {
          if (ch == '\"') {
            isString = false;
            val.append(ch);
          } else {
            val.append(ch);
          }
        } else if (ch == '\"') {
            isString = true;
            val.append(ch);
        } else if (ch == ',') {
          isName = true;
          nextEntry = true;
        } else {
          val.append(ch);
        }
        
          // End of string reached (true for either method)
          if (i == s.length() - 1)
            nextEntry = true;
            
          // A pair is emitted only while reading a value. Trailing text with no '=' is discarded,
          // and an empty input adds no entries.
          if (nextEntry) {
            nextEntry = false;
            AttributeEntry entry = new AttributeEntry();
            NameValuePair pair = new NameValuePair();
            pair.name = name.toString();
            pair.value = val.toString();
            entry.pairs.add(pair);
            entries.add(entry);
            
            name = new StringBuffer();
            val = new StringBuffer();
        }
      }
    }
  }


  /**
   * Takes a formatted string and populates returns a byte array
   * @param attribListString string containing a properly formated attribute string
   * @return byte[] containing encoded attribute list
   */
  public static byte[] toBytes(String attribListString) {
    // Round-trips text to bytes using the default SEQUENCE tag, 0x30.
    AttributeList attribList = new AttributeList();
    attribList.parse(attribListString);
    
    BinaryWriter writer = new BinaryWriter();
    attribList.write(writer, 0x30);
    return writer.toByteArray();
  }
  
  /**
   * Takes a encoded bytes and populates returns a string
   * @param attribList byte[] containing the attribute list
   * @param keepOrder boolean indicating if order matters
   * @param hashValues boolean indicating if attribute values should be hashed
   * @return string containing the attributes in string form
   */
  public static String fromBytes(byte[] attribList, boolean hashValues, boolean keepOrder) {
    AttributeList attributeList = new AttributeList();
    Asn1Reader reader = new Asn1Reader(attribList);
    attributeList.read(reader);
    return attributeList.format(hashValues, keepOrder); 
  }
}
