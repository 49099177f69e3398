package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

// Runs under -Djava.awt.headless=true.
class ShadedCellRendererTest {
	@Test
	void headerRowsAreShadedAndNeverSelected() {
		GroupedRows rows = new GroupedRows();
		rows.add(new GroupedRows.Header("Tables"));
		rows.add(new Object[] { "orders", "TABLE" });
		GroupedTableModel model = new GroupedTableModel(rows, "Name", "Type");
		JTable table = new JTable(model);
		ShadedCellRenderer renderer = new ShadedCellRenderer(model);
		table.setDefaultRenderer(Object.class, renderer);
		table.setRowSelectionInterval(0, 1);

		Component header = renderer.getTableCellRendererComponent(table, model.getValueAt(0, 0), true, false, 0, 0);
		assertEquals(new Color(245, 245, 245), header.getBackground());
		assertEquals("Tables", ((JLabel) header).getText());

		Component row = renderer.getTableCellRendererComponent(table, model.getValueAt(1, 1), false, false, 1, 1);
		assertEquals(table.getBackground(), row.getBackground());
		assertEquals("TABLE", ((JLabel) row).getText());
	}

	@Test
	void sentinelRowsOfTheRowRendererAreShaded() {
		GroupedRows rows = new GroupedRows();
		rows.add(new GroupedRows.Header("Views"));
		rows.add(new Object[] { "v1" });
		GroupedTableModel model = new GroupedTableModel(rows, "Name");
		JTable table = new JTable(model);
		ShadedRowCellRenderer renderer = new ShadedRowCellRenderer(model);

		assertEquals(new Color(245, 245, 245), renderer.getTableCellRendererComponent(table, "Views", true, false, 0, 0).getBackground());
		assertEquals(table.getBackground(), renderer.getTableCellRendererComponent(table, "v1", false, false, 1, 0).getBackground());
	}
}
