package SyviTra;

/**
 * What the licence lookup found for this machine when the licence code was loaded.
 */
public class LicenseInfo {
	public final String nodeId;
	public final String serialNumber;
	public final boolean beta;
	public final int status;
	public final String productCode;
	public final String build;
	private boolean trial = true;

	public LicenseInfo(String nodeId, String serialNumber, boolean beta, int status, String productCode, String build) {
		this.nodeId = nodeId;
		this.serialNumber = serialNumber;
		this.beta = beta;
		this.status = status;
		this.productCode = productCode;
		this.build = build;
	}

	public boolean isTrial() {
		return trial;
	}

	public void setTrial(boolean trial) {
		this.trial = trial;
	}

	/**
	 * Values the host hands in after loading, by number, such as the OEM key (1).
	 */
	private final java.util.Map<Integer, String> values = new java.util.HashMap<Integer, String>();

	public void setValue(int index, String value) {
		values.put(index, value);
	}
}
