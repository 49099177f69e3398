package SyviTra;

/**
 * A row kept by a REST listing component: a copy of the values it was loaded from.
 */
public class RowItem extends SessionSettings {
	public void load(SessionSettings item) {
		copyFrom(item);
	}
}
