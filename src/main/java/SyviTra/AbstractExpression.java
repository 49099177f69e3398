/*
 * Base class for column expressions in a query tree whose value is either a constant (a literal or
 * a parameter reference held in sourceRef) or an item read from a row at a bound position. resolve
 * turns a constant source into a SourceItem and column metadata once; bind records the row
 * position and builds metadata from a catalog entry; evaluate then returns the constant or reads
 * the row item. The flag queries such as isAggregate or isSorted all defer to the owning QueryItem
 * and are false when there is no owner. Subclasses supply newInstance, prepare, addChild and
 * appendTo.
 */
package SyviTra;

import java.math.BigDecimal;
import java.util.List;

public abstract class AbstractExpression implements ColumnExpression {

  public static String constMarker = "@Const@";

  private TableInfo columnDef;
  private QueryItem owner;
  private int position = -1;
  private int start = -1;
  private int end = -1;
  private SourceItem value;
  private Operand sourceRef;
  private String name;
  private String alias;
  private String displayName;
  private TableReference table;
  private boolean initialized = false;
  private boolean resolved = false;
  private Operand origin;
  private int rowIndex = -1;
  private RowContext rowContext;

  protected AbstractExpression(Operand origin, Operand sourceRef, String name, 
         TableReference table, String alias, String displayName, QueryItem owner) {
    this.sourceRef = sourceRef;
    this.origin = origin;
    this.name = name;
    this.table = table;
    this.alias = alias;
    // When no display name is given, the table alias is used; with neither a display name nor a
    // table it stays null.
    this.displayName = displayName == null ? table == null ? null : table.getAlias() : displayName;
    this.owner = owner;
  }

  @Override
  public ColumnExpression copy() throws Exception {
    // Copies keep the current row index and row context of this expression.
    return this.copyAt(this.rowIndex, this.rowContext);
  }

  @Override
  public ColumnExpression copyAt(int rowIndex, RowContext rowContext) throws Exception {
    // Only the value, start, end, position and origin are carried over here; name, alias, table,
    // owner, sourceRef, column metadata and the resolve flags are whatever newInstance gives the
    // copy.
    AbstractExpression e = this.newInstance();
    e.value = this.value;
    e.start = this.start;
    e.end = this.end;
    e.position = this.position;
    e.origin = this.origin;

    e.rowIndex = rowIndex;
    e.rowContext = rowContext;
    return e;
  }
  
  /**
   * Builds placeholder metadata labelled with this expression's alias, with size and scale taken
   * from the arguments; ctx is not read.
   */
  protected ColumnInfo createColumnMeta(String name, int size, int scale, ItemSettings ctx) 
  throws Exception  {
    return new ColumnInfo(-1, "", "", "", "", name, this.getAlias(), size, 0, scale, 0, 0,
        false, false, false,
        true, true,
        false, false, 
        null, null, null);
  }

  @Override
  public void clearBinding(Object table) {
  }

  @Override
  public boolean isOrigin(Object origin) {
    // Matches by reference identity, so an equal but distinct operand does not count, and a null
    // argument never matches.
    return origin != null && this.origin == origin;
  }

  @Override
  public boolean containsOrigin(List<Object> origins) {
    // A null list contains nothing; otherwise any element that is identical to this origin gives
    // true.
    if (origins == null) {
      return false;
    }
    for (Object origin : origins) {
      if (this.isOrigin(origin)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean hasSourceRef() {
    // True only when the source is a parameter reference in the sense of ListUtil.isConstant;
    // resolve and isEqualTo rely on this before casting sourceRef to ParameterNode.
    return (ListUtil.isConstant(this.sourceRef));
  }

  @Override
  public Operand getOrigin() {
    return this.origin;
  }

  @Override
  public void setOwner(QueryItem owner) {
    this.owner = owner;
  }

  protected void setName(String name) {
    this.name = name;
  }

  @Override
  public void setTable(TableReference ts) {
    this.table = ts;
    // The display name is replaced only by a non-empty alias; a table without an alias keeps the
    // earlier display name.
    if (ts != null && ts.getAlias() != null && ts.getAlias().length() > 0) {
      this.displayName = ts.getAlias();
    }
  }

  protected QueryItem getOwnerItem() {
    return this.owner;
  }
  
  @Override
  public String getName() {
    return this.name;
  }

  @Override
  public TableReference getTable() {
    return this.table;
  }

  @Override
  public String getAlias() {
    return this.alias;
  }

  @Override
  public String getDisplayName() {
    return this.displayName;
  }

  @Override
  public boolean isReadOnly() {
    return (this.getOwner() != null && this.getOwner().isReadOnly());
  }

  @Override
  public boolean isAggregate() {
    return (this.getOwner() != null && this.getOwner().isAggregate());
  }

  @Override
  public boolean isDistinct() {
    return (this.getOwner() != null && this.getOwner().isDistinct());
  }

  @Override
  public boolean hasSource() {
    return this.sourceRef != null;
  }

  @Override
  public boolean isSorted() {
    return (this.getOwner() != null && this.getOwner().isSorted());
  }

  @Override
  public boolean isGrouped() {
    return (this.getOwner() != null && this.getOwner().isGrouped());
  }

  @Override
  public boolean isWindowed() {
    return (this.getOwner() != null && this.getOwner().isWindowed());
  }

  @Override
  public boolean isIndexed() {
    return (this.getOwner() != null && this.getOwner().isIndexed());
  }
  
  @Override
  public void setListener(ExpressionListener Lsnr) {
  }

  @Override
  public boolean isHidden() {
    return (this.getOwner() != null && this.getOwner().isHidden());
  }

  @Override
  public QueryItem getOwner() {
    return this.owner;
  }

  @Override
  public Object getValue() {
    // The value is null until resolve or evaluate sets it, so calling this earlier throws
    // NullPointerException.
    return this.value.getValue();
  }

  @Override
  public void onValue(Object val) {
  }


  @Override
  public void setValue(Object val) {
    // With no value yet the call does nothing.
    if (this.value != null) {
      this.value.setValue(val);
    }
  }

  @Override
  public void resolve(ItemSettings ctx) throws Exception {
    // Resolution runs at most once per instance; later calls return at once even if ctx differs.
    if (this.initialized) {
      return;
    }
    // Expressions without a source keep no value here and only get their flags updated; their
    // value comes from the row in evaluate.
    if (this.hasSource()) {
      if (this.hasSourceRef()) {
        // A parameter reference is looked up in ctx by its reference, and the resulting constant
        // honours the context's time-zone setting.
        boolean gen = ctx.useTimeZone();
        ParameterNode cn = (ParameterNode)this.sourceRef;
        QueryParameter cmf = ctx.getParameter(cn.getName());
        ConstantValue hv = new ConstantValue(cmf.getValue(), cmf.getText(), cmf.getType(), gen);
        this.value = hv;
        String txt = hv.toString();
        this.columnDef = this.createColumnMeta(cmf.getName(), cmf.getType(), txt.length(), ctx);
      } else {
        // A literal's text falls back to "<null>"; the column name is the alias, or that text when
        // the alias is null or empty.
        ConstantNode opr = this.sourceRef.getLiteral();
        String txt = opr.getString("<null>");
        this.value = createValue(opr, txt, ctx);
        String name = this.getAlias();
        if (name == null || name.length() == 0) {
          name = txt;
        }
        this.columnDef = this.createColumnMeta(name, 
                                opr.getSqlType(), txt.length(), ctx);
      }
    }
    // Once set, resolved stays true; it also becomes true when ObjectUtil.isEmpty reports the
    // metadata as empty.
    this.resolved = this.resolved || ObjectUtil.isEmpty(columnDef);
    this.initialized = true;
  }

  /**
   * Picks the constant's form from the literal's value type; every branch keeps the original text
   * and SQL type alongside the value.
   */
  public static SourceItem createValue(ConstantNode opr, String txt, ItemSettings ctx) 
  throws Exception {
    ValueType type = opr.getValueType();
    int jdbcType = opr.getSqlType();
    if (type == ValueType.BOOLEAN) {
      // A missing boolean stays null instead of becoming false.
      Boolean fal = opr.getValue() == null ? null : opr.asBoolean(false);
      return new ConstantValue(fal, txt, jdbcType, false);
    }
    if (type == ValueType.DATETIME) {
      Object value = opr.getValue();
      // Values that are already dates or times are used as they are.
      if (value instanceof CalendarDate || value instanceof TimeValue) {
        return new ConstantValue(value, txt, jdbcType, ctx.useTimeZone());
      }
      CalendarDate val = null;
      // A null date value is kept as a null constant with the original text.
      if (value == null) {
      } else {
        // 91 and 92 are the JDBC codes for DATE and TIME
        if (jdbcType == 92 || jdbcType == 91) {
          val = (CalendarDate)ctx.getConverter(true).convert((Object) opr.getString(null), jdbcType, 0);
        } else {
          val = opr.getDate((CalendarDate)null);
        }
      }
      return new ConstantValue(val, txt, jdbcType, ctx.useTimeZone());
    }
    if (type == ValueType.NUMBER) {
      Object value = opr.getValue();
      // A numeric literal stored as text is turned into a number by getObject, with BigDecimal 0.0
      // as the fallback.
      if (value instanceof String) {
        value = opr.getObject(new BigDecimal("0.0"));
      }
      return new ConstantValue(value, txt, jdbcType, false);
    }
    if (type == ValueType.NULL) {
      // All NULL literals share the single NULL_VALUE instance.
      return ConstantValue.NULL_VALUE;
    }
    if (type == ValueType.STRING) {
      return new ConstantValue(opr.getString(null), txt, jdbcType, false);
    }
    // Any other value type keeps the literal's raw value.
    return new ConstantValue(opr.getValue(), txt, jdbcType, false);
  }  
  
  @Override
  public SourceItem evaluate(ValueRow row) throws Exception {

    // A resolved expression with no bound position yields NULL_VALUE before its source is checked,
    // even when it holds a constant.
    if (this.isResolved() && this.position < 0) {
      return ConstantValue.NULL_VALUE;
    }
    // Row-backed columns read the item at their position on every call and store it as the current
    // value, so getValue and compareValue see the last evaluated row.
    if (!this.hasSource()) {
      if (this.position < 0) {
        return ConstantValue.NULL_VALUE;
      }
      this.value = row.getItem(this.position);
    }
    return this.value;
  }

  @Override
  public SourceItem getArgument(ValueRow row){
     SourceItem res = null;
     // Uses the start index, not the position; gives null when start is unset, the row is null or
     // the row is too short.
     if (this.start >= 0 && row != null  && row.size() > this.start) {
       res = row.getItem(this.start);
     }
     return res;
  }

  @Override
  public int compareValue(SourceItem val2, ItemSettings ctx) {
    // A missing value orders below any present one; for example no value against a present val2
    // gives -Integer.MAX_VALUE, and the reverse gives Integer.MAX_VALUE; two missing values
    // compare as 0.
    return this.value == null ? (val2 == null ? 0 : -Integer.MAX_VALUE) : 
              val2 == null ? Integer.MAX_VALUE : this.value.compareValue(val2, ctx);
  }

  @Override
  public void setPosition(int position) {
    this.position = position;
  }

  @Override
  public int getPosition() {
    return this.position;
  }

  @Override
  public void setStart(int start) {
    this.start = start;
  }

  @Override
  public int getStart() {
    return this.start;
  }

  @Override
  public void setEnd(int end) {
    // With an owner, the end is passed to it and the local end field is left unchanged, so getEnd
    // keeps returning the earlier local value.
    if (this.getOwner() != null) {
      this.getOwner().setEnd(end);
    } else {
      this.end = end;
    }
  }

  @Override
  public int getEnd() {
    return this.end;
  }

  @Override
  public boolean isNull() {
    return (this.value == null || this.value.isNull());
  }

  @Override
  public int getType() {
    return this.value == null ? TypeRegistry.STANDARD.unknownType.getCode() : this.value.getType();
  }

  @Override
  public int getScale() {
    // Without a value the scale is reported as -99.
    return this.value == null ? -99 : this.value.getScale();
  }

  @Override
  public void linkChildren(ColumnExpression origin, ColumnExpression parent) {
  }

  @Override
  public List<ColumnExpression> getChildren() {
    return null;
  }

  @Override
  public boolean isEqualTo(QueryItem exp, ItemSettings ctx) throws Exception {
    // Constant parameter references are equal only when both are references with equal reference
    // keys; a reference against anything else is never equal.
    if (exp instanceof ColumnExpression) {
      ColumnExpression e2 = (ColumnExpression)exp;
      if ((this.hasSourceRef() || e2.hasSourceRef())) {
        if (this.hasSourceRef() && e2.hasSourceRef()) {
          ParameterNode c1 = (ParameterNode)this.getSourceRef();
          ParameterNode c2 = (ParameterNode)e2.getSourceRef();
          return ObjectUtil.equal(c1.getName(), c2.getName());
        } else {
          return false;
        }
      } else if ((this.hasSource() ^ e2.hasSource())) {
        return false;
      }
      // For two literal sources both are resolved first so their values exist, then compared
      // through compareValue; this passes e2 itself as the value to compare.
      if (this.hasSource()) {
        this.resolve(ctx);
        e2.resolve(ctx);
        return this.compareValue(e2, ctx) == 0;
      } else if (!ObjectUtil.equal(this.getName(), e2.getName()) 
                 || !ObjectUtil.equal(this.getTable().getAlias(), e2.getTable()
                     .getAlias()))
      {
        return false;
      }
    } else if (!ObjectUtil.equal(this.getKeyName(), exp.getKeyName())) {
        return false;
    }
    // Surviving candidates still have to pass ItemComparator.isEqual.
    return ItemComparator.isEqual(this, exp, ctx);
  }

  @Override
  public void setResult(SourceItem value) {
  }

  @Override
  public SourceItem getResult() {
    return null;
  }

  @Override
  public String getKeyName() {
    return this.getName();
  }

  @Override
  public Operand getSourceRef() {
    return this.sourceRef;
  }

  @Override
  public QueryItem[] asArray() {
    return new QueryItem[]{this};
  }

  @Override
  public ColumnInfo getColumnMeta(int catalogNumber, int schemaNumber) {
    if (this.columnDef == null) {
      // The error names the column qualified by the table alias, or by the table name when there
      // is no alias.
      String cName = this.table == null ? this.name : 
                     (this.table.hasAlias() ? this.table.getAlias() : this
                       .table.getName()) + "." + this.name;
      throw new RuntimeException("Object with name " + cName + " is not existing "); 
    }
    // Rebuilds the stored metadata under the given catalog number, keeping its table and column
    // names and labels.
    return ColumnInfo.create(catalogNumber, this.columnDef.getTableName(), 
           this.columnDef.getTableLabel(), this.columnDef.getColumnName(), this.columnDef.getColumnLabel(), this.columnDef);
  }

  @Override
  public abstract void prepare() throws Exception;

  @Override
  public void bind(int position, TableInfo catalog) {
    // A star column takes the catalog column label as both name and alias.
    if (ObjectUtil.equal(this.getName(), "*")) {
      this.name = catalog.getColumnLabel();
      this.alias = catalog.getColumnLabel();
    }
    this.position = position;
    String shortName, tname;
    String displayName = this.getDisplayName();
    // Nested-query columns take their name and table names from the catalog entry; other columns
    // use their own table name and display name, so they need a table set.
    boolean useResultName = this instanceof NestedQueryExpression.Column ||
        ( ! ObjectUtil.isEmpty(displayName) &&
             displayName.startsWith("NESTED_QUERY_mq1234567890"));
    if (useResultName) {
      this.name = catalog.getColumnName();
      shortName = catalog.getTableName();
      tname = catalog.getTableLabel();
    } else {
      shortName = this.getTable().getName();
      tname = this.getDisplayName();
    }
    // The metadata's column name is getKeyName, which is the name possibly just replaced above.
    this.columnDef = ColumnInfo.create(catalog.getIndex(), shortName, tname, 
                                   this.getKeyName(), this.getAlias(), catalog);
  }

  @Override
  public boolean isResolved() {
    return this.resolved;
  }

  @Override
  public void setResolved(boolean resolved) {
    this.resolved = resolved;
  }

  @Override
  public boolean isChanged() {
    return false;
  }

  @Override
  public int getRowIndex() {
    return this.rowIndex;
  }

  protected void setRowIndex(int i) {
    this.rowIndex = i;
  }

  @Override
  public RowContext getRowContext() {
    return this.rowContext;
  }

  @Override
  public abstract void addChild(ColumnExpression child) throws Exception ;

  protected abstract AbstractExpression newInstance() throws Exception;

  @Override
  public abstract StringBuilder appendTo(StringBuilder strBuilder) 
  throws Exception;

}
