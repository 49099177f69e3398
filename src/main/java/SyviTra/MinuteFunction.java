package SyviTra;

/**
 * Function MINUTE( TIMESTAMP )
 * Extracts the minute from a timestamp.
 */
public class MinuteFunction extends ScalarFunction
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
      validateArgs( values );

      // A null argument gives a null result instead of an error.
      if( isNullArg( values[0] ) )
         return null;

      return this.dateOps.toDate( values[0], new CalendarDate() ).getMinute();
   }

}
