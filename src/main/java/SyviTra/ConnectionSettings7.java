/*
 * Adds optional catalog, alias and schema names to the key data of BaseKey.
 */
package SyviTra;

public class ConnectionSettings7 extends BaseKey {
      /**
       * All three names start as null, and the setters accept null to clear them again.
       */
      private String catalog = null;
      private String alias = null;
      private String schema = null;

      public String getSchema() {
              return this.schema;
      }

      public void setSchema(String schema) {
              this.schema = schema;
      }

      public String getCatalog() {
              return this.catalog;
      }

      public void setCatalog(String catalog) {
              this.catalog = catalog;
      }

      public String getAlias() {
              return this.alias;
      }

      public void setAlias(String alias) {
              this.alias = alias;
      }
}
