/*
 * Holds one private key (RSA, DSA, ECC or ElGamal) and converts it between a line-wrapped text
 * S-expression, the key parameter objects and a passphrase-encrypted form. parseSexp hands text to
 * the tokenizer parseKey, which fills key fields through parseKeyField or gathers the tokens of a
 * "protected" list into protectionParams. unprotect decrypts from those tokens and feeds the
 * plaintext back to parseKey. protect encrypts a canonical length-prefixed form of the secret
 * values into new protectionParams, and exportSexp writes everything out. keyType picks the
 * parameter object each step uses, and protectedAt and the notations enter the encryption's hash
 * or associated data.
 */
package SyviTra;

import java.util.ArrayList;

/**
 * Only the parameter object matching keyType is read; setKey and parseKey create a new object for
 * the chosen type but leave the other three as they were.
 */
class SecretKeyData extends BaseKey {

   /**
    * 1 RSA, 2 DSA, 3 ECC, 4 ElGamal; 0 after the constructor, reset, or setKey with an object of
    * none of the four classes.
    */
   private int keyType;
   /**
    * Flat list of raw tokens. For the passphrase modes it holds mode name, hash name, salt, S2K
    * count, IV and ciphertext at indices 0 to 5; the native mode uses a longer list starting with
    * "openpgp-native". An empty list means the key is unprotected, which exportSexp uses to choose
    * between private-key and protected-private-key.
    */
   private ArrayList<byte[]> protectionParams;
   private RsaParams rsaKey;
   private DsaParams dsaKey;
   private EccParams eccKey;
   private ElGamalParams elgamalKey;
   /**
    * unprotect sets it from the mode name it finds, and protect reads it to pick the cipher,
    * turning 3 into 0 for the encryption itself.
    */
   private int protectionMode;
   /**
    * Curve name exactly as written in the S-expression, for example "NIST P-256"; parseKeyField
    * maps a lower-cased copy to eccKey.curve and setCurveFromEcc maps back.
    */
   private GrowableBuffer curveName;
   /**
    * "eddsa" or "djb-tweak" for Edwards/Montgomery curves, empty otherwise; "djb-tweak" means
    * secretValue is held in reversed byte order in the text form.
    */
   private GrowableBuffer curveFlags;
   /**
    * Only placed in error messages and copied by copyFrom; reset leaves it alone, so the name set
    * by parseKeyString survives the reset at the start of parseSexp.
    */
   private GrowableBuffer keyFileName;
   /**
    * Timestamp text in the 15-character yyyyMMdd'T'HHmmss pattern, empty when unset.
    */
   private GrowableBuffer protectedAt;
   /**
    * Names of depth-3 fields that are not key fields, paired by index with notationValues;
    * exportSexp writes them back and toSexpBytes includes them.
    */
   private StringList notations;
   private StringList notationValues;
   /**
    * 0 means writeTimestamp uses the current time instead.
    */
   private long creationTime;

   /// <summary>
   /// Gets the key type (RSA=1; DSA=2; ECC=3; ElGamal=4).
   /// </summary>
   public int getKeyType() {
      return keyType;
   }

   /// <summary>
   /// Sets the protection mode. Acceptable values:
   /// 0 - AES-128 CBC; 1 - AES-256 CBC; 2 - AES OCB; 3 - OpenPGP native.
   /// </summary>
   /// <param name="value">Protection mode.</param>
   public void setProtectionMode(int value) {
      // Only stored here; protect and exportSexp act on it later.
      protectionMode = value;
   }

   /// <summary>
   /// Copies the RSA key into the given object.
   /// </summary>
    /// <param name="value">RSA key.</param>
   public void setRsaKey(RsaParams value) {
      // copyRsaKey takes rsaKey as source and value as target, so this reads the stored key into
      // the caller's object and leaves this instance unchanged.
      copyRsaKey(rsaKey, value);
   }

   /// <summary>
   /// Copies the DSA key into the given object.
   /// </summary>
    /// <param name="value">DSA key.</param>
   public void setDsaKey(DsaParams value) {
      // Same direction as setRsaKey: dsaKey is the source and value receives p, q, g, y and x.
      copyDsaKey(dsaKey, value);
   }

   /// <summary>
   /// Copies the ECC key into the given object.
   /// </summary>
    /// <param name="value">ECC key.</param>
   public void setEccKey(EccParams value) {
      // eccKey is the source; copyEccKey sets the curve first and then picks the field set by the
      // target's curve, so value receives either publicValue/secretValue or
      // publicX/publicY/privateValue.
      copyEccKey(eccKey, value);
   }

   /// <summary>
   /// Copies the ElGamal key into the given object.
   /// </summary>
    /// <param name="value">ElGamal key.</param>
   public void setElgamalKey(ElGamalParams value) {
      // elgamalKey is the source; value receives modulus, generator, privateKey and publicKey.
      copyElgamalKey(elgamalKey, value);
   }

   public void setCreationTime(long value) {
      // A value above 0 replaces the current time in writeTimestamp, which feeds both the Created
      // line and protected-at.
      creationTime = value;
   }

    /// <summary>
    /// Resets object data to initial values.
    /// </summary>
    public void reset() {
        // Clears parse results so parseSexp starts fresh; keyFileName and the four parameter
        // objects are not touched, and keyType 0 makes later type branches ignore the old objects.
        protectionParams.clear();
        notations.clear();
        protectedAt.clear();
        notationValues.clear();
        curveName.clear();
        curveFlags.clear();
        keyType = 0;
        protectionMode = 0;
        creationTime = 0;
    }

    public SecretKeyData() {
        // Every buffer is created here and afterwards only cleared or refilled, so the other
        // methods call clear, set and append on them directly.
        protectionParams = new ArrayList<byte[]>();
        notations = new StringList();
        notationValues = new StringList();
        curveName = new GrowableBuffer();
        curveFlags = new GrowableBuffer();
        keyFileName = new GrowableBuffer();
        protectedAt = new GrowableBuffer();
        keyType = 0;
        protectionMode = 0;
        creationTime = 0;
    }

    /// <summary>
    /// Reads key information from a file.
    /// </summary>
    /// <param name="keyFile">Private key file.</param>
    public void parseKeyString(String keyFile) {
        GrowableBuffer keyString = new GrowableBuffer();
        // Stored before parsing so that parse and decryption errors can name the file.
        keyFileName.set(keyFile);
        CryptoUtil.readFile(keyFile, keyString);
        // The explicit length becomes the scan limit in parseSexp.
        parseSexp(keyString.getBytes(), keyString.length());
    }

    /// <summary>
    /// Reads key information from a S-expression.
    /// </summary>
    /// <param name="input">S-expression.</param>
    /// <param name="length">Number of bytes in the string.</param>
    public void parseSexp(byte[] input, int length) {
        // Clears earlier results first, because parseKey only adds to protectionParams and the
        // notations.
        reset();
        byte[] inputBytes = input;

        // Look for the first character, skipping spaces.
        int i = 0;

        // Leading spaces are skipped before deciding which of the two input forms is present.
        while (inputBytes[i] == ' ') {
            i++;
        }

        // If the first character is '(',
        // assume there is no "key: " in front.
        // Otherwise, skip everything up to the "key:" word.
        if (inputBytes[i] != '(') {
            // Collects the current line's text, apart from colons, to find a label ending in an
            // unescaped colon.
            GrowableBuffer currentWord = new GrowableBuffer();

            while (i < length) {
                // An unescaped colon ends a label, and only "key" in any case stops the scan with
                // i moved past the colon. For "Created: x" then a newline then "Key: (", the first
                // label is rejected, the newline clears the word, and the scan stops after "Key:".
                if (inputBytes[i] == ':' && (i > 0 && inputBytes[i - 1] != '\\')) {
                    if (currentWord.equalsIgnoreCase("key")) {
                        i++;
                        break;
                    }
                } else if (inputBytes[i] == '\n') {
                    // Labels are matched per line, so text from an earlier line cannot join the
                    // next label.
                    currentWord.clear();
                } else {
                    // An escaped colon falls through to here and becomes part of the word.
                    currentWord.append(inputBytes[i]);
                }
                i++;
            }
        }

        // parseKey itself skips spaces after the label, so "Key: (" and "Key:(" both parse.
        parseKey(inputBytes, i, length - i);
    }

    /// <summary>
    /// Unprotects a private key.
    /// </summary>
    /// <param name="passphrase">Passphrase.</param>
    public void unprotect(String passphrase) {
        int count;
        S2kCipher s2k;
        GrowableBuffer salt, iv, encryptedKey, sharedKey;
        GrowableBuffer message = new GrowableBuffer();

        // Verify protection parameters.
        count = protectionParams.size();

        // No protection tokens means the key was read unencrypted; a given passphrase is then
        // rejected, while a null or empty one makes this a no-op.
        if (count == 0) {
            if (ByteUtils.isNullOrEmpty(passphrase)) {
                return;
            } else {
                throw new ParseException(
                    148, "The key is not protected with passphrase.");
            }
        }

        // The passphrase modes read tokens 0 to 5, so fewer than six tokens cannot be decrypted.
        if (count < 6) {
            message.set("Unsupported key protection parameters. Parameter count: ");
            message.appendInt(count);
            message.append(". Encryption mode: ");
            message.append(protectionParams.get(0));
            message.append(". Private key file: ");
            message.append(keyFileName.getText());
            throw new ParseException(148, message.getText());
        }

        // Get encryption algorithm and hashing algorithm.
        String ea = ByteUtils.fromBytes(protectionParams.get(0));
        String ha = ByteUtils.fromBytes(protectionParams.get(1));

        // openpgp-native uses its own token layout, so it is handled before the hash check that
        // applies to the other modes.
        if (ea.equals("openpgp-native")) {
            protectionMode = 3;
            unprotectNative(passphrase);
            return;
        }

        // If hashing algorithm is not SHA1, an error occurs.
        if (!ha.equals("sha1")) {
            message.set("Unsupported key protection hash algorithm: ");
            message.append(ha);
            message.append(". Encryption mode: ");
            message.append(ea);
            message.append(". Private key file: ");
            message.append(keyFileName.getText());
            throw new ParseException(148, message.getText());
        }

        // Get the salt, initialization vector, and S2K parameters.
        salt = new GrowableBuffer();
        iv = new GrowableBuffer();
        encryptedKey = new GrowableBuffer();
        // writeBytes decodes a "#hex#" token into raw bytes and keeps any other token unchanged;
        // salt, IV and ciphertext all go through it.
        byte[] bytes = protectionParams.get(2);
        writeBytes(bytes, bytes.length, salt);
        // The count token is decimal text, such as the "7695360" that protect stores, and it is
        // parsed outside the try block below.
        count = Integer.parseInt(ByteUtils.fromBytes(protectionParams.get(3)));
        bytes = protectionParams.get(4);
        writeBytes(bytes, bytes.length, iv);
        bytes = protectionParams.get(5);
        writeBytes(bytes, bytes.length, encryptedKey);
        sharedKey = new GrowableBuffer();
        s2k = new S2kCipher();
        // Uses the same specifier arguments as protect, so the same passphrase, salt and count
        // derive the same key.
        s2k.setFullSpecifier(3, 2, count, salt.getBytes(),
            salt.length());

        // Get the key.
        GrowableBuffer keyInformation = new GrowableBuffer();

        // Any failure inside, including the unsupported-mode exception, is rewritten as a "Cannot
        // decrypt private key" error that names the key file when one is known.
        try {
            if (ea.equals("openpgp-s2k3-ocb-aes")) {
                protectionMode = 2;
                // OCB uses a 128-bit key; decryptAesOcb also authenticates the public part of the
                // key as associated data.
                s2k.deriveKey(sharedKey, passphrase, 128);
                decryptAesOcb(sharedKey, iv, encryptedKey,
                    keyInformation);
            } else if (ea.equals("openpgp-s2k3-sha1-aes-cbc")) {
                protectionMode = 0;
                s2k.deriveKey(sharedKey, passphrase, 128);
                // Cipher 7 is paired with a 128-bit derived key and cipher 9 below with a 256-bit
                // one, the same pairs protect passes to encryptOpenPgpCbc.
                decryptOpenPgpCbc(7, sharedKey, iv,
                    encryptedKey, keyInformation);
            } else if (ea.equals("openpgp-s2k3-sha1-aes256-cbc")) {
                protectionMode = 1;
                s2k.deriveKey(sharedKey, passphrase, 256);
                decryptOpenPgpCbc(9, sharedKey, iv,
                    encryptedKey, keyInformation);
            } else {
                throw new ParseException(148,
                    "Unsupported key protection mode.");
            }
        } catch (Exception e) {
            message.set("Cannot decrypt private key");

            if (keyFileName.length() > 0) {
                message.append(" file ");
                message.append(keyFileName.getText());
            }

            message.append(": ");
            message.append(ParseException.getMessageText(e));
            throw new ParseException(148, message.getText());
        }

        // Read key information.
        if (keyInformation.length() < 12 || keyInformation.charAt(0) != '(' ||
            keyInformation.charAt(1) != '(' || keyInformation.charAt(2) != '(') {
            // A correct plaintext starts with the "(((" written by writeSecretSexp and is at least
            // 12 bytes long; anything else is reported as error 122.
            throw new ParseException(122, CryptoUtil.errorMessage(122));
        }

        // parseKey runs without reset, so the decrypted secret fields are added to the public
        // fields already parsed; the plaintext's hash list sits at depth 2, which parseKey does
        // not store.
        parseKey(keyInformation.getBytes(), 0, keyInformation.length());
    }

    /// <summary>
    /// Encrypts the private key with AES.
    /// </summary>
   /// <param name="passphrase">Passphrase.</param>
    public void protect(String passphrase) {
        int i, nonceLen;
        boolean oldMode;
        byte[] nonce, tag;
        GrowableBuffer ocb, key;
        S2kCipher s2k;
        GrowableBuffer message;
        // pm is the mode actually used; protectionMode itself changes at the end only when it held
        // 3.
        int pm = protectionMode;

        // The native mode cannot be produced here, and FIPS mode forces mode 0, so both cases
        // encrypt with AES-128 CBC.
        pm = (pm == 3 || Constants.fipsMode ? 0 : pm);
        // oldMode marks the CBC modes, which add a SHA-1 hash list and padding; OCB relies on its
        // tag instead.
        oldMode = (pm == 0 || pm == 1);
        // Rebuilds curveName and curveFlags from eccKey.curve and clears protectedAt and the
        // notations, so the hashed or authenticated public part holds only values set below.
        setCurveFromEcc();

        // Encrypt only if passphrase is not empty.
        if (passphrase == null || passphrase.length() <= 0) {
            // An empty passphrase leaves the key unprotected, and exportSexp then writes a
            // private-key list with the secret values in clear.
            protectionParams.clear();
            return;
        }

        // Update protection date and time.
        writeProtectedAt();

        // Generate a random S2K salt and IV.
        nonce = new byte[8];
        // nonce becomes the 8-byte S2K salt (token 2) and tag the cipher IV or nonce (token 4): 16
        // bytes for CBC, 12 for OCB.
        nonceLen = (oldMode ? 16 : 12);
        tag = new byte[nonceLen];
        // S2K iteration count, stored as decimal text in token 3 so unprotect can read it back.
        i = 7695360;
        Primitives.fillRandom(nonce, 0, nonce.length);
        Primitives.fillRandom(tag, 0, tag.length);

        // Build private key S-expression.
        key = new GrowableBuffer();
        // Must follow writeProtectedAt, because the CBC hash and the OCB associated data both
        // cover protectedAt through toSexpBytes.
        writeSecretSexp(key, oldMode);

        // Pad to 16-byte multiple.
        if (oldMode && key.length() % 16 != 0) {
            // Random bytes fill the plaintext to whole 16-byte blocks, for example 53 bytes get 11
            // more to reach 64. The padding follows the closing parenthesis, so parseKey stops
            // before it after decryption.
            key.append(Primitives.randomBytes(16 - (key.length() % 16)));
        }

        // ocb receives the derived key in every mode.
        ocb = new GrowableBuffer();
        s2k = new S2kCipher();
        s2k.setFullSpecifier(3, 2, i, nonce, nonce.length);
        message = new GrowableBuffer();

        try {
            // Mode 1 needs a 256-bit key, the others 128 bits.
            s2k.deriveKey(ocb, passphrase, (pm == 1 ? 256 : 128));

            if (oldMode) {
                encryptOpenPgpCbc(
                    (pm == 1 ? 9 : 7),
                    ocb, tag, key, message);
            } else {
                encryptAesOcbSimple(ocb, tag, key, message);
            }
        } catch (Exception e) {
            throw new ParseException(e);
        }

        // Tokens are stored in the order unprotect reads them: mode name, hash name, salt, count,
        // IV, ciphertext.
        protectionParams.clear();

        if (pm == 1) {
            protectionParams.add(ByteUtils.toBytes(
                "openpgp-s2k3-sha1-aes256-cbc"));
        } else if (pm == 2) {
            protectionParams.add(ByteUtils.toBytes("openpgp-s2k3-ocb-aes"));
        } else {
            protectionParams.add(ByteUtils.toBytes("openpgp-s2k3-sha1-aes-cbc"));
        }

        protectionParams.add(ByteUtils.toBytes("sha1"));
        protectionParams.add(nonce);
        protectionParams.add(ByteUtils.toBytes("" + i));
        protectionParams.add(tag);
        protectionParams.add(message.getBytes());

        if (protectionMode == 3) {
            // Replacing 3 makes a later export take the non-native branch of writeProtectedTail,
            // which matches the tokens just stored.
            protectionMode = pm;
        }
    }

    /**
     * Fills protectionParams with the native layout that writeProtectedTail reads by index: 0
     * "openpgp-native", 1 algorithm number, 2 public algorithm name, 3 keyHash (written as the
     * encrypted "e" value), 4 countData (written as csum), 5 sum type, 6 cipher name, 7 IV, 8 S2K
     * type, 9 S2K hash name, 10 salt, 11 S2K count, when keyType is 1 to 4.
     */
    public void buildProtectionParams(int algorithm, int curvePoint,
                                 Object keyData, byte[] countData, int sha1, int aes128,
                                 byte[] aesIV, S2kCipher s2k, byte[] keyHash) {
        setProtectionMode(3);
        // setKey sets keyType, which selects the algorithm name below, and clears the notations.
        setKey(keyData);
        protectionParams.clear();
        protectionParams.add(ByteUtils.toBytes("openpgp-native"));
        protectionParams.add(ByteUtils.toBytes("" + algorithm));

        if (keyType == 1) {
            protectionParams.add(ByteUtils.toBytes("RSA"));
        } else if (keyType == 2) {
            protectionParams.add(ByteUtils.toBytes("DSA"));
        } else if (keyType == 4) {
            protectionParams.add(ByteUtils.toBytes("ELG"));
        } else if (keyType == 3) {
            // Only ECC keys use curvePoint; an unlisted value stops with error 112 after the first
            // two tokens were already added.
            if (curvePoint == 18) {
                protectionParams.add(ByteUtils.toBytes("ECDH"));
            } else if (curvePoint == 19) {
                protectionParams.add(ByteUtils.toBytes("ECDSA"));
            } else if (curvePoint == 22) {
                protectionParams.add(ByteUtils.toBytes("EDDSA"));
            } else if (curvePoint == 25) {
                protectionParams.add(ByteUtils.toBytes("X25519"));
            } else if (curvePoint == 26) {
                protectionParams.add(ByteUtils.toBytes("X448"));
            } else if (curvePoint == 27) {
                protectionParams.add(ByteUtils.toBytes("ED25519"));
            } else if (curvePoint == 28) {
                protectionParams.add(ByteUtils.toBytes("ED448"));
            } else {
                throw new ParseException(112,
                    "Unsupported ECC algorithm.");
            }
        }

        protectionParams.add(keyHash);

        if (countData != null && countData.length == 2) {
            // Reads the two bytes big-endian with masks against sign extension: {0x12, 0x34} gives
            // 4660, and {0xFF, 0x01} gives 65281 rather than a negative value. A null array or any
            // other length stores "0".
            long val = (countData[0] & 0xff) << 8 | (countData[1] & 0xff);
            protectionParams.add(ByteUtils.toBytes("" + val));
        } else {
            protectionParams.add(ByteUtils.toBytes("0"));
        }

        String sumType = "";

        // Values other than the four listed leave sumType empty, and the empty string is still
        // stored as a token.
        if (sha1 == 0) {
            sumType = "none";
        } else if (sha1 == 0xFE) {
            sumType = "sha1";
        } else if (sha1 == 0xFF) {
            sumType = "checksum";
        } else if (sha1 == 0xFD) {
            sumType = "aead";
        }

        protectionParams.add(ByteUtils.toBytes(sumType));
        String algo = CryptoUtil.cipherName(aes128);

        // AES-128 is stored as plain "AES"; unprotectNative maps "AES" back to "AES128" before
        // looking up the cipher id.
        if (algo.equals("AES128")) {
            algo = "AES";
        }

        protectionParams.add(ByteUtils.toBytes(algo));
        protectionParams.add(aesIV);
        // S2K type and count are stored as decimal text and the hash as its name, the forms
        // unprotectNative parses.
        protectionParams.add(ByteUtils.toBytes("" + s2k.getType()));
        protectionParams.add(ByteUtils.toBytes(CryptoUtil.hashName(s2k.getHashAlgorithm())));
        protectionParams.add(s2k.getSalt());
        protectionParams.add(ByteUtils.toBytes("" + s2k.getCount()));
    }

    /// <summary>
    /// Outputs a private key to an S-expression string.
    /// </summary>
    /// <param name="output">String buffer.</param>
    public void exportSexp(GrowableBuffer output) {
        GrowableBuffer data = new GrowableBuffer();

        // The output is replaced, not appended to.
        output.clear();
        // Any protection token switches to the protected layout, in which writeProtectedTail takes
        // the place of the secret fields.
        boolean oldProtected = (protectionParams.size() > 0);

        if (oldProtected) {
            // The text starts with the "Key:" label that parseSexp searches for, so exported text
            // can be read back.
            writeWrapped("Key: (protected-private-key (", output, true);
        } else {
            writeWrapped("Key: (private-key (", output, true);
        }

        if (keyType == 1) {
            writeWrapped("rsa (n ", output, true);
            // writeEccPointHex passes the integer through Primitives.normalize and writes it as a
            // "#hex#" token through writeHexPoint.
            writeEccPointHex(rsaKey.n, data, output);
            writeWrapped(")(e ", output, true);
            writeEccPointHex(rsaKey.e, data, output);

            if (oldProtected) {
                writeProtectedTail(data, output);
            } else {
                writeWrapped(")(d ", output, true);
                writeEccPointHex(rsaKey.d, data, output);
                writeWrapped(")(p ", output, true);
                writeEccPointHex(rsaKey.p, data, output);
                writeWrapped(")(q ", output, true);
                writeEccPointHex(rsaKey.q, data, output);
                writeWrapped(")(u ", output, true);
                writeEccPointHex(rsaKey.u, data, output);
                writeWrapped(")", output, true);
            }
        } else if (keyType == 2) {
            writeWrapped("dsa (p ", output, true);
            writeEccPointHex(dsaKey.p, data, output);
            writeWrapped(")(q ", output, true);
            writeEccPointHex(dsaKey.q, data, output);
            writeWrapped(")(g ", output, true);
            writeEccPointHex(dsaKey.g, data, output);
            writeWrapped(")(y ", output, true);
            writeEccPointHex(dsaKey.y, data, output);

            if (oldProtected) {
                writeProtectedTail(data, output);
            } else {
                writeWrapped(")(x ", output, true);
                writeEccPointHex(dsaKey.x, data, output);
                writeWrapped(")", output, true);
            }
        } else if (keyType == 3) {
            writeWrapped("ecc (curve ", output, true);
            // writeToken quotes names containing a space, such as "NIST P-256", because parseKey
            // otherwise splits at spaces; the quotes are dropped again when parsing.
            writeToken(curveName.getText(), output, false);

            if (curveFlags.length() > 0) {
                writeWrapped(")(flags ", output, true);
                writeWrapped(curveFlags.getText(), output, true);
            }

            writeWrapped(")(q ", output, true);
            // Edwards and Montgomery keys hold the public value raw and write it with a leading
            // '@'; other curves write the bytes from encodePoint(false).
            boolean hasFlag = (eccKey.isMontgomery() ||
                eccKey.isEdwards());
            GrowableBuffer point = new GrowableBuffer();

            if (hasFlag) {
                point.append((byte)'@');
                point.append(eccKey.publicValue);
            } else {
                point.append(eccKey.encodePoint(false));
            }

            writeHexPoint(point.getBytes(), data, output);

            if (oldProtected) {
                writeProtectedTail(data, output);
            } else {
                writeWrapped(")(d ", output, true);

                // The secret scalar sits in secretValue or privateValue depending on the curve
                // family, mirroring parseKeyField.
                if (hasFlag) {
                    writeHexPoint(eccKey.secretValue, data, output);
                } else {
                    writeHexPoint(eccKey.privateValue, data, output);
                }

                writeWrapped(")", output, true);
            }
        } else if (keyType == 4) {
            writeWrapped("elg (p ", output, true);
            writeEccPointHex(elgamalKey.modulus, data,
                output);
            writeWrapped(")(g ", output, true);
            writeEccPointHex(elgamalKey.generator, data,
                output);
            writeWrapped(")(y ", output, true);
            writeEccPointHex(elgamalKey.publicKey, data,
                output);

            if (oldProtected) {
                writeProtectedTail(data, output);
            } else {
                writeWrapped(")(x ", output, true);
                writeEccPointHex(elgamalKey.privateKey,
                    data, output);
                writeWrapped(")", output, true);
            }
        }

        // Write protection date and time and other attributes.
        writeExtras(data, output);
        // Closes the algorithm list and the outer key list.
        writeWrapped("))", output, true);
        output.append('\n');

        // data serves as scratch space for every write above, so it is cleared before the
        // timestamp goes in.
        data.clear();
        writeTimestamp(data);
        // The Created line follows the closing parenthesis, so parseKey, which stops at depth 0,
        // never reads it.
        output.append("Created: ");
        output.append(data.getText());
        output.append('\n');
    }

    /// <summary>
    /// Sets the key to a RSA, DSA, ECDSA, or El Gamal key.
    /// </summary>
    /// <param name="data">Parameters of a key
    /// (RsaParams, DsaParams, EccParams, or ElGamalParams).</param>
    public void setKey(Object data) {
        // Starts from no type, so null or an object of none of the four classes leaves keyType 0.
        keyType = 0;
        notations.clear();
        notationValues.clear();

        if (data instanceof RsaParams) {
            keyType = 1;
            RsaParams work = (RsaParams)data;

            // A fresh RsaParams receives the argument's fields, so the caller's object itself is
            // not kept.
            rsaKey = new RsaParams();
            copyRsaKey(work, rsaKey);
        } else if (data instanceof DsaParams) {
            keyType = 2;
            DsaParams work = (DsaParams)data;

            dsaKey = new DsaParams();
            copyDsaKey(work, dsaKey);
        } else if (data instanceof EccParams) {
            keyType = 3;
            EccParams work = (EccParams)data;

            eccKey = new EccParams();
            copyEccKey(work, eccKey);

            // For curves matching isCurve25519 or isCurve448 the secret is reversed and flagged
            // "djb-tweak"; parseKeyField reverses it back when it reads that flag. Other
            // Edwards/Montgomery curves are flagged "eddsa", and all remaining curves get no
            // flags.
            if (eccKey.isEdwards() || eccKey.isMontgomery()) {
                if (eccKey.isCurve25519() ||
                    eccKey.isCurve448()) {
                    ByteUtils.reverse(eccKey.secretValue);
                    curveFlags.set("djb-tweak");
                } else {
                    curveFlags.set("eddsa");
                }
            } else {
                curveFlags.clear();
            }
        } else if (data instanceof ElGamalParams) {
            // ElGamal is refused in FIPS mode here, in parseKey and in copyFrom.
            if (Constants.fipsMode) {
                throw new ParseException(
                    109,
                    "ElGamal is not a FIPS compliant algorithm.");
            }

            keyType = 4;
            ElGamalParams work = (ElGamalParams)data;

            elgamalKey = new ElGamalParams();
            copyElgamalKey(work, elgamalKey);
        }
    }

    /**
     * Tokenizes both the advanced form (spaces, quotes, "#hex#" and line breaks) and the canonical
     * form (length-prefixed atoms such as "3:rsa"). depth counts open lists and level1Depth is the
     * depth of the list the current token belongs to. state 0 expects a list's first token, 1
     * marks a token to be taken as a name, 2 a value, and 3 gathers protection tokens.
     */
    private void parseKey(byte[] input, int start, int length) {
        int i, backslashesNow;
        int depth, level1Depth, state;
        byte prev, c;
        GrowableBuffer word;
        GrowableBuffer work, name;

        // The first character should be '('.
        i = start;

        // Spaces before the opening parenthesis are skipped; any other first character is
        // rejected.
        while (input[i] == ' ') {
            i++;
        }

        if (input[i] != '(') {
            throw new ParseException(
                148, "Cannot decode private key.");
        }

        word = new GrowableBuffer();
        name = new GrowableBuffer();
        work = new GrowableBuffer();
        backslashesNow = depth = level1Depth = 0;
        c = prev = 0;
        state = 0;   // 0 - in depth;
        // 1 - begin string;
        // 2 - value;
        // 3 - protect.


        // Go over the characters.
        while (i < start + length) {
            // prev keeps the previous byte so a space right after a line break, the indent written
            // by writeLineBreak, can be ignored.
            prev = c;
            c = input[i];
            i++;

            if (c == '\"') {
                // Append everything up to the next quote.
                backslashesNow = 0;

                while (i < start + length) {
                    c = input[i];
                    i++;

                    if (c == '\"') {
                        break;
                    }

                    // A backslash sends the next byte through writeEscaped, so "\n" becomes a line
                    // break while "\x" stays as both bytes.
                    if (backslashesNow > 0) {
                        writeEscaped(c, word);
                        backslashesNow = 0;
                    } else if (c == '\\') {
                        backslashesNow = 1;
                    } else {
                        word.append(c);
                    }
                }
            } else if (c == ':') {
                // Append prefixed string.
                int numInt = word.parseLength();
                // Copies exactly numInt raw bytes after the colon and skips them, so binary values
                // such as the 20 hash bytes may contain parentheses or colons. For "3:rsa" the "3"
                // collected in word gives numInt 3 and the token becomes "rsa".
                word.write(input, i, numInt);
                i = i + numInt;

                // A length-prefixed atom ends a token at once; as the first token of a list it
                // becomes a name.
                if (state == 0) {
                    state = 1;
                }
            } else if (c == '(') {
                // Increase depth or keep 3 if beginning
                // protection parameters.
                depth++;
                // '(' continues without saving, so a token must already be ended by a space, a ')'
                // or a prefixed atom before a new list starts.
                level1Depth = depth;

                if (state != 3) {
                    // Inside a protection list state 3 is kept for nested lists, so all their
                    // tokens go to protectionParams.
                    state = 0;
                }

                continue;
            } else if (c == ')') {
                // Decrease depth.
                level1Depth = depth;
                // level1Depth keeps the depth before closing, so the token ended by ')' is
                // credited to the list it was in.
                depth--;
            } else if (c == ' ') {
                // Ignore a space that follows a line break.
                if (prev == '\n') {
                    // The first space after a newline is indentation from writeLineBreak, not a
                    // separator, so hex values wrapped over lines join again.
                    continue;
                }

                if (state == 0) {
                    state = 1;
                }
            } else if (c != '\r' && c != '\n') {
                // Append other characters.
                word.append(c);
                // Ordinary bytes extend the current token without ending it.
                continue;
            } else {
                // Carriage returns and line feeds are dropped entirely, again so that wrapped
                // values join.
                continue;
            }

            if (word.length() > 0) {
                // Save the word.
                if (state == 1) {
                    // Key type.
                    word.lowerCase();

                    // Depth 1 must name private-key or protected-private-key; the check ignores
                    // case because the word was lower-cased above.
                    if (level1Depth == 1) {
                        if (!word.equalsText("private-key") &&
                            !word.equalsText("protected-private-key")) {
                            work.set("Private key format ");
                            work.append(word.getText());
                            work.append("is not supported.");
                            throw new ParseException(148,
                                work.getText());
                        }
                    } else if (level1Depth == 2) {
                        // Internal type.
                        if (word.equalsText("rsa")) {
                            keyType = 1;
                            rsaKey = new RsaParams();
                        } else if (word.equalsText("dsa")) {
                            keyType = 2;
                            dsaKey = new DsaParams();
                        } else if (word.equalsText("ecc")) {
                            keyType = 3;
                            eccKey = new EccParams();
                        } else if (word.equalsText("elg")) {
                            if (Constants.fipsMode) {
                                throw new ParseException(
                                    109,
                                    "ElGamal is not a FIPS compliant algorithm.");
                            }

                            keyType = 4;
                            elgamalKey = new ElGamalParams();
                        }
                    } else if (level1Depth == 3 &&
                        word.equalsText("protected")) {
                        // A "protected" name at depth 3 starts gathering: every following token,
                        // including nested list names, is added to protectionParams.
                        state = 3;
                    }

                    // The name is kept for the next value token; state 1 becomes 2 while state 3
                    // is preserved.
                    name.setTruncatedBytes(word.getBytes(), word.length());
                    state = (state == 1 ? 2 : state);
                } else if (state == 2) {
                    // Value, possibly after the name.
                    if (level1Depth == 3) {
                        // Only values at depth 3 are key fields; values at other depths, such as
                        // "sha1" in the decrypted hash list at depth 2, are not stored.
                        parseKeyField(name,
                            word, work);
                    }
                } else if (state == 3) {
                    // Protection parameter.
                    if (c == ')' && level1Depth == 3) {
                        // Gathering ends when a ')' closes a depth-3 list, and this last token is
                        // still added below.
                        state = 0;
                    }

                    protectionParams.add(word.getBytes());
                }

                word.clear();
            }

            if (depth == 0) {
                // Stopping at depth 0 ignores anything after the key list, such as the Created
                // line or CBC padding bytes.
                break;
            }
        }
    }

    /**
     * Stores a depth-3 value under its name in the parameter object chosen by keyType; stripHashes
     * turns "#hex#" into bytes and leaves raw canonical bytes alone. Names that are not fields of
     * the type go to handleKeyValue.
     */
    private void parseKeyField(GrowableBuffer name,
                               GrowableBuffer word, GrowableBuffer work) {
        if (keyType == 1) {
            if (name.equalsText("n")) {
                rsaKey.n = stripHashes(word.getBytes(),
                    word.length());
            } else if (name.equalsText("e")) {
                rsaKey.e = stripHashes(word.getBytes(),
                    word.length());
            } else if (name.equalsText("d")) {
                rsaKey.d = stripHashes(word.getBytes(),
                    word.length());
            } else if (name.equalsText("p")) {
                rsaKey.p = stripHashes(word.getBytes(),
                    word.length());
            } else if (name.equalsText("q")) {
                rsaKey.q = stripHashes(word.getBytes(),
                    word.length());
            } else if (name.equalsText("u")) {
                rsaKey.u = stripHashes(word.getBytes(),
                    word.length());
            } else {
                handleKeyValue(name, word.getText());
            }
        } else if (keyType == 2) {
            if (name.equalsText("p")) {
                dsaKey.p = stripHashes(word.getBytes(),
                    word.length());
            } else if (name.equalsText("q")) {
                dsaKey.q = stripHashes(word.getBytes(),
                    word.length());
            } else if (name.equalsText("g")) {
                dsaKey.g = stripHashes(word.getBytes(),
                    word.length());
            } else if (name.equalsText("y")) {
                dsaKey.y = stripHashes(word.getBytes(),
                    word.length());
            } else if (name.equalsText("x")) {
                dsaKey.x = stripHashes(word.getBytes(),
                    word.length());
            } else {
                handleKeyValue(name, word.getText());
            }
        } else if (keyType == 3) {
            if (name.equalsText("curve")) {
                // The original spelling is kept for export and error messages; only the
                // lower-cased copy is matched.
                curveName.set(word.getText());
                word.lowerCase();

                // Names map to eccKey.curve ids, and setCurveFromEcc holds the reverse table, so a
                // new curve belongs in both.
                if (word.equalsText("nist p-256")) {
                    eccKey.curve = 0;
                } else if (word.equalsText("nist p-384")) {
                    eccKey.curve = 1;
                } else if (word.equalsText("nist p-521")) {
                    eccKey.curve = 2;
                } else if (word.equalsText("ed448")) {
                    eccKey.curve = 4;
                } else if (word.equalsText("ed25519")) {
                    eccKey.curve = 3;
                } else if (word.equalsText("curve25519")) {
                    eccKey.curve = 5;
                } else if (word.equalsText("curve448")) {
                    eccKey.curve = 6;
                } else if (word.equalsText("secp256k1")) {
                    eccKey.curve = 10;
                } else if (word.equalsText("secp224k1")) {
                    eccKey.curve = 9;
                } else if (word.equalsText("secp192k1")) {
                    eccKey.curve = 8;
                } else if (word.equalsText("secp160k1")) {
                    eccKey.curve = 7;
                } else if (word.equalsText("brainpoolp256r1")) {
                    eccKey.curve = 14;
                } else if (word.equalsText("brainpoolp384r1")) {
                    eccKey.curve = 16;
                } else if (word.equalsText("brainpoolp512r1")) {
                    eccKey.curve = 17;
                } else {
                    work.set("Unsupported ECC curve ");
                    work.append(curveName.getText());
                    throw new ParseException(148,
                        work.getText());
                }
            } else if (name.equalsText("q")) {
                // readEccPoint needs eccKey.curve, so the curve field must come before q, as
                // exportSexp writes it.
                GrowableBuffer point = new GrowableBuffer();
                writeBytes(word.getBytes(), word.length(),
                    point);
                writeEccKey(point);
            } else if (name.equalsText("d")) {
                // The curve family decides between secretValue and privateValue, so this too
                // depends on the curve arriving first.
                if (eccKey.isMontgomery() ||
                    eccKey.isEdwards()) {
                    eccKey.secretValue = stripHashes(
                        word.getBytes(), word.length());

                    // The reversal needs the flags field before d; exportSexp writes curve, flags,
                    // q and d in that order.
                    if (curveFlags.contains("djb-tweak")) {
                        ByteUtils.reverse(eccKey.secretValue);
                    }
                } else {
                    eccKey.privateValue = stripHashes(
                        word.getBytes(), word.length());
                }
            } else if (name.equalsText("flags")) {
                // Replaces any flags, including those set earlier by setKey.
                curveFlags.set(word.getText());
            } else {
                handleKeyValue(name, word.getText());
            }
        } else if (keyType == 4) {
            if (name.equalsText("p")) {
                elgamalKey.modulus = stripHashes(
                    word.getBytes(), word.length());
            } else if (name.equalsText("g")) {
                elgamalKey.generator = stripHashes(
                    word.getBytes(), word.length());
            } else if (name.equalsText("x")) {
                elgamalKey.privateKey = stripHashes(
                    word.getBytes(), word.length());
            } else if (name.equalsText("y")) {
                elgamalKey.publicKey =
                    stripHashes(word.getBytes(), word.length());
            } else {
                handleKeyValue(name, word.getText());
            }
        }
    }

    /**
     * Decodes the openpgp-native tokens gathered by parseKey. For a list of the form (protected
     * openpgp-native (openpgp-private-key (version 4)(algo rsa)(skey _ #n# _ #e# e #enc#)(csum
     * ...)(protection ...))) the tokens are 0 openpgp-native, 1 openpgp-private-key, 2 version, 3
     * "4", 4 algo, 5 rsa, 6 skey. An ECC key has curve and its name at 6 and 7, moving skey to 8.
     */
    private void unprotectNative(String password) {
        S2kCipher s2k = new S2kCipher();
        GrowableBuffer message = new GrowableBuffer();
        byte[] version = protectionParams.get(3);

        // Only version 4 is supported.
        if (version.length == 1 && version[0] == '4') {
            int count = protectionParams.size();
            ByteUtils.fromBytes(protectionParams.get(5));
            // i starts after the skey token: 7 normally, 9 for ECC.
            int i = 7;
            String algo;

            if (keyType == 3) {
                algo = ByteUtils.fromBytes(protectionParams.get(8));
                i = 9;
            } else {
                algo = ByteUtils.fromBytes(protectionParams.get(6));
            }

            // Check format.
            if (!stringsEqual("skey", algo)) {
                throw new ParseException(
                    148, "Invalid openpgp-native skey format.");
            }

            byte cipherId = 0;
            int j = 0;
            // skip marks protection "none", and simpleSum the two-byte checksum instead of the
            // SHA-1 trailer.
            boolean skip = false;
            boolean simpleSum = false;
            GrowableBuffer encrypted = new GrowableBuffer();
            GrowableBuffer encryptedValue = new GrowableBuffer();

            // Retrieve the plain values, the encrypted part,
            // and the protection parameters.
            for (; i < count; i++) {
                byte[] currentBytes = protectionParams.get(i);
                int l = currentBytes.length;

                // '_' precedes a plain value and j counts them, so j tells which key field the
                // value is. RSA lists n and e at j 0 and 1, so j 2 to 5 are d, p, q, u; DSA puts x
                // at j 4, ElGamal x at j 3 and ECC d at j 1. Public values at lower j were already
                // set from the fields before the protected list.
                if (l == 1 && currentBytes[0] == '_') {
                    // Underscore (plain value).
                    i++;
                    byte[] value = protectionParams.get(i);
                    int length = value.length;

                    if (keyType == 1) {
                        if (j == 2) {
                            byte[] stripped = stripHashes(value, length);
                            rsaKey.d = ByteUtils.copy(stripped);
                        } else if (j == 3) {
                            byte[] stripped = stripHashes(value, length);
                            rsaKey.p = ByteUtils.copy(stripped);
                        } else if (j == 4) {
                            byte[] stripped = stripHashes(value, length);
                            rsaKey.q = ByteUtils.copy(stripped);
                        } else if (j == 5) {
                            byte[] stripped = stripHashes(value, length);
                            rsaKey.u = ByteUtils.copy(stripped);
                        }
                    } else if (keyType == 2 && j == 4) {
                        byte[] stripped = stripHashes(value, length);
                        dsaKey.x = ByteUtils.copy(stripped);
                    } else if (keyType == 4 && j == 3) {
                        byte[] stripped = stripHashes(value, length);
                        elgamalKey.privateKey = ByteUtils.copy(stripped);
                    } else if (keyType == 3 && j == 1) {
                        setEccScalar(stripHashes(value, length));
                    }

                    j++;
                } else if (l == 1 && currentBytes[0] == 'e') {
                    // Encrypted part.
                    i++;
                    byte[] value = protectionParams.get(i);
                    byte[] stripped = stripHashes(value, value.length);
                    encryptedValue.setTruncatedBytes(stripped, stripped.length);
                } else if (l == 4 &&
                    currentBytes[0] == 'c' && currentBytes[1] == 's' &&
                    currentBytes[2] == 'u' && currentBytes[3] == 'm') {
                    // Checksum (ignored).
                } else if (l == 10 &&
                    stringsEqual("protection",
                        ByteUtils.fromBytes(currentBytes))) {
                    // Token i+1 is the sum type, followed by cipher, IV, S2K mode, hash, salt and
                    // count at i+2 to i+7. A mode token "3" gives 3 through the '0' subtraction,
                    // which reads only its first digit.
                    String par = ByteUtils.fromBytes(protectionParams.get(i + 1));

                    if (stringsEqual("sum", par)) {
                        message.set(
                            "Unsupported openpgp-native checksum algorithm sum. Private key file: ");
                        message.append(keyFileName.getText());
                        throw new ParseException(148,
                            message.getText());
                    }

                    if (stringsEqual("none", par)) {
                        // Not protected.
                        skip = true;
                    } else {
                        simpleSum = stringsEqual("checksum", par);
                        // Cipher algorithm, IV and S2K parameters.
                        par = ByteUtils.fromBytes(protectionParams.get(i + 2));

                        if (par.equals("AES")) {
                            par = "AES128";
                        }

                        cipherId = CryptoUtil.cipherId(par);
                        byte[] value = protectionParams.get(i + 3);
                        byte[] stripped = stripHashes(value, value.length);
                        encrypted.append(stripped, stripped.length);
                        int mode = protectionParams.get(i + 4)[0] - '0';
                        byte hashId = CryptoUtil.hashId(
                            ByteUtils.fromBytes(protectionParams.get(i + 5)));
                        value = protectionParams.get(i + 6);
                        byte[] salt = stripHashes(value, value.length);
                        int iterations = Integer.parseInt(
                            ByteUtils.fromBytes(protectionParams.get(i + 7)));
                        // Skips the tokens just consumed; the loop's i++ then moves past the
                        // count.
                        i += 7;
                        s2k.setFullSpecifier(mode, hashId, iterations, salt, salt.length);
                    }
                }
            }

            // With protection "none" only the '_' values are used and nothing is decrypted.
            if (skip) {
                return;
            }

            // 254 selects the SHA-1 trailer and 255 the 2-byte checksum in unprotectNativeBlob.
            int checkId = (simpleSum ? 255 : 254);
            GrowableBuffer decrypted = new GrowableBuffer();

            // The IV is followed by the encrypted part.
            encrypted.append(encryptedValue.getBytes(), encryptedValue.length());

            GrowableBuffer finalKey = new GrowableBuffer();
            ChecksumReader reader = new ChecksumReader();

            // version[0] - '0' turns the "4" token into 4, which also makes unprotectNativeBlob
            // verify the checksum or hash.
            try {
                // Decrypt the encrypted private key.
                unprotectNativeBlob(version[0] - '0', cipherId, checkId, password, s2k,
                    encrypted.getBytes(), encrypted.length(), decrypted);
                // The plaintext is a series of MPIs read in key-field order: d, p, q, u for RSA
                // and a single value for the other types.
                reader.setInput(decrypted.getBytes(), decrypted.length());

                if (keyType == 1) {
                    reader.readMpi(finalKey);
                    rsaKey.d = ByteUtils.copy(finalKey.getBytes());
                    finalKey.clear();
                    reader.readMpi(finalKey);
                    rsaKey.p = ByteUtils.copy(finalKey.getBytes());
                    finalKey.clear();
                    reader.readMpi(finalKey);
                    rsaKey.q = ByteUtils.copy(finalKey.getBytes());
                    finalKey.clear();
                    reader.readMpi(finalKey);
                    rsaKey.u = ByteUtils.copy(finalKey.getBytes());
                    finalKey.clear();
                } else if (keyType == 2) {
                    reader.readMpi(finalKey);
                    dsaKey.x = ByteUtils.copy(finalKey.getBytes());
                } else if (keyType == 4) {
                    reader.readMpi(finalKey);
                    elgamalKey.privateKey = ByteUtils.copy(finalKey.getBytes());
                } else if (keyType == 3) {
                    reader.readMpi(finalKey);
                    setEccScalar(finalKey.getBytes());
                }

                return;
            } catch (Exception e) {
                // Every failure, including a failed check reported as 122, reaches the caller as
                // error 123.
                throw new ParseException(e,
                    123,
                    CryptoUtil.formatError(
                        123, ParseException.getMessageText(e)));
            }
        }

        message.set("Unsupported openpgp-native version ");
        message.appendInt((int) version[0]);
        message.append(". Private key file: ");
        message.append(keyFileName.getText());
        throw new ParseException(148,
            message.getText());
    }

    private boolean stringsEqual(String str1, String str2) {
      return str1.equals(str2);
    }

    /**
     * Builds the canonical form, each atom as decimal length, colon and raw bytes; a 256-byte
     * modulus gives "(3:rsa(1:n256:" and the bytes. The public-only form is the OCB associated
     * data and the full form is hashed by writeSecretSexp. protectedAt and the notations are
     * always included, so they must match between encryption and decryption.
     */
    private byte[] toSexpBytes(boolean publicOnly) {
        GrowableBuffer output = new GrowableBuffer();

        output.append('(');

        if (keyType == 1) {
            output.append("3:rsa(1:n");
            writeMpi(rsaKey.n, output);
            output.append(")(1:e");
            writeMpi(rsaKey.e, output);
            output.append(')');

            if (!publicOnly) {
                output.append("(1:d");
                writeMpi(rsaKey.d, output);
                output.append(")(1:p");
                writeMpi(rsaKey.p, output);
                output.append(")(1:q");
                writeMpi(rsaKey.q, output);
                output.append(")(1:u");
                writeMpi(rsaKey.u, output);
                output.append(')');
            }
        } else if (keyType == 2) {
            output.append("3:dsa(1:p");
            writeMpi(dsaKey.p, output);
            output.append(")(1:q");
            writeMpi(dsaKey.q, output);
            output.append(")(1:g");
            writeMpi(dsaKey.g, output);
            output.append(")(1:y");
            writeMpi(dsaKey.y, output);
            output.append(')');

            if (!publicOnly) {
                output.append("(1:x");
                writeMpi(dsaKey.x, output);
                output.append(')');
            }
        } else if (keyType == 3) {
            output.append("3:ecc(5:curve");
            // The length prefix counts characters: "NIST P-256" gives "10:".
            output.appendInt(curveName.length());
            output.append(':');
            output.append(curveName.getText());
            output.append(')');

            boolean hasFlag = (eccKey.isMontgomery() ||
                eccKey.isEdwards());

            // Flags appear only for Edwards/Montgomery curves, unlike exportSexp, which writes any
            // non-empty flags.
            if (hasFlag && curveFlags.length() > 0) {
                output.append("(5:flags");
                output.appendInt(curveFlags.length());
                output.append(':');
                output.append(curveFlags.getText());
                output.append(')');
            }

            output.append("(1:q");
            GrowableBuffer work = new GrowableBuffer();

            if (hasFlag) {
                work.append((byte)'@');
                work.append(eccKey.publicValue,
                    eccKey.publicValue.length);
            } else {
                work.append(eccKey.encodePoint(false));
            }

            output.appendInt(work.length());
            output.append(':');
            output.append(work.getBytes(), work.length());
            output.append(')');

            if (!publicOnly) {
                output.append("(1:d");

                if (hasFlag) {
                    // The ECC scalar is written at its stored length, without writeMpi's normalize
                    // step.
                    output.appendInt(eccKey.secretValue.length);
                    output.append(':');
                    output.append(eccKey.secretValue,
                        eccKey.secretValue.length);
                } else {
                    output.appendInt(
                        eccKey.privateValue.length);
                    output.append(':');
                    output.append(
                        eccKey.privateValue,
                        eccKey.privateValue.length);
                }

                output.append(')');
            }
        } else if (keyType == 4) {
            output.append("3:elg(1:p");
            writeMpi(elgamalKey.modulus, output);
            output.append(")(1:g");
            writeMpi(elgamalKey.generator, output);
            output.append(")(1:y");
            writeMpi(elgamalKey.publicKey, output);
            output.append(')');

            if (!publicOnly) {
                output.append("(1:x");
                writeMpi(elgamalKey.privateKey, output);
                output.append(')');
            }
        }

        // The 15-character timestamp yields "(12:protected-at15:" followed by the text.
        if (protectedAt.length() > 0) {
            output.append("(12:protected-at");
            output.appendInt(protectedAt.length());
            output.append(':');
            output.append(protectedAt.getText());
            output.append(')');
        }

        int numNotations = notations.size();

        if (numNotations > 0) {
            for (int i = 0; i < numNotations; i++) {
                output.append('(');
                String no = notations.get(i);
                output.appendInt(notations.get(i).length());
                output.append(':');
                output.append(no);
                output.appendInt(notationValues.get(i).length());
                output.append(':');
                output.append(notationValues.get(i));
                output.append(')');
            }
        }

        output.append(')');

        return output.getBytes();
    }

    private void writeMpi(byte[] value, GrowableBuffer output) {
        // The prefix gives the length after Primitives.normalize, so it always matches the bytes
        // written.
        byte[] bytes = Primitives.normalize(value);
        output.appendInt(bytes.length);
        output.append(':');
        output.append(bytes);
    }

    private void setEccScalar(byte[] value) {
        // Chooses the field by curve family, so eccKey.curve must already be known.
        if (eccKey.isMontgomery() || eccKey.isEdwards()) {
            eccKey.secretValue = ByteUtils.copy(value);
        } else {
            eccKey.privateValue = ByteUtils.copy(value);
        }
    }

    private void writeEccKey(GrowableBuffer value) {
        readEccPoint(eccKey, value);
    }

    private void writeEccPointHex(byte[] input, GrowableBuffer data,
                                  GrowableBuffer output) {
        writeHexPoint(Primitives.normalize(input), data, output);
    }

    private void writeStringBytes(byte[] input, GrowableBuffer output) {
        // Writes the bytes as a quoted token; the native tail uses it for version, csum, S2K mode
        // and count.
        writeQuoted(ByteUtils.fromBytes(input), output, false);
    }

    private void writeBytes(byte[] input, int length, GrowableBuffer output) {
        output.append(
            stripHashes(input, length));
    }

    private void writeTimestamp(GrowableBuffer data) {
        long time;

        // A creationTime of 0 or below falls back to the current time, so both the Created line
        // and protected-at then take the time of the call.
        if (creationTime > 0) {
            time = creationTime;
        } else {
            time = CryptoUtil.currentTime();
        }

        CryptoUtil.formatDate(time, "yyyyMMdd'T'HHmmss", data);
    }

    private void writeProtectedAt() {
        protectedAt.clear();
        writeTimestamp(protectedAt);
    }

    /**
     * Clears the notations, protectedAt and the curve text before rebuilding the curve name and
     * flags from eccKey.curve; callers that need protectedAt or the notations kept, such as
     * writeProtectedTail, save and restore them. An unlisted id leaves curveName empty.
     */
    private void setCurveFromEcc() {
        notations.clear();
        notationValues.clear();
        protectedAt.clear();
        curveName.clear();
        curveFlags.clear();

        if (keyType == 3) {
            if (eccKey.curve == 0) {
                curveName.set("NIST P-256");
            } else if (eccKey.curve == 1) {
                curveName.set("NIST P-384");
            } else if (eccKey.curve == 2) {
                curveName.set("NIST P-521");
            } else if (eccKey.curve == 3) {
                curveName.set("Ed25519");
                curveFlags.set("eddsa");
            } else if (eccKey.curve == 4) {
                curveName.set("Ed448");
                curveFlags.set("eddsa");
            } else if (eccKey.curve == 5) {
                curveName.set("Curve25519");
                curveFlags.set("djb-tweak");
            } else if (eccKey.curve == 6) {
                curveName.set("Curve448");
                curveFlags.set("djb-tweak");
            } else if (eccKey.curve == 10) {
                curveName.set("secp256k1");
            } else if (eccKey.curve == 9) {
                curveName.set("secp224k1");
            } else if (eccKey.curve == 8) {
                curveName.set("secp192k1");
            } else if (eccKey.curve == 7) {
                curveName.set("secp160k1");
            } else if (eccKey.curve == 14) {
                curveName.set("brainpoolP256r1");
            } else if (eccKey.curve == 16) {
                curveName.set("brainpoolP384r1");
            } else if (eccKey.curve == 17) {
                curveName.set("brainpoolP512r1");
            }
        }
    }

    private void handleKeyValue(GrowableBuffer name,
                                String value) {
        if (name.equalsText("protected-at")) {
            // protected-at is kept separately because protect regenerates it and toSexpBytes
            // writes it at a fixed place; every other name is kept in order as a notation.
            protectedAt.set(value);
        } else {
            notations.add(name.getText());
            notationValues.add(value);
        }
    }

    /**
     * Builds the plaintext that protect encrypts: "(((1:d" then the MPI, the other secret fields
     * and "))", holding only secret values, plus for CBC a "(4:hash4:sha120:" list with 20 digest
     * bytes. unprotect checks the leading "(((" and parses the result with parseKey.
     */
    private void writeSecretSexp(GrowableBuffer output, boolean withHash) {
        // Write key values.
        output.append("(((1:");

        if (keyType == 1) {
            output.append('d');
            writeMpi(rsaKey.d, output);
            output.append(")(1:p");
            writeMpi(rsaKey.p, output);
            output.append(")(1:q");
            writeMpi(rsaKey.q, output);
            output.append(")(1:u");
            writeMpi(rsaKey.u, output);
        } else if (keyType == 2) {
            output.append('x');
            writeMpi(dsaKey.x, output);
        } else if (keyType == 3) {
            output.append('d');

            if (eccKey.isEdwards() ||
                eccKey.isMontgomery()) {
                // Curve scalars keep their stored length rather than going through writeMpi.
                output.appendInt(eccKey.secretValue.length);
                output.append(':');
                output.append(eccKey.secretValue, eccKey.secretValue.length);
            } else {
                output.appendInt(eccKey.privateValue.length);
                output.append(':');
                output.append(eccKey.privateValue, eccKey.privateValue.length);
            }
        } else if (keyType == 4) {
            output.append('x');
            writeMpi(elgamalKey.privateKey, output);
        }

        output.append("))");

        if (withHash) {
            try {
                // Write the SHA-1 hash of the whole key S-expression.
                output.append("(4:hash");
                output.append("4:sha1");
                output.appendInt(20);
                output.append(':');
                // The hash input is the full canonical key: public and secret parts, protected-at
                // and notations.
                byte[] bytes = toSexpBytes(false);
                PlatformDigest sha1 = CryptoUtil.createDigest(2);
                CryptoUtil.update(sha1, bytes, bytes.length);
                CryptoUtil.appendDigest(sha1, output);
                output.append(')');
            } catch (Exception e) {
                throw new ParseException(e);
            }
        }

        // Closes the outermost list opened by "(((".
        output.append(')');
    }

    /**
     * Appends text with lines of at most 71 characters. With indent true, or when the text fits,
     * it splits the text at the line width; with indent false, text that does not fit moves whole
     * to a new line, so tokens are not split. With 60 characters on the line and a 30-character
     * hex token, 11 characters end the line, a break follows, and the other 19 go on the next
     * line.
     */
    private void writeWrapped(String input, GrowableBuffer output,
                              boolean indent) {
        int i;
        String suffix;
        int available, cur;

        cur = output.length();

        // Count the characters already on the current line.
        for (i = 0; i < 71 && i < cur &&
            output.charAt(cur - i - 1) != '\n'; i++) {
            ;
        }

        // i counts back to the last newline, capped at 71, so available is the room left on the
        // current line.
        available = 71 - i;
        suffix = input;
        cur = suffix.length();

        if (indent || cur <= available) {
            while (cur > 0) {
                // Strictly less: a piece that exactly fills the line is written and then followed
                // by a line break.
                if (cur < available) {
                    // Write the rest of the string.
                    output.append(suffix);
                    return;
                }

                // Write the part that fits on the line.
                output.append(suffix.substring(0, available));
                suffix = suffix.substring(available);
                cur -= available;

                // After a break, two columns are used if a separating space moved to the new line
                // and one otherwise, leaving 69 or 70.
                if (writeLineBreak(output)) {
                    available = 69;
                    continue;
                }

                available = 70;
            }

            return;
        }

        // Write line break and the string.
        writeLineBreak(output);
        output.append(suffix);
    }

    /**
     * Starts a new line indented by one space. A trailing space is removed and re-added after the
     * indent, so it still separates tokens once parseKey drops the indent space; the method
     * returns true in that case.
     */
    private boolean writeLineBreak(GrowableBuffer output) {
        int i;
        boolean breakBefore;

        i = output.length();
        breakBefore = false;

        if (i > 0 && output.charAt(i - 1) == ' ') {
            output.setLength(i - 1);
            breakBefore = true;
        }

        // Break string.
        output.append('\n');
        output.append(' ');

        if (breakBefore) {
            output.append(' ');
        }

        return breakBefore;
    }

    /**
     * Maps the byte after a backslash in a quoted string: the five control letters become control
     * characters, quote, backslash and slash stand for themselves, and any other byte keeps its
     * backslash.
     */
    private void writeEscaped(byte ch, GrowableBuffer output) {
        char chr = (char)ch;

        switch (chr) {
            case 'b':
                output.append('\b');
                break;

            case 'n':
                output.append('\n');
                break;

            case 'r':
                output.append('\r');
                break;

            case 't':
                output.append('\t');
                break;

            case 'f':
                output.append('\f');
                break;

            case '\"':
            case '\\':
            case '/':
                output.append(ch);
                break;

            default:
                // Write both the backslash and the character.
                output.append('\\');
                output.append(ch);
                break;
        }
    }

    /**
     * Writes the protected list in place of the secret fields. The native branch rebuilds the list
     * from protectionParams by index, with public values from the key objects; the other modes
     * write (protected mode ((hash #salt# "count")#iv#)#ciphertext#), which parseKey gathers back
     * into the six tokens unprotect reads.
     */
    private void writeProtectedTail(GrowableBuffer data,
                                    GrowableBuffer output) {
        writeWrapped(")(protected ", output, true);
        writeWrapped(ByteUtils.fromBytes(
            protectionParams.get(0)), output, false);

        // Write protection to sexp.
        if (protectionMode == 3) {
            byte[] version = protectionParams.get(1);
            byte[] algorithm = protectionParams.get(2);
            byte[] encryptedValue = protectionParams.get(3);
            byte[] checksum = protectionParams.get(4);
            byte[] sumType = protectionParams.get(5);
            byte[] cipher = protectionParams.get(6);
            byte[] iv = protectionParams.get(7);
            byte[] s2kMode = protectionParams.get(8);
            byte[] hashAlgorithm = protectionParams.get(9);
            byte[] salt = protectionParams.get(10);
            byte[] s2kCount = protectionParams.get(11);

            writeWrapped(" (", output, true);
            writeWrapped("openpgp-private-key", output,
                false);
            writeWrapped(" (", output, true);
            writeWrapped("version", output, false);
            writeWrapped(" ", output, true);
            writeStringBytes(version, output);
            writeWrapped(")(", output, true);
            writeWrapped("algo", output, false);
            writeWrapped(" ", output, true);
            writeBytesValue(algorithm, output, false);
            writeWrapped(")(", output, true);

            if (keyType == 1) {
                writeWrapped("skey", output, false);
                writeWrapped(" _ ", output, true);
                writeEccPointHex(rsaKey.n, data, output);
                writeWrapped(" _ ", output, true);
                writeEccPointHex(rsaKey.e, data, output);
                writeWrapped(" e ", output, true);
                writeHexPoint(encryptedValue, data, output);
                writeWrapped(")", output, true);
            } else if (keyType == 2) {
                writeWrapped("skey", output, false);
                writeWrapped(" _ ", output, true);
                writeEccPointHex(dsaKey.p, data, output);
                writeWrapped(" _ ", output, true);
                writeEccPointHex(dsaKey.q, data, output);
                writeWrapped(" _ ", output, true);
                writeEccPointHex(dsaKey.g, data, output);
                writeWrapped(" _ ", output, true);
                writeEccPointHex(dsaKey.y, data, output);
                writeWrapped(" e ", output, true);
                writeHexPoint(encryptedValue, data, output);
                writeWrapped(")", output, true);
            } else if (keyType == 3) {
                // setCurveFromEcc clears protectedAt and the notation lists, so protectedAt is
                // saved and restored while the lists are swapped for empty ones, leaving the real
                // lists untouched.
                String savedAt = protectedAt.getText();
                StringList savedNotations = notations;
                StringList savedValues = notationValues;
                notations = new StringList();
                notationValues = new StringList();
                setCurveFromEcc();
                protectedAt.set(savedAt);
                notations = savedNotations;
                notationValues = savedValues;
                writeWrapped("curve", output, false);
                writeWrapped(" ", output, true);
                writeToken(curveName.getText(), output, false);
                writeWrapped(")(", output, true);
                writeWrapped("skey", output, false);
                writeWrapped(" _ ", output, true);
                boolean hasFlag = (eccKey.isMontgomery() ||
                    eccKey.isEdwards());
                GrowableBuffer point = new GrowableBuffer();

                if (hasFlag) {
                    point.append((byte)'@');
                    point.append(eccKey.publicValue);
                } else {
                    point.append(eccKey.encodePoint(false));
                }

                writeHexPoint(point.getBytes(), data, output);
                writeWrapped(" e ", output, true);
                writeHexPoint(encryptedValue, data, output);
                writeWrapped(")", output, true);
            } else if (keyType == 4) {
                writeWrapped("skey", output, false);
                writeWrapped(" _ ", output, true);
                writeEccPointHex(elgamalKey.modulus, data,
                    output);
                writeWrapped(" _ ", output, true);
                writeEccPointHex(elgamalKey.generator, data,
                    output);
                writeWrapped(" _ ", output, true);
                writeEccPointHex(elgamalKey.publicKey, data,
                    output);
                writeWrapped(" e ", output, true);
                writeHexPoint(encryptedValue, data, output);
                writeWrapped(")", output, true);
            } else {
                throw new ParseException(
                    112, "Unsupported key type.");
            }

            // Checksum.
            writeWrapped("(", output, true);
            writeWrapped("csum", output, false);
            writeWrapped(" ", output, true);
            writeStringBytes(checksum, output);
            writeWrapped(")(", output, true);

            // Protection.
            writeWrapped("protection", output, false);
            // Checksum type.
            writeWrapped(" ", output, true);
            writeBytesValue(sumType, output, false);
            // Cipher algorithm.
            writeWrapped(" ", output, true);
            writeBytesValue(cipher, output, false);
            // IV.
            writeWrapped(" ", output, true);
            writeHexPoint(iv, data, output);
            // S2K mode.
            writeWrapped(" ", output, true);
            writeStringBytes(s2kMode, output);
            // S2K hash algorithm.
            writeWrapped(" ", output, true);
            writeBytesValue(hashAlgorithm, output, false);
            // S2K salt.
            writeWrapped(" ", output, true);
            writeHexPoint(salt, data,
                output);
            // S2K count.
            writeWrapped(" ", output, true);
            writeStringBytes(s2kCount, output);
            // End protection.
            writeWrapped(")))", output, true);
        } else {
            writeWrapped(" ((", output, true);
            // Token 1 is the hash name; token 0, the mode name, was written above.
            writeWrapped(ByteUtils.fromBytes(
                protectionParams.get(1)), output, true);
            // stripHashes decodes "#hex#" tokens gathered by parsing and returns other tokens as
            // they are.
            byte[] salt = stripHashes(protectionParams.get(2), protectionParams.get(2).length);
            byte[] iv = stripHashes(protectionParams.get(4), protectionParams.get(4).length);
            byte[] encryptedKeyValue = stripHashes(protectionParams.get(5), protectionParams.get(5).length);

            // Write salt.
            writeWrapped(" ", output, true);
            writeHexPoint(salt, data, output);

            // Write count.
            data.clear();
            // The S2K count is quoted so it parses back as one token; the closing parenthesis ends
            // the salt and count list.
            data.set(" \"");
            data.append(protectionParams.get(3));
            data.append("\")");
            writeWrapped(data.getText(), output, false);

            // Write IV.
            writeHexPoint(iv, data, output);
            writeWrapped(")", output, true);

            // Write encrypted key.
            writeHexPoint(encryptedKeyValue, data,
                output);
            writeWrapped(")", output, true);
        }
    }

    private void writeToken(String value, GrowableBuffer output,
                            boolean indent) {
        if (value.contains(" ")) {
            writeQuoted(value, output, indent);
        } else {
            writeWrapped(value, output, indent);
        }
    }

    /**
     * Wraps the value in double quotes and writes it with the given indent flag, so parseKey reads
     * it back as a single token.
     */
    private void writeQuoted(String value, GrowableBuffer output,
                             boolean indent) {
        GrowableBuffer work = new GrowableBuffer();

        work.set("\"");
        work.append(value);
        work.append("\"");
        writeWrapped(work.getText(), output, indent);
    }

    private void writeExtras(GrowableBuffer data,
                             GrowableBuffer output) {
        // protected-at is written as one quoted token so its text is read back whole.
        if (protectedAt.length() > 0) {
            writeWrapped("(protected-at ",
                output, true);
            data.clear();
            data.append('\"');
            data.append(protectedAt.getText());
            data.append('\"');
            writeWrapped(data.getText(), output, false);
            writeWrapped(")", output, true);
        }

        // Notations are written in the order parsed, names and values paired by index.
        for (int i = 0; i < notations.size(); i++) {
            writeWrapped("(", output, true);
            writeWrapped(notations.get(i),
                output, true);
            writeWrapped(" ", output, true);
            writeWrapped(notationValues.get(i),
                output, true);
            writeWrapped(")", output, true);
        }
    }

    private void writeBytesValue(byte[] data, GrowableBuffer output,
                                 boolean indent) {
        // Writes the bytes bare, used for names such as sum type, cipher and hash algorithm.
        writeWrapped(ByteUtils.fromBytes(data), output, indent);
    }

    /// <summary>
    /// Copies RSA key parameters.
    /// </summary>
    /// <param name="source">Source key.</param>
    /// <param name="target">Destination key.</param>
    private static void copyRsaKey(RsaParams source, RsaParams target) {
        target.n = ByteUtils.copy(source.n);
        target.e = ByteUtils.copy(source.e);
        target.d = ByteUtils.copy(source.d);
        target.p = ByteUtils.copy(source.p);
        target.q = ByteUtils.copy(source.q);
        target.u = ByteUtils.copy(source.u);
    }

    /// <summary>
    /// Copies DSA key parameters.
    /// </summary>
    /// <param name="source">Source key.</param>
    /// <param name="target">Destination key.</param>
   private static void copyDsaKey(DsaParams source, DsaParams target) {
      target.p = ByteUtils.copy(source.p);
      target.q = ByteUtils.copy(source.q);
      target.g = ByteUtils.copy(source.g);
      target.y = ByteUtils.copy(source.y);
      target.x = ByteUtils.copy(source.x);
    }

    /**
     * Clears the shared scratch buffer first, so callers pass the same buffer to every call; each
     * input byte becomes two hex digits between the '#' marks, which stripHashes decodes again.
     */
    private void writeHexPoint(byte[] input, GrowableBuffer data,
                               GrowableBuffer output) {
        data.clear();
        data.append('#');
        CryptoUtil.appendHex(input, input.length, data);
        data.append('#');
        writeWrapped(data.getText(), output, true);
    }

    /// <summary>
    /// Copies El Gamal key parameters.
    /// </summary>
   /// <param name="source">Source key.</param>
   /// <param name="target">Destination key.</param>
   private static void copyElgamalKey(ElGamalParams source,
        ElGamalParams target) {
      target.modulus = ByteUtils.copy(source.modulus);
      target.generator = ByteUtils.copy(source.generator);
      target.privateKey = ByteUtils.copy(source.privateKey);
      target.publicKey = ByteUtils.copy(source.publicKey);
    }

    /// <summary>
    /// Copies ECC key parameters.
    /// </summary>
    /// <param name="source">Source key.</param>
    /// <param name="target">Destination key.</param>
    private static void copyEccKey(EccParams source, EccParams target) {
        // curve is set first because isEdwards and isMontgomery on the target decide which fields
        // are copied; the other family's fields are left as they were.
        target.curve = source.curve;

        if (target.isEdwards() || target.isMontgomery()) {
            target.publicValue = ByteUtils.copy(source.publicValue);
            target.secretValue = ByteUtils.copy(source.secretValue);
        } else {
            target.publicX = ByteUtils.copy(source.publicX);
            target.publicY = ByteUtils.copy(source.publicY);
            target.privateValue = ByteUtils.copy(source.privateValue);
        }
    }

    /// <summary>
    /// Reads a ECC public value.
    /// </summary>
    /// <param name="key">ECC key to read.</param>
    /// <param name="value">Encoded value.</param>
    public static void readEccPoint(EccParams key, GrowableBuffer value) {
        if (key.isEdwards() || key.isMontgomery()) {
            // An Edwards/Montgomery value written with '@' is one byte longer than keyLength: for
            // a 32-byte key, 33 bytes starting with '@' lose the marker. Any other length is kept
            // whole.
            if (value.charAt(0) == '@' && value.length() == key.keyLength() + 1) {
                key.publicValue = ByteUtils.copyRange(value.getBytes(), 1,
                    value.length() - 1);
            } else {
                key.publicValue = ByteUtils.copyRange(value.getBytes(), 0,
                    value.length());
            }
        } else {
            // Other curves decode the encoded point using the curve already set on key.
            key.decodePoint(value.getBytes());
        }
    }

    /// <summary>
    /// Decrypts a protected private key.
    /// </summary>
    /// <param name="algorithm">Key version.</param>
    /// <param name="cipher">Cipher algorithm.</param>
    /// <param name="sha1">S2K usage (0 - not encrypted; 254 - SHA-1 hash;
    /// 255 - checksum).</param>
    /// <param name="passphrase">Passphrase.</param>
    /// <param name="s2K">S2K information.</param>
    /// <param name="key">Key (including hash).</param>
    /// <param name="keyLength">Length of key.</param>
    /// <param name="output">Decrypted key.</param>
     public static void unprotectNativeBlob(int algorithm, int cipher,
        int sha1, String passphrase, S2kCipher s2K, byte[] key,
        int keyLength, GrowableBuffer output) {
        int i, startPos;
        GrowableBuffer temp, sharedKey, passphraseBytes;
        GrowableBuffer m;
        PlatformDigest hash;

        temp = new GrowableBuffer();

        // key holds the IV followed by the ciphertext, as unprotectNative assembles it; with a
        // 128-bit block the first 16 bytes are the IV.
        try {
            // Usage 0 means no encryption; for algorithm 3 or 4 the last two bytes are the
            // checksum, kept in temp for the check below, so a 100-byte blob gives 98 key bytes.
            if (sha1 == 0) {
                if (algorithm == 3 || algorithm == 4) {
                    i = keyLength - 2;
                    output.setTruncatedBytes(key, i);

                    // Store checksum.
                    temp.write(key, i, 2);
                } else {
                    // If there is no checksum, copy the whole key.
                    output.setTruncatedBytes(key, keyLength);
                }
            } else {
                // Derive the decryption key.
                sharedKey = new GrowableBuffer();

                if (sha1 == 254 || sha1 == 255) {
                    // 254 and 255 derive the key through the S2K specifier at the cipher's key
                    // size; other nonzero values hash the passphrase directly into the key.
                    s2K.deriveKey(sharedKey, passphrase, CryptoUtil.keySizeBits(cipher));
                } else {
                    passphraseBytes = new GrowableBuffer();
                    CryptoUtil.appendPassphrase(passphraseBytes, passphrase);
                    hash = CryptoUtil.createDigest(1);
                    CryptoUtil.update(hash, passphraseBytes.getBytes(), passphraseBytes.length());
                    CryptoUtil.appendDigest(hash, sharedKey);
                }

                // Length of the initialization vector in bytes.
                i = CryptoUtil.blockSizeBits(cipher) / 8;

                // Decrypt the secret key.
                output.setBytes(CryptoUtil.createCipher(cipher, sharedKey.getBytes(),
                    ByteUtils.copyRange(key, 0, i),
                    true, 4, 1).transformFinalBlock(key, i, keyLength - i));

                // Store hash.
                startPos = output.length() - (sha1 == 0xFE ? 20 : 2);
                // The trailer is 20 bytes for 0xFE and 2 otherwise; a 150-byte plaintext with 0xFE
                // gives startPos 130 and output is cut to 130 bytes.
                temp.write(output.getBytes(), startPos, sha1 == 0xFE ? 20 : 2);
                output.setLength(output.length() - temp.length());
            }

            // Only algorithms 3 and 4 are verified: a 2-byte trailer against CryptoUtil.checksum,
            // a longer one against a fresh digest, and a mismatch is error 122.
            if (algorithm == 3 || algorithm == 4) {
                // Check hash.
                if (temp.length() == 2) {
                    m = new GrowableBuffer();
                    CryptoUtil.checksum(output.getBytes(), output.length(), m);

                    if (!temp.equalsBytes(m.getBytes(), m.length())) {
                        throw new ParseException(
                            122,
                            CryptoUtil.errorMessage(
                                122));
                    }
                } else {
                    hash = CryptoUtil.createDigest(2);
                    CryptoUtil.update(hash, output.getBytes(), output.length());
                    sharedKey = new GrowableBuffer();
                    CryptoUtil.appendDigest(hash, sharedKey);

                    if (!sharedKey.equalsBytes(temp.getBytes(), temp.length())) {
                        throw new ParseException(
                            122,
                            CryptoUtil.errorMessage(
                                122));
                    }
                }
            }
        } catch (Exception e) {
            // All failures, including derivation and cipher errors, become error 122.
            throw new ParseException(e, 122,
                CryptoUtil.errorMessage(122));
        }
    }

    /// <summary>
    /// Copies key data.
    /// </summary>
    /// <param name="source">Source key.</param>
    public void copyFrom(SecretKeyData source) {
        // protectionMode, creationTime and the notations are not copied.
        keyType = source.keyType;

        if (keyType == 1) {
            rsaKey = new RsaParams();
            copyRsaKey(source.rsaKey, rsaKey);
        } else if (keyType == 2) {
            dsaKey = new DsaParams();
            copyDsaKey(source.dsaKey, dsaKey);
        } else if (keyType == 4) {
            if (Constants.fipsMode) {
                throw new ParseException(
                    109,
                    "ElGamal is not a FIPS compliant algorithm.");
            }

            elgamalKey = new ElGamalParams();
            copyElgamalKey(source.elgamalKey, elgamalKey);
        } else if (keyType == 3) {
            eccKey = new EccParams();
            copyEccKey(source.eccKey, eccKey);
        }

        // Text fields are appended, not replaced, so the copy equals the source only when this
        // object's buffers start empty, as after construction.
        curveName.append(source.curveName.getText());
        curveFlags.append(source.curveFlags.getText());
        keyFileName.append(source.keyFileName.getText());
        protectedAt.append(source.protectedAt.getText());

        // Copy protection parameters.
        protectionParams.clear();

        // Each token array goes through ByteUtils.copy into the cleared list.
        for (int i = 0; i < source.protectionParams.size(); i++) {
            byte[] n = source.protectionParams.get(i);
            protectionParams.add(ByteUtils.copy(n));
        }
    }

    private byte[] stripHashes(byte[] value, int length) {
        // A "#...#" token is decoded from hex: "#0A1B#" has length 6, and the four characters from
        // index 1 give {0x0A, 0x1B}. Anything else, including raw canonical bytes, is returned as
        // the same array.
        if (value[0] == '#' && value[length - 1] == '#') {
            return ByteUtils.fromHex(
                ByteUtils.toDisplayString(value, 1, length - 2));
        } else {
            return value;
        }
    }

    /// <summary>
    /// Decrypts the private key with AES in OCB mode.
    /// </summary>
    /// <param name="key">Decryption key.</param>
    /// <param name="nonce">Unique value (nonce).</param>
    /// <param name="input">Encrypted bytes followed by the authentication tag.</param>
    /// <param name="output">Decrypted output.</param>
    private void decryptAesOcb(GrowableBuffer key, GrowableBuffer nonce,
                               GrowableBuffer input, GrowableBuffer output)
            throws Exception {
        // OCB is refused under FIPS restrictions; protect never picks mode 2 when
        // Constants.fipsMode is set.
        if (CryptoUtil.isFipsRestricted() || Constants.fipsMode) {
            throw new ParseException(125,
                "AES OCB mode is not a FIPS compliant algorithm.");
        }

        // Get associated data and authentication tag.
        byte[] data = toSexpBytes(true);
        // The last 16 bytes of input are the tag appended by encryptAesOcbSimple, so 96 input
        // bytes hold 80 bytes of ciphertext. The associated data is rebuilt from the already
        // parsed public fields, protected-at and notations, so a change to any of them makes
        // decryption fail.
        byte[] tag = new byte[16];
        System.arraycopy(input.getBytes(), input.length() - tag.length, tag, 0, tag.length);

        // Decrypt the private key.
        OcbCipher mode = new OcbCipher();
        mode.setTagBits(128);

        byte[] decrypted = mode.initDecrypt(key.getBytes(), nonce.getBytes(),
            data, tag).process(input.getBytes(), 0, input.length() - tag.length);

        output.setTruncatedBytes(decrypted, decrypted.length);
    }

    /// <summary>
    /// Encrypts the private key with AES in OCB mode.
    /// </summary>
    /// <param name="key">Encryption key.</param>
    /// <param name="nonce">Unique value (nonce).</param>
    /// <param name="input">Input bytes.</param>
    /// <param name="authenticationCode">Ciphertext followed by the
    /// authentication tag.</param>
    private void encryptAesOcbSimple(GrowableBuffer key, byte[] nonce,
                                     GrowableBuffer input, GrowableBuffer authenticationCode) throws Exception {
        if (CryptoUtil.isFipsRestricted() || Constants.fipsMode) {
            throw new ParseException(125,
                "AES OCB mode is not a FIPS compliant algorithm.");
        }

        // Get associated data.
        byte[] data = toSexpBytes(true);

        // Encrypt the private key.
        OcbCipher mode = new OcbCipher();
        mode.setTagBits(128);
        OcbResult encrypted = mode.initEncrypt(key.getBytes(), nonce, data);
        authenticationCode.setBytes(encrypted.process(input.getBytes(), 0, input.length()));
        // The 16-byte tag follows the ciphertext, which is the layout decryptAesOcb expects.
        authenticationCode.append(encrypted.getTag(), 128 / 8);
    }

    /// <summary>
    /// Decrypts the private key with AES in CBC mode.
    /// </summary>
    /// <param name="cipher">Cipher algorithm.</param>
    /// <param name="key">Decryption key.</param>
    /// <param name="nonce">Initialization vector.</param>
    /// <param name="input">Input bytes.</param>
    /// <param name="output">Decrypted output.</param>
    private void decryptOpenPgpCbc(int cipher, GrowableBuffer key,
                                   GrowableBuffer nonce, GrowableBuffer input,
                                   GrowableBuffer output) throws Exception {
        byte[] temp;

        // The true flag selects decryption, matching the false that encryptOpenPgpCbc passes with
        // otherwise the same arguments.
        temp = CryptoUtil.createCipher(cipher, key.getBytes(),
            nonce.getBytes(), true, 1, 1).transformFinalBlock(input.getBytes(), 0, input.length());
        output.setTruncatedBytes(temp, temp.length);
    }

    /// <summary>
    /// Encrypts the private key with AES in CBC mode.
    /// </summary>
    /// <param name="cipher">Cipher algorithm.</param>
    /// <param name="key">Encryption key.</param>
    /// <param name="nonce">Initialization vector.</param>
    /// <param name="input">Input bytes.</param>
    /// <param name="output">Encrypted output.</param>
    private void encryptOpenPgpCbc(int cipher, GrowableBuffer key,
                                   byte[] nonce, GrowableBuffer input, GrowableBuffer output)
            throws Exception {
        byte[] temp;

        // protect has already padded input to a multiple of 16 bytes before this call.
        temp = CryptoUtil.createCipher(cipher, key.getBytes(),
            nonce, false, 1, 1).transformFinalBlock(input.getBytes(), 0, input.length());
        output.setTruncatedBytes(temp, temp.length);
    }
}
