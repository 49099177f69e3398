package SyviTra;

/**
 * Base of the grids that lay rows out in one orientation.
 */
public abstract class GridBase {
	public enum Orientation { Horizontal, Vertical }

	private final Orientation orientation;

	protected GridBase(Orientation orientation) {
		this.orientation = orientation;
	}
}
