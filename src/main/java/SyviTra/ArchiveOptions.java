package SyviTra;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/** Sets the options for creating and processing a ZIP archive and forwards archive events to a listener.<p>
**/

public class ArchiveOptions implements ArchiveEventHandler
{
   private ArchiveEngine engine = null;
   private ArchiveListener listener = null;
   
/** Constructs the ArchiveOptions class object.<p>
     <br><br>
**/
   public ArchiveOptions()
   {
      this(null);
   }
   
/** Constructs the ArchiveOptions class object and assigns the listener object.<p>
    listener		Assigns the listener object for event notifications.
     <br><br>
 **/
   
   public ArchiveOptions(ArchiveListener listener)
   {
      this(listener, null);
   }
   
/** Constructs the ArchiveOptions class object and assigns the listener object and the owner object, optionally.<p>
    listener		Assigns the listener object for event notifications.<br>
    owner		Assigns the owner object passed to the engine. If NULL is passed, then this object is used.
     <br><br>
 **/
   public ArchiveOptions(ArchiveListener listener, Object owner)
   {
      this.listener = listener;
      try
      {
         // A null owner makes this object the owner handed to the engine; the engine is always
         // given this object as its event handler, so engine events arrive at the on* methods
         // below.
         engine = new ArchiveEngine(this, (owner == null) ? this : owner);
         // The defaults below are applied while the engine's initializing flag is set, so the
         // engine can tell these calls apart from later changes made by a caller.
         engine.initializing = true;
         engine.setStrictMode(false);
         engine.setCompressed(false);
         engine.setCompressionLevel(0);
         engine.setEncrypted(false);
         engine.setCompressionMethod("zip");
         engine.setUseZip64(false);
         engine.setEncryptionMethod("AES128");
         engine.setEncryptionAlgorithm("");
         engine.setPasswordBytes(new byte[0]);
         engine.setArchiveComment("");
         engine.setCommentBytes(new byte[0]);
         engine.setFlagged(false);
         // The password is set from a string last, after the password bytes were set to an empty
         // array.
         engine.setPasswordFromString("SHA256");
      }
      catch (ParseException pex)
      {

      }
      // Any ParseException from the defaults is caught and ignored, so this line is reached either
      // way and the flag is always cleared once construction gets this far.
      engine.initializing = false;
   }

/** Sets the listener object.<p>
    listener		Assigns the listener object for event notifications.
     <br><br>
 **/   
   public void setListener(ArchiveListener listener)
   {
      this.listener = listener;
   }
   
/** Returns true if compression is turned on when creating an archive.<p>
    <br><br>
**/   
   public boolean isCompressed()
   {
      return engine.isCompressed();
   }
   
/** Sets if compression is turned on when creating a new archive.<p>
	<br><br>
**/   
   public void setCompressed(boolean value)
   {
      try
      {
         engine.setCompressed(value);
      }
      catch (ParseException pex)
      {
         // Every setter and action wraps the engine's checked ParseException in an unchecked
         // DigestRuntimeException, so callers never have to declare or catch it.
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Returns the compression level.<p>
	<br><br>
**/   
   public int getCompressionLevel()
   {
      return engine.getCompressionLevel();
   }
   
/** Sets the compression level used when creating a new archive.<br>
      value   The new compression level.<br>
	<br><br>
**/   
   public void setCompressionLevel(int value)
   {
      try
      {
         engine.setCompressionLevel(value);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Returns true if encryption is turned on when creating an archive.<p>
	<br><br>
**/   
   public boolean isEncrypted()
   {
      return engine.isEncrypted();
   }
   
/** Sets the encrypted option when creating a new archive.<p>
	value   True to encrypt the archive.<br>
	<br><br>
**/   
   public void setEncrypted(boolean value)
   {
      try
      {
         engine.setEncrypted(value);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Returns the compression method used when creating an archive.<p>
	<br><br>
**/   
   public String getCompressionMethod()
   {
      return engine.getCompressionMethod();
   }
   
/** Sets the compression method used when creating a new archive.<br>
      value   The compression method to assign.<br>
   <br><br>
**/
   public void setCompressionMethod(String value)
   {
      try
      {
         engine.setCompressionMethod(value);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Returns true if ZIP64 archive options are enabled.<p>
	<br><br>
**/   
   public boolean isUseZip64()
   {
      return engine.isUseZip64();
   }
   
/** Sets the ZIP64 option for creating a new archive.<p>
	value   True to enable the ZIP64 options.<br>
	<br><br>
**/   
   public void setUseZip64(boolean value)
   {
      try
      {
         engine.setUseZip64(value);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Returns the encryption method used when creating an archive.<p>
	<br><br>
**/   
   public String getEncryptionMethod()
   {
      return engine.getEncryptionMethod();
   }
   
/** Sets the encryption method used when creating a new archive.<br>
      value   The encryption method to assign.<br>
	<br><br>
**/   
   public void setEncryptionMethod(String value)
   {
      try
      {
         engine.setEncryptionMethod(value);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Returns the encryption algorithm used when creating an archive.<p>
	<br><br>
**/   
   public String getEncryptionAlgorithm()
   {
      return engine.getEncryptionAlgorithm();
   }
   
/** Sets the encryption algorithm used when creating a new archive.<br>
      value   The encryption algorithm to assign.<br>
	<br><br>
**/   
   public void setEncryptionAlgorithm(String value)
   {
      try
      {
         engine.setEncryptionAlgorithm(value);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Returns the binary password bytes.<p>
	<br><br>
**/   
   public byte[] getPasswordBytes()
   {
      return engine.getPasswordBytes();
   }
   
/** Sets the password bytes; a copy of the array is stored.<br>
	value   The binary password bytes to assign.<br>
	<br><br>
**/
   public void setPasswordBytes(byte[] value)
   {
      try
      {
         // The array is cloned, so later changes to the caller's array do not reach the engine. A
         // null array is passed on as null.
         engine.setPasswordBytes((value != null) ? (byte[])value.clone() : null);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Sets the password bytes from a range of an array.<br>
      value   The binary password bytes.<br>
	offset   The offset in value to start copying bytes.<br>
	count   The number of bytes to copy from value.<br>
	<br><br>
**/
   public void setPasswordBytesRange(byte[] value, int offset, int count)
   {
      try
      {
         // Only the count bytes starting at offset are taken. For example, offset 2 and count 3 on
         // a 6-byte array take bytes 2, 3 and 4.
         engine.setPasswordBytes(ByteUtils.copyRange(value, offset, count));
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Sets the password from a string, encoded with the engine's charset.<br>
      value   The string password to assign.<br>
	<br><br>
**/   
   public void setPassword(String value)
   {
      try
      {
         // The string is encoded with the engine's charset, so the same text can give different
         // password bytes under a different charset.
         engine.setPasswordBytes(ByteUtils.toBytes(value, engine.getCharset()));
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
   /** Removes a single key from the keys collection.<br>
   index The index of the key to remove.<br>
      <br><br>
   **/
   public void removeKey (int index)      
   {
      // The index is passed straight to the collection, and nothing here checks that it is in
      // range.
      engine.getKeys().remove(index);
   }
   
   /** Removes all keys from the keys collection.<p>
      <br><br>
   **/
   public void clearKeys()         
   {
      engine.getKeys().clear();
   }
   
/** Adds a key to the keys collection.<br>
      name    The key to add.<br>
	<br><br>
**/   
   public void addKey(String name)
   {
      engine.getKeys().add(new KeyEntry(name));
   }
   
/** Adds an encoded key to the keys collection; a copy of the array is stored.<br>
      value   The encoded key to add.<br>
	<br><br>
**/   
   public void addKeyBytes(byte[] value)
   {
      engine.getKeys().add(new KeyEntry((value != null) ? (byte[])value.clone() : null));
   }
   
/** Adds a key value pair to the keys collection.<br>
   name The key name.<br>
   value The key value.<br>
   <br><br>
**/
   public void addKeyPair(String name, String value)
   {
      engine.getKeys().add(new KeyEntry(name, value));
   }
   
/** Adds a key name, type, label and owner to the keys collection.<br>
   name The key name.<br>
   type The key type.<br>
   label The key label.<br>
   owner The key owner.<br>
   <br><br>
**/
   public void addKeyQuad(String name, String type, String label, String owner)
   {
      engine.getKeys().add(new KeyEntry(name, type, label, owner));
   }
   
/** Adds an encoded key with a name to the keys collection; a copy of the array is stored.<br>
      value   The encoded key to add.<br>
	name	The name of the key.<br>
	<br><br>
**/   
   public void addKeyBytesWithName(byte[] value, String name)
   {
      engine.getKeys().add(new KeyEntry((value != null) ? (byte[])value.clone() : null, name));
   }
   
/** Returns the number of keys in the keys collection.<p>
	<br><br>
**/   
   public int getKeyCount()
   {
      return engine.getKeys().size();
   }
   
/** Returns the name of a single key in the keys collection.<br>
	index The index of the key.<br>
	<br><br>
**/   
   public String getKeyName(int index)
   {
      // Entries in the keys collection are cast to KeyEntry. All the add methods in this class
      // insert KeyEntry objects.
      return ((KeyEntry)(engine.getKeys().get(index))).getName();
   }
   
/** Returns the value of a single key in the keys collection.<br>
   index The index of the key.<br>
   <br><br>
**/
   public String getKeyValue(int index)
   {
      return ((KeyEntry)(engine.getKeys().get(index))).getValue();
   }
  
/** Returns the encoded bytes of a single key in the keys collection.<br>
	index The index of the key.<br>
	<br><br>
**/   
   public byte[] getKeyBytes(int index)
   {
      return ((KeyEntry)(engine.getKeys().get(index))).getEncoded();
   }
   
/** Returns the encoded key as a string, decoded with the engine's charset or the platform default when it is empty.<br>
	index The index of the key.<br>
	<br><br>
**/   
   public String getKeyString(int index)
   {
      String charset = engine.getCharset();
      try
      {
         byte[] keys = ((KeyEntry)(engine.getKeys().get(index))).getEncoded();
      
         // An empty charset decodes the bytes with the platform default charset. Any other charset
         // is looked up by name.
         return (!"".equals(charset)) ? new String(keys, charset) : new String(keys);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
      catch (UnsupportedEncodingException uex)
      {
         // An unknown charset name is reported as a ParseException inside the runtime wrapper, so
         // callers see the same exception type as for engine errors.
         throw new DigestRuntimeException(new ParseException("Cannot get Keys_Encoded as String using charset '" + charset + "'. " + uex.getMessage()));
      }
   }
   
/** Sets the encoded key bytes at the index specified; a copy of the array is stored.<br>
	index The index of the key.<br>
	key The encoded key bytes to set.<br>
	<br><br>
**/   
   public void setKeyBytes(int index, byte[] key)
   {
      try
      {
         ((KeyEntry)(engine.getKeys().get(index))).setEncoded((key != null) ? (byte[])key.clone() : null);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Sets the encoded key bytes at the index specified from a range of an array.<br>
	index The index of the key.<br>
	key The encoded key bytes.<br>
	offset The offset of the range to start taking bytes.<br>
	count The number of bytes to take.<br>
	<br><br>
**/
   public void setKeyBytesRange(int index, byte[] key, int offset, int count)
   {
      try
      {
         ((KeyEntry)(engine.getKeys().get(index))).setEncoded(ByteUtils.copyRange(key, offset, count));
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Sets the encoded key bytes at the index specified from a string.<br>
   index The index of the key.<br>
   key The string to take the key bytes from.<br>
   <br><br>
**/
   public void setKeyFromString(int index, String key)
   {
      try
      {
         ((KeyEntry)(engine.getKeys().get(index))).setEncoded(key.getBytes());
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Returns the key type name in the keys collection.<br>
	index The index of the key.<br>
	<br><br>
**/   
   public String getKeyType(int index)
   {
      return ((KeyEntry)(engine.getKeys().get(index))).getType();
   }
   
/** Returns the key algorithm in the keys collection.<br>
	index The index of the key.<br>
	<br><br>
**/   
   public String getKeyAlgorithm(int index)
   {
      return ((KeyEntry)(engine.getKeys().get(index))).getAlgorithm();
   }
   
/** Sets the key type name of the key with the index specified.<br>
	index The index of the key.<br>
	type The new key type.<br>
	<br><br>
**/   
   public void setKeyType(int index, String type)
   {
      try
      {
         ((KeyEntry)(engine.getKeys().get(index))).setType(type);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Returns the key label in the keys collection.<br>
	index The index of the key.<br>
	<br><br>
**/   
   public String getKeyLabel(int index)
   {
      return ((KeyEntry)(engine.getKeys().get(index))).getLabel();
   }
   
/** Sets the key label of the key with the index specified.<br>
	index The index of the key.<br>
	label The new key label.<br>
	<br><br>
**/   
   public void setKeyLabel(int index, String label)
   {
      try
      {
         ((KeyEntry)(engine.getKeys().get(index))).setLabel(label);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
   /** Returns the key format name in the keys collection.<br>
   index The index of the key.<br>
   <br><br>
   **/
   public String getKeyFormat(int index)
   {
      return ((KeyEntry)(engine.getKeys().get(index))).getFormat();
   }
   
/** Returns the key usage name in the keys collection.<br>
	index The index of the key.<br>
	<br><br>
**/   
   public String getKeyUsage(int index)
   {
      return ((KeyEntry)(engine.getKeys().get(index))).getUsage();
   }
   
/** Sets the key usage name of the key with the index specified.<br>
	index The index of the key.<br>
	usage The new key usage.<br>
	<br><br>
**/   
   public void setKeyUsage(int index, String usage)
   {
      try
      {
         ((KeyEntry)(engine.getKeys().get(index))).setUsage(usage);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Returns the key comment in the keys collection.<br>
	index The index of the key.<br>
	<br><br>
**/   
   public String getKeyComment(int index)
   {
      return ((KeyEntry)(engine.getKeys().get(index))).getComment();
   }
   
   /** Returns the key owner in the keys collection.<br>
   index The index of the key.<br>
   <br><br>
   **/
   public String getKeyOwner(int index)
   {
      return ((KeyEntry)(engine.getKeys().get(index))).getOwner();
   }
   
   /** Returns the key flags in the keys collection.<br>
    * <p>
    * index The index of the key.<br>
    * <br><br>
    **/
   public int getKeyFlags(int index)
   {
      return ((KeyEntry)(engine.getKeys().get(index))).getFlags();
   }
   
/** Returns true if the key is marked as primary in the keys collection.<br>
	index The index of the key.<br>
	<br><br>
**/   
   public boolean isKeyPrimary(int index)
   {
      return ((KeyEntry)(engine.getKeys().get(index))).isPrimary();
   }
   
   /** Returns the key issuer in the keys collection.<br>
   index The index of the key.<br>
   <br><br>
   **/
   public String getKeyIssuer(int index)
   {
      return ((KeyEntry)(engine.getKeys().get(index))).getIssuer();
   }
   
   /** Returns true if the key is revoked in the keys collection.<br>
    * <p>
    * index The index of the key.<br>
    * <br><br>
    **/
   public boolean isKeyRevoked(int index)
   {
      return ((KeyEntry)(engine.getKeys().get(index))).isRevoked();
   }
   
/** Returns the key expiration date in the keys collection.<br>
	index The index of the key.<br>
	<br><br>
**/   
   public String getKeyExpiry(int index)
   {
      return ((KeyEntry)(engine.getKeys().get(index))).getExpiry();
   }
   
/** Returns the size of the key in the keys collection.<br>
	index The index of the key.<br>
	<br><br>
**/   
   public int getKeySize(int index)
   {
      return ((KeyEntry)(engine.getKeys().get(index))).getSize();
   }
   
/** Returns the creation date of the key in the keys collection.<br>
	index The index of the key.<br>
	<br><br>
**/   
   public String getKeyCreated(int index)
   {
      return ((KeyEntry)(engine.getKeys().get(index))).getCreated();
   }
   
/** Sets the key expiration date of the key with the index specified.<br>
	index The index of the key.<br>
	expiry The new key expiration date.<br>
	<br><br>
**/   
   public void setKeyExpiry(int index, String expiry)
   {
      try
      {
         ((KeyEntry)(engine.getKeys().get(index))).setExpiry(expiry);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Returns the key version in the keys collection.<br>
	index The index of the key.<br>
	<br><br>
**/
   public int getKeyVersion(int index)      
   {
      return ((KeyEntry)(engine.getKeys().get(index))).getVersion();
   }
   
/** Removes a single attribute from the custom attributes collection.<br>
	index The index of the attribute to remove.<br>
	<br><br>
**/   
   public void removeAttribute(int index)
   {
      engine.getAttributes().remove(index);
   }
   
/** Removes all attributes from the custom attributes collection.<p>
	<br><br>
**/   
   public void clearAttributes()
   {
      engine.getAttributes().clear();
   }
   
/** Adds an empty attribute to the custom attributes collection.<p>
	<br><br>
**/   
   public void addEmptyAttribute()
   {
      // The attribute is created with the no-argument constructor. Its name and value can be set
      // later through setAttributeName and setAttributeValue.
      engine.getAttributes().add(new CustomAttribute());
   }
   
/** Adds an attribute to the custom attributes collection.<br>
	<br><br>
**/   
   public void addAttribute(String value, String name)
   {
      // The arguments go to CustomAttribute in the order value, then name.
      engine.getAttributes().add(new CustomAttribute(value, name));
   }
   
/** Returns the number of attributes in the custom attributes collection.<p>
	<br><br>
**/   
   public int getAttributeCount()
   {
      return engine.getAttributes().size();
   }
   
/** Returns the name of an attribute in the custom attributes collection.<br>
	index The index of the attribute.<br>
	<br><br>
**/   
   public String getAttributeName(int index)
   {
      return ((CustomAttribute)(engine.getAttributes().get(index))).getName();
   }
   
/** Sets the name of an attribute in the custom attributes collection.<br>
	index The index of the attribute.<br>
	value The attribute name to set.<br>
	<br><br>
**/
   public void setAttributeName(int index, String value)
   {
      try
      {
         ((CustomAttribute)(engine.getAttributes().get(index))).setName(value);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Returns the value of an attribute in the custom attributes collection.<br>
	index The index of the attribute.<br>
	<br><br>
**/   
   public String getAttributeValue(int index)
   {
      return ((CustomAttribute)(engine.getAttributes().get(index))).getValue();
   }
   
/** Sets the value of an attribute in the custom attributes collection.<br>
	index The index of the attribute.<br>
	value The attribute value to set.<br>
	<br><br>
**/   
   public void setAttributeValue(int index, String value)
   {
      try
      {
         ((CustomAttribute)(engine.getAttributes().get(index))).setValue(value);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Returns the archive comment.<p>
	<br><br>
**/   
   public String getArchiveComment()
   {
      return engine.getArchiveComment();
   }
   
/** Assigns the archive comment.<br>
	value The archive comment to assign.<br>
	<br><br>
**/   
   public void setArchiveComment(String value)
   {
      try
      {
         engine.setArchiveComment(value);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Returns the comment bytes of the archive.<p>
	<br><br>
**/   
   public byte[] getCommentBytes()
   {
      return engine.getCommentBytes();
   }
   
/** Assigns the comment bytes; a copy of the array is stored.<br>
	value The comment bytes to assign.<br>
	<br><br>
**/   
   public void setCommentBytes(byte[] value)
   {
      try
      {
         // The array is cloned, so the stored comment bytes do not follow later changes to the
         // caller's array. A null array is passed on as null.
         engine.setCommentBytes((value != null) ? (byte[])value.clone() : null);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Assigns the comment bytes from a range of an array.<br>
	value The comment bytes.<br>
	offset The offset to start reading bytes.<br>
	count The number of bytes to read.<br>
	<br><br>
**/
   public void setCommentBytesRange(byte[] value, int offset, int count)
   {
      try
      {
         engine.setCommentBytes(ByteUtils.copyRange(value, offset, count));
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
  
/** Assigns the comment bytes from a string, encoded with the engine's charset.<br>
	value The comment string.<br>
	<br><br>
**/   
   public void setCommentFromString(String value)
   {
      try
      {
         // The comment string is encoded with the engine's charset.
         engine.setCommentBytes(ByteUtils.toBytes(value, engine.getCharset()));
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Returns the flagged status of the archive.<p>
	<br><br>
**/   
   public boolean isFlagged()
   {
      return engine.isFlagged();
   }
   
/** Sets the flagged status of the archive.<br>
	<br><br>
**/   
   public void setFlagged(boolean value)
   {
      try
      {
         engine.setFlagged(value);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Removes a single signer from the signers collection.<br>
	index The index of the signer to remove.<br>
	<br><br>
**/   
   public void removeSigner(int index)
   {
      engine.getSigners().remove(index);
   }
   
/** Removes all signers from the signers collection.<p>
	<br><br>
**/   
   public void clearSigners()
   {
      engine.getSigners().clear();
   }
   
/** Adds a signer to the signers collection.<br>
	name The signer to add.<br>
	<br><br>
**/   
   public void addSigner(String name)
   {
      // Signers are held as KeyEntry objects, the same type as keys and recipients, so the signer
      // accessors mirror the key accessors.
      engine.getSigners().add(new KeyEntry(name));
   }
   
/** Adds an encoded signer to the signers collection; a copy of the array is stored.<br>
	value The encoded signer to add.<br>
	<br><br>
**/   
   public void addSignerBytes(byte[] value)
   {
      engine.getSigners().add(new KeyEntry((value != null) ? (byte[])value.clone() : null));
   }
   
/** Adds a signer name and value to the signers collection.<br>
   name The signer name.<br>
   value The signer value.<br>
      <br><br>
**/
   public void addSignerPair(String name, String value)
   {
      engine.getSigners().add(new KeyEntry(name, value));
   }
   
   /** Adds a signer name, type, label and owner to the signers collection.<br>
    * <p>
    * name The name of the signer.<br>
    * type The signer type.<br>
    * label The signer label.<br>
    * owner The signer owner.<br>
    * <br><br>
    **/
   public void addSignerQuad(String name, String type, String label, String owner)
   {
      engine.getSigners().add(new KeyEntry(name, type, label, owner));
   }
   
/** Adds an encoded signer with a name to the signers collection; a copy of the array is stored.<br>
	value The encoded signer to add.<br>
name	The name of the encoded signer.<br>
	<br><br>
**/   
   public void addSignerBytesWithName(byte[] value, String name)
   {
      engine.getSigners().add(new KeyEntry((value != null) ? (byte[])value.clone() : null, name));
   }
   
/** Returns the number of signers in the signers collection.<p>
	<br><br>
**/   
   public int getSignerCount()
   {
      return engine.getSigners().size();
   }
   
/** Returns the name of a single signer in the signers collection.<br>
	index The index of the signer.<br>
	<br><br>
**/   
   public String getSignerName(int index)
   {
      return ((KeyEntry)(engine.getSigners().get(index))).getName();
   }
   
/** Returns the value of a signer in the signers collection.<br>
   index The index of the signer.<br>
   <br><br>
**/
   public String getSignerValue(int index)
   {
      return ((KeyEntry)(engine.getSigners().get(index))).getValue();
   }
  
/** Returns the encoded bytes of a single signer in the signers collection.<br>
	index The index of the signer.<br>
	<br><br>
**/   
   public byte[] getSignerBytes(int index)
   {
      return ((KeyEntry)(engine.getSigners().get(index))).getEncoded();
   }
   
/** Returns the encoded signer as a string, decoded with the engine's charset or the platform default when it is empty.<br>
	index The index of the signer.<br>
	<br><br>
**/   
   public String getSignerString(int index)
   {
      String charset = engine.getCharset();
      try
      {
         byte[] signers = ((KeyEntry)(engine.getSigners().get(index))).getEncoded();
      
         // An empty charset decodes the bytes with the platform default charset.
         return (!"".equals(charset)) ? new String(signers, charset) : new String(signers);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
      catch (UnsupportedEncodingException uex)
      {
         throw new DigestRuntimeException(new ParseException("Cannot get RecipientKeys_Encoded as String using charset '" + charset + "'. " + uex.getMessage()));
      }
   }
   
/** Sets the encoded signer bytes at the index specified; a copy of the array is stored.<br>
	index The index of the signer.<br>
	signer The signer bytes to set.<br>
	<br><br>
**/   
   public void setSignerBytes(int index, byte[] signer)
   {
      try
      {
         ((KeyEntry)(engine.getSigners().get(index))).setEncoded((signer != null) ? (byte[])signer.clone() : null);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Sets the encoded signer bytes at the index specified from a range of an array.<br>
	index The index of the signer.<br>
	signer The signer bytes.<br>
	offset The offset to start reading signer bytes.<br>
	count The number of signer bytes to read.<br>
	<br><br>
**/
   public void setSignerBytesRange(int index, byte[] signer, int offset, int count)
   {
      try
      {
         ((KeyEntry)(engine.getSigners().get(index))).setEncoded(ByteUtils.copyRange(signer, offset, count));
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Sets the encoded signer bytes at the index specified from a string.<br>
	index The index of the signer.<br>
	signer The string to take the signer bytes from.<br>
	<br><br>
**/
   public void setSignerFromString(int index, String signer)
   {
      try
      {
         ((KeyEntry)(engine.getSigners().get(index))).setEncoded(signer.getBytes());
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Returns the signer type name in the signers collection.<br>
	index The index of the signer.<br>
	<br><br>
**/   
   public String getSignerType(int index)
   {
      return ((KeyEntry)(engine.getSigners().get(index))).getType();
   }
   
/** Returns the signer algorithm in the signers collection.<br>
	index The index of the signer.<br>
	<br><br>
**/   
   public String getSignerAlgorithm(int index)
   {
      return ((KeyEntry)(engine.getSigners().get(index))).getAlgorithm();
   }
   
/** Sets the signer type name of the signer with the index specified.<br>
	index The index of the signer.<br>
	type The signer type name to set.<br>
	<br><br>
**/   
   public void setSignerType(int index, String type)
   {
      try
      {
         ((KeyEntry)(engine.getSigners().get(index))).setType(type);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Returns the signer label in the signers collection.<br>
	index The index of the signer.<br>
	<br><br>
**/   
   public String getSignerLabel(int index)
   {
      return ((KeyEntry)(engine.getSigners().get(index))).getLabel();
   }
   
/** Sets the signer label of the signer with the index specified.<br>
	index The index of the signer.<br>
	label The new signer label to set.<br>
	<br><br>
**/
   public void setSignerLabel(int index, String label)
   {
      try
      {
         ((KeyEntry)(engine.getSigners().get(index))).setLabel(label);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
   /** Returns the signer format name in the signers collection.<br>
   index The index of the signer.<br>
   <br><br>
   **/
   public String getSignerFormat(int index)
   {
      return ((KeyEntry)(engine.getSigners().get(index))).getFormat();
   }
   
/** Returns the signer usage name in the signers collection.<br>
	index The index of the signer.<br>
	<br><br>
**/   
   public String getSignerUsage(int index)
   {
      return ((KeyEntry)(engine.getSigners().get(index))).getUsage();
   }
   
/** Sets the signer usage name of the signer with the index specified.<br>
	index The index of the signer.<br>
	usage The new signer usage name to set.<br>
	<br><br>
**/
   public void setSignerUsage(int index, String usage)
   {
      try
      {
         ((KeyEntry)(engine.getSigners().get(index))).setUsage(usage);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Returns the signer comment in the signers collection.<br>
	index The index of the signer.<br>
	<br><br>
**/   
   public String getSignerComment(int index)
   {
      return ((KeyEntry)(engine.getSigners().get(index))).getComment();
   }
   
   /** Returns the signer owner in the signers collection.<br>
   index The index of the signer.<br>
   <br><br>
   **/
   public String getSignerOwner(int index)
   {
      return ((KeyEntry)(engine.getSigners().get(index))).getOwner();
   }
   
   /** Returns the signer flags in the signers collection.<br>
    * <p>
    * index The index of the signer.<br>
    * <br><br>
    **/
   public int getSignerFlags(int index)
   {
      return ((KeyEntry)(engine.getSigners().get(index))).getFlags();
   }
   
/** Returns true if the signer is marked as primary in the signers collection.<br>
	index The index of the signer.<br>
	<br><br>
**/   
   public boolean isSignerPrimary(int index)
   {
      return ((KeyEntry)(engine.getSigners().get(index))).isPrimary();
   }
   
   /** Returns the signer issuer in the signers collection.<br>
   index The index of the signer.<br>
   <br><br>
   **/
   public String getSignerIssuer(int index)
   {
      return ((KeyEntry)(engine.getSigners().get(index))).getIssuer();
   }
   
   /** Returns true if the signer is revoked in the signers collection.<br>
    * <p>
    * index The index of the signer.<br>
    * <br><br>
    **/
   public boolean isSignerRevoked(int index)
   {
      return ((KeyEntry)(engine.getSigners().get(index))).isRevoked();
   }
   
/** Returns the expiration date of a signer in the signers collection.<br>
	index The index of the signer.<br>
	<br><br>
**/   
   public String getSignerExpiry(int index)
   {
      return ((KeyEntry)(engine.getSigners().get(index))).getExpiry();
   }
   
/** Returns the size of the signer in the signers collection.<br>
	index The index of the signer.<br>
	<br><br>
**/   
   public int getSignerSize(int index)
   {
      return ((KeyEntry)(engine.getSigners().get(index))).getSize();
   }
   
/** Returns the creation date of the signer in the signers collection.<br>
	index The index of the signer.<br>
	<br><br>
**/   
   public String getSignerCreated(int index)
   {
      return ((KeyEntry)(engine.getSigners().get(index))).getCreated();
   }
   
/** Sets the expiration date of the signer with the index specified.<br>
	index The index of the signer.<br>
	expiry The new signer expiration date.<br>
	<br><br>
**/   
   public void setSignerExpiry(int index, String expiry)
   {
      try
      {
         ((KeyEntry)(engine.getSigners().get(index))).setExpiry(expiry);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Returns the signer version in the signers collection.<br>
	index The index of the signer.<br>
	<br><br>
**/
   public int getSignerVersion(int index)      
   {
      return ((KeyEntry)(engine.getSigners().get(index))).getVersion();
   }
   
/** Removes a single recipient from the recipients collection.<br>
	index The index of the recipient to remove.<br>
	<br><br>
**/   
   public void removeRecipient(int index)
   {
      engine.getRecipients().remove(index);
   }
   
/** Removes all recipients from the recipients collection.<p>
	<br><br>
**/   
   public void clearRecipients()
   {
      engine.getRecipients().clear();
   }
   
/** Adds a recipient to the recipients collection.<br>
	recipient The recipient to add.<br>
	<br><br>
**/   
   public void addRecipient(String recipient)
   {
      // Recipients are held as KeyEntry objects, the same type as keys and signers.
      engine.getRecipients().add(new KeyEntry(recipient));
   }
   
/** Adds an encoded recipient to the recipients collection; a copy of the array is stored.<br>
	recipient The encoded recipient to add.<br>
	<br><br>
**/   
   public void addRecipientBytes(byte[] recipient)
   {
      engine.getRecipients().add(new KeyEntry((recipient != null) ? (byte[])recipient.clone() : null));
   }
   
/** Adds a recipient name and value to the recipients collection.<br>
   name The recipient name.<br>
   value The recipient value.<br>
      <br><br>
**/
   public void addRecipientPair(String name, String value)
   {
      engine.getRecipients().add(new KeyEntry(name, value));
   }
   
   /** Adds a recipient name, type, label and owner to the recipients collection.<br>
    * <p>
    * name The recipient name.<br>
    * type The recipient type.<br>
    * label The recipient label.<br>
    * owner The recipient owner.<br>
    * <br><br>
    **/
   public void addRecipientQuad(String name, String type, String label, String owner)
   {
      engine.getRecipients().add(new KeyEntry(name, type, label, owner));
   }
   
/** Adds an encoded recipient with a name to the recipients collection; a copy of the array is stored.<br>
	value The encoded recipient to add.<br>
name	The name of the encoded recipient.<br>
	<br><br>
**/   
   public void addRecipientBytesWithName(byte[] value, String name)
   {
      engine.getRecipients().add(new KeyEntry((value != null) ? (byte[])value.clone() : null, name));
   }
   
/** Returns the number of recipients in the recipients collection.<p>
	<br><br>
**/   
   public int getRecipientCount()
   {
      return engine.getRecipients().size();
   }
   
/** Returns the name of a single recipient in the recipients collection.<br>
	index The index of the recipient.<br>
	<br><br>
**/   
   public String getRecipientName(int index)
   {
      return ((KeyEntry)(engine.getRecipients().get(index))).getName();
   }
   
/** Returns the value of a recipient in the recipients collection.<br>
   index The index of the recipient.<br>
   <br><br>
**/
   public String getRecipientValue(int index)
   {
      return ((KeyEntry)(engine.getRecipients().get(index))).getValue();
   }
   
/** Returns the encoded bytes of a single recipient in the recipients collection.<br>
	index The index of the recipient.<br>
	<br><br>
**/   
   public byte[] getRecipientBytes(int index)
   {
      return ((KeyEntry)(engine.getRecipients().get(index))).getEncoded();
   }
   
/** Returns the encoded recipient as a string, decoded with the engine's charset or the platform default when it is empty.<br>
	index The index of the recipient.<br>
	<br><br>
**/   
   public String getRecipientString(int index)
   {
      String charset = engine.getCharset();
      try
      {
         byte[] signers = ((KeyEntry)(engine.getRecipients().get(index))).getEncoded();
      
         // An empty charset decodes the bytes with the platform default charset.
         return (!"".equals(charset)) ? new String(signers, charset) : new String(signers);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
      catch (UnsupportedEncodingException uex)
      {
         throw new DigestRuntimeException(new ParseException("Cannot get SignerKeys_Encoded as String using charset '" + charset + "'. " + uex.getMessage()));
      }
   }
   
/** Sets the encoded recipient bytes at the index specified; a copy of the array is stored.<br>
	index The index of the recipient.<br>
	recipient The recipient bytes to set.<br>
	<br><br>
**/   
   public void setRecipientBytes(int index, byte[] recipient)
   {
      try
      {
         ((KeyEntry)(engine.getRecipients().get(index))).setEncoded((recipient != null) ? (byte[])recipient.clone() : null);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Sets the encoded recipient bytes at the index specified from a range of an array.<br>
	index The index of the recipient.<br>
	recipient The recipient bytes.<br>
	offset The offset to start reading recipient bytes.<br>
	count The number of recipient bytes to read.<br>
	<br><br>
**/
   public void setRecipientBytesRange(int index, byte[] recipient, int offset, int count)
   {
      try
      {
         ((KeyEntry)(engine.getRecipients().get(index))).setEncoded(ByteUtils.copyRange(recipient, offset, count));
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }

/** Sets the encoded recipient bytes at the index specified from a string.<br>
	index The index of the recipient.<br>
	recipient The string to take the recipient bytes from.<br>
	<br><br>
**/
   public void setRecipientFromString(int index, String recipient)
   {
      try
      {
         ((KeyEntry)(engine.getRecipients().get(index))).setEncoded(recipient.getBytes());
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Returns the recipient type name in the recipients collection.<br>
	index The index of the recipient.<br>
	<br><br>
**/   
   public String getRecipientType(int index)
   {
      return ((KeyEntry)(engine.getRecipients().get(index))).getType();
   }
   
/** Returns the recipient algorithm in the recipients collection.<br>
	index The index of the recipient.<br>
	<br><br>
**/   
   public String getRecipientAlgorithm(int index)
   {
      return ((KeyEntry)(engine.getRecipients().get(index))).getAlgorithm();
   }
   
/** Sets the recipient type name of the recipient with the index specified.<br>
	index The index of the recipient.<br>
	type The recipient type name to set.<br>
	<br><br>
**/   
   public void setRecipientType(int index, String type)
   {
      try
      {
         ((KeyEntry)(engine.getRecipients().get(index))).setType(type);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Returns the recipient label in the recipients collection.<br>
	index The index of the recipient.<br>
	<br><br>
**/   
   public String getRecipientLabel(int index)
   {
      return ((KeyEntry)(engine.getRecipients().get(index))).getLabel();
   }
   
/** Sets the recipient label of the recipient with the index specified.<br>
	index The index of the recipient.<br>
	label The new recipient label to set.<br>
	<br><br>
**/
   public void setRecipientLabel(int index, String label)
   {
      try
      {
         ((KeyEntry)(engine.getRecipients().get(index))).setLabel(label);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
   /** Returns the recipient format name in the recipients collection.<br>
   index The index of the recipient.<br>
   <br><br>
   **/
   public String getRecipientFormat(int index)
   {
      return ((KeyEntry)(engine.getRecipients().get(index))).getFormat();
   }
   
/** Returns the recipient usage name in the recipients collection.<br>
	index The index of the recipient.<br>
	<br><br>
**/   
   public String getRecipientUsage(int index)
   {
      return ((KeyEntry)(engine.getRecipients().get(index))).getUsage();
   }
   
/** Sets the recipient usage name of the recipient with the index specified.<br>
	index The index of the recipient.<br>
	usage The new recipient usage name to set.<br>
	<br><br>
**/
   public void setRecipientUsage(int index, String usage)
   {
      try
      {
         ((KeyEntry)(engine.getRecipients().get(index))).setUsage(usage);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Returns the recipient comment in the recipients collection.<br>
	index The index of the recipient.<br>
	<br><br>
**/   
   public String getRecipientComment(int index)
   {
      return ((KeyEntry)(engine.getRecipients().get(index))).getComment();
   }
   
   /** Returns the recipient owner in the recipients collection.<br>
   index The index of the recipient.<br>
   <br><br>
   **/
   public String getRecipientOwner(int index)
   {
      return ((KeyEntry)(engine.getRecipients().get(index))).getOwner();
   }
   
   /** Returns the recipient flags in the recipients collection.<br>
    * <p>
    * index The index of the recipient.<br>
    * <br><br>
    **/
   public int getRecipientFlags(int index)
   {
      return ((KeyEntry)(engine.getRecipients().get(index))).getFlags();
   }
   
/** Returns true if the recipient is marked as primary in the recipients collection.<br>
	index The index of the recipient.<br>
	<br><br>
**/   
   public boolean isRecipientPrimary(int index)
   {
      return ((KeyEntry)(engine.getRecipients().get(index))).isPrimary();
   }
   
   /** Returns the recipient issuer in the recipients collection.<br>
   index The index of the recipient.<br>
   <br><br>
   **/
   public String getRecipientIssuer(int index)
   {
      return ((KeyEntry)(engine.getRecipients().get(index))).getIssuer();
   }
   
   /** Returns true if the recipient is revoked in the recipients collection.<br>
    * <p>
    * index The index of the recipient.<br>
    * <br><br>
    **/
   public boolean isRecipientRevoked(int index)
   {
      return ((KeyEntry)(engine.getRecipients().get(index))).isRevoked();
   }
   
/** Returns the expiration date of a recipient in the recipients collection.<br>
	index The index of the recipient.<br>
	<br><br>
**/   
   public String getRecipientExpiry(int index)
   {
      return ((KeyEntry)(engine.getRecipients().get(index))).getExpiry();
   }
   
/** Returns the size of the recipient in the recipients collection.<br>
	index The index of the recipient.<br>
	<br><br>
**/   
   public int getRecipientSize(int index)
   {
      return ((KeyEntry)(engine.getRecipients().get(index))).getSize();
   }
   
/** Returns the creation date of the recipient in the recipients collection.<br>
	index The index of the recipient.<br>
	<br><br>
**/   
   public String getRecipientCreated(int index)
   {
      return ((KeyEntry)(engine.getRecipients().get(index))).getCreated();
   }
   
/** Sets the expiration date of the recipient with the index specified.<br>
	index The index of the recipient.<br>
	expiry The new recipient expiration date.<br>
	<br><br>
**/   
   public void setRecipientExpiry(int index, String expiry)
   {
      try
      {
         ((KeyEntry)(engine.getRecipients().get(index))).setExpiry(expiry);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Returns the recipient version in the recipients collection.<br>
	index The index of the recipient.<br>
	<br><br>
**/
   public int getRecipientVersion(int index)      
   {
      return ((KeyEntry)(engine.getRecipients().get(index))).getVersion();
   }
   
/** Returns the encrypted password.<p>
	<br><br>
**/   
   public String getEncryptedPassword()
   {
      return engine.getEncryptedPassword();
   }
   
/** Sets the password from a string.<br>
	password The string to assign.<br>
	<br><br>
**/   
   public void setPasswordFromString(String password)
   {
      try
      {
         engine.setPasswordFromString(password);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Encrypts the specified password and returns the result.<br>
	password The string password to encrypt.<br>
	<br><br>
**/   
   public String encryptPassword(String password)
   {
      try
      {
         return engine.encryptPassword(password);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Adds files to the archive.<p>
	<br><br>
**/   
   public void addFiles()
   {
      try
      {
         engine.addFiles();
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Extracts files from the archive.<p>
	<br><br>
**/   
   public void extractFiles()
   {
      try
      {
         engine.extractFiles();
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Removes files from the archive.<p>
	<br><br>
**/   
   public void removeFiles()
   {
      try
      {
         engine.removeFiles();
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Deletes all entries.<p>
	<br><br>
**/   
   public void deleteAll()
   {
      try
      {
         engine.deleteAll();
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Tests the archive.<p>
	<br><br>
**/   
   public void testArchive()
   {
      try
      {
         engine.testArchive();
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Encrypts an existing archive.<p>
	<br><br>
**/   
   public void encryptArchive()
   {
      try
      {
         engine.encryptArchive();
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
   /**
    * Reads the archive data from the input.<br>
    * <p>
    * input   The binary archive data to read.<br>
    * <br><br>
    * **/
   public void readFrom(InputStream input)
   {
      try
      {
         engine.readFrom(input);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Writes the archive data to the output.<br>
	output The stream to write to.<br>
	<br><br>
**/   
   public void writeTo(OutputStream output)
   {
      try
      {
         engine.writeTo(output);
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Decrypts an existing archive.<p>
	<br><br>
**/   
   public void decryptArchive()
   {
      try
      {
         engine.decryptArchive();
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Extracts an existing archive.<p>
	<br><br>
**/   
   public void extractAll()
   {
      try
      {
         engine.extractAll();
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Adds all files to the archive.<p>
	<br><br>
**/   
   public void addAll()
   {
      try
      {
         engine.addAll();
      }
      catch (ParseException pex)
      {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Closes the engine, if one was created.<p>
	<br><br>
**/
   public void closeEngine()
   {
      try {
         // The null check lets this method be called on an object whose engine was never assigned.
         if (engine != null)
         {
            engine.close();
         }
      }
      catch (ParseException pex) {
         throw new DigestRuntimeException(pex);
      }
   }
   
/** Forwards a file event to the listener, if any.<p>
	<br><br>
**/
   @Override
   public void onFileEvent(int type, String file)
   {
      // The listener is optional, and each event is dropped when no listener is set. The listener
      // can be replaced at any time through setListener.
      if (listener != null)
      {
         listener.onFileEvent(type, file);
      }
   }
   
/** Forwards a directory enumeration event to the listener, if any.<p>
	<br><br>
**/   
   @Override
   public void onEnumerateDirectory(String directoryName, String searchPattern, String paths, String[] accessRights)
   {
      if (listener != null)
      {
         listener.onEnumerateDirectory(directoryName, searchPattern, paths, accessRights);
      }
   }
   
/** Forwards a progress event to the listener, if any.<p>
	<br><br>
**/   
   @Override
   public void onProgress(long arcsize, int size, int streamIndex, boolean[] cancel)
   {
      if (listener != null)
      {
         // The cancel array object is passed through unchanged, so values the listener writes into
         // it are visible to the engine after the call.
         listener.onProgress(arcsize, size, streamIndex, cancel);
      }
   }
   
/** Forwards a three-value credentials event to the listener, if any.<p>
	<br><br>
**/   
   @Override
   public void onCredentials(String signer, String recipient, String password)
   {
      if (listener != null)
      {
         listener.onCredentials(signer, recipient, password);
      }
   }
   
/** Forwards a four-value credentials event to the listener, if any.<p>
	<br><br>
**/
   @Override
   public void onExtractCredentials(String signer, String recipient, String password, String password2)
   {
      if (listener != null)
      {
         listener.onExtractCredentials(signer, recipient, password, password2);
      }
   }
   
/** Forwards a message event to the listener, if any.<br>
	<br><br>
**/   
   @Override
   public void onMessage(String type)
   {
      if (listener != null)
      {
         listener.onMessage(type);
      }
   }
   
/** Forwards a password event to the listener, if any.<p>
	<br><br>
**/   
   @Override
   public void onPasswordRequest(String name, String password, int passwordType)
   {
      if (listener != null)
      {
         listener.onPasswordRequest(name, password, passwordType);
      }
   }
}
