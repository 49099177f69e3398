package SyviTra;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * A decimal given as the digits of its magnitude, a power-of-ten exponent and a sign, rounded
 * half up to the scale a numeric buffer holds.
 */
public class DecimalRounder {
	private final BigDecimal value;

	public DecimalRounder(String digits, int exponent, boolean nonNegative) {
		BigDecimal magnitude = new BigDecimal(new BigInteger(digits), -exponent);
		this.value = nonNegative ? magnitude : magnitude.negate();
	}

	public BigDecimal withScale(int scale) {
		return value.setScale(scale, RoundingMode.HALF_UP);
	}
}
