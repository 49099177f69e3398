/*
 * Package-private subclass of ElementBase that adds only a no-argument constructor.
 */
package SyviTra;

class BaseElement extends ElementBase {
    BaseElement() {
    }
}
