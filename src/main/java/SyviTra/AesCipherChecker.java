/*
 * Classifies the algorithm in cipherSpec through the inherited matches check: isAesCipher accepts
 * the 128, 192 and 256-bit AES names and also every GCM variant, which isAesGcmCipher checks on
 * its own.
 */
package SyviTra;

class AesCipherChecker extends CipherCheckBase {
  
  protected AdditionalData cipherSpec = new AdditionalData();
  
  public AesCipherChecker(Object options, Object props) {
    super(options, props);
  }
  
  protected boolean isAesCipher() {
    return matches(cipherSpec.get(), "AES128") ||
           matches(cipherSpec.get(), "AES192") ||
           matches(cipherSpec.get(), "AES256") ||
           isAesGcmCipher();
  }

  protected boolean isAesGcmCipher() {
    return matches(cipherSpec.get(), "AES128GCM") ||
           matches(cipherSpec.get(), "AES192GCM") ||
           matches(cipherSpec.get(), "AES256GCM");
  }
  
}
