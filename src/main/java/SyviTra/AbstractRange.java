/*
 * Base for named ranges that share RangeSettings and a position index; subclasses supply the name
 * and the start and end constants.
 */
package SyviTra;

abstract class AbstractRange {
	protected RangeSettings settings;
	protected int index = 0;

	protected AbstractRange(RangeSettings settings) {
		this.settings = settings;
	}

	protected void setIndex(int index) {
		this.index = index;
	}

	public abstract String getName();

	public abstract ConstantNode getStart();

	public abstract ConstantNode getEnd();
}
