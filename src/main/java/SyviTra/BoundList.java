package SyviTra;

import java.util.ArrayList;

/**
 * The bounds of one range of a column, all of which hold (column > 1 AND column <= 5).
 */
public class BoundList extends ArrayList<Bound> {
}
