/*
 * A stack of primitive ints in an array that doubles when full; get reads by index from the
 * bottom.
 */
package SyviTra;

public class IntStack {

  private int[] data;
  private int capacity;
  private int size;

  public IntStack() {
    this(64);
  }

  public IntStack(int initialCapacity) {
    this.data = new int[initialCapacity];
    this.capacity = initialCapacity;
    this.size = 0;
  }

  private void grow() {
    int[] newData = new int[capacity * 2];
    System.arraycopy(data, 0, newData, 0, size);
    data = newData;
    capacity *= 2;
  }

  public void push(int value) {
    if (size == capacity) {
      grow();
    }
    data[size] = value;
    size++;
  }

  /**
   * pop, peek and setTop expect a non-empty stack and do not check size.
   */
  public int pop() {
    size--;
    return data[size];
  }

  public void setTop(int value) {
    data[size - 1] = value;
  }

  public int peek() {
    return data[size - 1];
  }

  public int get(int index) {
    return data[index];
  }

  public int size() {
    return size;
  }

  public boolean isEmpty() {
    return size == 0;
  }

  /**
   * Only resets size; the array and its capacity are kept.
   */
  public void clear() {
    size = 0;
  }
}
