package SyviTra;

/**
 * A component configured through named options: config("Name=value") sets one, config("Name")
 * reads it, an index goes in brackets after the name ("Name[2]"). context is the configuration
 * the component was created with, handed on to the parts it creates. TransferPath (a text) and
 * TransferFlag (a number) are the options every component has.
 */
public abstract class ComponentBase {
	protected final Object context;
	private String transferPath = "";
	private int transferFlag;

	protected ComponentBase(Object context) {
		this.context = context;
	}

	public String config(String setting) {
		int eq = setting.indexOf('=');
		return config(new PropertyAccessor(eq < 0 ? setting.trim() : setting.substring(0, eq).trim(), eq < 0 ? null : setting.substring(eq + 1)));
	}

	protected String config(PropertyAccessor option) throws ArgumentException {
		if (option.matches("TransferPath")) {
			if (option.isGet())
				return transferPath;
			transferPath = option.getString();
			return "";
		} else if (option.matches("TransferFlag")) {
			if (option.isGet())
				return transferFlag + "";
			transferFlag = option.getInt();
			return "";
		}
		throw new ArgumentException(201, "Unknown configuration setting: " + option.getName() + ".");
	}

	/** Stops the action that runs. */
	public abstract void interrupt();

	protected String getTransferPath() {
		return transferPath;
	}

	protected int getTransferFlag() {
		return transferFlag;
	}

	protected static int compareIgnoreCase(String a, String b) {
		return a.compareToIgnoreCase(b);
	}

	protected static int lengthOf(String text) {
		return text == null ? 0 : text.length();
	}
}
