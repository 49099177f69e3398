/*
 * Cell renderer that paints group header rows of a GroupedTableModel light grey and never shows
 * them as selected; other rows take the table's background.
 */
package SyviTra;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class ShadedCellRenderer extends DefaultTableCellRenderer {
  private GroupedTableModel model = null;

  public ShadedCellRenderer(
      GroupedTableModel values) {
    model = values;
  }

  @Override
  public Component getTableCellRendererComponent(
      JTable parent,
      Object value,
      boolean sel,
      boolean focus,
      int y,
      int x) {
    if (!(model.getRowItem(y) instanceof GroupedRows.Header)) {
      setBackground(parent.getBackground());
    } else {
      setBackground(new Color(245, 245, 245));
      // Forcing sel to false before the super call stops the default renderer from applying
      // selection colours to header rows.
      sel = false;
    }
    return super.getTableCellRendererComponent(parent, value, sel, focus, y, x);
  }
}
