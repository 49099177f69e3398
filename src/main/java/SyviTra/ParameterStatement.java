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

   ParameterStatement(Sql statement, ConnectionView session, ProviderSession metadata, NormalizeOptions options) {
      super(statement, session, metadata, options);
   }

   @Override
   protected TableReference getExpression() throws Exception {
      if (statement.getProcedureCall() == null) {
         return super.getExpression();
      } else {
         return statement.getProcedureCall();
      }
   }

   @Override
   protected void bindColumns() throws Exception {
      Sql.normalizeStatement(statement, session, options);
   }

   @Override
   protected void resolveParameters() throws Exception {
      // Clearing columnLookup here means a later call that does have a target rebuilds the
      // metadata instead of reusing an old cache.
      if (statement.getProcedureCall() == null) {
         columnLookup = null;

         super.resolveParameters();
      } else {
         prepareColumns();
         if (columnLookup == null) {
            TableReference e = getExpression();

            try {
               String catalog = e.getCatalog();
               String schema = e.getSchema();
               String table = e.getName();

               columnLookup = new ColumnLookup(getMetadata().getProcedureParameters(catalog, schema, table));
               bindingLookup = new ColumnLookup(new ColumnDesc[0]);

               for (ColumnDesc p : columnLookup.getColumns()) {
                  // A '*' entry with direction 1 is dropped from columnLookup and recorded only
                  // through hasWildcard, so it is never bound.
                  if ("*".equals(p.getName()) && p.getColumnType() == 1) {
                     columnLookup.remove(p);
                     hasWildcard = true;
                  } else if (p.getColumnType() == 1 || p.getColumnType() == 4 || p.getColumnType() == 2) {
                     bindingLookup.add(p);
                  }
               }
            } catch (Exception e1) {
               // Any failure while reading metadata surfaces as a statement error from
               // ErrorFactory.
               throw ErrorFactory.wrap(e1, LogCategory.STMT);
            }

            if (this.statement != null && statement.asExec() != null && this.statement.getKind() == StatementType.EXEC) {
               paramLookup = new ColumnLookup(new ColumnDesc[0]);
               constantNodes = new ArrayList<>();
               ExpressionList params = statement.asExec().getArguments();

               for (int i = 0; i < params.size(); i++) {
                  Assignment param = (Assignment) params.get(i);
                  // ConstantNode values and arguments left to their default get no entry, so
                  // paramLookup can be shorter than the argument list.
                  if (!(param.getValue() instanceof ParameterNode)) {
                     continue;
                  }
                  ParameterNode cn = (ParameterNode) param.getValue();

                  ColumnDesc p = findParameter(param.getColumn(), 0);
                  if (p == null) {
                     // Retry without a '#' suffix, as an '@' name, or with an '@' prefix added
                     int pos = param.getColumn() == null ? -1 : param.getColumn().indexOf("#");
                     if (pos > -1) {
                        p = findParameter(param.getColumn().substring(0, pos), 0);
                     } else if (StringUtils.startsWith(param.getColumn(), "@", false)) {
                        p = findParameter(param.getColumn(), 1);
                     } else {
                        p = findParameter("@" + param.getColumn(), 0);
                     }
                  }

                  if (p == null) {
                     throw ErrorFactory.create(LogCategory.STMT, "The parameter '{0}' does not exist.",
                        new Object[]{param.getColumn()});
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
