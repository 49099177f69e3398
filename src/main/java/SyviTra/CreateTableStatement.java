/*
 * Parses a CREATE TABLE statement from a token reader into a kind (plain, USING, EXTERNAL, LIKE or
 * CLONE), an optional column list, a provider, a location and the raw text left after parsing.
 * toSql then rebuilds SQL from those pieces. The constructor does all the parsing in one pass.
 * toSql and buildColumnDefs only read that parsed state, except that buildColumnDefs writes
 * columnsSql on each rebuild. When the column list cannot be parsed, the raw text between the
 * outer parentheses is kept and emitted instead. LIKE and CLONE statements are never rebuilt.
 */
package SyviTra;

/**
 * Represents a DDL CREATE TABLE statement
 *
 */
public class CreateTableStatement extends CreateNode {

  /**
   * Kind codes set by the constructor. toSql uses them to choose the statement prefix and whether
   * to add a USING clause.
   */
  private static final int KIND_STANDARD = 0;
  private static final int KIND_USING = 1;
  private static final int KIND_EXTERNAL = 2;
  private static final int KIND_LIKE = 3;
  private static final int KIND_CLONE = 4;

  /**
   * Values stored in parseFailed: MODE_PLAIN means the columns were parsed into the list, and
   * MODE_OR_REPLACE means parsing failed and fallbackColumnsSql holds the raw text.
   */
  public static final int MODE_PLAIN = 0;
  public static final int MODE_OR_REPLACE = 1;

  private boolean orReplace;
  private boolean external;
  private boolean ifNotExists = false;
  private int kind;
  /**
   * Source text after the parsed table head, with trailing spaces and semicolons removed. toSql
   * appends it verbatim, so table options survive the rebuild.
   */
  private String trailingOptions = "";
  private int parseFailed;
  private ExpressionList<Rule> columns = new ExpressionList<Rule>();
  private String constraintName;
  private String fallbackColumnsSql;
  private String columnsSql;
  /**
   * Stays DELTA unless a USING clause names another provider.
   */
  private String provider = "DELTA";
  private String location;
  private String originalSql;

  public CreateTableStatement(SqlParseContext context) {
    super(context);
  }

  public CreateTableStatement(
    TokenReader reader, SqlParseContext context, boolean orReplace, boolean external)
      throws Exception {
    super(context);
    // Kept whole so that LIKE, CLONE and toString can return the input text unchanged.
    originalSql = reader.sourceText();
    this.orReplace = orReplace;
    this.external = external;
    this.ifNotExists = TextConverter.parseIfNotExists(reader);
    dialect = TextConverter.parseTableName(reader, context);
    formatName = dialect.getName();

    // The next token decides the kind. SHALLOW or DEEP must be followed by CLONE, or expect fails.
    // LIKE and CLONE end parsing here, leaving columns empty.
    Token current = reader.peek();
    if (current.isKeyword("SHALLOW") || current.isKeyword("DEEP")) {
      reader.next();
      reader.expect("CLONE");
      kind = KIND_CLONE;
    } else if (current.isKeyword("CLONE")) {
      reader.next();
      kind = KIND_CLONE;
    } else if (current.isKeyword("LIKE")) {
      reader.next();
      kind = KIND_LIKE;
    } else {
      // The column list is parsed from a reader whose text has any CONSTRAINT name cut out. On
      // success the reader is switched to that copy, so later positions refer to the stripped
      // text. On failure the original reader is rewound to pos and the raw parenthesised text is
      // kept.
      if (current.equals(Token.LEFT_PAREN)) {
        int pos = reader.position();
        TokenReader sub = stripConstraint(reader, context);
        try {
          ListUtil.parseColumns(sub, columns, this.context);
          parseFailed = MODE_PLAIN;
          reader = sub;
        } catch (Exception e) {
          parseFailed = MODE_OR_REPLACE;
          // A null result means no matching ')' was found, so the statement cannot be kept even as
          // raw text.
          fallbackColumnsSql = readTableNameBeforeParen(reader, pos);
          if (fallbackColumnsSql == null) {
            throw new Exception("Failed to parse the CREATE statement: " + reader.sourceText());
          }
        }
      }
      // USING takes the next token as the provider. Without USING, OR REPLACE still becomes
      // KIND_USING, so the rebuilt SQL always names a provider, here the DELTA default.
      if (reader.peek().isKeyword("USING")) {
        reader.next();
        kind = KIND_USING;
        provider = reader.next().text;
      } else if (orReplace) {
        // REPLACE should use Delta tables (default provider)
        kind = KIND_USING;
      } else if (external) {
        // EXTERNAL without LIKE or CLONE should preserve EXTERNAL keyword
        kind = KIND_EXTERNAL;
      } else {
        kind = KIND_STANDARD;
      }

      // Preserve original table options
      String tail = reader.sourceText().substring(reader.position());
      // Example: a tail of " PARTITIONED BY (d) ; " is trimmed to " PARTITIONED BY (d)". The
      // leading space stays because toSql appends the tail straight after the provider or column
      // list.
      int len = tail.length();
      while (len > 0) {
        char ch = tail.charAt(len - 1);
        if (ch != ' ' && ch != ';') {
          break;
        }
        --len;
      }
      trailingOptions = tail.substring(0, len);

      // Parse the table options
      while (!reader.atEnd()) {
        Token token = reader.next();
        // The loop drains every remaining token but captures only the first LOCATION, using the
        // token after it as the location.
        if (location == null && token.isKeyword("LOCATION")) {
          location = reader.next().text;
        }
      }
    }
  }

  /**
   * Removes the "CONSTRAINT name" clause from the statement and remembers the constraint name.
   */
  private TokenReader stripConstraint(TokenReader reader, SqlParseContext context)
      throws Exception {
    // Scans from the current position to the end. At the first CONSTRAINT keyword it records the
    // next token as constraintName and builds text from start with those two tokens removed. It
    // then drains the original reader and returns a new reader over that text. If no CONSTRAINT
    // appears, it rewinds to start and returns the same reader.
    int start = reader.position();
    do {
      int pos = reader.position();
      Token token = reader.next();
      if (token.isKeyword("CONSTRAINT")) {
        this.constraintName = reader.next().text;
        int pos2 = reader.position();
        String sql = reader.sourceText();
        // Example: for "(a INT, CONSTRAINT pk PRIMARY KEY (a))" the new text keeps everything
        // except "CONSTRAINT pk", and constraintName becomes pk.
        String result = sql.substring(start, pos) + sql.substring(pos2);
        while (!reader.atEnd()) {
          reader.next();
        }
        return new TokenReader(result, context.getParseOptions());
      }
    } while (!reader.atEnd());
    reader.seek(start);
    return reader;
  }

  public static String readTableNameBeforeParen(TokenReader reader, int position)
      throws Exception {
    // Search for the matching right parenthesis
    reader.seek(position);
    reader.expect(Token.LEFT_PAREN.text);
    int start = reader.position();
    String sql = reader.sourceText();
    // Depth starts at 1 for the '(' already consumed. Each '(' raises it and each ')' lowers it,
    // and the index where it reaches 0 is the match. Example: in "(a, f(b))" depth goes 1, 2, 1,
    // 0, ending at the last ')'.
    byte[] buffer = StringUtils.toBytes(sql);
    int n = 1;
    int j = -1;
    for (int i = start, len = buffer.length; i < len; ++i) {
      byte ch = buffer[i];
      if (ch == '(') {
        n++;
      } else if (ch == ')') {
        n--;
      }
      if (n == 0) {
        j = i;
        break;
      }
    }

    // Take the text between the parentheses and move past the closing one
    String result = null;
    // With no match, j stays -1, null is returned and the reader stays just past the '('.
    if (j > 0) {
      result = sql.substring(start, j);
      reader.seek(j + 1);
    }
    return result;
  }

  public String getLocation() {
    return location;
  }

  @Override
  public boolean isIfNotExists() {
    return ifNotExists;
  }

  @Override
  public ExpressionList<Rule> getColumns() {
    return columns;
  }

  @Override
  public void setColumns(ExpressionList<Rule> columns) {
    this.columns = columns;
  }

  /**
   * Build the columns definition
   * @param appendPK whether the primary key columns should be appended after the columns.
   */
  private void buildColumnDefs(boolean appendPK) {
    // Clears columnsSql first and writes it only when the list has at least one column, so an
    // empty list leaves it null. Each column becomes a backquoted name, type, optional size, NOT
    // NULL, DEFAULT and UNIQUE. With appendPK, primary-key columns are collected into one trailing
    // PRIMARY KEY clause that carries the stripped constraint name.
    ExpressionList<Rule> list = columns;
    StringBuilder sbPKCol = new StringBuilder();
    columnsSql = null;
    if (list.size() > 0) {
      StringBuilder sbCol = new StringBuilder();
      for (Rule node : list) {
        if (sbCol.length() > 0) {
          sbCol.append(", ");
        }

        sbCol.append("`").append(node.name).append("`");
        if (!StringUtils.isBlank(node.type)) {
          sbCol.append(" ").append(node.type);
        }

        // length must be non-null because length() is called on it. Example: price DECIMAL with
        // length 10 and scale 2 gives "`price` DECIMAL(10, 2)". Scale is written only for FLOAT,
        // DOUBLE and DECIMAL.
        if (node.length.length() > 0) {
          sbCol.append("(").append(node.length);
          if (!StringUtils.isBlank(node.scale) && (StringUtils.equalsIgnoreCase("FLOAT", node.type) ||
              StringUtils.equalsIgnoreCase("DOUBLE", node.type) ||
              StringUtils.equalsIgnoreCase("DECIMAL", node.type))) {
            sbCol.append(", ").append(node.scale);
          }
          sbCol.append(")");
        }

        if (appendPK && node.primaryKey) {
          if (sbPKCol.length() > 0) {
            sbPKCol.append(", ");
          }
          sbPKCol.append("`").append(node.name).append("`");
        }

        if (!node.nullable) {
          sbCol.append(" NOT NULL");
        }

        // defaultValue must be non-null; an empty string means no DEFAULT clause.
        if (!node.defaultValue.equals("")) {
          sbCol.append(" DEFAULT ").append(node.defaultValue);
        }

        if (node.unique) {
          sbCol.append(" UNIQUE");
        }
      }

      if (appendPK && sbPKCol.length() > 0) {
        sbCol.append(",");
        if (constraintName != null) {
          sbCol.append(" CONSTRAINT ").append(constraintName);
        }
        sbCol.append(" PRIMARY KEY (").append(sbPKCol.toString()).append(")");
      }
      columnsSql = sbCol.toString();
    }
  }

  @Override
  public void accept(SettingVisitor visitor) throws Exception {
  }

  @Override
  public Object clone() {
    // Built with a null context and then filled by copyFrom. The columns list is copied through
    // its clone method, and the other fields are copied by value or reference.
    CreateTableStatement clone = new CreateTableStatement(null);
    clone.copyFrom(this);
    return clone;
  }

  @Override
  protected void copyFrom(Command from) {
    super.copyFrom(from);

    CreateTableStatement other = (CreateTableStatement) from;
    orReplace = other.orReplace;
    external = other.external;
    ifNotExists = other.ifNotExists;
    dialect = other.dialect;
    formatName = other.formatName;
    kind = other.kind;
    trailingOptions = other.trailingOptions;
    parseFailed = other.parseFailed;
    columns = (other.columns == null) ? null : (ExpressionList<Rule>) other.columns.clone();
    constraintName = other.constraintName;
    fallbackColumnsSql = other.fallbackColumnsSql;
    columnsSql = other.columnsSql;
    provider = other.provider;
    location = other.location;
    originalSql = other.originalSql;
  }

  @Override
  public String toString() {
    return originalSql;
  }

  public String toSql(boolean appendPK) {
    // LIKE and CLONE return the input text. For KIND_USING the prefix carries either OR REPLACE or
    // IF NOT EXISTS, never both. EXTERNAL and STANDARD add IF NOT EXISTS when it is set. After the
    // prefix come the quoted identifier, the columns, USING provider for KIND_USING only, and
    // trailingOptions.
    if (kind == KIND_CLONE || kind == KIND_LIKE) {
      return originalSql;
    }

    StringBuilder sb = new StringBuilder();
    if (kind == KIND_USING) { // Operation is CREATE
      if (orReplace) {
        sb.append("CREATE OR REPLACE TABLE ");
      } else {
        sb.append("CREATE TABLE ");
        if (ifNotExists) {
          sb.append("IF NOT EXISTS ");
        }
      }
    } else if (kind == KIND_EXTERNAL) {
      // Support CREATE EXTERNAL TABLE syntax
      sb.append("CREATE ");
      if (external) {
        sb.append("EXTERNAL ");
      }
      sb.append("TABLE  ");
      if (ifNotExists) {
        sb.append("IF NOT EXISTS ");
      }
    } else if (kind == KIND_STANDARD) {
      sb.append("CREATE TABLE ");
      if (ifNotExists) {
        sb.append("IF NOT EXISTS ");
      }
    }

    // The dialect quotes the identifier using a backquote.
    sb.append(dialect.toQuotedString('`'));

    // Append the columns definition
    if (parseFailed == MODE_PLAIN) {
      // Columns are rebuilt on every call, so the output follows the current list and appendPK.
      // Example: a single nullable primary-key column a INT, with appendPK true and constraint pk,
      // gives " (`a` INT, CONSTRAINT pk PRIMARY KEY (`a`))".
      buildColumnDefs(appendPK);
      if (!StringUtils.isBlank(columnsSql)) {
        sb.append(" (").append(columnsSql).append(")");
      }
    } else if (parseFailed == MODE_OR_REPLACE && !StringUtils.isBlank(fallbackColumnsSql)) {
      // Fallback to the original SQL
      sb.append(" (").append(fallbackColumnsSql).append(")");
    }

    if (kind == KIND_USING) {
      sb.append(" USING ").append(provider);
    }
    sb.append(trailingOptions);
    return sb.toString();
  }
}
