/*
 * Column vector for a struct. setBuffers builds one child vector per field descriptor and keeps it
 * both in declaration order and by name. initialize requires exactly one reader in its list.
 * getObject returns a row as a list of every child's value in field order, while the typed getXAs
 * methods read one named field and fail when the name is unknown. close closes the base and each
 * child, then empties both collections.
 */
package SyviTra;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

class StructColumnVector extends AbstractColumnVector {
  private List<AbstractColumnVector> fields = new ArrayList<>();
  private Hashtable<String, AbstractColumnVector> fieldsByName = new Hashtable<String, AbstractColumnVector>();

  public StructColumnVector(StreamContext fieldInfo) {
    super(fieldInfo);
  }

  @Override
  public void setBuffers(List<StreamContext> descriptors) throws Exception {
    int i = 0;
    while (i < descriptors.size()) {
      StreamContext array = descriptors.get(i);
      // Each descriptor's spec builds a child vector of the matching column type.
      AbstractColumnVector columnVector = ColumnTypes.fromSpec(array).createVector();
      // A repeated name replaces the earlier map entry while both vectors stay in fields, so name
      // lookups reach the later one. A null name makes Hashtable throw NullPointerException.
      fieldsByName.put(array.getName(), columnVector);
      // A second call appends to the existing children rather than replacing them.
      fields.add(columnVector);
      i++;
    }
  }

  @Override
  public List<AbstractColumnVector> getChildren() {
    return fields;
  }

  @Override
  public void initialize(VectorInfo buffer, List<ByteReader> nullBitmap) throws Exception {
    // The base initialize runs before the count check, so it still runs when the count is wrong.
    super.initialize(buffer, nullBitmap);
    // Exactly one reader is accepted; an empty list or two readers both fail with the actual count
    // in the message.
    if (nullBitmap.size() != 1) {
      throw ExceptionUtils.build(new ErrorBuilder("Illegal buffer count, expected 1, got: " + nullBitmap.size()));
    }
    this.nullBitmap = nullBitmap.get(0);
  }

  @Override
  public Object getObject(int index) throws Exception {
    // A new list is built on every call, and the same row index is passed to each child.
    List<Object> result = new ArrayList();
    for (AbstractColumnVector field : fields) {
      result.add(field.getObject(index));
    }
    return result;
  }

  @Override
  public Object getObjectAs(int index, String field) throws Exception {
    AbstractColumnVector column = fieldsByName.get(field);
    // An unknown name fails here rather than returning null; the other typed getters below do the
    // same lookup.
    if (column == null) {
      throw ExceptionUtils.build(new ErrorBuilder("No field '" + field + "' found in struct."));
    } else {
      return column.getObject(index);
    }
  }

  @Override
  public byte getByteAs(int index, String field) throws Exception {
    AbstractColumnVector column = fieldsByName.get(field);
    if (column == null) {
      throw ExceptionUtils.build(new ErrorBuilder("No field '" + field + "' found in struct."));
    } else {
      return column.getByte(index);
    }
  }

  @Override
  public short getShortAs(int index, String field) throws Exception {
    AbstractColumnVector column = fieldsByName.get(field);
    if (column == null) {
      throw ExceptionUtils.build(new ErrorBuilder("No field '" + field + "' found in struct."));
    } else {
      return column.getShort(index);
    }
  }

  @Override
  public int getIntAs(int index, String field) throws Exception {
    AbstractColumnVector column = fieldsByName.get(field);
    if (column == null) {
      throw ExceptionUtils.build(new ErrorBuilder("No field '" + field + "' found in struct."));
    } else {
      return column.getInt(index);
    }
  }

  @Override
  public long getLongAs(int index, String field) throws Exception {
    AbstractColumnVector column = fieldsByName.get(field);
    if (column == null) {
      throw ExceptionUtils.build(new ErrorBuilder("No field '" + field + "' found in struct."));
    } else {
      return column.getLong(index);
    }
  }

  @Override
  public float getFloatAs(int index, String field) throws Exception {
    AbstractColumnVector column = fieldsByName.get(field);
    if (column == null) {
      throw ExceptionUtils.build(new ErrorBuilder("No field '" + field + "' found in struct."));
    } else {
      return column.getFloat(index);
    }
  }

  @Override
  public double getDoubleAs(int index, String field) throws Exception {
    AbstractColumnVector column = fieldsByName.get(field);
    if (column == null) {
      throw ExceptionUtils.build(new ErrorBuilder("No field '" + field + "' found in struct."));
    } else {
      return column.getDouble(index);
    }
  }

  @Override
  public void close() {
    super.close();
    // Children are closed in declaration order after the base vector.
    for (int i = 0; i < fields.size(); i++) {
      fields.get(i).close();
    }
    // Cleared after closing, so later name lookups report the field missing instead of reaching
    // closed vectors.
    fields.clear();
    fieldsByName.clear();
  }
}
