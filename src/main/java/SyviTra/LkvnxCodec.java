/*
 * Byte codec whose writeBytes and readBytes both overwrite the first 16 bytes of the given array
 * with a fixed ASCII sequence. The two sequences differ only in their last character, '1' for
 * writing and '2' for reading. Each then passes the array with 'V' and 'X' to fill.
 */
package SyviTra;

class LkvnxCodec extends MachineInfo implements ByteCodec2 {
	@Override
	public String getName() {
		return "LKVNX";
	}

	@Override
	public void writeBytes(byte out[]) {
		encodeWith(out);
	}

	@Override
	public void readBytes(byte in[]) {
		decodeWith(in);
	}

	static void fillMagicA(byte arr[], int masked) {
		// The array needs at least 16 bytes; a shorter one throws ArrayIndexOutOfBoundsException
		// partway through the writes.
		int pos = 0;
		arr[pos++] = 'P';
		arr[pos++] = 'L';
		arr[pos++] = 'A';
		arr[pos++] = 'C';
		arr[pos++] = 'E';
		arr[pos++] = 'H';
		arr[pos++] = 'O';
		arr[pos++] = 'L';
		arr[pos++] = 'D';
		arr[pos++] = 'E';
		arr[pos++] = 'R';
		arr[pos++] = 'K';
		arr[pos++] = 'E';
		arr[pos++] = 'Y';
		arr[pos++] = '0';
		arr[pos++] = '1';
		// Both callers pass 1, so fill always runs after the sequence is written.
		if (masked != 0)
			fill(arr, (byte) 'V', (byte) 'X');
	}

	static void encodeWith(byte arr[]) {
		fillMagicA(arr, 1);
	}

	static void fillMagicB(byte arr[], int masked) {
		int pos = 0;
		arr[pos++] = 'P';
		arr[pos++] = 'L';
		arr[pos++] = 'A';
		arr[pos++] = 'C';
		arr[pos++] = 'E';
		arr[pos++] = 'H';
		arr[pos++] = 'O';
		arr[pos++] = 'L';
		arr[pos++] = 'D';
		arr[pos++] = 'E';
		arr[pos++] = 'R';
		arr[pos++] = 'K';
		arr[pos++] = 'E';
		arr[pos++] = 'Y';
		arr[pos++] = '0';
		arr[pos++] = '2';
		if (masked != 0)
			fill(arr, (byte) 'V', (byte) 'X');
	}

	static void decodeWith(byte arr[]) {
		fillMagicB(arr, 1);
	}
}
