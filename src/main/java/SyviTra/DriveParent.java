package SyviTra;

/**
 * A folder the Drive client (TreeBase) was pointed at with setPath: its id and name.
 */
class DriveParent {
	private final String id;
	private final String name;

	DriveParent(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
