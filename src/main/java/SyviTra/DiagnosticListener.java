/*
 * A callback that receives plain warning messages and structured events, each event carrying a
 * source, status, SQL state, message and detail map.
 */
package SyviTra;

import java.util.Map;

public interface DiagnosticListener {
      void onWarning(String message) throws Exception;
      void onEvent(String source, int status, String sqlState, String message, Map<String, String> detail) throws Exception;
}
