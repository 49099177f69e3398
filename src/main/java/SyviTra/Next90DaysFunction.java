package SyviTra;

class Next90DaysFunction extends DateFunctionBase {
   /**
    * @param ff the parent function factory
    */
   public Next90DaysFunction( FunctionFactory ff ) {
      super(ff);
   }

   @Override
   public String getName() {
      return "NEXT_90_DAYS";
   }

   /**
    * The range starts at midnight today in local time, formatted as a datetime literal.
    */
   @Override
   public ConstantNode getRangeStart() {
      CalendarDate dt = new CalendarDate(); // now
      CalendarDate midnight = new CalendarDate(dt.getYear(), dt.getMonth(),
                                               dt.getDay(), 0, 0, 0);
      return new ConstantNode(LiteralType.DATETIME, ((ConnectionSettings) context).getFormatter().format(midnight));
   }

   @Override
   public ConstantNode getRangeEnd() {
      CalendarDate dt = new CalendarDate(); // now
      // Adding 90 days before truncating makes the end midnight of the 90th day ahead, so the
      // range covers whole days.
      dt.addDays(90); // plus 90 days
      CalendarDate midnight = new CalendarDate(dt.getYear(), dt.getMonth(),
                                               dt.getDay(), 0, 0, 0);
      return new ConstantNode(LiteralType.DATETIME, (context.getFormatter().format(midnight))); 
   }
}
