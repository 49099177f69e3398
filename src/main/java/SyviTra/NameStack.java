package SyviTra;

/** A stack of names with a flag and a push count per level */
class NameStack {
  /**
   * The three arrays are parallel, so entry i of each describes the same level and all grow
   * together.
   */
  private String[] names = new String[16];
  private int[] flags  = new int[16];
  private int[] counts = new int[16];
  private int capacity = 16;
  private int length = 0;
  private int depth = 0;

  /**
   * Push a name onto the stack
   * @param name the name
   */
  public void push(String name) {
    // Doubling keeps pushes amortised constant: 16, 32, 64 slots and so on.
    if (length == capacity) {
      capacity *= 2;

      String[] newNames = new String[capacity];
      System.arraycopy(names, 0, newNames, 0, length);
      names = newNames;

      int[] newFlags = new int[capacity];
      System.arraycopy(flags, 0, newFlags, 0, length);
      flags = newFlags;

      int[] newCounts = new int[capacity];
      System.arraycopy(counts, 0, newCounts, 0, length);
      counts = newCounts;
    }
    // The count is bumped before the name is stored, so a level reused after pop counts how many
    // times it has been pushed.
    counts[length]++;
    names[length] = name;
    flags[length] = 0;
    length++;
  }

  /** Pop a name  */
  public void pop() {
    // Zeroing the slot just above the new top resets the count of the level below it; the guard
    // keeps the index inside the arrays.
    if (length < capacity) { counts[length]=0; }
    // Popping an empty stack is not checked and leaves length negative.
    length--;
  }

  /**
   * Save a depth value
   * @param d the depth
   */
  public void setDepth(int d) { depth = d; }

  /** Get the previously saved depth */
  public int getDepth() { return depth; }

  /** Fetch the name at the top of the stack */
  public String peek() { return names[length - 1]; }

  /**
   * Fetch the name at the given location
   * @param idx the position
   */
  public String getName(int idx) { return names[idx]; }

  /**
   * Set the flag for the top stack element
   * @param f the flag value
   */
  public void setFlag(int f) { flags[length - 1] = f; }

  /**
   * Fetch the flag value for the indexed entry
   * @param idx the position in the stack
   */
  public int getFlag(int idx) { return flags[idx]; }

  /**
   * Increment the flag for the top stack element
   * (no return needed)
   */
  public void incrementFlag() { flags[length -1]++; }

  /** The depth of the stack */
  public int size() { return length; }

  /** Return as a fully-qualified path string */
  public String toPath() {
    String path = "";
    for (int i = 0; i < length; i++) {
      // An empty name is written as its push count, so pushing "a", then "" twice at the same
      // level, gives "/a/[2]".
      if (names[i].length() > 0) { path = path + "/" + names[i]; }
      else { path = path + "/[" + counts[i] + "]"; }
    }

    return path;
  }
}
