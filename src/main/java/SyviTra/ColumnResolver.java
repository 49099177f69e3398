/*
 * Resolves an expression to a column definition by its position in the expressions list.
 * columnDefs and the optional overrideDefs run parallel to that list, and expressions not in the
 * list resolve to null.
 */
package SyviTra;

class ColumnResolver extends ExpressionResolver
{
   private ExpressionList<Expression> expressions;
   private ExpressionList<Expression> targets;
   private TableInfo[] columnDefs;
   private TableInfo[] overrideDefs;

   public ColumnResolver(ExpressionList<Expression> expressions, ExpressionList<Expression> targets, TableInfo[] overrideDefs, TableInfo[] columnDefs)
   {
      this.expressions = expressions;
      this.targets = targets;
      this.columnDefs = columnDefs;
      this.overrideDefs = overrideDefs;
   }

   @Override
   public TableInfo resolve(TableReference result, Expression ex) throws Exception
   {
      int index = expressions.indexOf(ex);
      if (index > -1)
      {
         TableInfo colDef = columnDefs[index];
         // Naming comes from columnDefs, but the data definition is taken from overrideDefs when
         // that array is present. The expression's own name and alias win over the definition's
         // when they are not null.
         TableInfo dataDef = overrideDefs == null ? colDef : overrideDefs[index];

         Expression col = expressions.get(index);
         String sName = col.getName() == null ? colDef.getColumnName() : col.getName();
         String sAlias = col.getAlias() == null ? colDef.getColumnLabel() : col.getAlias();

         TableInfo cr = ColumnInfo.create(index, col.getQualifier(), null,
            sName, sAlias, dataDef);

         return cr;
      }

      return null;
   }
}
