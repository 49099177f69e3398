package SyviTra;

/**
 * A wrapper for the CHECK constraint type.
 */
public class CheckWrapper extends ConstraintBase {

    public CheckWrapper(Operand argument) {
        // The base class gets no name, so only the check operand is stored.
        super(ConstraintType.CHECK, null);
        this.check = argument;
    }

    public Operand getCheck() {
        return check;
    }

    private Operand check;

} // class CheckWrapper
