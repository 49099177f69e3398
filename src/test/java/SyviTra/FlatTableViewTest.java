package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.jupiter.api.Test;

class FlatTableViewTest {
	@Test
	void readsFieldsThroughTheVtableAndFollowsNestedTables() throws Exception {
		ByteBuffer b = ByteBuffer.allocate(96).order(ByteOrder.LITTLE_ENDIAN);
		// vtable at 0: its size, the table size, then the offsets of slots 4 to 12 (slot 6 absent)
		b.putShort(0, (short) 14).putShort(2, (short) 20).putShort(4, (short) 4).putShort(8, (short) 8).putShort(10, (short) 12);
		// table at 16: short 7, a reference to the table at 48 and the long 2^40
		b.putInt(16, 16).putShort(20, (short) 7).putInt(24, 48 - 24).putLong(28, 1L << 40);
		// a short vtable at 64 that ends before the long's slot, used by the table at 48
		b.putShort(64, (short) 6).putShort(66, (short) 8).putShort(68, (short) 4);
		b.putInt(48, 48 - 64).putShort(52, (short) -2);

		FlatTableView view = new FlatTableView(16, b.array());
		assertEquals(7, view.initVtable());
		assertEquals(0, view.getByte());
		assertEquals(1L << 40, view.getLong());
		FlatTableView nested = new FlatTableView(view.getTable().position, b.array());
		assertEquals(-2, nested.initVtable());
		assertEquals(0L, nested.getLong());
		assertNull(nested.getTable());
	}
}
