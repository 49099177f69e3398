/*
 * A read-only java.sql.Ref that holds a base type name and one value handed to the constructor.
 * getObject returns that value, while the map-taking lookup and setObject both throw.
 */
package SyviTra;

import java.sql.Ref;
import java.sql.SQLException;
import java.util.Map;

class SqlRef implements Ref {

       private Object value;
       private String baseTypeName;

       public SqlRef(String baseTypeName, Object value) {
            this.value = value;
            this.baseTypeName = baseTypeName;
       }

       @Override
       public String getBaseTypeName() throws SQLException {
           return baseTypeName;
       }

       @Override
       public Object getObject(Map<String, Class<?>> map) throws SQLException {
           throw SqlExceptions.create(Messages.format("getObject(String colName, Map<String>, Class<?> map) is not supported."));
       }

       @Override
       public Object getObject() throws SQLException {
           return value;
       }

       /**
        * Throws an unchecked exception rather than SQLException, so callers catching only
        * SQLException will not catch it.
        */
       @Override
       public void setObject(Object o) throws SQLException {
            throw new UnsupportedOperationException("Not supported yet.");
       }

   }
