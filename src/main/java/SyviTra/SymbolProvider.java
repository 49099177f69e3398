/*
 * Contract for a source of names that also reports whether it is optional.
 */
package SyviTra;

public interface SymbolProvider {
    public boolean isOptional();
    public String[] getNames();
  }
