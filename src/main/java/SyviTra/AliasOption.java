package SyviTra;

/**
 * The key of each rewrite rule; ExpressionType is another name of this type.
 */
public enum AliasOption {
	AppendNestedQueryTableName, CombineCriteria, ConcatFlatten, ContradictoryCriteria, Criteria, DistinctFrom,
	EmptyGroupBy, EquiInnerJoin, OperationExpression, ReplaceAliasInGroupBy, ReplaceAliasInOrderBy,
	ReplaceAliasInProjection, ReplaceOrLogicalOperatorWithInClause, ResolveObjectNames, RightJoin,
	SemiAntiJoinEXISTS, SemiAntiJoinIN, WrapSubExpr
}
