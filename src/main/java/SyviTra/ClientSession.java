/*
 * Session contract: enable it, query its open and ready state, look up paths, resolve rules for
 * expressions and vet requests.
 */
package SyviTra;

interface ClientSession {
  void setEnabled(boolean enabled) throws Exception;

  boolean isOpen() throws Exception;

  boolean isReady() throws Exception;

  String lookup(String path) throws Exception;

  Rule resolveRule(Expression object);

  boolean accepts(SessionRequest requests);

}
