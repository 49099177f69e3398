/*
 * Holds an ordered list of entries, each an id with byte values, and reads or writes them as one
 * sequence tagged with version. Entries come from read, addEntry or copyFrom, or from the
 * beginEntry/endEntry pair: beginEntry hands out a writer for one entry's bytes, and the entry is
 * appended only when endEntry is called.
 */
package SyviTra;

import java.util.Vector;

class EntryList {
  protected Vector<Entry> entries = new Vector<Entry>();
  public int version = 49;
  private BinaryWriter cw = null;
  private Entry ce = null;

  public EntryList() {
    this(49);
  }

  public EntryList(int version) {
    this.version = version;
  }

  public void read(Asn1Reader r) {
    // Clearing first makes a second read replace the list rather than append to it.
    entries.clear();
    
    r.beginSequence(version);
    while (r.hasMore()) {
      Entry key = new Entry();
      key.read(r);
      entries.add(key);
    }
    r.endSequence();
  }

  public void write(BinaryWriter w) {
    w.beginSequence(version);
    for (int i = 0; i < entries.size(); i++) {
      entries.get(i).write(w);
    }
    w.endSequence();
  }

  public Entry findEntry(String id) {
    Entry result;

    int c = entries.size();
    for (int i = 0; i < c; i++) {
      result = entries.get(i);
      // The first entry with a matching id is returned, even when later entries share that id.
      if (result.id.equals(id)) {
        return result;
      }
    }

    return null;
  }

  public boolean hasEntry(String id) {
    return findEntry(id) != null;
  }

  public void addEntry(String id, byte[] payload) {
    Entry item = new Entry();
    item.id = id;
    item.values.add(payload);

    entries.add(item);
  }

  public void copyFrom(EntryList rh) {
    version = rh.version;
    entries.clear();
    // Entry objects are shared with rh, not copied, so a change to an entry shows in both lists.
    entries.addAll(rh.entries);
  }

  public BinaryWriter beginEntry(String id) {
    ce = new Entry();
    ce.id = id;
    cw = new BinaryWriter();

    return cw;
  }

  public void endEntry() {
    // Calling endEntry without a prior beginEntry, or a second time, does nothing.
    if (cw == null || ce == null) {
      return;
    }

    ce.values.add(cw.toByteArray());
    entries.add(ce);

    cw = null;
    ce = null;
  }

  public byte[] toBytes() {
    BinaryWriter bw = new BinaryWriter();
    write(bw);
    return bw.toByteArray();
  }
}
