package SyviTra;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;

/**
 * A catalog of unique columns, their names, types and precisions
 */
public class ColumnTypeRegistry {

   /**
    * Type names that getType returns. UNKNOWN is used for columns that have not been registered.
    */
   public static final String STRING = "string";
   public static final String BOOLEAN = "boolean";
   public static final String INTEGER = "integer";
   public static final String LONG = "long";
   public static final String DOUBLE = "double";
   public static final String TIME = "time";
   public static final String DECIMAL = "decimal";
   public static final String DATE = "date";
   public static final String DATETIME = "datetime";
   public static final String CURRENCY = "currency";
   public static final String UNKNOWN = "unknown";


   private Hashtable<String, ColumnType> typeMap;
   private ArrayList<String> names;
   private ConfigOptions options;

   
   public ColumnTypeRegistry() {
      this(new ConfigOptions());
   }

   
   public ColumnTypeRegistry(ConfigOptions options) {
      super();
      this.typeMap = new Hashtable<String, ColumnType>();
      this.names = new ArrayList<String>();
      this.options = options;
   }
   


   public Hashtable<String, ColumnType> getTypeMap() {
      return this.typeMap;
   }



   public ArrayList<String> getNames() {
      // When prefix grouping is on, a new list is built on every call. Otherwise the live internal
      // list is returned.
      if (options.prefixGrouping) {
         return groupByPrefix(this.names, options.prefixSeparator);
      }
      else {
         return this.names;
      }
   }
   
   
   public boolean contains(String columnName) {
      return this.typeMap.containsKey(columnName);
   }
   
   
   public String getType(String columnName) {
      ColumnType type = this.typeMap.get(columnName);
      
      if (null != type) {
         return type.getTypeName();
      }
      else {
         return UNKNOWN;
      }
   }

   
   public int getPrecision(String columnName) {
      ColumnType type = this.typeMap.get(columnName);

      if (null != type) {
         return type.getPrecision();
      } else {
         // -1 means the column has not been registered.
         return -1;
      }
   }
   
   
   /**
    * Registers an unseen column on first use and records its name in insertion order. The value is
    * resolved through that column's type.
    */
   public String resolve(String columnName, String columnValue) {
      ColumnType entry = this.typeMap.get(columnName);
      String resolvedValue;
      
      if (null != entry) {
         resolvedValue = entry.getValue(columnValue);
      }
      else {
         entry = new ColumnType(columnName, this.options);
         resolvedValue = entry.getValue(columnValue);
         this.typeMap.put(columnName, entry);
         this.names.add(columnName);
      }
      
      return resolvedValue;
   }
   
   
   public void setValue(String columnName, String columnValue) {
      ColumnType entry = this.typeMap.get(columnName);
      
      if (null != entry) {
         entry.setValue(columnValue);
      }
      else {
         // This path adds the column to names and passes the options to the new ColumnType, as
         // resolve does.
         entry = new ColumnType(columnName, this.options);
         entry.setValue(columnValue);
         this.typeMap.put(columnName, entry);
         this.names.add(columnName);
      }
   }
   
   
   /**
    * Groups strings by prefix, keeping the order in which each prefix first appears
    * @param strings the list of strings to group
    * @param separator the separator used to extract the prefix
    * @return a new list of strings grouped by prefix
    */
   private static ArrayList<String> groupByPrefix(ArrayList<String> strings, String separator) {
       ArrayList<String> result = new ArrayList<>();
       Hashtable<String, ArrayList<String>> groups = new Hashtable<>();
       ArrayList<String> prefixOrder = new ArrayList<>();
       

       for (String s : strings) {
           int idx = s.indexOf(separator);
           // If no separator found, use the whole string as the prefix
           String prefix = (idx < 0) ? s : s.substring(0, idx + separator.length());

           if (! groups.containsKey(prefix)) {
               groups.put(prefix, new ArrayList<>());
               prefixOrder.add(prefix);
           }
           
           groups.get(prefix).add(s);
       }
       
       
       for (String prefix : prefixOrder) {
           ArrayList<String> group = groups.get(prefix);
           
           // Sort each group alphabetically
           if (group.size() > 1) {
               // Groups are sorted only inside themselves. The groups keep the order in which
               // their prefix first appeared.
               group.sort(Comparator.naturalOrder());
           }

           result.addAll(group);
       }

       return result;
   }

}
