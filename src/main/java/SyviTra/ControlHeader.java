package SyviTra;

/**
 * The delegate that writes under a control name of its own: its root element takes that name.
 */
class ControlHeader extends BaseWriter {
	private String name = "1";

	@Override
	public int getType() {
		return 1;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String getRootName() {
		return name;
	}
}
