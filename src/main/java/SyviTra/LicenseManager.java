/*
 * Finds, reads and checks a license stored in a registry-export-style text file, and turns the
 * outcome into status codes, key strings, exceptions or display text. The static initializer picks
 * a platform helper by OS name, builds the section name that files are searched for, and captures
 * the node id and stored key into a LicenseInfo snapshot. Lookups run getLicenseKeyFull →
 * findLicenseInFiles → findLicensePaths → readLicenseFile, which parses the section, decodes its
 * "@" value, matches a node entry and runs the key-data and checksum checks. Results travel back
 * through single-element arrays used as out-parameters, and the cached path list and cached
 * license text are static state shared by every caller.
 */
package SyviTra;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Inherits the byte helpers it calls unqualified (stringToBytes, decryptInPlace, checkKeyData,
 * getNodeId and others) from MachineInfo.
 */
public class LicenseManager extends MachineInfo {
	/**
	 * Absolute paths of license files found on disk; null until at least one file exists, so a
	 * failed search is retried on the next call.
	 */
	private static String[] licensePaths = null;
	/**
	 * First non-empty license text returned through validateKeyBytes; readStoredKey returns it
	 * directly only when called with all out-arrays null.
	 */
	private static String cachedLicenseData = "";
	/**
	 * Name of the file section to search, fixed at class load from a constant prefix plus the
	 * platform helper's name.
	 */
	private static String registryKey = null;
	/**
	 * Supplies the byte buffers fed to key checks and encoding, and the name used in registryKey
	 * and LicenseInfo.
	 */
	static ByteCodec2 platform = null;
	/**
	 * Seed passed to both verifyChecksum and validateChecksum, so keys checked by either path
	 * share one seed.
	 */
	public static final char checksumSeed = 'N'; 
	private static LicenseInfo licenseInfo;

	static {
		// OS name decides the helper: "Mac", then "Unix", with DefaultPlatform for anything else,
		// including a null OS name since equals is called on the literal.
		if ("Mac".equals(StringUtils.getOsName())) {
			platform = new KeyFiller();
		} else if ("Unix".equals(StringUtils.getOsName())) {

	    platform = new UnixPlatform();
		
		} else {
			platform = new DefaultPlatform();
		}

		// Must run before readStoredKey below, because the file lookup searches for the section
		// built from this value.
		registryKey = "SOFTWARE\\CData\\RT\\" + platform.getName();

		String nodeId = null;
		try {
			// Failures here and in readStoredKey are swallowed so class loading always completes
			// with placeholder text instead of throwing.
			nodeId = getNodeId();
		} catch (Exception e) {
			// Defaults to UnknownNodeId
			nodeId = "UnknownNodeId";
		}

		// One-element arrays act as out-parameters; non-null arrays also force readStoredKey to
		// read the files rather than return the cache.
		boolean[] isBeta = new boolean[] {false};
		boolean[] isTrial = new boolean[] {false};
		int[] status = new int[] {-1};		
		String registryKeyText = null;
		try {
			registryKeyText = readStoredKey(isBeta, isTrial, status);
		} catch (Exception e) {
			// Defaults to UnknownSerialNumber.
			registryKeyText = "UnknownSerialNumber";
		}

		// Snapshot taken once at class load; later license file changes are not reflected in
		// getLicenseInfo.
		licenseInfo = new LicenseInfo(nodeId, registryKeyText, isBeta[0], status[0], platform.getName(), "9655");

		// A key accepted by isRegisteredKey clears the trial flag on the snapshot.
		if(isRegisteredKey(registryKeyText)){
			licenseInfo.setTrial(false);
		}
	}
	
	/**
	 * Returns the snapshot built by the static initializer; it is not recomputed.
	 */
	public static LicenseInfo getLicenseInfo(){
		return licenseInfo;
	}
	
	/**
	 * Checks with version 0 and no license type; see validateKeyBytes for what happens on failure.
	 */
	public static void validateKey(String keyString, int[] status) {
		validateKeyString(0, null, keyString, status);
	}

	public static void validateKeyChecked(int version, Class licenseType,
			String value, boolean throwException, int[] status) {
		validateKey(value, status);
	}

	/**
	 * A null key stays null so checkKeyStatusBytes can report 0x12; otherwise a NUL is appended so
	 * the byte form ends in a zero terminator.
	 */
	public static void validateKeyString(int version, Class licenseType, String keyString, int[] status) {
		byte[] keyBytes = (keyString != null) ? stringToBytes(keyString + "\0") : null;
		validateKeyBytes(version, licenseType, keyBytes, status);
	}	
	
	/**
	 * A zero status from checkKeyStatusBytes means the key is accepted and nothing else happens; a
	 * non-zero one triggers a full file lookup, which throws if no usable license is found.
	 */
	public static void validateKeyBytes(int version, Class licenseType, byte[] keyBytes, int[] status) {
		// The status array is written only by the fallback lookup, so on the success path it keeps
		// whatever the caller put in it.
		if (checkKeyStatusBytes(version, licenseType, keyBytes) != 0) {
			try {
				String[] newVal = new String[] {""};
				getLicenseKeyWithFlags(version, licenseType, new int[1], newVal, true, status);
				// Only the first non-empty text is kept; later calls never overwrite a cached
				// value.
				if (cachedLicenseData.equals("")) {
					cachedLicenseData = newVal[0];
				}
			} catch (Exception e) {
				// On the Dalvik VM a lookup failure becomes status 10 instead of an exception;
				// elsewhere it is rethrown as a RuntimeException carrying only the message.
				String vmName = System.getProperty("java.vm.name");
				if ((vmName != null) && vmName.equalsIgnoreCase("Dalvik"))
					status[0] = 10;
				else
					throw new RuntimeException(e.getMessage());
			}
		}
	}

	/**
	 * Same as checkKeyStatusFor with version 15 and no license type.
	 */
	public static int checkKeyStatus(String keyString) {
		return checkKeyStatusFor(15, null, keyString);
	}

	public static int checkKeyStatusFor(int version, Class licenseType,	String keyString) {
		byte[] keyBytes = (keyString != null) ? stringToBytes(keyString + "\0") : null;
		return checkKeyStatusBytes(version, licenseType, keyBytes);
	}
	
	/**
	 * Returns 0 when the key passes, 0x12 (18) for a null key, or the first non-zero code from the
	 * two checks.
	 */
	static int checkKeyStatusBytes(int version, Class licenseType, byte[] key) {
		if(key == null) {
			return 0x12;
		}

		// Seventeen-byte buffer filled by the platform helper and passed with the key to
		// verifyKeyData.
		byte[] pfBytes = new byte[17];
		platform.readBytes(pfBytes);
		// The checksum is run only when the key-data check returns 0, so a key-data failure code
		// is never replaced by a checksum code.
		int result = verifyKeyData(key, pfBytes, version);
		if (result == 0)
			result = verifyChecksum(key, checksumSeed);
		return result;
	}

	/**
	 * Returns license text from the files, or from cachedLicenseData when allowed; lookup
	 * exceptions propagate to the caller.
	 */
	static String readStoredKey(boolean[] isBeta, boolean[] isTrial, int[] status) throws Exception {
		String registryKeyText = cachedLicenseData;
		// The cache is used only if it is non-empty and all three arrays are null; passing any
		// array always forces a fresh file read.
		if ((registryKeyText == null) || (registryKeyText.length() == 0) || (isBeta != null) || (isTrial != null) || (status != null)) {
			String[] newVal = new String[] {""};
			if (isBeta == null)
				isBeta = new boolean[1];
			if (isTrial == null)
				isTrial = new boolean[1];
			if (status == null)
				status = new int[1];
			// Missing arrays are replaced by scratch ones so getLicenseKeyFull can write into
			// them; version 15 and decryptKey true mean the result is the encoded key, or null for
			// trial and unlicensed keys.
			getLicenseKeyFull(15, null, status, newVal, true, false, new int[1], isTrial, isBeta);
			registryKeyText = newVal[0];
		}
		return registryKeyText;
	}

	/**
	 * Builds the license file path beside the code source location, with the path URL-decoded so
	 * escapes such as %20 become literal characters.
	 */
	static String getJarLicensePath() {
		String jarLocationPath = "";
		try {
			String path = StringUtils.getDirectory(
					LicenseManager.class.getProtectionDomain().getCodeSource()
							.getLocation().toURI().getPath());
			// Any failure, such as a missing code source or a bad URI, leaves the result as the
			// empty string, so this method never returns null.
			jarLocationPath = java.net.URLDecoder.decode(path + File.separator + "CData.PyCore.Databricks.lic", "UTF-8");
		} catch (Exception e) {
		}
		return jarLocationPath;
	}

	/**
	 * Path of the license file under a hidden folder in the user's home; null when the user.home
	 * property is absent or decoding fails.
	 */
	static String getUserLicensePath() {
		String userHome = System.getProperty("user.home");
		String userLocationPath = null;
		try {
			// A separator is added only when missing, so a home of "/home/u" and one of "/home/u/"
			// give the same path.
			if (userHome != null) {
				if (!userHome.endsWith(File.separator)) {
					userHome = userHome + File.separator;
				}
				userLocationPath = java.net.URLDecoder.decode(
						userHome + ".cdata" + File.separator + "CData.PyCore.Databricks.lic",
						"UTF-8");
			}
		} catch (Exception e) {
		}
		return userLocationPath;
	}

	/**
	 * Collects the user-home file first and the jar-side file second; that order decides which
	 * file findLicenseInFiles tries first.
	 */
	private static String[] findLicensePaths() {
		// Cached after the first search that finds a file; clearLicensePathCache resets it.
		if (licensePaths != null)
			return licensePaths;

		List list = new ArrayList();
		String path = getUserLicensePath();
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				list.add(file.getAbsolutePath());
			}
		}

		path = getJarLicensePath();
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				list.add(file.getAbsolutePath());
			}
		}

		// With no file found the field stays null, so callers see null rather than an empty array.
		if (list.size() > 0)
			licensePaths = (String[]) list.toArray(new String[list.size()]);
		return licensePaths;
	}

	/**
	 * Strips any of the given characters from both ends; for text "\"abc\"" and chars "\"", a
	 * becomes 1 and b becomes 4, giving "abc".
	 */
	private static String trimChars(String text, String chars) {
		char[] test = text.toCharArray();
		int a = 0;
		int b = test.length;
		while ((a < b) && (chars.indexOf(test[a]) > -1)) {
			++a;
		}
		while ((a < b) && (chars.indexOf(test[b - 1]) > -1)) {
			--b;
		}
		// Returns the same instance when nothing was stripped; an all-quote input such as "\"\""
		// stops with a equal to b and gives "".
		return (((a > 0) || (b < test.length)) ? text.substring(a, b) : text);
	}

	/**
	 * Returns 0 when the file's section holds a license that passes every check; otherwise 6
	 * (section or "@" missing), 7 (decoded first byte is zero), 10 (type byte rejected), 8 (node
	 * entry missing or check failed), or the code from verifyKey.
	 */
	private static int readLicenseFile(String regKey, byte[] storedopts, String[] licenseText, byte[][] licenseBytes, String path) throws IOException {
		// '*' marks a license that is not locked to a node
		byte WILDCARD_NODE = 42;
		// Starts as the wildcard node: '*' followed by a zero byte, with the remaining bytes left
		// zero.
		byte[] key = new byte[20];
		key[0] = WILDCARD_NODE;
		key[1] = 0;

		FileReader fr = new FileReader(path);
		Hashtable values = new Hashtable();
		BufferedReader reader = new BufferedReader(fr);
		try {
			// Section header as in a registry export; the match ignores case, so the file may use
			// any letter case.
			String section = "[HKEY_LOCAL_MACHINE\\" + regKey + "]";

			String line;
			// Skips every line before the header; reaching end of file leaves line null.
			while ((line = reader.readLine()) != null) {
				if (line.equalsIgnoreCase(section)) {
					break;
				}
			}

			if (line == null) {
				return 6;
			}
			
			String trimChars = "\"";
			// Reads name=value pairs until a blank line or end of file, so a following section is
			// never read; a line without '=' makes substring throw.
			while (((line = reader.readLine()) != null) && (line.length() != 0)) {
				int eqIdx = line.indexOf("=");
				// Only the first '=' splits, so values may contain further '=' characters; quotes
				// are stripped from both ends of name and value.
				String name = line.substring(0, eqIdx);
				String value = line.substring(eqIdx + 1);
				values.put(trimChars(name, trimChars), 
						trimChars(value, trimChars));
			}
		} finally {
			reader.close();
		}

		// The "@" entry holds the encoded license text; without it the section counts as absent.
		if (!values.containsKey("@")) {
			return 6;
		}

		licenseText[0] = (String) values.get("@");
		// Both the text and a NUL-terminated byte copy are returned to the caller; the copy is
		// decoded in place next.
		licenseBytes[0] = stringToBytes(licenseText[0] + "\0");
		decryptInPlace(licenseBytes[0], 0);
		// A zero first byte after decoding is rejected with 7.
		if (licenseBytes[0][0] == 0) {
			return 7;
		}

		// Byte 5 of the decoded license is the type byte used by all later type tests in this
		// class.
		if (!isValidType(licenseBytes[0][5])) {
			return 10;
		}

		// Types for which usesDefaultNode holds keep the wildcard key; others use the bytes of
		// this machine's node id.
		if (usesDefaultNode(licenseBytes[0][5])) {
			key[0] = WILDCARD_NODE;
			key[1] = 0;
		} else {
			// getNodeId may throw here, which ends the method with that exception rather than a
			// status code.
			key = stringToBytes(getNodeId());
		}

		Object nodelock = null; 
		byte[] nodeIDBytes;
		try {
			// The first eight bytes give the entry name to look up; any name starting with '*' is
			// collapsed to "*", so wildcard licenses need an entry literally named "*".
			String nodeID = bytesToString(key, 0, 8);
			if (nodeID.charAt(0) == '*') {
				nodeID = "*";
			}

			String newVal = null;
			if (values != null) {
				newVal = (String) values.get(nodeID);
			}

			// A license without an entry for this node (or for "*") fails with 8.
			if (newVal == null) {
				return 8;
			}

			nodeIDBytes = stringToBytes(newVal + "\0");
		} catch (Exception e) {
			return 8;
		}

		int result = 0;
		// The wildcard case passes null as the node so checkKeyData does not compare against this
		// machine.
		if (key[0] == WILDCARD_NODE) {
			result = checkKeyData(licenseBytes[0], null, nodeIDBytes, storedopts);
		} else {
			result = checkKeyData(licenseBytes[0], key, nodeIDBytes, storedopts);
		}
		
		// The checksum runs only after checkKeyData succeeds; both failures collapse into the same
		// code 8.
		if (result == 0) {
			result = validateChecksum(licenseBytes[0], checksumSeed);
		}
		
		if (result != 0) {
			return 8;
		}

		// The final code comes from verifyKey on the decoded bytes.
		return verifyKey(licenseBytes[0]);
	}

	/**
	 * Returns 0 as soon as any file passes, leaving that file's text and bytes in the out-arrays;
	 * otherwise returns the first file's error code, or 6 when no file exists.
	 */
	static int findLicenseInFiles(String regKey, byte[] storedopts, int version, String[] licenseText, byte[][] licenseBytes)
			throws IOException {
		String[] paths = findLicensePaths();
		if (paths == null) {
			return 6;
		}
		Integer errCode = null;
		// Later files overwrite licenseText and licenseBytes, so after a total failure the arrays
		// hold data from the last file that reached them.
		for(String path : paths) {
			int result = readLicenseFile(regKey, storedopts, licenseText, licenseBytes, path);
			if (result == 0) {
				return 0;
			}
			if (errCode == null)
				errCode = result;
		}
		// Not null here because the path array is non-empty whenever it is non-null.
		return errCode;
	}

	private static int checkLicenseVersion(String regKey, byte[] storedopts, int version, String[] licenseText, byte[][] licenseBytes, String path)
			throws IOException {
		if ((path == null) || (path.length() == 0)) {
			return 6;
		}

		int result = readLicenseFile(regKey, storedopts, licenseText, licenseBytes, path);

		if (result != 0) {
			return result;
		}

		if (licenseBytes[0] == null) {
			return result;
		}

		if (!isPresent(licenseBytes[0][5])) {
			return result;
		}
		
		if (version == (((licenseBytes[0][6] - '0') * 10) + licenseBytes[0][7] - '0')) {
			return 0;
		} else {
			int prevVersionResult = result;
			result = readLicenseFile(regKey + "\\" + version, storedopts, licenseText, licenseBytes, path);
			if (result != 0) {
				if (result == 5) {
					return prevVersionResult;
				}
				return result;
			}
			if (!isPresent(licenseBytes[0][5])) {
				return 10;
			} else if (version != ((licenseBytes[0][6] - '0') * 10)
					+ licenseBytes[0][7] - '0') {
				return 11;
			} else
				return 0;
		}
	}

	/**
	 * Convenience form that decodes the key and discards the text and days-left outputs.
	 */
	public static String getLicenseKey(int version, Class licenseType, int[] status) throws Exception {
		return getLicenseKeyWithFlags(version, licenseType, status, new String[1], true, new int[1]);
	}
	
	/**
	 * Forwards to getLicenseKeyFull with postInstall false and scratch trial and beta flags.
	 */
	public static String getLicenseKeyWithFlags(int version, Class licenseType, int[] status, String[] licenseText, boolean decryptKey, int[] daysToExpire)
			throws Exception {
		return getLicenseKeyFull(version, licenseType, status, licenseText, decryptKey, false, daysToExpire, new boolean[1], new boolean[1]);
	}

	/**
	 * Same as getLicenseKeyWithFlags but lets the caller choose the shorter post-install failure
	 * message.
	 */
	public static String getLicenseKeyWithOptions(int version, Class licenseType, int[] status, String[] licenseText, boolean decryptKey, boolean postInstall, int[] daysToExpire)
			throws Exception {
		return getLicenseKeyFull(version, licenseType, status, licenseText, decryptKey, postInstall, daysToExpire, new boolean[1], new boolean[1]);
	}

	/**
	 * On a zero status, returns the encoded key (decryptKey true), the raw text or a trial notice
	 * (decryptKey false), or null for trial and unlicensed types; on a non-zero status it throws a
	 * LicenseException.
	 */
	public static String getLicenseKeyFull(int version, Class licenseType, int[] status, String[] licenseText, boolean decryptKey, boolean postInstall, int[] daysToExpire, boolean[] isTrial, boolean[] isBeta) throws Exception {
		// Sixteen-byte buffer handed to the platform helper, then passed to the file checks.
		byte[] storedopts = new byte[16];
		String desKey = "";
		platform.writeBytes(storedopts);

		// Set to -1 before the lookup so the value stays -1 whenever an exception is thrown below.
		daysToExpire[0] = -1;
		byte[][] licenseBytes = new byte[1][];
		status[0] = findLicenseInFiles(registryKey, storedopts, version, licenseText, licenseBytes);
		// Computed even on failure, so callers that catch the exception still see the trial flag
		// of whatever bytes were read; the length check guards the index 5 read.
		isTrial[0] = ((licenseBytes[0] != null) && (licenseBytes[0].length > 5) && (isTrialFlag(licenseBytes[0][5])));

		if (status[0] != 0) {
			String msg = null;
			// Status 8 and 9 get their own messages; every other code falls to the default text.
			switch (status[0]) {
			case 0x08:
				msg = "This system contains a license for {0} that has been installed but not activated.  You must run setup in order to activate the license on this system [code: {3} nodeid: {4}].";
				break;
			case 0x09:
				msg = "This system contains a trial license for {0} that has expired.  Please visit {1} or email {2} for information on purchasing a license or extending your trial [code: {3} nodeid: {4}].";
				break;
			default:
				if (postInstall) {
					msg = "Could not find a valid license.";
				} else {
					String path1 = getJarLicensePath();
					String path2 = getUserLicensePath();
					msg = "Could not find a valid license for using {0} on this system.  To obtain a trial license, please visit {1} or email {2} [code: {3} nodeid: {4}].";
					// getJarLicensePath never returns null, so outside postInstall the longer text
					// that lists the two paths is always chosen.
					if ((path1 != null) || (path2 != null)) {
						msg = "Could not find a valid license for using {0} on this system.  To obtain a trial license, please visit {1} or email {2} [code: {3} nodeid: {4}].If you believe you already have a license, please check the following path(s):{5}, {6}.";
					}
				}
			}
			
			// The status becomes a letter in the message: 6 gives 'A'+6 = 'G', 8 gives 'I'.
			char sym = (char) ('A' + status[0]);
			String nodeID = getNodeId();
			String productName = "Acme Python Driver for Databricks 2026";
			String orderURL = "www.acme.example";
			String orderEmail = "sales@acme.example";
			
			String path1 = getJarLicensePath();
			String path2 = getUserLicensePath();
			// The two path arguments are added only when at least one path is non-empty, filling
			// placeholders {5} and {6}.
			if (path1.equals("") && path2.equals("")) {
				throw LicenseException.create("LicenseException:" + sym, msg, 
					new Object[] { 
							productName, 
							orderURL, 
							orderEmail, sym, nodeID });
			}else{
				throw LicenseException.create(
						"LicenseException:" + sym,
						msg,
						new Object[] { productName, orderURL, orderEmail, sym, nodeID , path1, path2 });
			}
		}

		// Only reached on status 0, so licenseBytes[0] is set.
		daysToExpire[0] = getDaysLeft(licenseBytes[0]);
		if (decryptKey) {
			// Trial and unlicensed types yield null instead of an encoded key.
			if (isTrialFlag(licenseBytes[0][5])) {
				return null;
			} else if (!isLicensed(licenseBytes[0][5])) {
				return null;
			}
			byte[] pfBytes = new byte[16];
			platform.readBytes(pfBytes);
			
			// The text is padded with spaces and NUL-terminated before encoding, giving
			// encodeBlock input longer than the bare text.
			String sEven = "                                           ";
			byte[] keyBytes = new byte[129];
			// The result is read as the first 128 of 129 bytes, so the last byte is left out of
			// the string.
			encodeBlock(keyBytes, stringToBytes(licenseText[0] + sEven + "\0"), pfBytes);
			desKey = bytesToString(keyBytes, 0, 128);
		} else {
			
			// Without decoding, trial licenses report their remaining days, e.g. "EXPIRING TRIAL
			// [12 DAYS LEFT]", and other licenses return the raw "@" text.
			if (isTrialFlag(licenseBytes[0][5]))
				return "EXPIRING TRIAL [" + getDaysLeft(licenseBytes[0]) + " DAYS LEFT]";
			else
				return licenseText[0];
		}
		return desKey;
	}

	/**
	 * Returns true only when a file yields decoded bytes longer than five whose type byte passes
	 * isTrialFlag.
	 */
	public static boolean hasValidLicense(int version) throws IOException {
		byte[] pfBytes = new byte[16];
		platform.writeBytes(pfBytes);
		byte[][] licenseBytes = new byte[1][];
		String[] licenseText = new String[1];
		
		findLicenseInFiles(registryKey, pfBytes, version, licenseText, licenseBytes);
		if ((licenseBytes[0] != null) && 
			(licenseBytes[0].length > 5) && (isTrialFlag(licenseBytes[0][5]))) {
			return true;
		}
		
		return false;
	}

	/**
	 * Turns the outcome of a lookup into display text; lookup exceptions are ignored because
	 * status, trial flag and days left are written before any throw.
	 */
	public static String getLicenseStatusText() {
		String text;
		String[] licenseText = new String[1];
		boolean[] isTrial = new boolean[1];
		boolean[] isBeta = new boolean[1];
		int[] status = new int[1];
		int[] daysLeft = new int[1];
		
	
			try {
				// decryptKey false makes licenseText hold the raw "@" value, which getEditionName
				// reads.
				getLicenseKeyFull(15, null, status, licenseText, false, false, daysLeft, isTrial, isBeta);
			} catch (Exception ex){}
				
			// Beta is tested before trial; days left of 0 or less, including the -1 left by a
			// failed lookup, read as expired.
			if (!isBeta[0]) {
				text = null;
				if (!isTrial[0]) {
					if (status[0] == 0) {
						if ((text = getEditionName(licenseText[0])) == null) {
							text = "Unknown License";
						}
					} else {
						text = "No License";
					}
				} else if (daysLeft[0] > 0) {
					text = "Limited Trial Version - EXPIRING TRIAL [" + daysLeft[0] + " DAYS LEFT]";
				} else {
					text = "Limited Trial Version - EXPIRED";
				}
			} else if (daysLeft[0] > 0) {
				text = "Limited Beta Version - EXPIRING BETA [" + daysLeft[0] + " DAYS LEFT]";
			} else {
				text = "Limited Beta Version - EXPIRED";
			}

		return text;
	}

	/**
	 * Forces the next lookup to search the disk again, for example after a license file is
	 * installed.
	 */
	public static void clearLicensePathCache() {
		licensePaths = null;
	}

	public static boolean isTrialKey(String keyString) {
		return isRegisteredKey(keyString);
	}
	
	/**
	 * Maps the five-character edition code inside a license text to its description, or returns
	 * null when the text is too short or the code is unknown.
	 */
	public static String getEditionName(String skuID) {
		String name = null;
		int skuOffset = 5;
		int skuLength = 5;
		// Pairs of code and description: even indexes hold codes, the following odd index holds
		// the description.
		String[] skuDescriptions = { "ANXRF", "SINGLE DEVELOPER SUBSCRIPTION - ROYALTY-FREE LICENSE",
		        "FNXRF", "SINGLE DEVELOPER SUBSCRIPTION - ROYALTY-FREE LICENSE",
		        "CNXRF", "SINGLE DEVELOPER SUBSCRIPTION - ROYALTY-FREE LICENSE",
		        "AYSTD", "SINGLE DEVELOPER SUBSCRIPTION - INTERNAL DISTRIBUTION",
		        "APSTD", "SINGLE DEVELOPER - INTERNAL DISTRIBUTION",
		        "AYPRO", "SINGLE DEVELOPER SUBSCRIPTION - ROYALTY FREE",
		        "AYENT", "CLOUD SUBSCRIPTION - ENTERPRISE EDITION",
		        "SPENT", "SINGLE MACHINE - ENTERPRISE EDITION",
		        "SPPRO", "SINGLE MACHINE - PROFESSIONAL EDITION",
		        "SPSTD", "SINGLE MACHINE - STANDARD EDITION",
		        "SU001", "1 USER LICENSE",
		        "SU005", "5 USER LICENSE",
		        "SU010", "10 USER LICENSE",
		        "SU025", "25 USER LICENSE",
		        "SU050", "50 USER LICENSE",
		        "SU100", "100 USER LICENSE",
		        "SU999", "UNLIMITED USER LICENSE",
		        "SPSTR", "SINGLE MACHINE - STARTER EDITION",
		        "SYSTR", "SINGLE MACHINE SUBSCRIPTION - STARTER EDITION",
		        "AYSTR", "CLOUD SUBSCRIPTION - STARTER EDITION",
		        "SYBAS", "SINGLE MACHINE SUBSCRIPTION - BASIC EDITION",
		        "SYENT", "SINGLE MACHINE SUBSCRIPTION - ENTERPRISE EDITION",
		        "SYFRE", "FREE SINGLE MACHINE LICENSE",
		        "SYPRO", "SINGLE MACHINE SUBSCRIPTION - PROFESSIONAL EDITION",
		        "SYSRV", "SINGLE SERVER SUBSCRIPTION",
		        "AYSRV", "SINGLE SERVER CLOUD SUBSCRIPTION",
		        "S1SRV", "SINGLE SERVER LICENSE",
		        "SYSTD", "SINGLE MACHINE SUBSCRIPTION - STANDARD EDITION",
		        "SYCOM", "SINGLE MACHINE SUBSCRIPTION - COMMUNITY EDITION",
		        "UESUB", "ENTERPRISE SUBSCRIPTION - SINGLE USER",
		        "UPSUB", "PROFESSIONAL SUBSCRIPTION - SINGLE USER",
		        "VNXRF", "ROYALTY-FREE LICENSE - PERPETUAL RUNTIME",
		        "DNXRF", "SINGLE DEVELOPER SUBSCRIPTION - ROYALTY-FREE LICENSE",
		        "ARF4D", "FOUR DEVELOPER SUBSCRIPTION - ROYALTY-FREE LICENSE",
		        "DRF4D", "FOUR DEVELOPER SUBSCRIPTION - ROYALTY-FREE LICENSE",
		        "SYE01", "SINGLE MACHINE SUBSCRIPTION - ENTERPRISE EDITION (10 CONNECTIONS)",
		        "SYE02", "SINGLE MACHINE SUBSCRIPTION - ENTERPRISE EDITION (20 CONNECTIONS)",
		        "SYE05", "SINGLE MACHINE SUBSCRIPTION - ENTERPRISE EDITION (50 CONNECTIONS)",
		        "AYE01", "CLOUD SUBSCRIPTION - ENTERPRISE EDITION (10 CONNECTIONS)",
		        "AYE02", "CLOUD SUBSCRIPTION - ENTERPRISE EDITION (20 CONNECTIONS)",
		        "AYE05", "CLOUD SUBSCRIPTION - ENTERPRISE EDITION (50 CONNECTIONS)",
		        "AYPRF", "CLOUD SUBSCRIPTION - PROFESSIONAL EDITION",
		        "AYSTA", "CLOUD SUBSCRIPTION - STANDARD EDITION",
		        "M1SRV", "CLOUD LICENSE",
		        "MYAPT", "FREE 1 PORT SUBSCRIPTION",
		        "MYENT", "CLOUD SUBSCRIPTION - ENTERPRISE EDITION",
		        "MYPRO", "CLOUD SUBSCRIPTION - PROFESSIONAL EDITION",
		        "MYPRT", "FREE 1 AS2 PORT SUBSCRIPTION",
		        "SC001", "1 CONNECTION LICENSE",
		        "SC002", "2 CONNECTION LICENSE",
		        "SC005", "5 CONNECTION LICENSE",
		        "SC010", "10 CONNECTION LICENSE",
		        "SC025", "25 CONNECTION LICENSE",
		        "SC050", "50 CONNECTION LICENSE",
		        "SC100", "100 CONNECTION LICENSE",
		        "SC999", "UNLIMITED CONNECTION LICENSE",
		        "SFREE", "FREE SINGLE MACHINE LICENSE",
		        "SH001", "1 HOST LICENSE",
		        "SH002", "2 HOST LICENSE",
		        "SH005", "5 HOST LICENSE",
		        "SH010", "10 HOST LICENSE",
		        "SH025", "25 HOST LICENSE",
		        "SH050", "50 HOST LICENSE",
		        "SH100", "100 HOST LICENSE",
		        "SH999", "UNLIMITED HOST LICENSE",
		        "SM002", "2 MACHINE LICENSE",
		        "SM005", "5 MACHINE LICENSE",
		        "SM010", "10 MACHINE LICENSE",
		        "SM025", "25 MACHINE LICENSE",
		        "SM050", "50 MACHINE LICENSE",
		        "SM100", "100 MACHINE LICENSE",
		        "SM250", "250 MACHINE LICENSE",
		        "SM500", "500 MACHINE LICENSE",
		        "SM999", "1000 MACHINE LICENSE",
		        "EM002", "2 MACHINE LICENSE",
		        "EM005", "5 MACHINE LICENSE",
		        "EM010", "10 MACHINE LICENSE",
		        "EM025", "25 MACHINE LICENSE",
		        "EM050", "50 MACHINE LICENSE",
		        "EM100", "100 MACHINE LICENSE",
		        "EM250", "250 MACHINE LICENSE",
		        "EM500", "500 MACHINE LICENSE",
		        "EM999", "1000 MACHINE LICENSE",
		        "SN001", "SINGLE SERVER LICENSE - 1 CONNECTION",
		        "SN005", "SINGLE SERVER LICENSE - 5 CONNECTIONS",
		        "SN010", "SINGLE SERVER LICENSE - 10 CONNECTIONS",
		        "SN025", "SINGLE SERVER LICENSE - 25 CONNECTIONS",
		        "SN050", "SINGLE SERVER LICENSE - 50 CONNECTIONS",
		        "SN100", "SINGLE SERVER LICENSE - 100 CONNECTIONS",
		        "SN999", "SINGLE SERVER LICENSE - UNLIMITED CONNECTIONS",
		        "EN001", "SINGLE SERVER LICENSE - 1 CONNECTION",
		        "EN005", "SINGLE SERVER LICENSE - 5 CONNECTIONS",
		        "EN010", "SINGLE SERVER LICENSE - 10 CONNECTIONS",
		        "EN025", "SINGLE SERVER LICENSE - 25 CONNECTIONS",
		        "EN050", "SINGLE SERVER LICENSE - 50 CONNECTIONS",
		        "EN100", "SINGLE SERVER LICENSE - 100 CONNECTIONS",
		        "EN999", "SINGLE SERVER LICENSE - UNLIMITED CONNECTIONS",
		        "SP001", "1 PORT LICENSE",
		        "SP002", "2 PORT LICENSE",
		        "SP005", "5 PORT LICENSE",
		        "SP010", "10 PORT LICENSE",
		        "SP025", "25 PORT LICENSE",
		        "SP050", "50 PORT LICENSE",
		        "SP100", "100 PORT LICENSE",
		        "SP999", "UNLIMITED PORT LICENSE",
		        "SY001", "1 CONNECTION SUBSCRIPTION",
		        "SY002", "2 CONNECTION SUBSCRIPTION",
		        "SY005", "5 CONNECTION SUBSCRIPTION",
		        "SY010", "10 CONNECTION SUBSCRIPTION",
		        "SY025", "25 CONNECTION SUBSCRIPTION",
		        "SY050", "50 CONNECTION SUBSCRIPTION",
		        "SY100", "100 CONNECTION SUBSCRIPTION",
		        "SY999", "UNLIMITED CONNECTION SUBSCRIPTION",
		        "SYLSR", "SINGLE MACHINE SUBSCRIPTION - LEGACY STARTER EDITION",
		        "SYLSD", "SINGLE MACHINE SUBSCRIPTION - LEGACY STANDARD EDITION",
		        "AYLSR", "CLOUD SUBSCRIPTION - LEGACY STARTER EDITION",
		        "AYLSD", "CLOUD SUBSCRIPTION - LEGACY STANDARD EDITION",
		        "SPLSR", "SINGLE MACHINE - LEGACY STARTER EDITION",
		        "SPLSD", "SINGLE MACHINE - LEGACY STANDARD EDITION",
		        "MYFRE", "FREE SINGLE SERVER SUBSCRIPTION (CORE EDITION)",
		        "MCFRE", "FREE SINGLE SERVER LICENSE (CORE EDITION)",
		        "MTAPT", "FREE 1 PORT LICENSE (MFT EDITION)",
		        "SY1SV", "SINGLE SERVER SUBSCRIPTION (CORE ENTERPRISE EDITION)",
		        "AY1SV", "SINGLE SERVER CLOUD SUBSCRIPTION (CORE ENTERPRISE EDITION)",
		        "PY4CP", "4 CPU SUBSCRIPTION (CORE ENTERPRISE EDITION)",
		        "SC1SV", "SINGLE SERVER LICENSE (CORE ENTERPRISE EDITION)",
		        "AC1SV", "SINGLE SERVER CLOUD LICENSE (CORE ENTERPRISE EDITION)",
		        "ST001", "1 CONNECTION LICENSE (MFT EDITION)",
		        "ST010", "10 CONNECTION LICENSE (MFT EDITION)",
		        "ST999", "UNLIMITED CONNECTION LICENSE (MFT EDITION)",
		        "AT001", "1 CONNECTION CLOUD LICENSE (MFT EDITION)",
		        "AT010", "10 CONNECTION CLOUD LICENSE (MFT EDITION)",
		        "AT999", "UNLIMITED CONNECTION CLOUD LICENSE (MFT EDITION)",
		        "SE001", "1 CONNECTION LICENSE (EDI EDITION)",
		        "SE010", "10 CONNECTION LICENSE (EDI EDITION)",
		        "SE999", "UNLIMITED CONNECTION LICENSE (EDI EDITION)",
		        "AE001", "1 CONNECTION CLOUD LICENSE (EDI EDITION)",
		        "AE010", "10 CONNECTION CLOUD LICENSE (EDI EDITION)",
		        "AE999", "UNLIMITED CONNECTION CLOUD LICENSE (EDI EDITION)",
		        "SA001", "1 CONNECTION LICENSE (ENTERPRISE EDITION)",
		        "SA010", "10 CONNECTION LICENSE (ENTERPRISE EDITION)",
		        "SA025", "25 CONNECTION LICENSE (ENTERPRISE EDITION)",
		        "SA100", "100 CONNECTION LICENSE (ENTERPRISE EDITION)",
		        "SA999", "UNLIMITED CONNECTION LICENSE (ENTERPRISE EDITION)",
		        "AA001", "1 CONNECTION CLOUD LICENSE (ENTERPRISE EDITION)",
		        "AA010", "10 CONNECTION CLOUD LICENSE (ENTERPRISE EDITION)",
		        "AA999", "UNLIMITED CONNECTION CLOUD LICENSE (ENTERPRISE EDITION)",
		        "A1110", "PREMIUM SUPPORT - SINGLE DEVELOPER",
		        "A1SUB", "SUBSCRIPTION LICENSE - SINGLE DEVELOPER",
		        "A1TPR", "SINGLE TRADING PARTNER ROYALTY-FREE LICENSE",
		        "AENTP", "ENTERPRISE LICENSE",
		        "AINDI", "INDIE LICENSE",
		        "ARFSG", "SINGLE GATEWAY - ROYALTY-FREE",
		        "ASITE", "SITE LICENSE",
		        "ATEAM", "TEAM LICENSE",
		        "ASRRF", "ROYALTY-FREE LICENSE - SERVER DEPLOYMENT",
		        "AY001", "1 CONNECTION CLOUD SUBSCRIPTION",
		        "AY002", "2 CONNECTION CLOUD SUBSCRIPTION",
		        "AY005", "5 CONNECTION CLOUD SUBSCRIPTION",
		        "AY010", "10 CONNECTION CLOUD SUBSCRIPTION",
		        "AY025", "25 CONNECTION CLOUD SUBSCRIPTION",
		        "AY050", "50 CONNECTION CLOUD SUBSCRIPTION",
		        "AY100", "100 CONNECTION CLOUD SUBSCRIPTION",
		        "AY999", "UNLIMITED CONNECTION CLOUD SUBSCRIPTION",
		        "B1CPU", "SINGLE CPU SERVER LICENSE (*)",
		        "B2CPU", "TWO CPU SERVER LICENSE (*)",
		        "B4CPU", "FOUR CPU SERVER LICENSE (*)",
		        "B8CPU", "EIGHT CPU SERVER LICENSE (*)",
		        "BXCPU", "SINGLE SERVER LICENSE (UNLIMITED CPUs) (*)",
		        "C0000", "SINGLE COMPONENT LICENSE",
		        "F0000", "SINGLE COMPONENT LICENSE",
		        "P1CPU", "SINGLE CPU SERVER LICENSE",
		        "P1DEV", "SINGLE DEVELOPER LICENSE - NO DEPLOYMENT",
		        "P1MAC", "SINGLE WORKSTATION LICENSE",
		        "P1TPR", "SINGLE TRADING PARTNER LICENSE",
		        "P2CPU", "TWO CPU SERVER LICENSE",
		        "P2STD", "BIZTALK STANDARD LICENSE",
		        "P4CPU", "FOUR CPU SERVER LICENSE",
		        "P8CPU", "EIGHT CPU SERVER LICENSE",
		        "PSTRT", "STARTER PACK LICENSE",
		        "S1CPU", "SINGLE CPU LICENSE",
		        "S1DEV", "SINGLE DEVELOPER LICENSE - NO DEPLOYMENT",
		        "S1DSK", "SINGLE DEVELOPER NO DEPLOYMENT - DESKTOP LICENSE",
		        "S1NTR", "SINGLE DEVELOPER LICENSE - INTERNAL DEPLOYMENT ONLY",
		        "S1MAC", "SINGLE MACHINE LICENSE",
		        "S1MER", "SINGLE MERCHANT LICENSE",
		        "S1PER", "PERSONAL LICENSE",
		        "S1SRG", "SINGLE GATEWAY - SINGLE SERVER",
		        "S1SUB", "SINGLE SERVER LICENSE - UNLIMITED CONNECTIONS",
		        "E1SUB", "SINGLE SERVER LICENSE - UNLIMITED CONNECTIONS",
		        "S2SRV", "2 SERVER LICENSE",
		        "SR001", "1 USER LICENSE WITH REMOTE ACCESS",
		        "SR005", "5 USER LICENSE WITH REMOTE ACCESS",
		        "SR010", "10 USER LICENSE WITH REMOTE ACCESS",
		        "SR025", "25 USER LICENSE WITH REMOTE ACCESS",
		        "SR050", "50 USER LICENSE WITH REMOTE ACCESS",
		        "SR100", "100 USER LICENSE WITH REMOTE ACCESS",
		        "SR999", "UNLIMITED USER LICENSE WITH REMOTE ACCESS",
		        "E1DEV", "SINGLE DEVELOPER LICENSE - NO DEPLOYMENT",
		        "E1NTR", "SINGLE DEVELOPER LICENSE - INTERNAL DEPLOYMENT ONLY",
		        "E1SRV", "SINGLE SERVER LICENSE",
		        "E1DSK", "SINGLE DEVELOPER NO DEPLOYMENT - DESKTOP LICENSE;",
		        "E1MAC", "SINGLE MACHINE LICENSE",
		        "EM010", "10 MACHINE LICENSE",
		        "T1DEV", "SINGLE DEVELOPER LICENSE - NO DEPLOYMENT",
		        "T1NTR", "SINGLE DEVELOPER LICENSE - INTERNAL DEPLOYMENT ONLY",
		        "T1SRV", "SINGLE SERVER LICENSE",
		        "T1DSK", "SINGLE DEVELOPER NO DEPLOYMENT - DESKTOP LICENSE;",
		        "T1MAC", "SINGLE MACHINE LICENSE",
		        "G1DEV", "SINGLE DEVELOPER LICENSE - NO DEPLOYMENT",
		        "G1NTR", "SINGLE DEVELOPER LICENSE - INTERNAL DEPLOYMENT ONLY",
		        "G1SRV", "SINGLE SERVER LICENSE",
		        "G1DSK", "SINGLE DEVELOPER NO DEPLOYMENT - DESKTOP LICENSE;",
		        "G1MAC", "SINGLE MACHINE LICENSE",
		        "S1DWK", "SINGLE DEVELOPMENT WORKSTATION",
		        "E1DWK", "SINGLE DEVELOPMENT WORKSTATION",
		        "T0000", "SINGLE PROTOCOL LICENSE",
		        "G0000", "SINGLE PROTOCOL LICENSE",
		        "Y0000", "ONE YEAR SUBSCRIPTION",
		        "A1NTR", "SINGLE DEVELOPER LICENSE - INTERNAL DEPLOYMENT ONLY",
		        "F1NTR", "SINGLE DEVELOPER LICENSE - INTERNAL DEPLOYMENT ONLY",
		        "C1NTR", "SINGLE DEVELOPER LICENSE - INTERNAL DEPLOYMENT ONLY",
		        "D1NTR", "SINGLE DEVELOPER LICENSE - INTERNAL DEPLOYMENT ONLY",
		        "SSDEV", "SSIS DEVELOPMENT LICENSE",
		        "DYSTD", "SINGLE SERVER SUBSCRIPTION",
		        };


		
		// Needs more than 10 characters so the default window, characters 5 to 9, fits.
		if ((skuID != null) && (skuID.length() > (skuOffset + skuLength))) {
			// When characters 6 and 7 read "SU" or "ZU", the code is taken from characters 11 to
			// 15 instead.
			if ((skuID.length() > 6) && ((skuID.charAt(6) == 'S') ||
					(skuID.charAt(6) == 'Z')) &&
					(skuID.charAt(7) == 'U')) {
				skuOffset = 11;
			}
			String skuCode = skuID.substring(skuOffset, skuOffset + skuLength);
			// Codes match ignoring case and the first match wins; for a text whose characters 5 to
			// 9 are "SYPRO", the result is "SINGLE MACHINE SUBSCRIPTION - PROFESSIONAL EDITION".
			for (int idx = 0; idx < skuDescriptions.length; idx += 2) {
				if (skuDescriptions[idx].equalsIgnoreCase(skuCode)) {
					name = skuDescriptions[idx + 1];
					break;
				}
			}
		}
		return name;
	}

	
	private static boolean isRegisteredKey(String keyString) {
		
		return false;
	}
}
