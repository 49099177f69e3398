package SyviTra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

// Rewrites the expressions of one clause that match a select item into references to that item.
final class ClauseRewriter2 extends ChainedErrorHandler {
   private final QueryClause clause;
   
   private final ExpressionMatcher matcher = new ExpressionMatcher();
   
   public ClauseRewriter2(ChainedErrorHandler parent, List<Exception> errors, QueryClause clause) {
      super(parent, errors);
      this.clause = clause;
   }
   
   @Override
   public void visit(Command node, ExprContext context, ExprState state) throws Exception {
      if(!(node instanceof QueryNode)) {
         return;
      } else if(node instanceof CompositeStatement) {
         this.visit(((CompositeStatement)node).getLeft(), context, state);
         this.visit(((CompositeStatement)node).getRight(), context, state);
      } else {
         SelectBuilder query = (SelectBuilder)node;
         if(query.getSource() == null) {
            return;
         } else {
            (new CopyVisitor(this, this.errors, context, state)).visitNode(node);
            if(this.clause == QueryClause.GROUPBY && query.getGroupBy().size() == 0) {
               return;
            } else if(this.clause == QueryClause.ORDERBY && query.getOrderBy().size() == 0) {
               return;
            } else {
               // Only aliased select items are candidates, since a match is replaced by a
               // reference to the item's alias.
               if(this.clause != QueryClause.HAVING || query.getHaving() != null) {
                  ExpressionList aliasedItems = new ExpressionList();
                  Iterator iterator = query.getSelectItems().iterator();
                  
                  while(iterator.hasNext()) {
                     Expression item = (Expression)iterator.next();
                     if(item.hasAlias()) {
                        aliasedItems.add(item);
                     }
                  }
                  
                  this.matcher.initKeys(aliasedItems);
                  ExpressionList items;
                  if(this.clause == QueryClause.GROUPBY) {
                     items = query.getGroupBy();
                     
                     for(int i = 0; i < items.size(); ++i) {
                        Operand rewritten = ExpressionRewriter2.rewrite((Operand)items.get(i), null, this.matcher);
                        // Replaces an entry only when the rewriter returned a different object.
                        if(rewritten != items.get(i)) {
                           items.set(i, rewritten);
                        }
                     }
                     
                     query.setGroupBy(items, query.getGroupByOptions());
                  }
                  
                  if(this.clause == QueryClause.ORDERBY) {
                     items = query.getOrderBy();
                     
                     for(int i = 0; i < items.size(); ++i) {
                        OrderItem orderItem = (OrderItem)items.get(i);
                        Operand expression = orderItem.getExpression();
                        Operand rewritten = ExpressionRewriter2.rewrite(expression, null, this.matcher);
                        if(rewritten != expression) {
                           // The order item is rebuilt to keep direction, null ordering and
                           // collation while swapping the expression.
                           items.set(i, new OrderItem(rewritten, orderItem.getDirection(), orderItem.getNullOrdering(), orderItem.getCollation()));
                        }
                     }
                     
                     query.setOrderBy(items);
                  }
                  
                  if(this.clause == QueryClause.HAVING) {
                     query.setHaving((Condition)ExpressionRewriter2.rewrite(query.getHaving(), null, this.matcher));
                  }
               }
            }
         }
      }
   }
   
   class ExpressionMatcher implements BinaryExprOperation {
      private ExpressionList<Expression> selectItems;
      
      private ArrayList<String> selectKeys;
      
      private HashMap<Operand, Operand> exprMap;
      
      private QueryBuilder sqlConverter;
      
      /**
       * Without a converter matches always returns false, so no clause is rewritten.
       */
      public ExpressionMatcher() {
         try {
            this.sqlConverter = QueryBuilder.createDefault();
         } catch (Exception e) {
            // without a converter nothing is matched
         }
      }
      
      /**
       * Keeps selectKeys index-aligned with selectItems: items that are not columns or aliased
       * expressions, or fail to render, get a null key and are never matched by text.
       */
      public void initKeys(ExpressionList<Expression> items) {
         this.selectItems = items;
         this.selectKeys = new ArrayList();
         this.exprMap = new HashMap();
         Iterator iterator = items.iterator();
         
         while(iterator.hasNext()) {
            Expression item = (Expression)iterator.next();
            boolean added = false;
            
            try {
               if(this.sqlConverter != null && item instanceof ColumnExpression) {
                  this.selectKeys.add(this.sqlConverter.toSql(item));
                  added = true;
               } else if(this.sqlConverter != null && item instanceof AliasedExpression) {
                  AliasedExpression aliased = (AliasedExpression)item;
                  this.selectKeys.add(this.sqlConverter.toSql(aliased.getExpression()));
                  added = true;
               }
            } catch (Exception e) {
               // an item that cannot be rendered gets no key
            }
            
            if(!added) {
               this.selectKeys.add(null);
            }
         }
      }
      
      @Override
      public boolean matches(Operand expression, Operand parent) {
         if(this.sqlConverter == null) {
            return false;
         } else {
            Expression match = null;
            if(expression instanceof NullSafeExpression) {
               NullSafeExpression nullSafe = (NullSafeExpression)expression;
               match = this.findNullSafeMatch(nullSafe);
            } else if(expression instanceof ComparisonExpression) {
               ComparisonExpression comparison = (ComparisonExpression)expression;
               ComparisonOperator operator = comparison.getOperator();
               if(operator == ComparisonOperator.DISTINCT_FROM || operator == ComparisonOperator.NOT_DISTINCT_FROM) {
                  match = this.findDistinctFromMatch(comparison);
               }
            } else if(!(expression instanceof ColumnExpression) && !(expression instanceof ExpressionWrapper)) {
               if(expression instanceof ColumnReference) {
                  ColumnReference reference = (ColumnReference)expression;
                  
                  for(int i = 0; i < this.selectItems.size(); ++i) {
                     Expression item = this.selectItems.get(i);
                     // An unqualified reference matches any item with the same column name; the
                     // first such item wins.
                     if(item instanceof ColumnReference && (reference.getQualifier() == null || StringHelper.namesMatch(reference.getQualifier().getName(), item.getQualifier().getName())) && item.getColumnName().equals(((ColumnReference)expression).getColumnName())) {
                        match = item;
                        break;
                     }
                  }
               }
            } else {
               String sql;
               try {
                  sql = this.sqlConverter.toSql(expression);
               } catch (Exception e) {
                  return false;
               }
               
               for(int i = 0; i < this.selectItems.size(); ++i) {
                  String key = this.selectKeys.get(i);
                  if(!StringHelper.isNullOrEmpty(key) && sql.equals(key)) {
                     match = this.selectItems.get(i);
                     break;
                  }
               }
            }
            
            if(match != null) {
               // Remembers the alias reference for combine, which performs the substitution.
               this.exprMap.put(expression, new ColumnReference(match.getAlias()));
               return true;
            } else {
               return false;
            }
         }
      }
      
      private Expression findDistinctFromMatch(ComparisonExpression comparison) {
         ComparisonOperator operator = comparison.getOperator();
         Operand left = comparison.getLeft();
         Operand right = comparison.getRight();
         
         for(int i = 0; i < this.selectItems.size(); ++i) {
            Expression item = this.selectItems.get(i);
            if(item instanceof NullSafeExpression) {
               NullSafeExpression nullSafe = (NullSafeExpression)item;
               // Equality items match only NOT DISTINCT FROM, non-equality items only DISTINCT
               // FROM; operands must match in the same order, so swapped sides do not match.
               if(nullSafe.isEquality() && operator == ComparisonOperator.NOT_DISTINCT_FROM || !nullSafe.isEquality() && operator == ComparisonOperator.DISTINCT_FROM) {
                  if(this.sameSql(left, nullSafe.getLeft()) && this.sameSql(right, nullSafe.getRight())) {
                     return item;
                  }
               }
            }
         }
         
         return null;
      }
      
      private Expression findNullSafeMatch(NullSafeExpression expression) {
         Operand left = expression.getLeft();
         Operand right = expression.getRight();
         boolean equality = expression.isEquality();
         
         for(int i = 0; i < this.selectItems.size(); ++i) {
            Expression item = this.selectItems.get(i);
            if(item instanceof NullSafeExpression) {
               NullSafeExpression nullSafe = (NullSafeExpression)item;
               if(nullSafe.isEquality() && equality || !nullSafe.isEquality() && !equality) {
                  if(this.sameSql(left, nullSafe.getLeft()) && this.sameSql(right, nullSafe.getRight())) {
                     return item;
                  }
               }
            }
         }
         
         return null;
      }
      
      /**
       * Any rendering failure counts as not matching.
       */
      private boolean sameSql(Operand first, Operand second) {
         String firstSql;
         try {
            firstSql = this.sqlConverter.toSql(first);
         } catch (Exception e) {
            return false;
         }
         
         String secondSql;
         try {
            secondSql = this.sqlConverter.toSql(second);
         } catch (Exception e) {
            return false;
         }
         
         return firstSql.equals(secondSql);
      }
      
      @Override
      public Operand combine(Operand expression, Operand parent) {
         Operand replacement = this.exprMap.get(expression);
         if(replacement != null) {
            // A matched comparison becomes an IS TRUE test on the alias so the result stays a
            // condition.
            return expression instanceof ComparisonExpression ? new ComparisonExpression(replacement, ComparisonOperator.IS, "PREDICT TRUE", ConstantNode.trueValue()) : replacement;
         } else {
            return expression;
         }
      }
   }
}
