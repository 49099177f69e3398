/*
 * Static checks over a parsed query tree. One group inspects select items for aggregate calls,
 * window calls or aggregates nested inside function arguments. Another decides whether a query's
 * result is built only from constant-argument aggregates. A third walks chains of table
 * references, through nested sources and joins, to decide whether they can be flattened. The walks
 * recurse through function arguments, nested sources and join chains, and every check returns
 * false by default until a matching case is found.
 */
package SyviTra;

import java.util.Iterator;

/**
 * NormalizationRules contains a set of utility functions that define specific rules used
 * during query analysis.
 */
public class NormalizationRules {

   /**
    * A FROM whose first table has this name is treated the same as no FROM at all when
    * isConstantAggregate judges a wildcard column.
    */
   protected static final String NO_TABLE_QUERY_TABLE_NAME = "NO_TABLE_QUERY_TABLE";
   
   /**
    * Returns true as soon as one select item is an aggregate by isAggregateExpr's recursive test,
    * so AVG(x) and ROUND(SUM(x)) both count.
    */
   public static boolean containsAggregate(ExpressionList<Expression> selectItems) {
      boolean hasAggregate = false;
      
      for (Expression item : selectItems) {
         if (NormalizationRules.isAggregateExpr(item.getValue())) {
            hasAggregate = true;
            break;
         }
      }
      
      return hasAggregate;
   }

   /**
    * Only function calls can qualify. A call is an aggregate either by its own name or by any
    * argument at any depth: ROUND(SUM(x)) fails the name test, then finds SUM among its arguments
    * and returns true.
    */
   public static boolean isAggregateExpr(Operand selectItem) {
      boolean isAggregate = false;
      
      if (selectItem instanceof FunctionCall) {
         FunctionCall fn = (FunctionCall) selectItem;
         ExpressionList<Operand> args = fn.getArguments();
         
         if (FunctionCall.isAggregateFunction(fn.getName())) {
            isAggregate = true;
         } 
         else {
            for (Operand arg : args) {
               if (NormalizationRules.isAggregateExpr(arg)) {
                  isAggregate = true;
                  break;
               }
            }
         }
      }
      
      return isAggregate;
   }
   
   public static boolean containsFunction(ExpressionList<Expression> selectItems) {
      boolean hasFunction = false;

      for (Expression item : selectItems) {
         // Only the top level of each select item is checked: a column, or a function that is not
         // the item's outer value, does not count.
         if (item.getValue() instanceof FunctionCall) {
            hasFunction = true;
            break;
         }
      }

      return hasFunction;
   }
   
   public static boolean containsNestedFunction(ExpressionList<Expression> selectItems) {
      boolean hasFunction = false;

      for (Expression item : selectItems) {
         if (NormalizationRules.containsUnsupported(item.getValue())) {
            hasFunction = true;
            break;
         }
      }

      return hasFunction;
   }

   /**
    * True when the call has a PARTITION BY, or when one of its arguments is an aggregate. The
    * call's own name is not tested, so SUM(x) alone gives false while ROUND(SUM(x)) gives true.
    */
   public static boolean containsUnsupported(Operand selectItem) {
      boolean isAggregate = false;
      
      if (selectItem instanceof FunctionCall) {
         FunctionCall fn = (FunctionCall) selectItem;
         ExpressionList<Operand> args = fn.getArguments();
         
         // A call with an OVER window is a window function.
         if (fn.getPartitionBy() != null) {
            isAggregate = true;
         } 
         else {
            for (Operand arg : args) {
               if (NormalizationRules.isAggregateExpr(arg)) {
                  isAggregate = true;
                  break;
               }
            }
         }
      }
      
      return isAggregate;
   }
   
   /**
    * True only when the statement has more than one table reference; a null query gives false.
    */
   protected static boolean isMultiSourceQuery(QueryNode query) {
      boolean multiSource = false;
      
      if (query != null) {
         QueryNode stmt = query;
         if (stmt.getTableReferences().size() > 1) {
            multiSource = true;
         }
      }
      
      return multiSource;
   }

   /**
    * True only when no select item is a plain expression and at least one is a constant one. With
    * a GROUP BY it is never true. For example, SELECT MAX(1) gives true, while SELECT MAX(1),
    * COUNT(*) gives false because COUNT ends the scan as an expression.
    */
   protected static boolean isConstantAggregate(QueryNode query) {
      if (query.groupBy != null && query.groupBy.getItems().size() > 0) {
         return false;
      }
      
      boolean isConstant = false;
      boolean hasExpression = false;
      
      for (Expression item : query.getColumns()) {
         if (item.getValue() instanceof FunctionCall) {
            FunctionCall fn = (FunctionCall) item.getValue();
            String fnName = fn.getName();
            
            // SUM, COUNT and COUNT_BIG are compared after normalize, ignoring case, and always
            // count as expressions. Other functions that are not aggregates set neither flag.
            if (!StringUtils.equalsIgnoreCase("SUM", StringUtils.normalize(fnName)) && 
                !StringUtils.equalsIgnoreCase("COUNT", StringUtils.normalize(fnName)) &&
                !StringUtils.equalsIgnoreCase("COUNT_BIG", StringUtils.normalize(fnName))) {
               
               if (FunctionCall.isAggregateFunction(fnName)) {
                  ExpressionList<Operand> args = fn.getArguments();
                  // An aggregate with no arguments leaves both flags unchanged; otherwise only its
                  // first argument decides whether it is constant.
                  if (args.size() > 0) {
                     if (args.get(0) instanceof ConstantNode) {
                        isConstant = true;
                     }
                     else {
                        hasExpression = true;
                     }
                  }
               }
            } 
            else {
               hasExpression = true;
               break;
            }
         }
         else if ("*".equals(item.getName())) {
            // A wildcard only counts as constant when there is no real source table
            if (null == query.getFrom() || StringUtils.isEqual(NO_TABLE_QUERY_TABLE_NAME, query.getFrom().getTables().get(0).getName())) {
               isConstant = true;
            }
         }
         else {
            hasExpression = true;
         }
      }
      
      return !hasExpression && isConstant;
   }

   /**
    * Follows the join chain until it finds a reference with a nested source; a chain of plain
    * tables ends false.
    */
   protected static boolean hasJoinChain(TableReference node) {
      boolean hasChain = false;
      
      if (node.isNested()) {
         hasChain = true;
      } 
      else if (node.hasJoin()) {
         hasChain = hasJoinChain(node.getJoin().getTable());
      }
      
      return hasChain;
   }
   
   /**
    * Checks nested sources first. Then, for each join, it requires the condition to be null or to
    * link the two sides by column table names, and the next join in the chain to be of the same
    * type. It recurses along the chain and gives up at the first failure.
    */
   protected static boolean isFlattenable(TableReference node) {
      boolean isAggregable = true;
      
      if (node.isNested()) {
         isAggregable = isFlattenable(node.getSource());
      }
      
      if (isAggregable) {
         if (node.hasJoin()) {
            JoinClause join = node.getJoin();
            TableReference previous = node;
            
            if (node.isNested()) {
               // For a nested reference, the left side of the join is the end of the nested
               // source's own join chain, not the wrapper itself.
               previous = innermostLeft(node.getSource());
            }
            
            TableReference current = join.getTable();
            // The right side is unwrapped through nested sources, so its alias and name are the
            // ones compared against the condition.
            current = innermostRight(current);
            
            boolean simpleJoin = false;
            if (matchesJoinColumns(join.getCondition(), previous, current) || null == join.getCondition()) {
               simpleJoin = true;
            }
            
            boolean compatibleJoinType = true;
            
            if (current.hasJoin()) {
               if (join.getType() != current.getJoin().getType()) {
                  compatibleJoinType = false;
               }
            }
            
            isAggregable = simpleJoin && compatibleJoinType;
            
            if (isAggregable) {
               isAggregable = isFlattenable(current);
            }
         }
      }
      
      return isAggregable;
   }

   /**
    * The casts assume that isJoinPredicate only accepts comparisons whose two sides are column
    * references. A match on column names or on table names, in either order, is enough.
    */
   protected static boolean matchesJoinColumns(Operand condition, TableReference lhs, TableReference rhs) {
      // Compares the table qualifiers of both columns with the two references' aliases and names.
      // For example, a.id = b.id with aliases a and b matches, and so does b.id = a.id.
      boolean simpleJoin = false;
      
      if (condition instanceof ComparisonExpression && JoinBuilder.isJoinPredicate(condition)) {
         ColumnNode left = (ColumnNode)((ComparisonExpression) condition).getLeft();
         ColumnNode right = (ColumnNode)((ComparisonExpression) condition).getRight();
         
         boolean nameWithWrongSides = false;
         boolean nameWithCorrectSides = false;
         boolean schemaWithWrongSides = false;
         boolean schemaWithCorrectSides = false;
         
         if (StringUtils.isEqual(lhs.getAlias(), left.getTable()) && 
             StringUtils.isEqual(rhs.getAlias(), right.getTable())) {
            nameWithCorrectSides = true;
         }
         
         if (StringUtils.isEqual(lhs.getAlias(), right.getTable()) && 
             StringUtils.isEqual(rhs.getAlias(), left.getTable())) {
            nameWithWrongSides = true;
         }
         
         if (StringUtils.isEqual(lhs.getName(), left.getTable()) && 
             StringUtils.isEqual(rhs.getName(), right.getTable())) {
            schemaWithCorrectSides = true;
         }
         
         if (StringUtils.isEqual(lhs.getName(), right.getTable()) && 
             StringUtils.isEqual(rhs.getName(), left.getTable())) {
            schemaWithWrongSides = true;
         }
         
         simpleJoin = nameWithCorrectSides || nameWithWrongSides || schemaWithCorrectSides || schemaWithWrongSides;
      }
      
      return simpleJoin;
   }
   
   /**
    * A null join ends the chain as true; otherwise every condition along the chain must pass
    * isJoinPredicate.
    */
   protected static boolean isSimpleJoinCondition(JoinClause join) {
      boolean isSimple = true;

      if (join != null) {
         isSimple = JoinBuilder.isJoinPredicate(join.getCondition());
         
         if (isSimple) {
            isSimple = isSimpleJoinCondition(join.getTable().getJoin());
         }
      }
      
      return isSimple;
   }

   /**
    * Follows joins to the last table reference in the chain.
    */
   private static TableReference innermostLeft(TableReference node) {
      TableReference left = node;
      
      if (node.hasJoin()) {
         left = innermostLeft(node.getJoin().getTable());
      }
      
      return left;
   }
   
   /**
    * Descends through nested sources until it reaches a reference that has none.
    */
   private static TableReference innermostRight(TableReference node) {
      TableReference right = node;
      
      if (node.isNested()) {
         right = innermostRight(node.getSource());
      }
      
      return right;
   }
   

}
