/*
 * Builds each item through the base factory's default item creation, adding no handling of its
 * own.
 */
package SyviTra;

public class ItemResolver extends BaseItemFactory {

	public ItemResolver(RsbContext context, ColumnDef field, ItemSettings options) {
		super(context, field, options);
	}

	@Override
	protected Object createItem(SourceItem item) {
		return createDefaultItem(item);
	}
}
