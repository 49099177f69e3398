package SyviTra;

import java.util.Iterator;

/**
 * NormalizationRules contains a set of utility functions that define specific rules used
 * during query analysis.
 */
public class NormalizationRules {

   /**
    * Table name a query without a real FROM source carries; isConstantAggregate treats a wildcard
    * over it as constant.
    */
   protected static final String NO_TABLE_QUERY_TABLE_NAME = "NO_TABLE_QUERY_TABLE";
   
   public static boolean containsAggregate(ExpressionList<Expression> selectItems) {
      boolean hasAggregate = false;
      
      for (Expression item : selectItems) {
         if (NormalizationRules.isAggregateExpr(item)) {
            hasAggregate = true;
            break;
         }
      }
      
      return hasAggregate;
   }

   /**
    * True for a function call that is an aggregate itself or has an aggregate at any depth in its
    * arguments, as in ROUND(SUM(x)). Anything that is not a FunctionCall gives false.
    */
   public static boolean isAggregateExpr(Operand selectItem) {
      boolean isAggregate = false;
      
      if (selectItem instanceof FunctionCall) {
         FunctionCall fn = (FunctionCall) selectItem;
         ExpressionList<Expression> args = fn.getArguments();
         
         if (FunctionUtils.isAggregateFunction(fn.getName())) {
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
         if (FunctionUtils.isFunctionCall(item)) {
            hasFunction = true;
            break;
         }
      }

      return hasFunction;
   }
   
   /**
    * Despite its name, this reports whether any select item is a window function or has an
    * aggregate directly among its arguments, going by containsUnsupported.
    */
   public static boolean containsNestedFunction(ExpressionList<Expression> selectItems) {
      boolean hasFunction = false;

      for (Expression item : selectItems) {
         if (NormalizationRules.containsUnsupported(item)) {
            hasFunction = true;
            break;
         }
      }

      return hasFunction;
   }

   /**
    * True for a window function, or for a non-window call with an aggregate argument, found
    * through isAggregateExpr. Non-function operands give false.
    */
   public static boolean containsUnsupported(Operand selectItem) {
      boolean isAggregate = false;
      
      if (selectItem instanceof FunctionCall) {
         FunctionCall fn = (FunctionCall) selectItem;
         ExpressionList<Expression> args = fn.getArguments();
         
         if (FunctionUtils.isWindowFunction(fn.getName())) {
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
   
   protected static boolean isMultiSourceQuery(QueryNode query) {
      boolean multiSource = false;
      
      if (query instanceof SelectBuilder) {
         SelectBuilder stmt = (SelectBuilder)query;
         if (stmt.getSourceList().size() > 1) {
            multiSource = true;
         }
      }
      
      return multiSource;
   }

   /**
    * True only when there is no GROUP BY, nothing non-constant is selected, and at least one item
    * is constant. An example is MAX(5), or * with no real source table. SUM, COUNT and COUNT_BIG
    * always count as expressions, even over a literal.
    */
   protected static boolean isConstantAggregate(QueryNode query) {
      if (query.getGroupBy().size() > 0) {
         return false;
      }
      
      boolean isConstant = false;
      boolean hasExpression = false;
      
      for (Expression item : query.getSelectItems()) {
         if (item instanceof FunctionCall) {
            FunctionCall fn = (FunctionCall) item;
            String fnName = fn.getName();
            
            // Function names are normalized before the SUM, COUNT and COUNT_BIG check, so case
            // does not matter there.
            if (!StringUtils.isEqual("SUM", StringUtils.normalize(fnName)) && 
                !StringUtils.isEqual("COUNT", StringUtils.normalize(fnName)) &&
                !StringUtils.isEqual("COUNT_BIG", StringUtils.normalize(fnName))) {
               
               if (FunctionUtils.isAggregateFunction(fnName)) {
                  ExpressionList<Expression> args = fn.getArguments();
                  // An aggregate with no arguments marks neither flag, so on its own the result is
                  // false.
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
               // One SUM or COUNT settles the answer as false, so the scan stops here.
               hasExpression = true;
               break;
            }
         }
         else if (item instanceof WildcardExpression) {
            // A wildcard only counts as constant when there is no real source table
            if (null == query.getFromClause() || StringUtils.isEqual(NO_TABLE_QUERY_TABLE_NAME, query.getTableName())) {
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
    * True when the node has a left branch, or when one appears somewhere along its chain of
    * right-hand joins.
    */
   protected static boolean hasJoinChain(ColumnList node) {
      boolean hasChain = false;
      
      if (node.hasLeft()) {
         hasChain = true;
      } 
      else if (node.hasJoin()) {
         hasChain = hasJoinChain(node.getJoin().getRight());
      }
      
      return hasChain;
   }
   
   /**
    * A join tree is flattenable when every join is either unconditioned or matches columns between
    * the innermost sides, and each join has the same type as the next join along the chain. The
    * left branch is checked first, and the right side is checked recursively.
    */
   protected static boolean isFlattenable(ColumnList node) {
      boolean isAggregable = true;
      
      if (node.hasLeft()) {
         isAggregable = isFlattenable(node.getLeft());
      }
      
      if (isAggregable) {
         if (node.hasJoin()) {
            SortItem join = node.getJoin();
            ColumnList previous = node;
            
            if (node.hasLeft()) {
               previous = innermostLeft(node.getLeft());
            }
            
            ColumnList current = join.getRight();
            current = innermostRight(current);
            
            boolean simpleJoin = false;
            if (matchesJoinColumns(join.getCondition(), previous, current) || null == join.getCondition()) {
               simpleJoin = true;
            }
            
            boolean compatibleJoinType = true;
            
            // Mixed join types along the chain, such as INNER followed by LEFT, stop flattening.
            if (current.hasJoin()) {
               if (join.getJoinType() != current.getJoin().getJoinType()) {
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
    * The casts assume that isRewritable only accepts comparisons whose two sides are column
    * references. A match on column names or on table names, in either order, is enough.
    */
   protected static boolean matchesJoinColumns(OrderByClause condition, ColumnList lhs, ColumnList rhs) {
      boolean simpleJoin = false;
      
      if (condition instanceof ComparisonExpression && ExpressionRewriter2.isRewritable(condition)) {
         ColumnRef left = (ColumnRef)((ComparisonExpression) condition).getLeft();
         ColumnRef right = (ColumnRef)((ComparisonExpression) condition).getRight();
         
         boolean nameWithWrongSides = false;
         boolean nameWithCorrectSides = false;
         boolean schemaWithWrongSides = false;
         boolean schemaWithCorrectSides = false;
         
         if (StringUtils.isEqual(lhs.getColumnName(), left.getName()) && 
             StringUtils.isEqual(rhs.getColumnName(), right.getName())) {
            nameWithCorrectSides = true;
         }
         
         if (StringUtils.isEqual(lhs.getColumnName(), right.getName()) && 
             StringUtils.isEqual(rhs.getColumnName(), left.getName())) {
            nameWithWrongSides = true;
         }
         
         if (StringUtils.isEqual(lhs.getTableName(), left.getTable().getName()) && 
             StringUtils.isEqual(rhs.getTableName(), right.getTable().getName())) {
            schemaWithCorrectSides = true;
         }
         
         if (StringUtils.isEqual(lhs.getTableName(), right.getTable().getName()) && 
             StringUtils.isEqual(rhs.getTableName(), left.getTable().getName())) {
            schemaWithWrongSides = true;
         }
         
         simpleJoin = nameWithCorrectSides || nameWithWrongSides || schemaWithCorrectSides || schemaWithWrongSides;
      }
      
      return simpleJoin;
   }
   
   /**
    * Walks the right-hand join chain. A null join ends the walk and counts as simple, so a node
    * with no join is simple.
    */
   protected static boolean isSimpleJoinCondition(SortItem join) {
      boolean isSimple = true;

      if (join != null) {
         isSimple = ExpressionRewriter2.isRewritable(join.getCondition());
         
         if (isSimple) {
            isSimple = isSimpleJoinCondition(join.getRight().getJoin());
         }
      }
      
      return isSimple;
   }

   /**
    * Follows getJoin().getRight() until a node has no join.
    */
   private static ColumnList innermostLeft(ColumnList node) {
      ColumnList left = node;
      
      if (node.hasJoin()) {
         left = innermostLeft(node.getJoin().getRight());
      }
      
      return left;
   }
   
   /**
    * Follows getLeft() until a node has no left branch.
    */
   private static ColumnList innermostRight(ColumnList node) {
      ColumnList right = node;
      
      if (node.hasLeft()) {
         right = innermostRight(node.getLeft());
      }
      
      return right;
   }
   

}
