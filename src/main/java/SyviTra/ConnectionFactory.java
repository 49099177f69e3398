package SyviTra;

/**
 * Supplies DefaultConnectionHandle instances for the given handle.
 */
class ConnectionFactory extends FactoryBase{
   public ConnectionFactory(Object handle)
   {
      super(null, handle);
   }

   @Override
   protected ConnectionHandle createHandler()
   {
      return new DefaultConnectionHandle(false, this);
   }
}
