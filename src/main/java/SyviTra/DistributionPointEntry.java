package SyviTra;

/**
 * One DistributionPoint of a CRL distribution points extension, kept as its content octets.
 */
class DistributionPointEntry extends AsnNode {
	public DistributionPointEntry() {
		tag = 0x30;
	}
}
