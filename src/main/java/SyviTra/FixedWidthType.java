/*
 * Fixed type built from the default type and the fixed value 12.
 */
package SyviTra;

class FixedWidthType extends FixedTypeBase {
  public FixedWidthType() {
    super(DEFAULT_TYPE, 12);
  }
}
