package SyviTra;

/**
 * Common base of small value holders (cache entries, literals, cipher settings); copies are made by clone().
 */
public abstract class PropertyBase implements Cloneable {
}
