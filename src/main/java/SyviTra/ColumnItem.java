package SyviTra;

/**
 * A column kept by a REST listing component: a copy of the column it was loaded from.
 */
class ColumnItem extends ColumnDef {
	ColumnItem() {
		super(null, null);
	}

	void load(ColumnDef col) {
		name = col.name;
		type = col.type;
	}
}
