package SyviTra;

/**
 * CASE [subject] WHEN a THEN b ... [ELSE c] END; each WHEN pair is an array of two operands.
 */
public class CaseExpression extends Operand {
	private Operand subject;
	private ExpressionList<Operand[]> whens;
	private Operand elseValue;

	public CaseExpression(Operand subject, ExpressionList<Operand[]> whens, Operand elseValue) {
		this.subject = subject;
		this.whens = whens;
		this.elseValue = elseValue;
	}

	public Operand getSubject() {
		return subject;
	}

	public ExpressionList<Operand[]> getWhens() {
		return whens;
	}

	public Operand getElseValue() {
		return elseValue;
	}

	@Override
	public boolean isAggregate() {
		for (Operand[] w : whens) if (w[0].isAggregate() || w[1].isAggregate()) return true;
		return elseValue != null && elseValue.isAggregate();
	}

	@Override
	public ValueType getValueType() {
		return whens.get(0)[1].getValueType();
	}

	@Override
	public Object clone() {
		CaseExpression copy = new CaseExpression(null, null, null);
		copy.copyFrom(this);
		return copy;
	}

	@Override
	protected void copyFrom(Operand node) {
		CaseExpression other = (CaseExpression) node;
		subject = other.subject == null ? null : (Operand) other.subject.clone();
		whens = new ExpressionList<Operand[]>();
		for (Operand[] w : other.whens) whens.add(new Operand[]{(Operand) w[0].clone(), (Operand) w[1].clone()});
		elseValue = other.elseValue == null ? null : (Operand) other.elseValue.clone();
	}
}
