/*
 * Holds static long values zero, minus one and one for shared use.
 */
package SyviTra;

class LongConstants
{
  public static long ZERO     =  0L;
  public static long MINUS_ONE = -1L;
  public static long ONE      =  1L;
}
