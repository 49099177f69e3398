package SyviTra;

/**
 * The definition of a composite element: its component references, constraints and masks.
 */
class CompositeDef extends SegmentDef {
}
