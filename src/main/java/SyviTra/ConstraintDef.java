package SyviTra;

import java.util.Vector;

/**
 * A cross-element constraint of a segment or composite definition: the rule type (the codes
 * ConstraintRule checks) and the positions of its subject elements ("01", "03", ...).
 */
class ConstraintDef {
	private final int ruleType;
	private final Vector<String> subjects;

	ConstraintDef(int ruleType, Vector<String> subjects) {
		this.ruleType = ruleType;
		this.subjects = subjects;
	}

	public int getRuleType() {
		return ruleType;
	}

	public int getSubjectCount() {
		return subjects.size();
	}

	public String getSubject(int index) {
		return subjects.get(index);
	}
}
