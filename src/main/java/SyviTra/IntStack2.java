/*
 * Growable stack of primitive ints starting at 16 slots; push doubles the array as soon as it
 * fills, and pop or peek on an empty stack throws ArrayIndexOutOfBoundsException.
 */
package SyviTra;

class IntStack2 {
	private int data[];
	private int capacity;
	private int size;

	public IntStack2() {
		data = new int[16];
		capacity = 16;
		size = 0;
	}

	public void clear() {
		size = 0;
	}

	public void push(int t) {
		data[size++] = t;
		if (size == capacity) {
			capacity *= 2;
			int[] tmp = new int[capacity];
			System.arraycopy(data, 0, tmp, 0, size);
			data = tmp;
		}
	}

	public int pop() {
		return data[--size];
	}

	public int peek() {
		return data[size - 1];
	}

	public int depth() {
		return size;
	}

}
