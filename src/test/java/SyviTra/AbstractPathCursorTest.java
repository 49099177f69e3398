package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.junit.jupiter.api.Test;

class AbstractPathCursorTest
{
	/** Entries split at ';', each a list of "key=value" pairs split at ','. */
	static class PairCursor extends AbstractPathCursor
	{
		private final List<String[][]> entries = new ArrayList<>();
		private String[][] current;

		PairCursor(ResultCursor store, ColumnSchema schema) throws Exception
		{
			super(store, 0, schema);
		}

		protected String normalize(String raw) { return raw.toLowerCase(); }

		protected boolean[] split(String element, String schemaPath)
		{
			for (String entry : element.split(";")) {
				String[] pairs = entry.split(",");
				String[][] kv = new String[pairs.length][];
				for (int i = 0; i < pairs.length; i++)
					kv[i] = pairs[i].split("=");
				entries.add(kv);
			}
			return new boolean[] { true, false };
		}

		protected void onReset(boolean fullReset) { entries.clear(); }

		protected boolean test(String path, int position)
		{
			current = position >= 1 && position <= entries.size() ? entries.get(position - 1) : null;
			return current != null;
		}

		protected int size() { return current.length; }

		protected String nameAt(int slot) { return current[slot][0]; }

		protected void collectInto(String key, Hashtable<String, int[]> sink)
		{
			int n = 0;
			for (String[] kv : current)
				n += kv[0].equals(key) ? 1 : 0;
			sink.put(key, new int[] { 1, n });
		}

		protected String readValue(String path)
		{
			String key = path.replaceAll("\\[.*", "");
			int wanted = path.contains("[") ? Integer.parseInt(path.replaceAll(".*\\[|\\]", "")) : 1;
			for (String[] kv : current)
				if (kv[0].equalsIgnoreCase(key) && --wanted == 0)
					return kv[1];
			return null;
		}
	}

	@Test
	void repeatedColumnKeysGiveOneRowEach() throws Exception
	{
		RowBuffer store = new RowBuffer(new TableInfo[0], null);
		store.addRow(new Object[] { "a=1,b=x,c=p,c=q;a=2,b=y,b=z" });
		store.next();
		ColumnSchema schema = new ColumnSchema("$.Items", new ColumnDef("a", ""), new ColumnDef("b", ""));
		PairCursor cursor = new PairCursor(store, schema);

		List<String> rows = new ArrayList<>();
		while (cursor.hasNext())
			rows.add(cursor.getValue("A") + cursor.getValue("b"));
		// c is no column, so its two values give no second row
		assertEquals(List.of("1x", "2y", "2z"), rows);

		cursor.reset(true);
		assertTrue(cursor.hasNext());
		assertEquals("1", cursor.getValue("a"));
		assertSame(schema.getColumns().get(1), cursor.resolveNode(new ColumnNode(null, "B")));
	}
}
