/*
 * Command that keeps the raw, trimmed remainder of the token reader's text and does nothing when
 * visited.
 */
package SyviTra;

public class RawTextClause extends Command
{
   private String text;

   public RawTextClause(SqlParseContext options)
   {
      super(options);
   }

   public RawTextClause(TokenReader reader, SqlParseContext options) throws Exception
   {
      super(options);
      // Takes everything from the current position onward and moves the reader to the end; for
      // 'SET x = 1 ' at position 4, text becomes 'x = 1' and the position becomes 10.
      String src = reader.getText();
      src = src.substring(reader.getPosition());
      reader.setPosition(reader.getPosition() + src.length());
      text = src.trim();
   }

   @Override
   public void accept(SettingVisitor visitor) throws Exception
   {
   }

   @Override
   public Object clone()
   {
      RawTextClause clone = new RawTextClause(null);
      clone.copyFrom(this);
      return clone;
   }

   @Override
   protected void copyFrom(Command command)
   {
      super.copyFrom(command);
      text = ((RawTextClause)command).text;
   }

   public String getText()
   {
      return text;
   }

   public void setText(String text) {
      this.text = text;
   }
}
