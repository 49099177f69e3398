/*
 * Key specification holding a salt and key parameters, both stored by reference.
 */
package SyviTra;

import java.security.spec.KeySpec;

class SaltedKeySpec implements KeySpec {
  private KeyParams params;
  private byte[] salt;

  public SaltedKeySpec(byte[] salt, KeyParams params) {
    this.params = params;
    this.salt = salt;
  }
}
