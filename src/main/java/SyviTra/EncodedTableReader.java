/*
 * Reads column vectors out of an encoded flat-buffer table whose fields hold a row count, a vector
 * of buffer refs and a vector of readers. readTableLayout or readFlatLayout walks the column specs
 * depth-first through readNode. Each node takes the next buffer ref and the next few readers, so
 * the shared cursors groupIndex and valueOffset advance in step with the layout order. Nothing
 * resets those cursors, so a second read on the same instance continues where the first stopped.
 * Leaf columns are found by name or index, and group columns by key and name. close releases every
 * vector that was read.
 */
package SyviTra;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * TableReader for encoded columns
 */
public class EncodedTableReader extends FlatBufferTable
{

	private static final int LENGTH_OFFSET = 4;
	private static final int COUNT_OFFSET = 6;
	private static final int COLUMNS_OFFSET = 8;

	private int version;
	
	private int rowStride;
	private int columnStride;

	/**
	 * -1 marks the length as not yet read; getLength replaces it on the first call, and a 0 is
	 * cached the same way.
	 */
	private long cachedCount = -1L;

	/**
	 * Next reader position and next buffer-ref index; readNode advances both for every node it
	 * reads.
	 */
	private int valueOffset = 0;
	private int  groupIndex = 0;

	/**
	 * Maps a column name to its slot in columns; each read method builds a fresh map, dropping
	 * names from any earlier read.
	 */
	private Hashtable<String, Integer> nameIndex;
    private AbstractColumnVector[] columns = null;
    /**
     * Per group key, maps a column name to its position in that key's groupedColumns list; created
     * lazily together with groupedColumns.
     */
    private Hashtable<Long, Hashtable> keyIndexes;
    private Hashtable<Long, List<AbstractColumnVector>> groupedColumns;

    public EncodedTableReader(int columnNum, byte[] bytes, int version) throws  Exception
    {
        super(columnNum, bytes);
        this.version = version;
    }


    /**
     * rowStride is captured by each ByteReader when getReader creates it, so it must be set before
     * a layout is read.
     */
    public void setStrides(int rowStride, int colStride)
    {
        this.rowStride = rowStride;
        this.columnStride = colStride;
    }


    /**
     * Reads the children of the given column.
     * @param column
     * @throws java.lang.Exception
     */
    public void readChildren(AbstractColumnVector column) throws Exception {
        // Assumes column.getChildren() has at least as many vectors as the buffer spec has
        // children; every child read also advances the shared cursors.
        int numVectors = column.getBuffer().getChildren().size();
        for (int i = 0; i < numVectors; i++) {
           // Every pass reads one child with the child's own spec into the child column.
           StreamContext childSpec = column.getBuffer().getChildren().get(i);
           ColumnTypes childType = ColumnTypes.fromSpec(childSpec);
           readNode(childSpec, childType, column.getChildren().get(i));
        }
    }

    /**
     * Reads the columns described by a table layout.
     * @param layout
     * @throws  Exception */
    public void readTableLayout(BinaryTable layout) throws Exception
    {
        nameIndex = new Hashtable<String, Integer>();
        int numColumns =  layout.getColumnCount();
        columns = new AbstractColumnVector[numColumns];

        // Columns are visited in layout order, and this order must match the order of refs and
        // readers in the encoded data because readNode consumes them one after another.
        for (int i = 0; i < numColumns; i++) {
           StreamContext spec = layout.getColumn(i);
           ColumnTypes colType = ColumnTypes.fromSpec(spec);
           ColumnGroup groupSpec = spec.getGroup();
          
           // Group columns are not stored in columns[], so their slot stays null.
           if (groupSpec != null) {
              // this is a group column
              FlatBufferTable groupLayout = groupSpec.getLayout();
              ColumnTypes subgroupType = null;
              // Without a group layout the column falls back to the binary type from
              // ColumnTypeFactory.createBinary(true, 32).
              if (groupLayout == null) {
                  subgroupType = ColumnTypeFactory.createBinary(true, 32);
              } else {
                  subgroupType = ColumnTypeFactory.fromLayout(groupLayout);
              }
              long key = groupSpec.getKey();
              
              if (groupedColumns==null) {
                  groupedColumns = new Hashtable<Long, List<AbstractColumnVector>>();
                  keyIndexes = new Hashtable<Long, Hashtable>();
              }
              AbstractColumnVector keyCol = subgroupType.createVector();
              // A group column is still read through readNode and so consumes refs and readers
              // like a leaf column; skipping this read would shift every later column.
              readNode(spec, subgroupType, keyCol);
              
              // Example: group columns "a" then "b" under key 7 give the list [a, b] and the entry
              // {a:0, b:1}. A repeated name under the same key points the entry at the later
              // vector, while the earlier vector stays in the list.
              if( this.groupedColumns.containsKey(key)) {
                  Hashtable entry = keyIndexes.get(key);
                  List<AbstractColumnVector> td = groupedColumns.get(key);
                  entry.put(spec.getName(), td.size());
                  td.add(keyCol);
              }
              else {
                  List<AbstractColumnVector> td = new ArrayList<AbstractColumnVector>();
                  Hashtable entry = new Hashtable();
                  entry.put(spec.getName(), td.size());
                  td.add(keyCol);
                  keyIndexes.put(key,entry);
                  groupedColumns.put(key, td);
              }
           } else {
              // this is a leaf column
              AbstractColumnVector column = colType.createVector();
              readNode(spec, colType, column);

             // Stores the layout position i; for duplicate names the last column wins.
             nameIndex.put(spec.getName(), i);
             columns[i] = column;
           }
        }

    }
    
    /**
     * Read encoded buffer by using a flat layout 
     */
    public void readFlatLayout(FlatLayout layout) throws Exception
    {
        nameIndex = new Hashtable<String, Integer>();
        int numColumns = layout.getColumnCount();
        columns = new AbstractColumnVector[numColumns];
        for (int i = 0; i < numColumns; i++) {
           ColumnTypes type = layout.getColumnType(i);
           AbstractColumnVector column = type.createVector();
           // A null spec stops readNode from recursing, so each flat column consumes exactly one
           // buffer ref and its type's readers.
           readNode(null,type, column);
           nameIndex.put(layout.getColumnName(i) , i);
           columns[i] = column;
        }
        
    }
    
    
    /**
     * Counts group-column slots, which stay null. Before any read, columns is null and this throws
     * NullPointerException.
     */
    public int getColumnCount() {
        return this.columns.length;
    }
    
    public AbstractColumnVector getColumn(int id) {
        return this.columns[id];
    }
    
    /**
     * Group columns are never added to nameIndex, so their names return null here.
     */
    public AbstractColumnVector getColumnByName(String columnName) {
        if(nameIndex.containsKey(columnName)) {
           return getColumn(this.nameIndex.get(columnName));
        }
        else {
           return null;
        }
    }

    /**
     * Returns null if no group column was read.
     */
    public List<AbstractColumnVector> getGroupByKey(long key)
    {
        if( groupedColumns == null || !groupedColumns.containsKey(key) )
            return null;
        return this.groupedColumns.get(key);
    }
    
    /**
     * Returns null when no group was read, the key is unknown, or the name is not registered under
     * that key.
     */
    public AbstractColumnVector getGroupColumn(long key, String columnName)
    {
        if( keyIndexes == null || groupedColumns == null || !keyIndexes.containsKey(key) || !groupedColumns.containsKey(key) )
            return null;
        Hashtable entry = keyIndexes.get(key);
        if( !entry.containsKey(columnName))
            return null;
        
        int subkey = (Integer)entry.get(columnName);
        
        return groupedColumns.get(key).get(subkey);
    }
    
    public long getLength() throws Exception
	{
		if (cachedCount >= 0L)
			return cachedCount;

		// A field offset of 0 means the field is absent, and the length is then 0.
		int offset = getFieldOffset(LENGTH_OFFSET);
        
        if( version==1 ){
            // Version 1 stores 32 bits and masks them as unsigned, so the stored bits of -1 come
            // back as 4294967295. Other versions read 64 bits.
            cachedCount = offset != 0 ? (ByteUtils.readInt(this.buffer,
                    offset + position) & 0xFFFFFFFFL) : 0L;
        }
        else {
		    cachedCount = offset != 0 ? ByteUtils.readLong(this.buffer,
				offset + position) : 0L;
        }

		return cachedCount;
	}

	public int getVectorCount() throws Exception
	{
		int offset = getFieldOffset(COUNT_OFFSET);

		return offset != 0 ? vectorLength(offset) : 0;
	}

	/**
	 * Creates a BufferRef object for the specific row and returns it
	 * 
	 * @param index
	 * @return
	 * @throws Exception
	 */
	public VectorInfo getBufferRef(int index) throws Exception
	{
	   int offset = getFieldOffset(COUNT_OFFSET);
        
	   if (offset == 0)
	      return null;
        
	   // Refs are 8 bytes apart in version 1 and 16 otherwise; for example, index 3 in version 2
	   // sits at vectorStart + 48.
	   int ptr = vectorStart(offset) + (index*getBufferStride());
	   return new VectorInfo(ptr, this.buffer, this.version);	
	}
	
	public int getReaderCount() throws Exception
	{
		int offset = getFieldOffset(COLUMNS_OFFSET);

		return offset != 0 ? vectorLength(offset) : 0;
	}

	public ByteReader getReader(int index) throws Exception
	{
        
		int offset = getFieldOffset(COLUMNS_OFFSET);

		// Readers are 24 bytes apart in versions 1 and 2 and 16 otherwise; for example, index 2 in
		// version 3 sits at vectorStart + 32.
		return offset != 0 ? new ByteReader(this.version, this.rowStride, this.buffer,
				vectorStart(offset) + index * getReaderStride()) : null;
	}
	
    
    @Override
    public void close() {
        // Closes the base table first, then the leaf columns, skipping the null slots left by
        // group columns, then every vector in every group list.
        super.close();
        if( this.columns!=null)
            for(int i=0; i<columns.length; i++)
                if( columns[i] != null )
                    columns[i].close();
        
        // close the document columns as well
        if(this.groupedColumns!=null) {
            Enumeration<Long> keySet = this.groupedColumns.keys();
            while(keySet.hasMoreElements()) {
                Long key = (Long)keySet.nextElement();
                List<AbstractColumnVector> cols = this.groupedColumns.get(key);
                for(int i=0; i<cols.size(); i++) {
                    cols.get(i).close();
                }
            }
        }
    }


    /**
     * Takes one buffer ref for null information, then getReaderCount() readers at consecutive
     * positions. Example: with valueOffset 5 and a type needing 3 readers, readers 5, 6 and 7 are
     * used and valueOffset becomes 8. Spec children are then read depth-first, so a parent's ref
     * and readers precede all of its descendants'.
     */
    private void readNode(StreamContext spec, ColumnTypes ct, AbstractColumnVector column) throws  Exception
    {

       List<ByteReader> vals = new ArrayList<ByteReader>();
       LayoutInfo info = LayoutInfo.forType(ct);
       
       /*
        * Initiate null information.
        */
       VectorInfo nv = this.getBufferRef(groupIndex);
       // Advances even when getBufferRef returned null because the field is absent.
       groupIndex++;
 
       int vecCount = info.getReaderCount();
       for(int j=0; j<vecCount; j++ ) {
           int idx = valueOffset+j;
           ByteReader bv = this.getReader(idx);
           vals.add(bv);
       }
       valueOffset+=vecCount;
       column.initialize( nv, vals);
       if( spec != null ) {
           int childCount = spec.getChildren().size();
           List<AbstractColumnVector> children = column.getChildren();
           for(int i=0; i<childCount; i++) {
                StreamContext childSpec = spec.getChildren().get(i);
                AbstractColumnVector childCol = children.get(i);
                ColumnTypes ct2 = ColumnTypes.fromSpec(childSpec);
                readNode(childSpec, ct2, childCol);
           }
       }
       
    }
    
    
    
	private int getReaderStride()
	{
		if (this.version == 1 || this.version == 2)
			return 24;
		return 16;
	}

	private int getBufferStride()
	{
		if (this.version == 1)
			return 8;
		return 16;
	}

}
