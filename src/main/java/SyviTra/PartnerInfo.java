package SyviTra;

/**
 * The party an AS4 message came from: its party id and role.
 */
class PartnerInfo {
	private final String partner;
	private final String role;

	PartnerInfo(String partner, String role) {
		this.partner = partner;
		this.role = role;
	}

	public boolean isEmpty() {
		return partner.isEmpty();
	}

	public String getPartner() {
		return partner;
	}

	public String getRole() {
		return role;
	}
}
