package SyviTra;

/**
 * NameResolver specifies the interface to resolve possible object names.
 */
public interface NameResolver {
  /**
   * Resolves a two-part identifier.
   *
   * @param schemaORcatalog Part before the dot (possibly null).
   * @param tableORschema Part after the dot (possibly null).
   * @return The resolved entity name, or null in case no resolution is possible by the resolver.
   */
  String resolve(String schemaORcatalog, String tableORschema);
}
