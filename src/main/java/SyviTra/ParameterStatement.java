/*
 * Prepares parameter metadata for a statement that may have a target. Without a target, each step
 * defers to the parent class. With a target, the target's expression names the catalog, schema and
 * table whose column metadata is fetched once and cached in columnLookup. Entries with direction
 * 1, 2 or 4 are also copied to bindingLookup. For EXEC statements, each parameter-marker argument
 * is matched to an entry, which builds paramLookup and constantNodes in the same order.
 */
package SyviTra;

import java.util.ArrayList;

class ParameterStatement extends ExtendedStatement {

   @Override
   protected Expression2 getExpression() {
      if (statement.getTarget() == null) {
         return super.getExpression();
      } else {
         return statement.getTarget().getExpression();
      }
   }

   @Override
   protected void bindColumns() throws Exception {
      bindStatement(statement, session, config.getSettings());
   }

   @Override
   protected void resolveParameters() throws Exception {
      // Clearing columnLookup here means a later call that does have a target rebuilds the
      // metadata instead of reusing an old cache.
      if (statement.getTarget() == null) {
         columnLookup = null;

         super.resolveParameters();
      } else {
         prepareColumns();
         if (columnLookup == null) {
            Expression2 e = getExpression();

            try {
               String catalog = e.getCatalog();
               String schema = e.getSchema();
               String table = e.getTable();

               columnLookup = new ColumnLookup(getMetadata().getColumns(catalog, schema, table));
               bindingLookup = new ColumnLookup();

               for (ForeignKeyInfo p : columnLookup.getAll()) {
                  // A '*' entry with direction 1 is dropped from columnLookup and recorded only
                  // through hasWildcard, so it is never bound.
                  if ("*".equals(p.getName()) && p.getDirection() == 1) {
                     columnLookup.remove(p);
                     hasWildcard = true;
                  } else if (p.getDirection() == 1 || p.getDirection() == 4 || p.getDirection() == 2) {
                     bindingLookup.add(p);
                  }
               }
            } catch (Exception e1) {
               // Any failure while reading metadata surfaces as a statement error from
               // ErrorFactory.
               throw ErrorFactory.wrap(e1, LogCategory.STMT);
            }

            if (this.statement != null && statement.getProcedure() != null && this.statement.getType() == StatementType.EXEC) {
               paramLookup = new ColumnLookup();
               constantNodes = new ArrayList<>();
               ExpressionList params = statement.getProcedure().getArguments();

               for (int i = 0; i < params.size(); i++) {
                  Expression param = (Expression) params.get(i);
                  ConstantNode cn = (ConstantNode) param.getValue();
                  // ConstantNode values and arguments left to their default get no entry, so
                  // paramLookup can be shorter than the argument list.
                  if (!cn.isParameter() || cn.isDefault()) {
                     continue;
                  }

                  ForeignKeyInfo p = findParameter(param.getName(), 0);
                  if (p == null) {
                     // Retry without a '#' suffix, as an '@' name, or with an '@' prefix added
                     int pos = param.getName() == null ? -1 : param.getName().indexOf("#");
                     if (pos > -1) {
                        p = findParameter(param.getName().substring(0, pos), 0);
                     } else if (StringUtils.startsWith(param.getName(), "@")) {
                        p = findParameter(param.getName(), 1);
                     } else {
                        p = findParameter("@" + param.getName(), 0);
                     }
                  }

                  if (p == null) {
                     throw ErrorFactory.create(LogCategory.STMT, "The parameter '{0}' does not exist.",
                        new Object[]{param.getName()});
                  }

                  // Both lists grow together, so index i in paramLookup describes the value slot
                  // at index i in constantNodes.
                  paramLookup.add(p);
                  constantNodes.add(cn);
               }
            }
         }
      }
   }
}
