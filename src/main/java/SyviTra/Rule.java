package SyviTra;

/**
 * A column definition of CREATE TABLE or ALTER TABLE: name, type, length and scale, and its
 * constraints.
 */
public class Rule implements Cloneable {
	public String name;
	public String type = "";
	public String length = "";
	public String scale = "";
	public boolean primaryKey;
	public boolean nullable = true;
	public String defaultValue = "";
	public boolean unique;
	/** Whether the column is part of the statement, and whether its constraints are kept. */
	public boolean included;
	public boolean enforced = true;

	public Rule() {
	}

	public Rule(String name) {
		this.name = name;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
