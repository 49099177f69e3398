package SyviTra;

import java.io.IOException;
import java.util.Vector;

/**
 * A helper class represents key data, can be a public key, a secret key or a master key.
 */
class PgpKeyRing extends BaseKey
{
	private PgpPublicKey primaryKey;
	private Vector subkeys = new Vector<>();
	private Vector<SignatureWrapper> directSignatures = new Vector<>();
	private Vector userIds = new Vector<>();
	private Vector keySignatures = new Vector<>();
	private Vector userAttributes = new Vector<>();
	private GrowableBuffer primaryUserIds = new GrowableBuffer();
	private GrowableBuffer otherUserIds = new GrowableBuffer();
	private boolean copied;

	public PgpKeyRing()
	{
		primaryKey = null;
		copied = false;
	}

	/**
	 * Get a value indicates whether the key data has no primary key.
	 *
	 * @return <i>true</i> if the key data has no primary key.
	 */
	public boolean hasNoPrimaryKey()
	{
		return primaryKey == null;
	}

	/**
	 * Get a value indicates whether the primary key is a secret key.
	 *
	 * @return <i>true</i> if the primary key is a secret.
	 */
	public boolean hasSecretKey()
	{
		return primaryKey != null && primaryKey.packetType() == 5;
	}

	/**
	 * Get a value indicates whether the primary key is expired.
	 *
	 * @return <i>true</i> if the primary key is expired at current time.
	 */
	public boolean isExpired()
	{
		long keyTime = this.primaryKey.creationTime();
		// The value is held in an int but treated as an unsigned 32-bit count of seconds, so
		// values above Integer.MAX_VALUE stay positive; e.g. an int of -1 becomes 4294967295
		// seconds.
		long expire = this.getExpirationSeconds() & 0xFFFFFFFFL; // unsigned

		// Zero means the key never expires. This method needs a primary key and throws on
		// revocation-only data.
		if (expire == 0) // no expiration.
			return false;

		long now = CryptoUtil.now();
		// Creation time and now are in milliseconds and expiry in seconds; e.g. an expiry of 86400
		// means expired once now passes creation plus 86,400,000.
		return (now > keyTime + expire * 1000);
	}

	/**
	 * Get a value indicates whether the specified key is expired.
	 *
	 * @param keyId The id of key to be checked.
	 * @return <i>true</i> if the specified key is expired at current time.
	 */
	public boolean isExpiredFor(String keyId) {
		// Index 0 is the primary key and index n is subkeys[n - 1]; an unknown id counts as not
		// expired.
		int index = this.findKeyIndex(keyId);

		if (index == 0)
			return this.isExpired();

		if (index > 0) {
			SubkeyBinding binding = (SubkeyBinding)this.subkeys.get(index - 1);
			return binding.isExpired();
		}

		return false;
	}

	/**
	 * Get a value indicates whether the key data only holds revocation certificates.
	 *
	 * @return <i>true</i> if the key is revocation certificates only.
	 */
	public boolean isRevocationOnly()
	{
		// Revocation-only data has a revocation among its key signatures but no primary key
		// packet.
		return (this.primaryKey == null && this.getRevokerIndex() >= 0);
	}

	/**
	 * Get the key format version.
	 *
	 * @return The version of the primary key, or 4 without primary key.
	 */
	public int getVersion()
	{
		return (this.primaryKey != null) ? this.primaryKey.version() : 4;
	}

	/**
	 * Get the fingerprint of the primary key.
	 *
	 * @return The fingerprint text.
	 */
	public String getFingerprint()
	{
		return CryptoUtil.fingerprintText(this.primaryKey.publicKeyData());
	}

	/**
	 * Get the creation time of the primary key.
	 *
	 * @return The key creation time.
	 */
	public long getCreationTime()
	{
		return this.primaryKey.creationTime();
	}

	/**
	 * Write the formatted creation time of the primary key.
	 *
	 * @param writer The data writer object to keep result data.
	 */
	public void writeCreationTime(GrowableBuffer writer)
	{
		CryptoUtil.formatDate(this.primaryKey.creationTime() / 1000, "dd-MMM-yyyy HH:mm:ss", writer);
	}

	/**
	 * Write the formatted expiration time (relative to the creation time).
	 *
	 * @param writer The data writer object to keep result data.
	 */
	public void writeExpirationTime(GrowableBuffer writer)
	{
		CryptoUtil.formatExpiration(this.getExpirationSeconds(), this.primaryKey.creationTime(), writer);
	}

	/**
	 * Write the fingerprint in hex.
	 *
	 * @param writer The data writer object to keep result data.
	 */
	public void writeFingerprint(GrowableBuffer writer)
	{
		this.writePublicKey(writer, true);
	}

	/**
	 * Write the fingerprint of the primary key.
	 *
	 * @param writer The data writer object to keep result data.
	 * @param forFingerprint Whether to write it in hex.
	 */
	public void writePublicKey(GrowableBuffer writer, boolean forFingerprint) {
		GrowableBuffer temp = new GrowableBuffer();

		if (this.isRevocationOnly())
			this.writeKeyMaterial(writer, forFingerprint);
		else if (forFingerprint) {
			this.primaryKey.writeFingerprint(temp);
			CryptoUtil.appendHex(temp.getBytes(), temp.length(), writer);
		}
		else
			this.primaryKey.writeFingerprint(writer);
	}

	/**
	 * Write the key id of the primary key, or of the revocation for revocation only key data.
	 *
	 * @param writer The data writer object to keep result data.
	 * @param forFingerprint Whether to write it in hex.
	 */
	public void writeKeyMaterial(GrowableBuffer writer, boolean forFingerprint) {
		GrowableBuffer temp = new GrowableBuffer();

		if (this.isRevocationOnly()) {
			KeyBinding revocation = (KeyBinding)keySignatures.get(this.getRevokerIndex());
			if (forFingerprint)
				writer.append(revocation.keyId());
			else
				revocation.writeKey(writer);
		}
		else if (forFingerprint) {
			this.primaryKey.writeKeyId(temp);
			CryptoUtil.appendHex(temp.getBytes(), temp.length(), writer);
		}
		else
			this.primaryKey.writeKeyId(writer);
	}

	/**
	 * Write the user ids other than the primary one.
	 *
	 * @param writer The data writer object to keep result data.
	 */
	public void writeOtherUserIds(GrowableBuffer writer)
	{
		this.refreshPrimaryUserIds(false);
		writer.append(this.otherUserIds.getText());
	}

	/**
	 * Get algorithm name of the primary key.
	 *
	 * @return Name of the primary key algorithm.
	 */
	public String getAlgorithmName()
	{
		// A key of version 3 or lower is named by algorithm id -1, whatever its algorithm.
		if (this.primaryKey.version() <= 3)
			return CryptoUtil.algorithmName(-1);

		return CryptoUtil.algorithmName(this.primaryKey.algorithm());
	}

	/**
	 * Get the flags of the primary key.
	 *
	 * @return Key flag.
	 */
	public int getFlags()
	{
		return this.primaryKey.flags();
	}

	/**
	 * Get the bit strength of the primary public key.
	 *
	 * @return The bit strength of key.
	 */
	public int getBitLength()
	{
		// Algorithms 19 and 22 take their size from the curve; others use the modulus length in
		// bytes times 8, e.g. 256 bytes gives 2048.
		if (this.primaryKey.algorithm() == 19 || this.primaryKey.algorithm() == 22)
			return CryptoUtil.curveBits(this.primaryKey.publicKeyData());

		return this.primaryKey.modulusLength() * 8;
	}

	/**
	 * Get allowed capabilities of all keys.
	 *
	 * @return The key flags.
	 */
	public int getCapabilities() {
		return this.getCapabilityFlags(true);
	}

	/**
	 * Get allowed capabilities of primary key or all keys.
	 *
	 * @param allKeys TRUE to include the flags of all subkeys. Otherwise only primary key.
	 * @return The key flags.
	 */
	public int getCapabilityFlags(boolean allKeys) {
		int flags = 0;

		// For a v6 key, the direct signature flags are combined with the first user id's flags.
		if (this.getVersion() == 6)
			flags = this.directSignatures.get(0).signature().keyFlags();

		if (this.userIds.size() > 0)
			flags |= ((UserIdBinding)this.userIds.get(0)).keyFlags();

		if (allKeys) {
			// Add capabilities of all subkeys.
			for (int iSub = 0; iSub < this.subkeys.size(); iSub++) {
				SubkeyBinding binding = (SubkeyBinding)this.subkeys.get(iSub);
				flags |= binding.keyFlags();
			}
		}

		return flags;
	}

	/**
	 * Get certification flags of the primary key.
	 *
	 * @return The certification flags.
	 */
	public int getCertificationFlags() {
		int flag = 0;

		if (this.getVersion() == 6)
			flag = this.directSignatures.get(0).signature().certificationFlags();

		if (this.userIds.size() > 0)
			flag |= ((UserIdBinding)this.userIds.get(0)).certificationFlags();

		return flag;
	}

	/**
	 * Write the primary user id.
	 *
	 * @param writer The data writer object to keep result data.
	 */
	public void writePrimaryUserId(GrowableBuffer writer) {
		this.refreshPrimaryUserIds(false);
		writer.append(this.primaryUserIds.getText());
	}

	/**
	 * Write the preferred symmetric algorithms for the key.
	 *
	 * @param writer The data writer object to keep result data.
	 */
	public void writePreferredCiphers(GrowableBuffer writer) {
		// For a v6 key, a direct signature holding the preference subpacket wins; otherwise the
		// first user id, then the defaults.
		if (this.getVersion() == 6) {
			SignaturePacket signature = this.directSignatures.get(0).signature();
			if (signature.hasSubpacket(11)) {
				signature.writePreferredCiphers(writer);
				return;
			}
		}

		if (this.userIds.size() > 0) {
			UserIdBinding binding = (UserIdBinding)this.userIds.get(0);
			binding.writePreferredCiphers(writer);
		}
		else
			writer.append(CryptoUtil.defaultCiphers());
	}

	/**
	 * Write the preferred hash algorithms for the key.
	 *
	 * @param writer The data writer object to keep result data.
	 */
	public void writePreferredHashes(GrowableBuffer writer) {
		if (this.getVersion() == 6) {
			SignaturePacket signature = this.directSignatures.get(0).signature();
			if (signature.hasSubpacket(39)) {
				signature.writePreferredHashes(writer);
				return;
			}
		}

		if (this.userIds.size() > 0) {
			UserIdBinding binding = (UserIdBinding)this.userIds.get(0);
			binding.writePreferredHashes(writer);
		}
		else
			writer.append(CryptoUtil.defaultHashes());
	}

	/**
	 * Write the preferred compression algorithms for the key.
	 *
	 * @param writer The data writer object to keep result data.
	 */
	public void writePreferredCompression(GrowableBuffer writer) {
		if (this.getVersion() == 6) {
			SignaturePacket signature = this.directSignatures.get(0).signature();
			if (signature.hasSubpacket(21)) {
				signature.writePreferredCompression(writer);
				return;
			}
		}

		if (this.userIds.size() > 0) {
			UserIdBinding binding = (UserIdBinding)this.userIds.get(0);
			binding.writePreferredCompression(writer);
		}
		else
			writer.append(CryptoUtil.defaultCompression());
	}

	/**
	 * Write the key preferences.
	 *
	 * @param writer The data writer object to keep result data.
	 */
	public void writeKeyPreferences(GrowableBuffer writer) {
		if (this.getVersion() == 6) {
			SignaturePacket signature = this.directSignatures.get(0).signature();
			if (signature.hasSubpacket(22)) {
				signature.writeKeyPreferences(writer);
				return;
			}
		}

		if (this.userIds.size() > 0) {
			UserIdBinding binding = (UserIdBinding)this.userIds.get(0);
			binding.writeKeyPreferences(writer);
		}
		else
			// default preferences.
			writer.append(KeyPrefs.DEFAULTS);
	}

	/**
	 * Write the revoker fingerprints of the direct signatures, separated by commas.
	 *
	 * @param writer The data writer object to keep result data.
	 */
	public void writeSignatureData(GrowableBuffer writer) {
		GrowableBuffer temp = new GrowableBuffer();

		for (int iDir = 0; iDir < this.directSignatures.size(); iDir++) {
			SignatureWrapper wrapper = (SignatureWrapper)this.directSignatures.get(iDir);
			SignaturePacket signature = wrapper.signature();

			byte[] eid = signature.revokerFingerprint();
			if (eid.length == 0)
				continue;

			temp.clear();
			CryptoUtil.appendHex(eid, eid.length, temp);
			if (writer.length() > 0)
				writer.append(", ");

			// A v6 fingerprint is written as plain hex; older ones are grouped in blocks of 4
			// digits.
			if (signature.version() == 6)
				writer.append(temp.getText());
			else {
				CryptoUtil.groupDigits(temp, 4);
				writer.append(temp.getText());
			}
		}
	}

	/**
	 * Get a value indicates whether there are revocation certificates.
	 *
	 * @return TRUE if the key is revoked.
	 */
	public boolean isRevoked()
	{
		return this.getRevokerIndex() >= 0;
	}

	/**
	 * Get the flags indicate why key is revoked.
	 *
	 * @return The revocation flags, 0 if not revoked.
	 */
	public int getRevocationFlags() {
		if (!this.isRevoked())
			return 0;

		KeyBinding binding = (KeyBinding)this.keySignatures.get(this.getRevokerIndex());
		return binding.revocationFlags();
	}

	/**
	 * Write the revocation reason. Empty if the key is not revoked.
	 *
	 * @param writer The data writer object to keep result data.
	 */
	public void writeRevocationReason(GrowableBuffer writer) {
		writer.clear();

		if (!this.isRevoked())
			return;

		KeyBinding binding = (KeyBinding)this.keySignatures.get(this.getRevokerIndex());
		binding.writeReason(writer);
	}

	/**
	 * Get a data vector including subkey bindings. The element is type of {@link SyviTra.SubkeyBinding}.
	 *
	 * @return All subkeys.
	 */
	public Vector getSubkeys() {
		return this.subkeys;
	}

	/**
	 * Get a data vector including user id bindings. The element is type of {@link SyviTra.UserIdBinding}.
	 *
	 * @return All user ids are included.
	 */
	public Vector getUserIds() {
		return this.userIds;
	}

	/**
	 * Get a data vector including key signature bindings. The element is type of {@link SyviTra.KeyBinding}.
	 *
	 * @return All key signatures.
	 */
	public Vector getKeySignatures() {
		return this.keySignatures;
	}

	/**
	 * Get a data vector including direct signature bindings. The element is type of {@link SyviTra.SignatureWrapper}.
	 *
	 * @return All direct signatures.
	 */
	public Vector<SignatureWrapper> getDirectSignatures() {
		return this.directSignatures;
	}

	/**
	 * Copy this key into the target with a public primary key.
	 *
	 * @param target The target object to keep cloned key data.
	 */
	public void copyTo(PgpKeyRing target)
	{
		// The target gets only the public packet of the primary key, even when this ring holds a
		// secret key.
		target.primaryKey = new PgpPublicKey();
		target.primaryKey.load(primaryKey.rawData(), primaryKey.publicPacketLength());

		try {
			for (int iSubkey = 0; iSubkey < subkeys.size(); iSubkey++) {
				SubkeyBinding binding = (SubkeyBinding)subkeys.get(iSubkey);
				SubkeyBinding temp = new SubkeyBinding();
				binding.copyTo(temp, true);
				target.subkeys.add(temp);
			}

			for (int i = 0; i < userIds.size(); i++) {
				UserIdBinding uid = (UserIdBinding)userIds.get(i);
				target.userIds.add(uid.clone());
			}

			for (int ik = 0; ik < keySignatures.size(); ik++) {
				KeyBinding binding = (KeyBinding)keySignatures.get(ik);
				target.keySignatures.add(binding.clone());
			}

			for (int iu = 0; iu < userAttributes.size(); iu++) {
				UserAttributeBinding ubind = (UserAttributeBinding)userAttributes.get(iu);
				target.userAttributes.add(ubind.clone());
			}

			for (int idr = 0; idr < directSignatures.size(); idr++) {
				target.directSignatures.add((SignatureWrapper)directSignatures.get(idr).clone());
			}
		}
		catch (Exception e) {
			throw new ParseException(e);
		}
	}

	/**
	 * Get a value indicates whether the specified user id exists.
	 *
	 * @param userId The user id to be checked.
	 * @return TRUE if the key includes the specified user id.
	 */
	public boolean hasUserId(String userId) {
		int index = this.findUserIdIndex(userId);
		return (index > -1);
	}

	/**
	 * Get a value indicates whether the specified key exists.
	 *
	 * @param keyId The id of key to be checked.
	 * @return TRUE if the key includes the specified key ID or fingerprint.
	 */
	public boolean hasKeyMatching(String keyId) {
		int index = this.findKeyIndex(keyId);
		return (index > -1);
	}

	/**
	 * Set a new secret passphrase for the primary key.
	 *
	 * @param newPassphrase The new passphrase to be changed.
	 */
	public void setPassphrase(String newPassphrase) {
		if (!this.hasSecretKey())
			throw new ParseException(508, "No secret key.");

		PgpSecretKey sec = (PgpSecretKey)this.primaryKey;
		sec.setPassphrase(newPassphrase);
	}

	/**
	 * Set new password and secret passphrase for primary key and optionally subkeys.
	 *
	 * @param newPassphrase The new passphrase.
	 * @param newPassword The new password.
	 * @param changeSubkeys Whether to change the passphrase and password of subkeys, too.
	 */
	public void setSecretKeyProtection(String newPassphrase, String newPassword, boolean changeSubkeys)
	{
		if (!this.hasSecretKey())
			throw new ParseException(508, "No secret key.");

		PgpSecretKey sec = (PgpSecretKey)this.primaryKey;
		sec.setPassphrase(newPassphrase);
		sec.setPassword(newPassword);

		if (changeSubkeys) {
			for (int iSub = 0; iSub < subkeys.size(); iSub++) {
				SubkeyBinding binding = (SubkeyBinding)subkeys.get(iSub);
				if (!binding.hasSecretKey())
					continue;

				PgpSecretSubkey secSub = (PgpSecretSubkey)binding.key();
				secSub.setPassphrase(newPassphrase);

				// With an empty passphrase, a subkey with S2K usage 0 takes the primary key's S2K
				// usage.
				if (CryptoUtil.isEmpty(newPassphrase) && secSub.s2kUsage() == 0)
					// take the primary key's S2K usage.
					secSub.setS2kUsage(sec.s2kUsage());

				secSub.setPassword(newPassword);
			}
		}
	}

	/**
	 * Add a user id with a self-certification made by the signer's primary key.
	 *
	 * @param signerKey The secret key to certify.
	 * @param passphrase The secret passphrase of signing key.
	 * @param certType Hash algorithm of the signature.
	 * @param userId The user ID string.
	 */
	public void signUserId(PgpKeyRing signerKey, String passphrase, byte certType, String userId)
	{
		if (signerKey == null || !signerKey.hasSecretKey())
			throw new ParseException(508, "No secret key.");

		addUserIdCert(userId, (PgpSecretKey)signerKey.primaryKey, passphrase, this.getCapabilities(),
				certType, this.getExpirationSeconds());

		refreshPrimaryUserIds(true);
	}

	/**
	 * Add a subkey.
	 *
	 * @param passphrase The secret passphrase of primary key.
	 * @param algorithm Algorithm name.
	 * @param curveName Curve name for EC algorithms.
	 * @param bits Key bit length.
	 * @param capabilities Key flags of the subkey.
	 * @param expireTime Subkey expiration time.
	 * @param hashId Hash algorithm of the binding signature.
	 * @param copyKey A key object to keep a copy of secret subkey. null if it is not required.
	 */
	public void addSubkey(String passphrase, String algorithm, String curveName, int bits,
							int capabilities, int expireTime, byte hashId, PgpKeyRing copyKey)
	{
		byte type = CryptoUtil.algorithmId(this.getAlgorithmName());
		byte subType = CryptoUtil.subkeyAlgorithm(type, algorithm, capabilities);

		int curveOid = -1;
		if (subType == 19 || subType == 22 || subType == 18 || subType == 27 || subType == 28
			|| subType == 25 || subType == 26) {
			curveOid = CryptoUtil.curveId(subType, type, this.getFingerprint(), algorithm, curveName, capabilities);
		}

		SubkeyBinding newBinding;
		PgpSecretKey parent = (PgpSecretKey)this.primaryKey;

		try {
			newBinding = createSubkey(passphrase, subType, curveOid, bits, expireTime, parent);
		}
		catch (CipherException ce) {
			GrowableBuffer buffer = new GrowableBuffer();
			buffer.setText("Cannot create subkey. ");
			buffer.append(ParseException.getMessageText(ce));
			throw new ParseException(124, buffer.getText());
		}

		this.addSubkeyBinding(newBinding, (PgpSecretKey)this.primaryKey, passphrase, capabilities, hashId, expireTime);

		if (copyKey != null)
		{
			SubkeyBinding temp = new SubkeyBinding();
			newBinding.copyTo(temp, true);
			copyKey.subkeys.add(temp);
		}
	}

	/**
	 * Sign direct signatures (v6), user id and subkey bindings with the primary key of the signing key.
	 *
	 * @param signingKey The signing key to create signature.
	 * @param passphrase The secret passphrase of signing key.
	 * @param hashId Hash ID.
	 */
	public void applySignature(PgpKeyRing signingKey, String passphrase, int hashId)
	{
		if (signingKey == null || !signingKey.hasSecretKey())
			throw new ParseException(508, "No secret key.");

		signingKey.checkNotRevoked(0L);

		PgpSecretKey key = (PgpSecretKey)signingKey.primaryKey;
		if (key == null)
			throw new ParseException(128, CryptoUtil.errorMessage(128));

		if (this.getVersion() == 6)
		{
			for (int iDirs = 0; iDirs < this.directSignatures.size(); iDirs++)
			{
				SignatureWrapper wrapper = (SignatureWrapper)this.directSignatures.get(iDirs);
				wrapper.sign(key, passphrase, hashId);
			}
		}

		// User ID signatures.
		for (int iUserId = 0; iUserId < this.userIds.size(); iUserId++)
		{
			UserIdBinding uidBind = (UserIdBinding)this.userIds.get(iUserId);
			uidBind.sign(key, passphrase, hashId);
		}

		// Subkey signatures.
		for (int iSubkey = 0; iSubkey < this.subkeys.size(); iSubkey++)
		{
			SubkeyBinding subkeyBind = (SubkeyBinding)this.subkeys.get(iSubkey);
			subkeyBind.sign(key, passphrase, hashId);
		}
	}

	/**
	 * Fill a packet writer with the key data of a suitable secret key.
	 *
	 * @param algorithmId Symmetric algorithm ID.
	 * @param packetWriter A packet writer object to keep packets data.
	 * @param keyId The id of the key to use.
	 * @param usage Key usage mode.
	 * @param sessionKey A data buffer object to keep session key data; generated when empty.
	 */
	public void exportKeyPacket(byte algorithmId, PacketWriter packetWriter,
								String keyId, int usage, GrowableBuffer sessionKey)
	{
		if (!this.hasSecretKey())
			throw new ParseException(508, "No secret key.");

		this.checkNotRevoked(0L);

		PgpSecretKey secKey = (PgpSecretKey)this.findKeyForUse(keyId, false, true, usage);
		if (secKey == null)
			throw new ParseException(128, CryptoUtil.errorMessage(128));

		packetWriter.setCipherAlgorithm(algorithmId);
		packetWriter.setKeyAlgorithm(secKey.algorithm());
		packetWriter.setIvLength(0);

		GrowableBuffer temp = new GrowableBuffer();
		if (secKey.version() == 6) {
			packetWriter.setVersion(6);
			((PgpPublicKey)secKey).writeFingerprint(temp);
			packetWriter.setFingerprint(temp.getBytes(), temp.length());
			temp.clear();

			// A v6 packet generates a session key only when the caller passes an empty one; the
			// generated key is also written back to the caller's buffer.
			if (sessionKey.length() == 0)
				sessionKey.setBytes(PacketWriter.createSessionKey(algorithmId));

			packetWriter.setSessionKey(sessionKey.getBytes(), sessionKey.length());
		}
		else {
			packetWriter.setVersion(3);
			((PgpPublicKey)secKey).writeKeyId(temp);
			packetWriter.setKeyId(temp.getBytes(), temp.length());
		}
	}

	/**
	 * Create a signature over the given hash with a suitable secret key.
	 *
	 * @param hash Hash of signature data.
	 * @param algorithm Hash algorithm of the signature.
	 * @param eid Issuer data.
	 * @param passphrase The secret passphrase of signing key.
	 * @param sig A signature packet object to keep signature data.
	 * @param signerId The id of signing key.
	 * @param usage Key usage mode.
	 * @param skipHiddenData Passed to the signing.
	 */
	public void createSignature(PlatformDigest hash, byte algorithm, GrowableBuffer eid,
								String passphrase, SignaturePacket sig, String signerId,
								int usage, boolean skipHiddenData)
	{
		if (!this.hasSecretKey())
			throw new ParseException(508, "No secret key.");

		this.checkNotRevoked(0L);

		PgpSecretKey key = (PgpSecretKey)this.findKeyForUse(signerId, false, true, usage);
		if (key == null)
			throw new ParseException(128, CryptoUtil.errorMessage(128));

		sig.setVersion(key.version());
		sig.setSignatureType(0);
		sig.setSignatureClass(0);
		sig.setHashAlgorithm(algorithm);
		sig.setKeyAlgorithm(key.algorithm());
		sig.setIssuer(eid.getBytes());

		sig.signData(key, passphrase, skipHiddenData, hash);
	}

	/**
	 * Verify a signature using a suitable key.
	 *
	 * @param sigData The parsed signature object.
	 * @param signerId Signer ID.
	 * @param hash Hash of signing artifacts.
	 * @return TRUE if the signature is valid.
	 */
	public boolean verifySignature(SignaturePacket sigData, String signerId, PlatformDigest hash) {
		this.checkNotRevoked(sigData.creationTime());

		PgpPublicKey signer = this.findKeyForUse(signerId, false, true, 99);

		if (signer == null)
			throw new ParseException(128, CryptoUtil.errorMessage(128));

		return sigData.verifyData(signer, hash);
	}

	/**
	 * Encrypt with a suitable key of this key data.
	 *
	 * @param cipher Cipher object to fill and encrypt with.
	 * @param signerId The id of key to use.
	 * @param usage Key usage mode.
	 * @param version Packet version.
	 */
	public void writeSecretKeyPacket(SecretKeyEncryptor cipher, String signerId, int usage, int version)
	{
		this.checkNotRevoked(0L);

		PgpPublicKey key = this.findKeyForUse(signerId, true, false, usage);
		if (key == null)
			throw new ParseException(128, CryptoUtil.errorMessage(128));

		GrowableBuffer writer = new GrowableBuffer();

		key.writeKeyId(writer);
		cipher.setKeyId(writer.getBytes(), writer.length());
		cipher.setKeyAlgorithm(key.algorithm());
		cipher.setVersion(version);
		if (version == 6)
		{
			cipher.setKeyVersion(key.version());
			byte[] fingerprint = key.fingerprintBytes();
			cipher.setFingerprint(fingerprint, fingerprint.length);
		}

		GrowableBuffer keyFingerprint = new GrowableBuffer();

		GrowableBuffer kds = new GrowableBuffer();
		// Algorithm 18 also needs the KDF parameters and the key fingerprint; for other algorithms
		// both buffers stay empty.
		if (key.algorithm() == 18)
		{
			kds.setTruncatedBytes(key.kdfParams(), key.kdfParamsLength());
			key.writeFingerprint(keyFingerprint);
		}

		try
		{
			cipher.encrypt(key.secretKeyData(), keyFingerprint, kds);
		}
		catch (CipherException ce)
		{
			throw new ParseException(ce, 123, "Cannot encrypt secret key.");
		}
	}

	/**
	 * Decrypt with the secret key whose id the cipher holds.
	 *
	 * @param cipher Cipher object to decrypt with.
	 * @param passphrase Secret passphrase of the key.
	 */
	public void decryptSecretKey(SecretKeyEncryptor cipher, String passphrase)
	{
		if (!this.hasSecretKey())
			throw new ParseException(508, "No secret key.");

		GrowableBuffer temp = new GrowableBuffer();
		// The cipher's key id is read as 8 bytes and turned into hex so the lookup works as with a
		// key id string.
		CryptoUtil.appendHex(cipher.keyId(), 8, temp);
		String eid = temp.getText();

		this.checkNotRevoked(0L);

		PgpSecretKey key = (PgpSecretKey)this.findKeyForUse(eid, true, false, 99);

		if (key == null)
			throw new ParseException(128, CryptoUtil.errorMessage(128));

		GrowableBuffer keyFingerprint = new GrowableBuffer();
		GrowableBuffer kds = new GrowableBuffer();
		if (key.algorithm() == 18)
		{
			kds.setTruncatedBytes(key.kdfParams(), key.kdfParamsLength());
			((PgpPublicKey)key).writeFingerprint(keyFingerprint);
		}

		try
		{
			cipher.decrypt(key.decryptSecret(passphrase), keyFingerprint, kds);
		}
		catch (CipherException ce)
		{
			throw new ParseException(ce, 130, "Cannot decrypt secret key.");
		}
	}

	/**
	 * Add certifications for one user id or all ("*") signed by the trusted key.
	 *
	 * @param trustedKey Signing key to certify.
	 * @param passphrase The secret passphrase of signing key.
	 * @param hashId Hash algorithm of the signatures.
	 * @param userId The user ID to be certified, or "*".
	 * @param trustedKeyId Key ID of the signing key.
	 * @param usage Key usage mode.
	 */
	public void certifyUserIds(PgpKeyRing trustedKey, String passphrase,
								byte hashId, String userId, String trustedKeyId, int usage)
	{
		if (trustedKey == null || !trustedKey.hasSecretKey())
			throw new ParseException(508, "No secret key.");

		trustedKey.checkNotRevoked(0L);

		int fromIndex = 0, expectCount = 0;

		// "*" means all user ids.
		GrowableBuffer userIdRef = new GrowableBuffer();
		userIdRef.setText(userId);

		if (!userIdRef.equalsText("*"))
		{
			fromIndex = this.findUserIdIndex(userId);
			if (fromIndex <= -1)
				throw new ParseException(508, "No user id.");

			// The end bound is exclusive, so one matched user id at fromIndex gets certified; "*"
			// covers all.
			expectCount = fromIndex + 1;
		}
		else
		{
			fromIndex = 0;
			expectCount = this.userIds.size();
		}

		trustedKey.checkNotRevoked(0L);
		PgpSecretKey fkey = (PgpSecretKey)trustedKey.findKeyForUse(trustedKeyId, false, true, usage);

		if (fkey == null)
			throw new ParseException(128, CryptoUtil.errorMessage(128));

		for (int iPos = fromIndex; iPos < expectCount; iPos++)
		{
			UserIdBinding bind = (UserIdBinding)this.userIds.get(iPos);
			SignaturePacket sigPacket = new SignaturePacket();
			sigPacket.setVersion(fkey.version());
			sigPacket.setSignatureType(16);
			sigPacket.setFlag(16, fkey.primaryFlag() != 0);
			sigPacket.setHashAlgorithm(hashId);
			sigPacket.setKeyAlgorithm(fkey.algorithm());

			sigPacket.certifyUserId(fkey, this.primaryKey, passphrase, bind.packet());

			bind.addCertification(sigPacket, 2);
		}
	}

	/**
	 * Verify a certification of this key made by the signer.
	 *
	 * @param signer Signer key.
	 * @param sigData The signature data object.
	 * @param hasher Signed data.
	 * @return TRUE if the signature is valid.
	 */
	public boolean verifyCertification(PgpKeyRing signer, SignaturePacket sigData,
							ChecksumReader hasher) {
		if (sigData == null)
			return false;

		try {
			signer.checkNotRevoked(sigData.creationTime());
		}
		catch (Exception exSigner) {
			return false;
		}

		GrowableBuffer temp = new GrowableBuffer();
		signer.primaryKey.writeKeyId(temp);
		// Only the primary key of the signer is accepted as issuer; the comparison covers the key
		// id length.
		if (!temp.equalsBytes(sigData.issuerKeyId(), temp.length()))
			return false;

		try {
			return sigData.verifyCertification(signer.primaryKey, this.primaryKey, hasher);
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Verify key signatures, direct signatures, user id and subkey bindings against the primary key.
	 */
	public void verifyParts() {
		// An imported secret key reuses the source's already verified parts and has no public
		// parts to check again.
		if (copied)
			// Skip for imported secret key.
			return;

		// In FIPS mode a primary key algorithm outside the allowed list is rejected before any
		// signature is checked.
		if (Constants.fipsMode && !CryptoUtil.isFipsAllowed(CryptoUtil.fipsAlgorithms(), this.primaryKey.algorithm()))
			throw new ParseException(109,
					"Unsupported public key algorithm: " + CryptoUtil.algorithmName(this.primaryKey.algorithm())
					+ " in FIPS compliant mode.");

		for (int iVer = 0; iVer < this.keySignatures.size(); iVer++)
		{
			KeyBinding keydata = (KeyBinding)this.keySignatures.get(iVer);
			keydata.verify(this.primaryKey);
		}

		for (int iDir = 0; iDir < this.directSignatures.size(); iDir++)
		{
			SignatureWrapper dir = (SignatureWrapper)this.directSignatures.get(iDir);
			dir.verify(this.primaryKey);
		}

		for (int iUser = 0; iUser < this.userIds.size(); iUser++)
		{
			UserIdBinding uid = (UserIdBinding)this.userIds.get(iUser);
			uid.verify(this.primaryKey);
		}

		for (int iSub = 0; iSub < this.subkeys.size(); iSub++)
		{
			SubkeyBinding subkeyBind = (SubkeyBinding)this.subkeys.get(iSub);
			subkeyBind.verify(this.primaryKey);
		}
	}

	/**
	 * Revoke the primary key or a subkey. The revoker must own the key or be a designated revoker.
	 *
	 * @param revoker Key to revoke this key.
	 * @param passphrase Revoker secret passphrase.
	 * @param keyId Key ID to revoke.
	 * @param hashId Hash algorithm of the signature.
	 * @param reasonCode Revocation reason code.
	 * @param reason Revocation reason text.
	 * @param revokerKeyId Key ID of the revoker key to sign with.
	 * @param usage Key usage mode.
	 */
	public void revokeKey(PgpKeyRing revoker, String passphrase, String keyId, byte hashId,
							int reasonCode, String reason, String revokerKeyId, int usage)
	{
		int existRevoker = this.getRevokerIndex();
		if (existRevoker >= 0)
			throw new ParseException(139, "The key is revoked already.");

		if (revoker != null)
			revoker.checkNotRevoked(0L);

		if (revoker == null || !revoker.hasSecretKey())
			throw new ParseException(508, "No secret key.");

		// A revoker that does not own keyId must be listed as a designated revoker by fingerprint
		// in a direct signature.
		if (!revoker.hasKeyMatching(keyId))
		{
			GrowableBuffer temp = new GrowableBuffer();
			revoker.writeFingerprint(temp);
			String fingerprint = temp.getText();

			if (!this.hasRevoker(fingerprint))
				throw new ParseException(140, "The secret key is not revoker of target key.");
		}

		PgpSecretKey revokerKey = (PgpSecretKey)revoker.findKeyForUse(revokerKeyId, false, true, usage);

		if (revokerKey == null)
			throw new ParseException(128, CryptoUtil.errorMessage(128));

		SignaturePacket sigPacket = new SignaturePacket();

		int index = this.findKeyIndex(keyId);
		// Index 0 or -1 revokes the primary key (type 32); a subkey index uses type 40.
		boolean isSubkey = (index >= 1);

		int sigType = isSubkey ? 40 : 32;
		sigPacket.setVersion(revokerKey.version());
		sigPacket.setSignatureType(sigType);
		sigPacket.setSignatureClass(sigType);

		sigPacket.setHashAlgorithm(hashId);
		sigPacket.setKeyAlgorithm(revokerKey.algorithm());

		sigPacket.setReasonCode(reasonCode);
		sigPacket.setReasonText(reason);

		PgpPublicKey signee = isSubkey ? ((SubkeyBinding)this.subkeys.get(index - 1)).key() : this.primaryKey;
		sigPacket.signRevocation(revokerKey, this.primaryKey, passphrase, signee);

		if (isSubkey)
		{
			SubkeyBinding bind = (SubkeyBinding)subkeys.get(index - 1);
			bind.addRevocationSignature(sigPacket);
		}
		else
		{
			KeyBinding key = new KeyBinding();
			key.init(revoker.primaryKey, sigPacket);
			key.setOrder(2);

			this.keySignatures.add(key);
		}
	}

	/**
	 * Export revocation certificate data of the key.
	 *
	 * @param revokeSubkeyId Key ID of the revoked key.
	 * @param output Data stream to keep result data.
	 */
	public void generateRevocationCert(String revokeSubkeyId, GrowableBuffer output) {
		int targetKeyIndex = this.findKeyIndex(revokeSubkeyId);
		boolean forSubkey = (targetKeyIndex >= 1);

		SubkeyBinding subkey = null;
		if (forSubkey)
			subkey = (SubkeyBinding)this.subkeys.get(targetKeyIndex - 1);

		if (targetKeyIndex < 0 || (!forSubkey && !this.isRevoked())
				|| (forSubkey && !subkey.isRevoked()))
			throw new ParseException(508, "Cannot generate revocation cert.");

		boolean exportAll = true;
		// For v4 and older keys a self revocation is exported alone, as importRevoker reads it; a
		// revocation made by another key exports the whole ring. This assumes the last key
		// signature is the revocation.
		if (!forSubkey && this.getVersion() != 6) {
			// Only the last revocation signature if it was made by this key.
			KeyBinding binding = (KeyBinding)this.keySignatures.get(this.keySignatures.size() - 1);
			exportAll = !this.hasKeyMatching(binding.keyId());
		}

		if (exportAll)
			PgpKeyRing.exportKeyRing(this, output);
		else
		{
			// Last revocation signature ONLY.
			KeyBinding binding = (KeyBinding)this.keySignatures.get(this.keySignatures.size() - 1);

			Vector revokeCert = new Vector<>();
			revokeCert.add(binding.signature());

			KeyRingWriter.write(revokeCert, output);
		}
	}

	/**
	 * Add a designated revoker to the key as a direct signature.
	 *
	 * @param signingKey The certifying key.
	 * @param passphrase The secret passphrase of certifying key.
	 * @param hashId Hash algorithm of the signature.
	 * @param revokerFingerprint Fingerprint of the revoker in hex.
	 * @param sensitive Whether the revoker is sensitive.
	 * @param signingKeyId Key ID of the certifying key.
	 * @param usage Key usage mode.
	 */
	public void addRevoker(PgpKeyRing signingKey, String passphrase, byte hashId, String revokerFingerprint,
			boolean sensitive, String signingKeyId, int usage)
	{
		if (signingKey == null || !signingKey.hasSecretKey())
			throw new ParseException(508, "No secret key.");

		if (CryptoUtil.isEmpty(revokerFingerprint))
			throw new ParseException(508, "Revoker is empty.");

		if (this.hasRevoker(revokerFingerprint))
			throw new ParseException(508, "Revoker already exist.");

		signingKey.checkNotRevoked(0L);
		PgpSecretKey signer = (PgpSecretKey)signingKey.findKeyForUse(signingKeyId, false, true, usage);

		if (signer == null)
			throw new ParseException(128, CryptoUtil.errorMessage(128));

		SignaturePacket sigPacket = new SignaturePacket();

		GrowableBuffer temp = new GrowableBuffer();
		CryptoUtil.fromHex(revokerFingerprint, temp);
		sigPacket.setVersion(signer.version());
		sigPacket.setSignatureType(31);
		sigPacket.setSignatureClass(31);

		sigPacket.setHashAlgorithm(hashId);
		sigPacket.setKeyAlgorithm(signer.algorithm());
		sigPacket.setRevokerFingerprint(temp.getBytes(), temp.length());
		sigPacket.setSensitive(sensitive);
		sigPacket.setRevocable(false);
		sigPacket.signKey(signer, passphrase, this.primaryKey);

		SignatureWrapper sigWrapper = new SignatureWrapper(sigPacket);
		sigWrapper.setOrder(2);
		this.directSignatures.add(sigWrapper);
	}

	/**
	 * Get a value indicates whether the specified key is a designated revoker of the key.
	 *
	 * @param revokerId Fingerprint of possible revoker.
	 * @return TRUE if a direct signature names the specified revoker.
	 */
	public boolean hasRevoker(String revokerId) {
		if (CryptoUtil.isEmpty(revokerId))
			return false;

		GrowableBuffer writer = new GrowableBuffer();
		for (int iPos = 0; iPos < this.directSignatures.size(); iPos++) {
			SignatureWrapper wrapper = this.directSignatures.get(iPos);
			byte[] eid = wrapper.signature().revokerFingerprint();

			writer.clear();
			CryptoUtil.appendHex(eid, eid.length, writer);
			if (writer.equalsIgnoreCase(revokerId))
				return true;
		}

		return false;
	}

	/**
	 * Import the revocation of another key data object into this object.
	 *
	 * @param revokerObj The source object holding the revocation.
	 */
	public void importRevoker(PgpKeyRing revokerObj) {
		int index = revokerObj.getRevokerIndex();
		if (index < 0)
			throw new ParseException(508, "Not revocation cert key.");

		KeyBinding revoker = (KeyBinding)revokerObj.keySignatures.get(index);

		KeyBinding bind = new KeyBinding();

		// A secret primary key is wrapped in a public copy so the stored binding refers to public
		// key data only.
		if (this.hasSecretKey())
		{
			PgpPublicKey pub = new PgpPublicKey();
			pub.load(this.primaryKey.rawData(), this.primaryKey.publicPacketLength());
			bind.init(pub, revoker.signature());
		}
		else
			bind.init(this.primaryKey, revoker.signature());

		bind.verify(this.primaryKey);
		this.keySignatures.add(bind);
	}

	/**
	 * Share key signatures and direct signatures with the target and copy subkey data to its subkeys.
	 * The shared objects are not copied.
	 *
	 * @param target The target object.
	 */
	public void copyKeyParts(PgpKeyRing target) {
		// Bindings are shared, not cloned, so later changes in either ring are seen by both.
		Vector revokers = target.getKeySignatures();
		Vector srcRevokers = this.keySignatures;
		revokers.clear();

		for (int i = 0; i < srcRevokers.size(); i++)
		{
			KeyBinding binding = (KeyBinding)srcRevokers.get(i);
			revokers.add(binding);
		}

		Vector subkeys = target.getSubkeys();
		Vector newSubkeys = this.subkeys;

		// This assumes the target has at least as many subkeys in the same order; a shorter target
		// throws.
		for (int iNew = 0; iNew < newSubkeys.size(); iNew++)
			((SubkeyBinding)this.subkeys.get(iNew)).copySignaturesTo((SubkeyBinding)subkeys.get(iNew));

		target.directSignatures.clear();
		for (int iSignature = 0; iSignature < directSignatures.size(); iSignature++)
		{
			SignatureWrapper src = (SignatureWrapper)directSignatures.get(iSignature);
			target.directSignatures.add(src);
		}
	}

	/**
	 * Write the primary key, or the revocation for revocation only key data.
	 */
	public void writeTo(String userId, int hashId)
		throws IOException
	{
		if (this.isRevocationOnly())
		{
			KeyBinding revoker = (KeyBinding)this.keySignatures.get(this.getRevokerIndex());
			revoker.writeTo(userId, hashId);
		}
		else
		{
			PgpSecretKey key = (PgpSecretKey)this.primaryKey;
			key.writeTo(userId, hashId);
		}
	}

	/**
	 * Write the primary key data, or the revocation for revocation only key data.
	 *
	 * @param writer The data writer object to keep result data.
	 */
	public void writeForUserId(String userId, GrowableBuffer writer)
	{
		if (this.isRevocationOnly())
		{
			KeyBinding revoker = (KeyBinding)this.keySignatures.get(this.getRevokerIndex());
			revoker.writeForUserId(userId, writer);
		}
		else
			this.primaryKey.writeForUserId(userId, writer);
	}

	public void writeKeyPacket(GrowableBuffer writer)
	{
		if (this.isRevocationOnly())
		{
			KeyBinding revoker = (KeyBinding)this.keySignatures.get(this.getRevokerIndex());
			revoker.writeKeyPacket(writer);
		}
		else
			this.primaryKey.writeKeyPacket(writer);
	}

	public void setPassword(String newPassword) {
		PgpSecretKey p = (PgpSecretKey)this.primaryKey;

		// In FIPS mode S2K usage 3 is raised to 7, and subkeys are then aligned with the primary
		// key.
		if (Constants.fipsMode && p.s2kUsage() == 3)
			p.setS2kUsage(7);

		p.setPassword(newPassword);

		for (int iSub = 0; iSub < this.subkeys.size(); iSub++)
		{
			SubkeyBinding binding = (SubkeyBinding)this.subkeys.get(iSub);
			if (binding.hasSecretKey())
			{
				PgpSecretSubkey sec = (PgpSecretSubkey)binding.key();
				if (Constants.fipsMode && sec.s2kUsage() != p.s2kUsage()) {
					// Keep subkey S2K usage same with primary key.
					sec.setS2kUsage(p.s2kUsage());
				}

				sec.setPassword(newPassword);
			}
		}
	}

	/**
	 * Build a secret key from the source key data and its private key files.
	 *
	 * @param srcDataObj The source data object to be imported.
	 * @param passwordId The password ID of secret key.
	 * @param secRingData Location of the private key files.
	 */
	public void importSecretKey(PgpKeyRing srcDataObj, String passwordId, String secRingData) {
		// Marked as copied so verifyParts skips the shared signatures.
		this.copied = true;
		this.primaryKey = new PgpSecretKey();
		PgpSecretKey secKey = (PgpSecretKey)this.primaryKey;
		((PgpPublicKey)secKey).copyFrom(srcDataObj.primaryKey);
		// Apart from the primary key and the subkeys, all parts are shared with the source, not
		// cloned.
		secKey.setPassphrase(passwordId);
		this.subkeys.clear();

		GrowableBuffer fingerprint = new GrowableBuffer();
		for (int iSubkey = 0; iSubkey < srcDataObj.subkeys.size(); iSubkey++)
		{
			SubkeyBinding src = (SubkeyBinding)srcDataObj.subkeys.get(iSubkey);

			fingerprint.clear();
			src.findKeyFile(secRingData, fingerprint);
			// Every subkey needs its private key file; one missing file stops the import.
			if (!CryptoUtil.fileExists(fingerprint.getText()))
				throw new ParseException(114, "Cannot find private key file for subkey");

			SubkeyBinding dest = new SubkeyBinding();
			dest.loadSecret(src, fingerprint.getText());
			this.subkeys.add(dest);
		}

		// The other parts are shared with the source.
		this.directSignatures.clear();
		for (int iDirect = 0; iDirect < srcDataObj.directSignatures.size(); iDirect++)
		{
			SignatureWrapper src = (SignatureWrapper)srcDataObj.directSignatures.get(iDirect);
			this.directSignatures.add(src);
		}

		this.userIds.clear();
		for (int iUid = 0; iUid < srcDataObj.userIds.size(); iUid++)
		{
			this.userIds.add(srcDataObj.userIds.get(iUid));
		}

		this.keySignatures.clear();
		for (int iKey = 0; iKey < srcDataObj.keySignatures.size(); iKey++)
		{
			this.keySignatures.add(srcDataObj.keySignatures.get(iKey));
		}

		this.userAttributes.clear();
		for (int iAttr = 0; iAttr < srcDataObj.userAttributes.size(); iAttr++)
		{
			this.userAttributes.add(srcDataObj.userAttributes.get(iAttr));
		}

		// Cache from source object.
		this.primaryUserIds.copyFrom(srcDataObj.primaryUserIds);
		this.otherUserIds.copyFrom(srcDataObj.otherUserIds);
	}

	/**
	 * Get expiration seconds (relative to key creation time). 0 means no expiration.
	 *
	 * @return The expiration seconds of the key.
	 */
	private int getExpirationSeconds() {
		int expire = 0;
		int keyVer = this.primaryKey.version();

		if (keyVer == 6)
			expire = this.directSignatures.get(0).signature().keyExpiration();
		else if (keyVer == 3) {
			expire = CryptoUtil.daysToSeconds(this.primaryKey.validDays());
		}

		// v6 and v4 keys fall back to the first user id signature.
		if (expire == 0 && this.userIds.size() > 0 && (keyVer == 6 || keyVer == 4))
			expire = ((UserIdBinding)this.userIds.get(0)).expirationSeconds();

		return expire;
	}

	/**
	 * Get zero-based index of the first revocation in the key signatures.
	 *
	 * @return Zero-based revocation index, -1 if none.
	 */
	private int getRevokerIndex() {
		for (int pos = 0; pos < this.keySignatures.size(); pos++) {
			KeyBinding binding = (KeyBinding)this.keySignatures.get(pos);
			if (binding.isRevocation())
				return pos;
		}

		return -1;
	}

	/**
	 * Add a user id with its self-certification signature.
	 *
	 * @param userId The user ID string to be certified.
	 * @param mainKey Signing key.
	 * @param passphrase Secret passphrase of the signing key.
	 * @param keyFlag Key flags; must allow signing.
	 * @param certType Hash algorithm of the signature.
	 * @param expirationSeconds Key expiration.
	 */
	private void addUserIdCert(String userId, PgpSecretKey mainKey, String passphrase, int keyFlag,
							   byte certType, int expirationSeconds) {
		if ((keyFlag & 2) == 0)
			throw new ParseException(508, "The key cannot be used to signature.");

		this.checkNotRevoked(0L);

		// Add user ID packet
		UserIdPacket testUserPacket = new UserIdPacket();
		testUserPacket.setUserId(userId);
		// Add user ID packet binding
		UserIdBinding bind1 = new UserIdBinding();
		bind1.setUserIdPacket(testUserPacket);

		// Add user ID self-certification signature
		SignaturePacket testSignature = new SignaturePacket();
		testSignature.setVersion(mainKey.version());
		testSignature.setSignatureType(19);
		testSignature.setFlag(19, mainKey.primaryFlag() != 0);

		testSignature.setKeyFlags(keyFlag);
		testSignature.setHashAlgorithm(certType);
		testSignature.setKeyExpiration(expirationSeconds);
		testSignature.setKeyAlgorithm(mainKey.algorithm());

		testSignature.signUserId(mainKey, passphrase, testUserPacket);

		// Insert user ID binding
		bind1.addSelfSignature(testSignature, 2);
		this.userIds.add(bind1);
	}

	/**
	 * Find a usable key, the primary key or a subkey.
	 *
	 * @param alias Key ID, fingerprint or user ID. Empty or "*" to choose by capability.
	 * @param forEncryption Whether the key must allow encryption.
	 * @param forVerify Whether the key must allow signing.
	 * @param usage 2 selects the newest unexpired key, 1 rejects expired keys.
	 * @return A usable key, or null if the alias gives none.
	 */
	private PgpPublicKey findKeyForUse(String alias, boolean forEncryption,
						boolean forVerify, int usage) {
		GrowableBuffer prep = new GrowableBuffer();
		prep.setText(alias);

		// An explicit alias (not empty and not "*") picks one key and returns null if it is
		// unusable; the capability search below throws instead.
		if (prep.length() > 0 && !prep.equalsText("*"))
		{
			// A user ID selects the primary key.
			int keyIndex = this.hasUserId(alias) ? 0 : -1;
			if (keyIndex <= -1)
				keyIndex = this.findKeyIndex(alias);

			if (keyIndex == 0)
			{
				if (CryptoUtil.isUsable(this.primaryKey.algorithm(), -1, forEncryption, forVerify))
					return this.primaryKey;
			}
			else if (keyIndex > 0)
			{
				SubkeyBinding binding = (SubkeyBinding)this.subkeys.get(keyIndex - 1);

				if (!binding.isRevoked()
					&& CryptoUtil.isUsable(binding.algorithm(), binding.hasKeyFlags() ? binding.keyFlags() : -1,
						forEncryption, forVerify)) {
					return binding.key();
				}
			}

			return null;
		}

		prep.clear();
		// usage 2 picks the newest unexpired usable key; usage 1 only rejects expired keys; any
		// other value ignores expiry and returns the first usable key.
		boolean preferNewest = usage == 2;
		boolean checkExpiry = preferNewest || usage == 1;
		boolean primaryExpired = this.isExpired();
		PgpPublicKey bestKey = null;

		// An expired primary key makes the whole ring unusable when expiry counts, even if a
		// subkey is still valid.
		if (checkExpiry && primaryExpired)
		{
			prep.setText(CryptoUtil.errorMessage(128));
			prep.append(" The primary key is expired.");
			this.writeExpiryInfo(prep);
			throw new ParseException(128, prep.getText());
		}

		int primKeyFlag = 0;
		if (this.primaryKey.version() == 6) {
			SignaturePacket signature = this.directSignatures.get(0).signature();
			// A key flags value of -1 means no flags subpacket, so only the algorithm decides
			// usability.
			primKeyFlag = signature.hasKeyFlags() ? signature.keyFlags() : -1;
		}

		// When the v6 direct signature gives 0 flags, the first user id's flags are used instead.
		if (primKeyFlag == 0 && this.userIds.size() > 0) {
			UserIdBinding bind = (UserIdBinding)this.userIds.get(0);
			primKeyFlag = bind.hasKeyFlags() ? bind.keyFlags() : -1;
		}

		if (CryptoUtil.isUsable(this.primaryKey.algorithm(), primKeyFlag == 0 ? -1 : primKeyFlag,
				forEncryption, forVerify)) {
			if (preferNewest) {
				if (!primaryExpired)
					bestKey = this.primaryKey;
			}
			else if (!checkExpiry || !primaryExpired) {
				// For verification the primary key is returned at once; otherwise it stays a
				// candidate and an unrevoked usable subkey found below is preferred.
				if (forVerify)
					return this.primaryKey;

				bestKey = this.primaryKey;
			}

			if (bestKey == null) {
				prep.setText("The primary key is suitable but expired.");
				this.writeExpiryInfo(prep);
			}
		}

		for (int iSub = 0; iSub < this.subkeys.size(); iSub++)
		{
			SubkeyBinding binding = (SubkeyBinding)this.subkeys.get(iSub);

			if (binding.isRevoked() || !CryptoUtil.isUsable(binding.algorithm(), binding.hasKeyFlags() ? binding.keyFlags() : -1,
							forEncryption, forVerify)) {
				continue;
			}

			if (checkExpiry && binding.isExpired()) {
				// The message is kept so the final exception explains why no key was found.
				prep.setText(String.format("The subkey %s is expired.", binding.keyId()));
				continue;
			}

			if (!preferNewest)
				return binding.key();

			// Keep the newest key.
			PgpPublicKey newKey = binding.key();
			if (bestKey == null
				|| (bestKey != null && (bestKey.creationTime() < newKey.creationTime())))
			{
				bestKey = newKey;
			}
		}

		if (bestKey == null)
			throw new ParseException(128, CryptoUtil.errorMessage(128) + " " + prep.getText());

		return bestKey;
	}

	/**
	 * Throw if the key is revoked.
	 *
	 * @param revokeDate Time to check against. 0 means any revocation counts.
	 */
	private void checkNotRevoked(long revokeDate) {
		if (!this.isRevoked())
			return;

		boolean hasBadRevoker = false;
		int flags = this.getRevocationFlags();

		// With a time given and flags 1 or 3, the key counts as revoked only if the revocation is
		// not valid at that time, so older signatures still verify. A time of 0, or any other
		// flag, always throws.
		if (revokeDate != 0L && (flags == 1 || flags == 3)) {
			KeyBinding binding = (KeyBinding)this.keySignatures.get(this.getRevokerIndex());
			hasBadRevoker = !binding.isValidAt(revokeDate);
		}
		else
			hasBadRevoker = true;

		if (hasBadRevoker)
			throw new ParseException(139, "The key is revoked.");
	}

	/**
	 * Add a subkey and its binding signature made by the primary key. Signing or
	 * authentication subkeys also get a cross signature made by the subkey.
	 *
	 * @param subkey Subkey object to be added.
	 * @param primaryKey Certifying key to generate binding signature for subkey.
	 * @param password Secret passphrase of primary key.
	 * @param subkeyFlag Subkey flags.
	 * @param hashId Hash algorithm of the signatures.
	 * @param expireTime Subkey expiration.
	 */
	private void addSubkeyBinding(SubkeyBinding subkey, PgpSecretKey primaryKey, String password,
								  int subkeyFlag, byte hashId, int expireTime)
	{
		int version = primaryKey.version();

		// write subkey binding signature
		SignaturePacket bindSignature = new SignaturePacket();
		bindSignature.setVersion(version);
		bindSignature.setSignatureType(24);
		bindSignature.setSignatureClass(24);

		bindSignature.setKeyFlags(subkeyFlag);
		bindSignature.setHashAlgorithm(hashId);
		bindSignature.setKeyExpiration(expireTime);
		bindSignature.setKeyAlgorithm(primaryKey.algorithm());

		// Flag 2 or 0x20 requires a cross signature from the subkey itself, so the subkey must
		// carry its secret part.
		if ((subkeyFlag & 2) != 0 || (subkeyFlag & 0x20) != 0) {
			PgpPublicKey pubSubkey = subkey.key();
			if (pubSubkey.packetType() != 7)
				throw new ParseException(128, CryptoUtil.errorMessage(128));

			PgpSecretKey subkeycast = (PgpSecretKey)pubSubkey;

			// cross-certify the subkey (using subkey)
			SignaturePacket crosssignature = new SignaturePacket();
			crosssignature.setVersion(subkeycast.version());
			crosssignature.setSignatureType(25);
			crosssignature.setSignatureClass(25);
			crosssignature.setKeyAlgorithm(subkeycast.algorithm());
			crosssignature.setHashAlgorithm(hashId);

			// The cross signature is embedded before the binding signature is signed, so the
			// binding signature covers it.
			crosssignature.crossSign(subkeycast, primaryKey, password, subkeycast);
			// embed the cross signature into the binding signature
			bindSignature.setEmbeddedSignature(crosssignature.rawData(), crosssignature.rawLength());
		}

		// now, add binding signature (using primary key)
		bindSignature.signKey(primaryKey, password, subkey.key());
		subkey.addBindingSignature(bindSignature);

		this.subkeys.add(subkey);
	}

	/**
	 * Rebuild primary user id and other user ids from the user id bindings.
	 *
	 * @param force Whether to force rebuild.
	 */
	private void refreshPrimaryUserIds(boolean force) {
		// Both caches are built together and cached by the primary one being non-empty; if no user
		// id exists they stay empty and are rebuilt on every call.
		if (!force && this.primaryUserIds.length() > 0)
			return;

		this.primaryUserIds.clear();
		this.otherUserIds.clear();

		if (this.userIds.size() <= 0)
			return;

		UserIdBinding priKeyID = null;

		if (this.userIds.size() == 1) {
			UserIdBinding uid = (UserIdBinding)this.userIds.get(0);
			this.primaryUserIds.setText(uid.userId());
		}
		else {
			for (int iOth = 0; iOth < this.userIds.size(); iOth++) {
				UserIdBinding uid = (UserIdBinding)this.userIds.get(iOth);
				if (priKeyID == null || uid.isPreferredOver(priKeyID))
					priKeyID = uid;
			}

			if (priKeyID == null)
				return;

			this.primaryUserIds.setText(priKeyID.userId());

			for (int iOth = 0; iOth < this.userIds.size(); iOth++) {
				UserIdBinding uid = (UserIdBinding)this.userIds.get(iOth);
				if (uid == priKeyID)
					continue;

				if (this.otherUserIds.length() > 0)
					this.otherUserIds.append(", ");

				this.otherUserIds.append(uid.userId());
			}
		}
	}

	/**
	 * Get zero-based index of specified user id in the user id vector.
	 *
	 * @param userId User ID to be found, or an e-mail address in it.
	 * @return Zero-based index of the specified user ID, -1 if not found.
	 */
	private int findUserIdIndex(String userId)
	{
		if (CryptoUtil.isEmpty(userId))
			return -1;

		GrowableBuffer writer = new GrowableBuffer();
		writer.append('<');
		writer.append(userId);
		writer.append('>');

		GrowableBuffer temp = new GrowableBuffer();
		temp.setText(userId);
		// An address with "@" after the first character also matches a user id containing
		// "<address>" anywhere after position 0.
		boolean isEmail = temp.indexOf("@") > 0;

		for (int i = 0; i < this.userIds.size(); i++)
		{
			temp.setText(((UserIdBinding)this.userIds.get(i)).userId());
			// A prefix match wins first, so a short userId returns the first user id starting with
			// it, not necessarily an exact match.
			if (temp.startsWithIgnoreCase(userId))
				return i;

			if (isEmail && temp.indexOf(writer.getText()) > 0)
				return i;
		}

		return -1;
	}

	/**
	 * Find the index of a key by fingerprint or key ID.
	 * 0 means the primary key, subkeys start from 1.
	 *
	 * @param alias Fingerprint or key ID.
	 * @return The index of the key, -1 if not found.
	 */
	private int findKeyIndex(String alias)
	{
		if (CryptoUtil.isEmpty(alias))
			return -1;

		int version = this.getVersion();
		GrowableBuffer buffer = new GrowableBuffer();
		GrowableBuffer fingerprint = new GrowableBuffer();

		// The fingerprint is written as hex text; for revocation-only data it is the revocation's
		// key id, so matching works without a primary key.
		this.writeFingerprint(fingerprint);

		if (version == 6)
		{
			if (fingerprint.equalsIgnoreCase(alias) || fingerprint.startsWithIgnoreCase(alias))
				return 0;
		}
		else
		{
			this.writeKeyMaterial(buffer, true);

			if (fingerprint.endsWithIgnoreCase(alias) || buffer.endsWithIgnoreCase(alias))
				return 0;
		}

		for (int iSub = 0; iSub < this.subkeys.size(); iSub++)
		{
			SubkeyBinding binding = (SubkeyBinding)this.subkeys.get(iSub);

			fingerprint.setText(binding.fingerprint());
			if (version == 6)
			{
				if (fingerprint.equalsIgnoreCase(alias) || fingerprint.startsWithIgnoreCase(alias))
					return iSub + 1;
			}
			else
			{
				buffer.setText(binding.keyId());

				if (fingerprint.endsWithIgnoreCase(alias) || buffer.endsWithIgnoreCase(alias))
					return iSub + 1;
			}
		}

		return -1;
	}

	/**
	 * Add a subkey binding or revocation signature to the last subkey.
	 *
	 * @param sigData Signature data to be loaded.
	 * @throws ParseException If data format is invalid.
	 */
	private void addSignaturePacket(SignaturePacket sigData) throws ParseException {
		// Types 24 and 25 are bindings and 40 and 32 revocations of the last subkey; other types
		// are ignored.
		if (sigData.signatureType() != 24
			&& sigData.signatureType() != 25
			&& sigData.signatureType() != 40
			&& sigData.signatureType() != 32)
		{
			return;
		}

		if (this.primaryKey == null)
			throw new ParseException(119, "Missing Primary key packet.");

		if (this.subkeys.size() <= 0)
			throw new ParseException(119, "Missing User Id packet.");

		SubkeyBinding key = (SubkeyBinding)this.subkeys.get(this.subkeys.size() - 1);
		if (sigData.signatureType() == 24
			|| sigData.signatureType() == 25)
		{
			key.addBindingSignature(sigData);
		}
		else
			key.addRevocationSignature(sigData);
	}

	private void addDirectSignature(SignaturePacket dirSignature, int order)
	{
		if (this.primaryKey == null)
			throw new ParseException(119, "Missing Primary key packet.");

		SignatureWrapper direct = new SignatureWrapper(dirSignature);
		direct.setOrder(order);
		this.directSignatures.add(direct);
	}

	/**
	 * Add a certification signature to the last user ID.
	 *
	 * @param sigData Signature packet object to be added.
	 * @throws ParseException If packet data format is invalid.
	 */
	private void addUserIdSignature(SignaturePacket sigData) throws ParseException {
		// Only user id certifications.
		if (sigData.signatureType() >= 16 && sigData.signatureType() <= 19)
		{
			if (this.primaryKey == null)
				throw new ParseException(119, "Missing Primary key packet.");

			if (this.userIds.size() <= 0)
				throw new ParseException(119, "Missing User Id packet.");

			UserIdBinding uid = (UserIdBinding)this.userIds.get(this.userIds.size() - 1);

			GrowableBuffer temp = new GrowableBuffer();
			this.primaryKey.writeKeyId(temp);
			// The issuer's 8-byte key id decides whether this is a self-signature or a
			// certification by another key.
			if (temp.equalsBytes(sigData.issuerKeyId(), 8)) {
				// User id self-certification signature.
				uid.addSelfSignature(sigData, 0);
			}
			else {
				// Certification by another key.
				uid.addCertification(sigData, 0);
			}
		}
	}

	private void writeExpiryInfo(GrowableBuffer writer)
	{
		writer.append("\nFingerprint: ");
		this.writeFingerprint(writer);
		long keyTime = this.primaryKey.creationTime();

		writer.append(", CreationTime: ");
		writer.appendLong(keyTime);

		long expire = this.getExpirationSeconds() & 0xFFFFFFFFL; // unsigned

		writer.append(", KeyExpirationTime: ");
		writer.appendLong(expire);
		writer.append(", Now: ");
		writer.appendLong(CryptoUtil.now());
		writer.append(", Expired at: ");
		writer.appendLong(keyTime + expire * 1000);
	}

	/**
	 * Load key data from raw key data with basic structure checks.
	 *
	 * @param input Key data to load.
	 * @param dataLength Length of the key data.
	 * @param pOutKeys A vector object to keep key data.
	 * @param allowError Whether to skip bad keys and report them instead of throwing.
	 * @param errorHandler Receives the errors of skipped keys.
	 * @throws ParseException If the data is invalid and errors are not allowed.
	 */
	public static void parseKeyRings(byte[] input, int dataLength, Vector pOutKeys,
			boolean allowError, StringList errorHandler) throws ParseException {
		if (input == null || dataLength <= 0)
			return;

		Vector packets = new Vector<>();
		KeyRingWriter.read(packets, input, dataLength);
		if (packets.size() <= 0)
			return;

		// States: 0 key packet, 1 key signatures, 7 signature before key packet,
		// 2 direct signatures, 3 first user id, 4 user ids, 5 user attributes, 6 subkeys.
		int expected_pkt_type = 0;
		PgpKeyRing lastKey = null;
		GrowableBuffer errBuf = new GrowableBuffer();

		// Each iteration either consumes one packet or, after "--iPkt", leaves the index where it
		// was; the loop's own increment then brings the same packet back for the new state.
		for (int iPkt = 0; iPkt < packets.size(); iPkt++) {
			ChecksumReader pkt = (ChecksumReader)packets.get(iPkt);

			// Skip trust packets.
			if (pkt.packetType() == 12)
				continue;

			try {
				switch (expected_pkt_type) {
				// Entering state 0 closes the previous key ring, so a key is added to the output
				// only once the next primary key packet (or a leading signature) arrives; the last
				// ring is handled after the loop.
				case 0:
					if (lastKey != null)
						pOutKeys.add(lastKey);

					lastKey = new PgpKeyRing();

					if (pkt.packetType() != 6 && pkt.packetType() != 5)
					{
						// A signature before any key packet switches to state 7. It is stored as a
						// key signature of a ring without a primary key, which is how a
						// revocation-only certificate is loaded.
						if (pkt.packetType() == 2)
						{
							expected_pkt_type = 7;
							// Step back so state 7 reads this signature packet itself.
							--iPkt;
							break;
						}

						errBuf.setText("Invalid key data. Unexpected packet type.");
						// With allowError the message stays in errBuf, and the code after the
						// switch skips to the next key packet.
						if (allowError)
							break;

						throw new ParseException(117, errBuf.getText());
					}

					lastKey.primaryKey = pkt.packetType() == 6
											? new PgpPublicKey()
											: new PgpSecretKey();

					lastKey.primaryKey.load(pkt.rawData(), pkt.rawLength());
					expected_pkt_type = 1;
					break;
				case 1:
				case 7:
					if (pkt.packetType() == 2) {
						SignaturePacket psig = (SignaturePacket)pkt;
						// A direct signature ends the run of key signatures; state 2 reads it
						// again.
						if (psig.signatureType() == 31) {
							expected_pkt_type = 2;
							--iPkt;
							break;
						}

						KeyBinding binding = new KeyBinding();
						binding.init(lastKey.primaryKey, psig);
						lastKey.keySignatures.add(binding);
						// A standalone revocation signature jumps straight to state 6, so no user
						// id is required after it.
						if (expected_pkt_type == 7)
							expected_pkt_type = 6;
						break;
					}

					// Version 3 keys carry no direct signatures, so parsing goes directly to the
					// mandatory first user id.
					if (lastKey.primaryKey != null && lastKey.primaryKey.version() == 3)
						expected_pkt_type = 3;
					else
						expected_pkt_type = 2;

					--iPkt;
					break;
				case 2:
					if (pkt.packetType() == 2) {
						SignaturePacket sig = (SignaturePacket)pkt;
						if (sig.signatureType() == 31) {
							lastKey.addDirectSignature(sig, 0);
							break;
						}

						throw new ParseException(117, "Invalid key data. Expect direct signature package.");
					}

					// A v6 key may have no user id, so it enters state 4, where a missing user id
					// is not an error; older keys must pass state 3.
					if (lastKey.primaryKey != null && lastKey.primaryKey.version() == 6)
						expected_pkt_type = 4;
					else
						expected_pkt_type = 3;

					--iPkt;
					break;
				case 3:
				case 4:
					if (pkt.packetType() == 13) {
						UserIdBinding uidBind = new UserIdBinding();
						uidBind.setUserIdPacket((UserIdPacket)pkt);
						lastKey.userIds.add(uidBind);
						expected_pkt_type = 4;
						break;
					}

					// State 3 still expects the first user id, so a signature there is not
					// attached to anything and falls through to the error below.
					if (expected_pkt_type != 3 && pkt.packetType() == 2) {
						lastKey.addUserIdSignature((SignaturePacket)pkt);
						break;
					}

					if (expected_pkt_type == 3) {
						// At least one user id is required.
						errBuf.setText("Invalid key data. Expected User Id packet.");
						if (allowError)
							break;

						throw new ParseException(117, errBuf.getText());
					}

					expected_pkt_type = 5;
					--iPkt;
					break;
				case 5:
					if (pkt.packetType() == 17) {
						UserAttributeBinding binding = new UserAttributeBinding();
						binding.setAttributePacket((UserAttributePacket)pkt);
						lastKey.userAttributes.add(binding);
						break;
					}

					if (pkt.packetType() == 2) {
						// This assumes an attribute packet came first; a signature with no
						// preceding attribute throws from the vector lookup.
						UserAttributeBinding binding = (UserAttributeBinding)lastKey.userAttributes.get(lastKey.userAttributes.size() - 1);
						binding.addSignature((SignaturePacket)pkt);
						break;
					}

					// A user id after the attributes goes back to state 4 so its signatures bind
					// to it.
					if (pkt.packetType() == 13) {
						expected_pkt_type = 4;
						--iPkt;
						break;
					}

					expected_pkt_type = 6;
					--iPkt;
					break;
				case 6:
					// Anything other than a subkey or signature packet starts the next key ring in
					// state 0.
					if (pkt.packetType() != 14 && pkt.packetType() != 7) {
						if (pkt.packetType() == 2) {
							lastKey.addSignaturePacket((SignaturePacket)pkt);
							break;
						}

						expected_pkt_type = 0;
						--iPkt;
						break;
					}

					SubkeyBinding newSubkey = new SubkeyBinding();
					newSubkey.setKey((PgpPublicKey)pkt);
					lastKey.subkeys.add(newSubkey);
					break;
				default:
					break;
				}
			}
			catch (ParseException pe) {
				if (!allowError)
					throw pe;

				errBuf.append(pe.getMessage());
			}

			// Without allowError every failure has already thrown, so the resynchronising below
			// only runs in lenient mode after an error.
			if (!allowError || errBuf.length() <= 0)
				continue;

			// Skip to the next key packet.
			iPkt++;

			// Stop one packet before the next primary key so the loop increment lands on it in
			// state 0.
			while (iPkt < packets.size()) {
				pkt = (ChecksumReader)packets.get(iPkt);
				if (pkt.packetType() == 6 || pkt.packetType() == 5)
				{
					--iPkt;
					break;
				}

				++iPkt;
			}

			// If no further primary key was found, the loop ends and the final check after the
			// loop reports the broken ring, so it is not reported twice.
			if (iPkt != packets.size()) {
				reportLoadError(lastKey, errBuf.getText(), errorHandler);
				if (lastKey != null)
					lastKey = null;
			}

			expected_pkt_type = 0;
			errBuf.clear();
		}

		// The last ring is kept only if it got far enough: keys newer than v4 are accepted even
		// without a user id, while other versions must have reached state 3 or later. A v6 ring
		// must also have reached state 1.
		if (lastKey != null && (lastKey.getVersion() > 4 || expected_pkt_type >= 3)
			&& (lastKey.getVersion() != 6 || expected_pkt_type >= 1))
		{
			pOutKeys.add(lastKey);
		}
		else if (!allowError)
			throw new ParseException(117, "Invalid key data.");
		else
			reportLoadError(lastKey, "Invalid key data.", errorHandler);
	}

	/**
	 * Export a key data object as key packets.
	 *
	 * @param container Key data to export.
	 * @param writer The data writer object to keep result data.
	 * @throws ParseException if the key structure is invalid.
	 */
	public static void exportKeyRing(PgpKeyRing container, GrowableBuffer writer) throws ParseException
	{
		Vector packets = new Vector<>();
		PgpKeyRing.collectPackets(container, true, packets);
		KeyRingWriter.write(packets, writer);
	}

	public static void exportKeyRings(Vector keys, GrowableBuffer writer) throws ParseException
	{
		if (keys == null || keys.size() <= 0)
			return;

		Vector packets = new Vector<>();
		for (int iRing = 0; iRing < keys.size(); iRing++)
		{
			PgpKeyRing key = (PgpKeyRing)keys.get(iRing);
			PgpKeyRing.collectPackets(key, true, packets);
		}

		KeyRingWriter.write(packets, writer);
	}

	/**
	 * Collect the packets of a key data object into an output vector.
	 *
	 * @param container Key data.
	 * @param checkCompat Whether to check the key structure.
	 * @param outPktVector An output vector object to keep packet data.
	 * @throws ParseException if the key structure is invalid.
	 */
	public static void collectPackets(PgpKeyRing container, boolean checkCompat, Vector outPktVector)
		throws ParseException
	{
		if (checkCompat && container.primaryKey == null)
			throw new ParseException(118, "Invalid key structure. Key must has primary key packet.");

		outPktVector.add(container.primaryKey);

		// Key signatures.
		for (int iRev = 0; iRev < container.keySignatures.size(); iRev++)
		{
			KeyBinding binder = (KeyBinding)container.keySignatures.get(iRev);
			outPktVector.add(binder.signature());
		}

		// Direct signatures.
		for (int iSign = 0; iSign < container.directSignatures.size(); iSign++)
		{
			SignatureWrapper wrapper = (SignatureWrapper)container.directSignatures.get(iSign);
			outPktVector.add(wrapper.signature());
		}

		// A v6 key may be exported without user ids; older versions need at least one.
		if (checkCompat && container.userIds.size() <= 0 && container.getVersion() < 6)
			throw new ParseException(118, "Invalid key structure. Key must has one user id packet at least.");

		for (int iPos = 0; iPos < container.userIds.size(); iPos++)
		{
			UserIdBinding uidBind = (UserIdBinding)container.userIds.get(iPos);
			outPktVector.add(uidBind.packet());
			uidBind.collectSignatures(outPktVector);
		}

		for (int iAttr = 0; iAttr < container.userAttributes.size(); iAttr++)
		{
			UserAttributeBinding attrBind = (UserAttributeBinding)container.userAttributes.get(iAttr);
			outPktVector.add(attrBind.packet());
			attrBind.collectSignatures(outPktVector);
		}

		for (int iSub = 0; iSub < container.subkeys.size(); iSub++)
		{
			SubkeyBinding subkeyBind = (SubkeyBinding)container.subkeys.get(iSub);
			outPktVector.add(subkeyBind.key());
			subkeyBind.collectSignatures(outPktVector);
		}
	}

	/**
	 * Create a key data object with a secret primary key.
	 *
	 * @param keyVer Key version.
	 * @param userId User id string; may be empty for v6 keys.
	 * @param passphrase Secret passphrase of the new key.
	 * @param keyFlags Key flags.
	 * @param hashId Hash algorithm of the signatures.
	 * @param s2kHashId S2K usage of the secret key.
	 * @param algorithm Public key algorithm of the primary key.
	 * @param curveId Curve ID of the primary key.
	 * @param subkeyAlgorithm Public key algorithm of the subkey.
	 * @param subkeyCurveId Curve ID of the subkey.
	 * @param algBits Bit length of the primary key.
	 * @param subkeyBits Bit length of the subkey.
	 * @param expirationSeconds Expiration relative to the creation time. Could be 0.
	 * @param mkCertKey Whether an RSA key gets a separate subkey.
	 * @param s2k_rounds S2K rounds, used with Argon2 parameters.
	 * @param argonParams Argon2 parameters, or null.
	 * @return The new key data object.
	 * @throws CipherException If cannot encrypt key.
	 */
	public static PgpKeyRing createKeyRing(int keyVer, String userId,
							String passphrase, int keyFlags, byte hashId, byte s2kHashId,
							byte algorithm, int curveId, byte subkeyAlgorithm,
							int subkeyCurveId, int algBits, int subkeyBits,
							int expirationSeconds, boolean mkCertKey,
							int s2k_rounds, Argon2Params argonParams) throws CipherException {
		PgpKeyRing keyObj = new PgpKeyRing();

		// A v6 key with algorithm 1 never gets a separate subkey.
		if (keyVer == 6 && algorithm == 1) {
			mkCertKey = false;
		}

		// Encryption and authentication flags go to a separate subkey.
		boolean writeCertFlag = false;
		if (algorithm == 17 || algorithm == 19 || algorithm == 22 || algorithm == 27 || algorithm == 28
				|| (algorithm == 1 && mkCertKey)) {
			writeCertFlag = true;
		}

		// A split happens only if the algorithm type requires it and flag 4 or 8 was asked for;
		// e.g. flags 0x0F give 0x03 on the primary key and 0x0C on the subkey.
		boolean splitSubkey = writeCertFlag && ((keyFlags & 4) != 0 || (keyFlags & 8) != 0);

		PgpSecretKey mainKey = new PgpSecretKey();
		keyObj.primaryKey = mainKey;

		mainKey.generate(algorithm, CryptoUtil.keyParams(algorithm, algBits, curveId));

		mainKey.setS2kUsage(s2kHashId);
		((PgpPublicKey)mainKey).setVersion(keyVer);

		if (keyVer == 3)
			((PgpPublicKey)mainKey).setValidDays(CryptoUtil.secondsToDays(expirationSeconds));

		if (algorithm == 19 || algorithm == 22 || algorithm == 27 || algorithm == 28
			|| algorithm == 25 || algorithm == 26)
		{
			((PgpPublicKey)mainKey).setCurveId(curveId);
		}

		// Setting the S2K mode before the password lets the password step use the Argon2 settings.
		if (argonParams != null) {
			mainKey.setS2kMode(253);
			mainKey.setS2kRounds(s2k_rounds);
			mainKey.argon2Settings().setArgon2Params(argonParams.iterations, argonParams.parallelism, argonParams.encodedM);
		}

		mainKey.setPassword(passphrase);

		if (keyVer == 6) {
			SignaturePacket dirSignature = new SignaturePacket();
			dirSignature.setVersion(keyVer);
			dirSignature.setSignatureType(31);
			dirSignature.setFlag(19, true);
			int keyFlag = splitSubkey ? keyFlags & ~0xc
						  : keyFlags;
			dirSignature.setKeyFlags(keyFlag);
			dirSignature.setKeyExpiration(expirationSeconds);
			dirSignature.setHashAlgorithm(hashId);
			dirSignature.setKeyAlgorithm(mainKey.algorithm());
			dirSignature.signKey(mainKey, passphrase, mainKey);
			keyObj.addDirectSignature(dirSignature, 2);
		}

		// A v6 key may have no user id.
		boolean addUserId = userId.length() > 0 || keyVer < 6;

		if (splitSubkey) {
			if (addUserId)
				keyObj.addUserIdCert(userId, (PgpSecretKey)keyObj.primaryKey,
								passphrase, keyFlags & ~0xc,
								hashId, expirationSeconds);

			SubkeyBinding newSubkey = createSubkey(passphrase, subkeyAlgorithm, subkeyCurveId, subkeyBits,
					expirationSeconds, mainKey);

			keyObj.addSubkeyBinding(newSubkey, (PgpSecretKey)keyObj.primaryKey,
							passphrase, keyFlags & 0xc, hashId, expirationSeconds);
		}
		else {
			if (addUserId)
				keyObj.addUserIdCert(userId, (PgpSecretKey) keyObj.primaryKey,
						passphrase, keyFlags, hashId, expirationSeconds);
		}

		return keyObj;
	}

	/** Create a subkey binding with a new secret subkey.
	 *
	 * @param password The passphrase of secret key.
	 * @param keyType Public key algorithm of the subkey.
	 * @param ecId Curve ID for EC algorithms.
	 * @param algBits Key bit length.
	 * @param expireTime Key expiration.
	 * @param pubMasterKey The primary key.
	 * @return A subkey binding.
	 * @throws CipherException If cannot encrypt key.
	 */
	public static SubkeyBinding createSubkey(String password, byte keyType, int ecId,
					int algBits, int expireTime, PgpSecretKey pubMasterKey) throws CipherException {
		// In FIPS mode only approved algorithms and types 17, 19 and 18 may be used for subkeys.
		if (Constants.fipsMode && !CryptoUtil.isFipsApproved(keyType) && keyType != 17
				&& keyType != 19 && keyType != 18)
			throw new ParseException(109,
					"Unsupported subkey algorithm: " + CryptoUtil.algorithmName(keyType)
					+ " in FIPS compliant mode.");

		SubkeyBinding newBinding = new SubkeyBinding();
		newBinding.generate(ecId, CryptoUtil.keyParams(keyType, algBits, ecId), keyType,
			expireTime, password, pubMasterKey);

		return newBinding;
	}

	private static void reportLoadError(PgpKeyRing lastKey, String errorMsg, StringList errorHandler) {
		GrowableBuffer keyAlias = new GrowableBuffer();
		GrowableBuffer temp = new GrowableBuffer();

		if (lastKey != null && !lastKey.hasNoPrimaryKey())
		{
			try
			{
				// The key id only adds detail; a failure while writing it is ignored so the error
				// can still be reported.
				lastKey.writeKeyMaterial(keyAlias, true);
			}
			catch (Exception pe)
			{
				// The key id is optional in the message.
			}
		}

		temp.setText("Failed to load key. ");
		temp.append(errorMsg);

		if (keyAlias.length() > 0)
		{
			temp.append(" Key Id: ");
			temp.append(keyAlias.getText());
		}

		errorHandler.add(temp.getText());
	}
}
