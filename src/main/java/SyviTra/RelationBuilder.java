/*
 * Builds a new relation expression from an existing one, optionally renaming it with an alias or
 * substituting a schema. The setters store values and return the builder so calls can be chained.
 * build checks the relation's concrete type and either rebuilds it with name and nameOverride, or
 * drops an existing alias when no name was given. Unrecognised types, and a null relation, come
 * back unchanged.
 */
package SyviTra;

public class RelationBuilder {
    private String name = null;
    private boolean nameOverride = false;
    private Operand relation = null;
    private TableReference schema = null;

    public RelationBuilder() {
    }

    /**
     * This form always marks the alias as an override; the two-argument form lets the caller
     * choose.
     */
    public RelationBuilder alias(final String name) {
        this.name = name;
        this.nameOverride = true;
        return this;
    }

    public RelationBuilder alias(final String name, final boolean nameOverride) {
        this.name = name;
        this.nameOverride = nameOverride;
        return this;
    }

    public RelationBuilder relation(final Operand relation) {
        this.relation = relation;
        return this;
    }

    public RelationBuilder schema(final TableReference schema) {
        this.schema = schema;
        return this;
    }

    public Operand build() {
        // The casts to TableRelation inside this branch require ExtendedTableRelation to be a
        // TableRelation, so this check must come first; otherwise the TableRelation branch would
        // handle it and drop the extension.
        if (relation instanceof ExtendedTableRelation) {
            if (name != null) {
                return new ExtendedTableRelation(relation.getName(), name, ((ExtendedTableRelation) relation).getSource(),
                        nameOverride, ((ExtendedTableRelation) relation).getOptions(),
                        ((ExtendedTableRelation) relation).getExtension());
            }
            // With no new name, an unaliased relation is returned as it is, while an aliased one
            // is rebuilt through the constructor that takes no alias.
            if (!relation.isAliased()) {
                return relation;
            }
            return new ExtendedTableRelation(relation.getName(),
                    ((TableRelation) relation).getSource(),
                    ((TableRelation) relation).getOptions(),
                    ((ExtendedTableRelation) relation).getExtension());
        }
        if (relation instanceof TableRelation) {
            if (name != null) {
                return new TableRelation(relation.getName(), name, ((TableRelation) relation).getSource(),
                        nameOverride, ((TableRelation) relation).getOptions());
            }
            if (!relation.isAliased()) {
                return relation;
            }
            return new TableRelation(relation.getName(),
                    ((TableRelation) relation).getSource(),
                    ((TableRelation) relation).getOptions());
        }
        if (relation instanceof SubqueryRelation) {
            final SubqueryRelation join = (SubqueryRelation) relation;
            if (name != null) {
                // For subqueries the alias replaces the name and the existing aliased flag is
                // kept; with no name, an aliased subquery is rebuilt under its own name with the
                // flag false.
                return new SubqueryRelation(name, (QueryNode) join.getNode(), join.isAliased());
            }
            if (!relation.isAliased()) {
                return relation;
            }
            return new SubqueryRelation(join.getName(), (QueryNode) join.getNode(), false);
        }
        if (relation instanceof WildcardNode) {
            // Wildcards and schema relations use the builder's schema when one was set and keep
            // their own otherwise.
            return new WildcardNode(schema != null ? schema : relation.getSchema());
        }
        if (relation instanceof SchemaRelation) {
            if (name != null) {
                return new SchemaRelation(schema != null ? schema :
                        relation.getSchema(), relation.getName(), name, null, nameOverride);
            }
            return new SchemaRelation(schema != null ? schema :
                    relation.getSchema(), relation.getName());
        }
        // These two kinds are always rebuilt with the builder's name, even when it is null.
        if (relation instanceof AliasedConstant) {
            return new AliasedConstant(name, (ConstantNode) relation.getNode());
        }
        if (relation instanceof FunctionRelation) {
            final FunctionRelation w = (FunctionRelation) relation;
            return new FunctionRelation(w.getName(), name, w.getArguments(),
                    w.getSource(), w.getOptions());
        }
        return relation;
    }
}
