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
   private ColumnDef[] columnDefs;
   private ColumnDef[] overrideDefs;

   public ColumnResolver(ExpressionList<Expression> expressions, ExpressionList<Expression> targets, ColumnDef[] overrideDefs, ColumnDef[] columnDefs)
   {
      this.expressions = expressions;
      this.targets = targets;
      this.columnDefs = columnDefs;
      this.overrideDefs = overrideDefs;
   }

   @Override
   public ColumnDef resolve(ColumnList2 result, Expression ex) throws Exception
   {
      int index = expressions.indexOf(ex);
      if (index > -1)
      {
         ColumnDef colDef = columnDefs[index];
         // Naming comes from columnDefs, but the data definition is taken from overrideDefs when
         // that array is present. The expression's own name and alias win over the definition's
         // when they are not null.
         ColumnDef dataDef = overrideDefs == null ? colDef : overrideDefs[index];

         Expression col = expressions.get(index);
         String sName = col.getName() == null ? colDef.getName() : col.getName();
         String sAlias = col.getAlias() == null ? colDef.getAlias() : col.getAlias();

         ColumnDef cr = ColumnInfo.create(index, col.getQualifier(), null,
            sName, sAlias, dataDef);

         return cr;
      }

      return null;
   }
}
