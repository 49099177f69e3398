/*
 * Range from midnight today to midnight 90 days ahead, each bound returned as a DATETIME constant
 * formatted by the settings' converter. Each bound reads the clock separately, so calls made on
 * either side of midnight use different days.
 */
package SyviTra;

class Next90DaysFunction extends AbstractRange {
   /**
    * @param settings the settings that format the bounds
    */
   public Next90DaysFunction( RangeSettings settings ) {
      super(settings);
   }

   @Override
   public String getName() {
      return "NEXT_90_DAYS";
   }

   @Override
   public ConstantNode getStart() {
      CalendarDate dt = new CalendarDate(); // now
      CalendarDate midnight = new CalendarDate(dt.getYear(), dt.getMonth(),
                                               dt.getDay(), 0, 0, 0);
      return new ConstantNode(ValueType.DATETIME, settings.getConverter().toText(midnight));
   }

   @Override
   public ConstantNode getEnd() {
      CalendarDate dt = new CalendarDate(); // now
      // Hours and minutes are dropped after the days are added, so the end is always a midnight.
      dt.addDays(90); // plus 90 days
      CalendarDate midnight = new CalendarDate(dt.getYear(), dt.getMonth(),
                                               dt.getDay(), 0, 0, 0);
      return new ConstantNode(ValueType.DATETIME, settings.getConverter().toText(midnight)); 
   }
}
