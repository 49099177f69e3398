/*
 * Immutable description of one server type or column: every field is public final and set once by
 * a constructor, with no checks or copies. The int fields always carry a value, while the Boolean
 * and Integer fields can also be null.
 */
package SyviTra;

public class ServerDataType 
{
	public final String name;
    public final int dataType;
    public final int precision;
    public final String catalog;
    public final String schema;
    public final String table;
    public final int scale;
    public final Boolean autoIncrement;
    public final int radix;
    public final Boolean caseSensitive;
    public final Boolean searchable;
    public final Boolean signed;
    public final String label;
    public final Integer displaySize;
    public final Integer maxLength;
    /**
     * Holds a java.sql.ResultSetMetaData nullability code; the shorter constructor stores
     * columnNullableUnknown here.
     */
    public final int nullable;
    public final Integer minScale;
    public final Integer maxScale;
    public final Integer octetLength;
    
    /**
     * Nullability is unknown and octetLength is null. Callers that need a real
     * nullable value must use the full constructor.
     */
    public ServerDataType(final String name, final int dataType, final int precision, final String catalog,
    	     final String schema, final String table, final int scale, final Boolean autoIncrement, final int radix,
    	     final Boolean caseSensitive, final Boolean searchable, final Boolean signed, final String label,
    	     final Integer displaySize, final Integer maxLength, final Integer minScale, final Integer maxScale)
    {
    	// Argument order differs between the two constructors: nullable sits between maxLength and
    	// minScale and octetLength comes last, so both lists must change together when a field is
    	// added.
    	this(name, dataType, precision, catalog, schema, table, scale, autoIncrement, radix, caseSensitive, searchable, signed, label, displaySize, maxLength, java.sql.ResultSetMetaData.columnNullableUnknown, minScale, maxScale, null);
    }
    
    public ServerDataType(final String name, final int dataType, final int precision, final String catalog,
   	     final String schema, final String table, final int scale, final Boolean autoIncrement, final int radix,
   	     final Boolean caseSensitive, final Boolean searchable, final Boolean signed, final String label,
   	     final Integer displaySize, final Integer maxLength, final int nullable, final Integer minScale, final Integer maxScale,
   	     final Integer octetLength)
    {
    	// Values are stored exactly as passed, so any String or boxed argument may end up null.
    	this.name = name;
	    this.dataType = dataType;
	    this.precision = precision;
	    this.catalog = catalog;
	    this.schema = schema;
	    this.table = table;
	    this.scale = scale;
	    this.autoIncrement = autoIncrement;
	    this.radix = radix;
	    this.caseSensitive = caseSensitive;
	    this.searchable = searchable;
	    this.signed = signed;
	    this.label = label;
	    this.displaySize = displaySize;
	    this.maxLength = maxLength;
	    this.nullable = nullable;
	    this.minScale = minScale;
	    this.maxScale = maxScale;
    	this.octetLength = octetLength;
    }
}
