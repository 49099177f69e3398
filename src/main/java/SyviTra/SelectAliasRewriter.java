/*
 * Replaces expressions in a query's GROUP BY, ORDER BY or HAVING clause with an unqualified
 * reference to the alias of a select item that computes the same thing. execute first sends the
 * node through a CopyVisitor, then collects the aliased select items and hands them to the shared
 * ExpressionMatcher through initKeys. It then runs each targeted expression through
 * OperandTreeRewriter with that matcher. The rewriter calls matches, which records a replacement
 * in the matcher's map, and combine, which returns that replacement; comparisons come back as
 * "alias IS TRUE". Because the matcher is reused, initKeys must run before each rewrite.
 */
package SyviTra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

// Rewrites the expressions of one clause that match a select item into references to that item.
final class SelectAliasRewriter extends ChainedErrorHandler {
   /**
    * The one clause this instance rewrites; every other clause of the query is left as it is.
    */
   private final QueryClause clause;
   
   /**
    * Reused for every query this handler visits; initKeys rebuilds its keys and replacement map
    * each time.
    */
   private final ExpressionMatcher matcher = new ExpressionMatcher();
   
   public SelectAliasRewriter(ChainedErrorHandler parent, List<Exception> errors, QueryClause clause) {
      super(parent, errors);
      this.clause = clause;
   }
   
   @Override
   public void execute(Command node, ExprContext context, ExecutionContext state) throws Exception {
      if(!(node instanceof QueryNode)) {
         return;
      } else {
         // UNION parts and other nested queries are reached through the CopyVisitor.
         QueryNode query = (QueryNode)node;
         // A query with no FROM returns here, before the CopyVisitor runs, so this handler does
         // not visit the queries nested inside it either.
         if(query.getFrom() == null) {
            return;
         } else {
            (new CopyVisitor(this, this.errors, context, state)).visit(node);
            // Nothing is rewritten when the targeted clause is absent; the next condition applies
            // the same test to HAVING.
            if(this.clause == QueryClause.GROUPBY && query.groupBy == null) {
               return;
            } else if(this.clause == QueryClause.ORDERBY && query.orderBy == null) {
               return;
            } else {
               if(this.clause != QueryClause.HAVING || query.having != null) {
                  // Only aliased items are candidates, because a match is replaced by a reference
                  // to its alias. For example, with SELECT a + 1 AS x, ORDER BY a + 1 becomes
                  // ORDER BY x, while an unaliased a + 1 is never a target.
                  ExpressionList aliasedItems = new ExpressionList();
                  Iterator iterator = query.getColumns().iterator();
                  
                  while(iterator.hasNext()) {
                     Expression item = (Expression)iterator.next();
                     if(item.getAlias() != null) {
                        aliasedItems.add(item);
                     }
                  }
                  
                  this.matcher.initKeys(aliasedItems);
                  ExpressionList items;
                  if(this.clause == QueryClause.GROUPBY) {
                     items = query.groupBy.getItems();
                     
                     for(int i = 0; i < items.size(); ++i) {
                        Operand rewritten = OperandTreeRewriter.rewrite((Operand)items.get(i), null, this.matcher);
                        // Only changed entries are stored back; the same list then seeds a new
                        // GroupByClause.
                        if(rewritten != items.get(i)) {
                           items.set(i, rewritten);
                        }
                     }
                     
                     query.groupBy = new GroupByClause(items);
                  }
                  
                  if(this.clause == QueryClause.ORDERBY) {
                     items = query.orderBy.getItems();
                     
                     for(int i = 0; i < items.size(); ++i) {
                        SortItem orderItem = (SortItem)items.get(i);
                        Operand expression = orderItem.getValue();
                        Operand rewritten = OperandTreeRewriter.rewrite(expression, null, this.matcher);
                        if(rewritten != expression) {
                           // The order item is rebuilt to keep direction and null ordering while
                           // swapping the expression.
                           SortItem copy = new SortItem(rewritten, orderItem.isDescending());
                           copy.setNullsFirst(orderItem.getNullsFirst());
                           items.set(i, copy);
                        }
                     }
                     
                     query.orderBy = new OrderByClause(items);
                  }
                  
                  if(this.clause == QueryClause.HAVING) {
                     // The condition goes to OperandTreeRewriter as one tree; a condition equal to
                     // a null-safe comparison selected AS eq comes back as eq IS TRUE.
                     query.having = new HavingClause(OperandTreeRewriter.rewrite(query.having.getCondition(), null, this.matcher));
                  }
               }
            }
         }
      }
   }
   
   /**
    * Decides which operands equal a select item and supplies their replacements: matches compares
    * either column names or rendered SQL text, and combine swaps in the stored alias reference.
    */
   class ExpressionMatcher implements BinaryExprOperation {
      private ExpressionList<Expression> selectItems;
      
      /**
       * Parallel to selectItems by index; a null entry marks an item whose SQL could not be
       * rendered, which keeps the indices aligned.
       */
      private ArrayList<String> selectKeys;
      
      /**
       * Maps each matched operand to an unqualified ColumnNode that names the alias; matches fills
       * it and combine reads it.
       */
      private HashMap<Operand, Operand> exprMap;
      
      private SqlWriter sqlConverter;
      
      public ExpressionMatcher() {
         try {
            this.sqlConverter = new SqlWriter(null);
         } catch (Exception e) {
            // without a converter nothing is matched
         }
      }
      
      public void initKeys(ExpressionList<Expression> items) {
         this.selectItems = items;
         this.selectKeys = new ArrayList();
         this.exprMap = new HashMap();
         Iterator iterator = items.iterator();
         
         while(iterator.hasNext()) {
            Expression item = (Expression)iterator.next();
            boolean added = false;
            
            try {
               // Every item passed in has an alias, so when a converter exists each item gets its
               // rendered SQL as its key, unless formatting throws.
               if(this.sqlConverter != null && item.getValue() instanceof ColumnNode) {
                  this.selectKeys.add(this.sqlConverter.formatOperand(item.getValue()));
                  added = true;
               } else if(this.sqlConverter != null && item.getAlias() != null) {
                  this.selectKeys.add(this.sqlConverter.formatOperand(item.getValue()));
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
            if(isNullSafe(expression)) {
               ComparisonExpression nullSafe = (ComparisonExpression)expression;
               match = this.findNullSafeMatch(nullSafe);
            } else if(expression instanceof ComparisonExpression) {
               ComparisonExpression comparison = (ComparisonExpression)expression;
               ComparisonOperator operator = comparison.getOperator();
               if(operator == ComparisonOperator.DISTINCT_FROM || operator == ComparisonOperator.NOT_DISTINCT_FROM) {
                  match = this.findDistinctFromMatch(comparison);
               }
            } else if(expression instanceof ColumnNode) {
               if(expression instanceof ColumnNode) {
                  ColumnNode reference = (ColumnNode)expression;
                  
                  for(int i = 0; i < this.selectItems.size(); ++i) {
                     Expression item = this.selectItems.get(i);
                     // A column matches a column-valued item when the reference is unqualified, or
                     // its table matches the item's qualifier through StringHelper.namesMatch, and
                     // the names are equal with case kept; the first such item wins.
                     if(item.getValue() instanceof ColumnNode && (reference.getTable() == null || StringHelper.namesMatch(reference.getTable(), item.getQualifier())) && item.getName().equals(reference.getName())) {
                        match = item;
                        break;
                     }
                  }
               }
            } else {
               String sql;
               try {
                  // Any other operand is rendered to SQL and compared with the stored keys; a
                  // rendering failure means no match, and empty or null keys are skipped.
                  sql = this.sqlConverter.formatOperand(expression);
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
               // The replacement has no table qualifier, so it refers to the output column by its
               // alias alone.
               this.exprMap.put(expression, new ColumnNode(null, match.getAlias()));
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
            if(isNullSafe(item.getValue())) {
               ComparisonExpression nullSafe = (ComparisonExpression)item.getValue();
               if(isEquality(nullSafe) && operator == ComparisonOperator.NOT_DISTINCT_FROM || !isEquality(nullSafe) && operator == ComparisonOperator.DISTINCT_FROM) {
                  if(this.sameSql(left, nullSafe.getLeft()) && this.sameSql(right, nullSafe.getRight())) {
                     return item;
                  }
               }
            }
         }
         
         return null;
      }
      
      /**
       * A match needs the same polarity and the same operands in the same order, so b IS DISTINCT
       * FROM a does not match a select item a IS DISTINCT FROM b.
       */
      private Expression findNullSafeMatch(ComparisonExpression expression) {
         Operand left = expression.getLeft();
         Operand right = expression.getRight();
         boolean equality = isEquality(expression);
         
         for(int i = 0; i < this.selectItems.size(); ++i) {
            Expression item = this.selectItems.get(i);
            if(isNullSafe(item.getValue())) {
               ComparisonExpression nullSafe = (ComparisonExpression)item.getValue();
               if(isEquality(nullSafe) && equality || !isEquality(nullSafe) && !equality) {
                  if(this.sameSql(left, nullSafe.getLeft()) && this.sameSql(right, nullSafe.getRight())) {
                     return item;
                  }
               }
            }
         }
         
         return null;
      }
      
      /**
       * A null-safe comparison is IS [NOT] DISTINCT FROM; the equality is the NOT form.
       */
      private boolean isNullSafe(Operand node) {
         return node instanceof ComparisonExpression && (((ComparisonExpression)node).getOperator() == ComparisonOperator.DISTINCT_FROM || isEquality((ComparisonExpression)node));
      }
      
      private boolean isEquality(ComparisonExpression node) {
         return node.getOperator() == ComparisonOperator.NOT_DISTINCT_FROM;
      }
      
      /**
       * Compares rendered SQL, so operands that render the same match even when they are different
       * objects; matches calls this only after it has found the converter present.
       */
      private boolean sameSql(Operand first, Operand second) {
         String firstSql;
         try {
            firstSql = this.sqlConverter.formatOperand(first);
         } catch (Exception e) {
            return false;
         }
         
         String secondSql;
         try {
            secondSql = this.sqlConverter.formatOperand(second);
         } catch (Exception e) {
            return false;
         }
         
         return firstSql.equals(secondSql);
      }
      
      @Override
      public Operand combine(Operand expression, Operand parent) {
         Operand replacement = this.exprMap.get(expression);
         if(replacement != null) {
            // A matched comparison is replaced by alias IS TRUE so the result stays a boolean
            // condition, while any other match becomes the bare alias column; unmatched operands
            // are returned unchanged.
            return expression instanceof ComparisonExpression ? new ComparisonExpression(replacement, ComparisonOperator.IS, new ConstantNode(ValueType.BOOLEAN, "TRUE")) : replacement;
         } else {
            return expression;
         }
      }
   }
}
