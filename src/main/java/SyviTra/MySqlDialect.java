/*
 * Dialect that reports the name "MySQL" and takes its features from DialectRegistry.MYSQL; copy
 * and clone both build a new instance.
 */
package SyviTra;

class MySqlDialect extends SqlDialect 
{
  	public MySqlDialect()
  	{
  		super(new DialectOptions());
  		setFeatures(DialectRegistry.MYSQL.getFeatures());
  	}
  	
  	@Override
  	public String getName()
  	{
  		return "MySQL";
  	}
  	
  	@Override
  	public SqlDialect copy()
  	{
  		return new MySqlDialect();
  	}
  	
	@Override
	public Object clone() throws CloneNotSupportedException 
  	{
		return copy();
	}
}
