package SyviTra;

/**
 * The root of one loaded EDI schema: the format it was read from, its standard, version, message
 * name and id, with the schema's loops and segments as children.
 */
class OutputContext extends GroupNodeBase {
	private String format = "";
	private String standard = "";
	private String version = "";

	public OutputContext() {
		reset(1);
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/** The lookup key: the message name and the version joined by '-', e.g. "850-004010". */
	public String getSchemaKey() {
		return getName() + "-" + version;
	}
}
