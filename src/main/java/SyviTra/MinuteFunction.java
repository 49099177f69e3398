package SyviTra;

/**
 * Function MINUTE( TIMESTAMP )
 * Extracts the minute from a timestamp.
 */
public class MinuteFunction extends SqlFunction
{
   public MinuteFunction()
   {
      // The function takes exactly one argument.
      super( "MINUTE", 4, 1, 1 );
   }

   /**
    * Extracts the minute from a timestamp as an integer system value
    */
   @Override
   public Object evaluate(EvalContext context, Object[] values) throws Exception
   {
      checkArgs( values );

      // A null argument gives a null result instead of an error.
      if( isNull( values[0] ) )
         return null;

      return this.converter.toValueTuple( values[0], new CalendarDate() ).getMinute();
   }

}
