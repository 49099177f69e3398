package SyviTra;

/**
 * Defines the set of supported data types.
 * 
 */
public enum ValueType {
    /**
     * Declaration order fixes the ordinal() values, so add new types at the end if ordinals are
     * stored anywhere.
     */
    UNKNOWN,

    NULL,

    /**
     * Text value type.
     */
    STRING,

    /**
     * Boolean value type.
     */
    BOOLEAN,

    /**
     * Numeric value type.
     */
    NUMBER,

    /**
     * DateTime value type.
     */
    DATETIME,

    /**
     * Binary value type.
     */
    BINARY
}
