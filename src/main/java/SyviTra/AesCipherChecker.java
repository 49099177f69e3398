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
    return matches(cipherSpec.getAlgorithm(), "AES128") ||
           matches(cipherSpec.getAlgorithm(), "AES192") ||
           matches(cipherSpec.getAlgorithm(), "AES256") ||
           isAesGcmCipher();
  }

  protected boolean isAesGcmCipher() {
    return matches(cipherSpec.getAlgorithm(), "AES128GCM") ||
           matches(cipherSpec.getAlgorithm(), "AES192GCM") ||
           matches(cipherSpec.getAlgorithm(), "AES256GCM");
  }
  
}
