/*
 * Holds state that is set to 0 when constructed and again after each reset.
 */
package SyviTra;

public class ResettableState extends StateHolder {

  public ResettableState(Object body, Object make) {
    super(body, make);
    setState(0);
  }

  @Override
  public void reset() {
    super.reset();
    setState(0);
  }
}
