package SyviTra;

/**
 * Interface for classes that need to be checked for readiness
 * regularly.
 */
public interface StatusChecker {
  /**
   * isReady may throw. isDone cannot.
   */
  boolean isReady() throws Exception;
  boolean isDone();
}
