/*
 * Table cell renderer that asks the grouped model whether each row is a header before delegating
 * to the default rendering.
 */
package SyviTra;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

//@cs!
class ShadedRowCellRenderer extends DefaultTableCellRenderer {

	private GroupedTableModel rowModel;

	public ShadedRowCellRenderer(GroupedTableModel model) {
		rowModel = model;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// sentinel rows get a light grey background and are never shown as selected
		if (rowModel.getRowItem(row) instanceof GroupedRows.Header) {
			setBackground(new Color(245, 245, 245));
			isSelected = false;
		} else {
			// Needed because one renderer component draws every cell; without this reset, a
			// header's grey would carry over to later rows.
			setBackground(table.getBackground());
		}
		return super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);
	}
}
