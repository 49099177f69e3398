/*
 * Command that keeps one text value read from a token stream and does nothing when visited.
 */
package SyviTra;

public class QueryClause2 extends Command
{
   private String text;

   public QueryClause2(SqlParseContext options) {
      super(options);
   }

   public String getText() {
      return text;
   }

   @Override
   public void accept(SettingVisitor visitor) throws Exception {
   }

   /**
    * Skips the first token and takes the next one, or the one after it when that token is the word
    * QUERY; 'X QUERY abc' and 'X abc' both give abc.
    */
   public QueryClause2(TokenReader reader, SqlParseContext options) throws Exception
   {
      super(options);

      // Skip the leading keyword
      reader.nextToken();
      Token t = reader.nextToken();

      if (t.isWord("QUERY"))
         text = reader.nextToken().value;
      else
         text = t.value;
   }

   @Override
   public Object clone()
   {
      QueryClause2 clone = new QueryClause2(null);
      clone.copyFrom(this);
      return clone;
   }

   @Override
   protected void copyFrom(Command command) {
      super.copyFrom(command);
      text = ((QueryClause2) command).text;
   }
}
